/*
 * Read-only member summary holding a profile id, display name, speciality and picture id; it has
 * getters only, so its values are filled by code in this package or by serialization.
 */
package com.fentadex.nutrifi.vo;

import java.io.Serializable;

public class OrgMembersVO implements Serializable{
    long userProfileId;
    String displayName;
    String speciality;
    long profilePicId;

    public long getProfilePicId() {
        return profilePicId;
    }

    public long getUserProfileId() {
        return userProfileId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getSpeciality() {
        return speciality;
    }
}
