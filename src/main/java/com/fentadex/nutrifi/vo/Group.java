/*
 * Group model extending DBFlow's BaseModel. It holds its owner profile, organisation and forum as
 * object references, along with a name, description, complexity, age limits and counts. Only some
 * fields have getters, and none has a setter.
 */
package com.fentadex.nutrifi.vo;

import com.raizlabs.android.dbflow.structure.BaseModel;

import java.util.Date;

public class Group extends BaseModel{
    long id;
    UserProfile owner;
    String name;
    String description;
    int complexity;
    int type;
    String tags;
    Date dateCreated;
    Date lastUpdated;
    /**
     * Nothing here requires minAge to be at most maxAge, so code reading the pair must handle
     * either order.
     */
    long minAge;

    public long getMinAge() {
        return minAge;
    }

    public long getMaxAge() {
        return maxAge;
    }

    long maxAge;
    int subscribersCount;
    int forumQuestionsCount;
    Organization organization;
    Forum forum;

    public UserProfile getOwner() {
        return owner;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public int getComplexity() {
        return complexity;
    }

    public Forum getForum() {
        return forum;
    }

    public long getId() {
        return id;
    }

    public Organization getOrganization() {
        return organization;
    }
}
