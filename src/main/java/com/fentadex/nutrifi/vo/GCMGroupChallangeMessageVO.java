/*
 * Carries a challenge log id, a group id, an owner name and an organisation logo file id. It has
 * getters only, so its fields are set outside these methods.
 */
package com.fentadex.nutrifi.vo;

public class GCMGroupChallangeMessageVO {
    long challengeLogId,groupId;
    String ownerName;
    long orgLogoFileId;

    public long getOrgLogoFileId() {
        return orgLogoFileId;
    }

    public String getOwnerName() {
        return ownerName;
    }

    public long getChallengeLogId() {
        return challengeLogId;
    }

    public long getGroupId() {
        return groupId;
    }
}
