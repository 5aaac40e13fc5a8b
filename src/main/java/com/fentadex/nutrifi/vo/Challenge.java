/*
 * DBFlow model for one challenge, with save and load behaviour inherited from BaseModel. Outside
 * the package, only name, description and url can be read.
 */
package com.fentadex.nutrifi.vo;

import com.raizlabs.android.dbflow.structure.BaseModel;

import java.util.Date;

/**
 * DBFlow model mapped by Challenge_Table, which uses these fields directly.
 */
public class Challenge extends BaseModel {
    long id;
    int type;
    String name;
    String description;
    int category;
    String tags;
    int complexity;
    long minAge;
    long maxAge;
    String url;
    Date dateCreated;
    Date lastUpdated;

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getUrl() {
        return url;
    }
}
