/*
 * Pairs a file id with its display name; a missing id reads as 0.
 */
package com.fentadex.nutrifi.vo;

/**
 * An uploaded file as referenced by OrganisationVO.
 */
public class FileVO {
    long fileId;
    String displayName;

    public long getFileId() {
        return fileId;
    }

    public void setFileId(long fileId) {
        this.fileId = fileId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }
}
