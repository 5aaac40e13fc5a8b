/*
 * DBFlow model that records a status for a DailyChallenge on a date, with a dirty flag and
 * creation and update dates; outside this package only the linked challenge can be set.
 */
package com.fentadex.nutrifi.vo;

import com.raizlabs.android.dbflow.structure.BaseModel;

import java.util.Date;

public class DailyChallengeLog extends BaseModel {
    long id;
    Date date;

    DailyChallenge dailyChallenge;
    int status;

    boolean isDirty;

    Date dateCreated;

    Date lastUpdated;

    public DailyChallenge getDailyChallenge() {
        return dailyChallenge;
    }

    public void setDailyChallenge(DailyChallenge dailyChallenge) {
        this.dailyChallenge = dailyChallenge;
    }

    public long getId() {
        return id;
    }

    public int getStatus() {
        return status;
    }

    public Date getDate() {
        return date;
    }
}
