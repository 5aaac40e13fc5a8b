/*
 * DBFlow model for one dated challenge entry that links a Challenge and a Group, with counts of
 * acceptances and completions and creation and update dates.
 */
package com.fentadex.nutrifi.vo;

import com.raizlabs.android.dbflow.structure.BaseModel;

import java.util.Date;

public class DailyChallenge extends BaseModel {
    long id;
    Date date;
    Challenge challenge;
    Group group;
    int countAccepted;
    int countCompleted;

    Date dateCreated;

    Date lastUpdated;

    public Group getGroup() {
        return group;
    }

    public Challenge getChallenge() {
        return challenge;
    }
}
