/*
 * DBFlow BaseModel row for one uploaded file: its names, a server path and a mobile path,
 * extension, content type, attachment type and dates. Only the id, display name and content type
 * have getters here.
 */
package com.fentadex.nutrifi.vo;

import com.raizlabs.android.dbflow.structure.BaseModel;

import java.util.Date;

/**
 * DBFlow model mapped by UserUploadedMedia_Table, which uses these fields directly.
 */
public class UserUploadedMedia extends BaseModel {
    long id;
    String displayName;
    String name;
    String path;
    String mobilePath;
    String extention;
    String contentType;
    /**
     * Boxed Boolean, so it can be null as well as true or false.
     */
    Boolean zipped;
    int attachmentType;
    Date dateCreated;
    Date lastUpdated;

    public long getId() {
        return id;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getContentType() {
        return contentType;
    }
}
