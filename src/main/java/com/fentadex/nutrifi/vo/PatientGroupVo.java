/*
 * Pairs a group with whether the user has joined it and its subscriber count.
 */
package com.fentadex.nutrifi.vo;

public class PatientGroupVo {
    Group group;
    boolean isJoined;
    int subscribersCount;

    public Group getGroup() {
        return group;
    }

    public boolean isJoined() {
        return isJoined;
    }

    public int getSubscribersCount() {
        return subscribersCount;
    }
}
