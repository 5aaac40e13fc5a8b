/*
 * Read-only comment entry; the commenter is given by name, role id and profile picture id, and
 * missing numbers read as 0.
 */
package com.fentadex.nutrifi.vo;

import java.util.Date;

/**
 * A comment on a report, filled by Gson.
 */
public class RecordCommentsVO {
    String comment;
    Date commentedDate;
    long profilePicId;
    long roleId;
    String userName;

    public String getComment() {
        return comment;
    }

    public Date getCommentedDate() {
        return commentedDate;
    }

    public long getProfilePicId() {
        return profilePicId;
    }

    public long getRoleId() {
        return roleId;
    }

    public String getUserName() {
        return userName;
    }
}
