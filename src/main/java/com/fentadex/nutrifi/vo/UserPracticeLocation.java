/*
 * Holds one practice location: an id, the OrgBranch it belongs to, and a from/to time window. Only
 * the branch can be replaced through a setter.
 */
package com.fentadex.nutrifi.vo;

/**
 * A doctor's practice location; times are millis from midnight GMT.
 */
public class UserPracticeLocation {
    long id;
    OrgBranch orgBranch;
    long fromTime;
    long toTime;

    public long getId() {
        return id;
    }

    public OrgBranch getOrgBranch() {
        return orgBranch;
    }

    public void setOrgBranch(OrgBranch orgBranch) {
        this.orgBranch = orgBranch;
    }

    public long getFromTime() {
        return fromTime;
    }

    public long getToTime() {
        return toTime;
    }
}
