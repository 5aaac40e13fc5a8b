/*
 * Runs once per process before any screen and sets up the shared services in order: DBFlow with
 * both database definitions, the Volley queue, and then the analytics helper with the tracker.
 */
package com.fentadex.nutrifi;

import android.app.Application;

import com.fentadex.nutrifi.database.ChallengesDatabase_Database;
import com.fentadex.nutrifi.firebase.BaseLogAnalyticsEvents;
import com.fentadex.nutrifi.util.AppDatabase_Database;
import com.fentadex.nutrifi.util.AppVolley;
import com.google.android.gms.analytics.Tracker;
import com.raizlabs.android.dbflow.config.DatabaseHolder;
import com.raizlabs.android.dbflow.config.FlowManager;

/**
 * Starts what the screens share: the two DBFlow databases, the Volley queue and the analytics
 * tracker.
 */
public class NutritionApplication extends Application {

    public enum TrackerName {
        APP_TRACKER
    }

    private Tracker mTracker;

    @Override
    public void onCreate() {
        super.onCreate();
        DatabaseHolder holder = new DatabaseHolder();
        // One holder is shared, so the tables of both definitions are registered in the same place
        // before FlowManager.init.
        FlowManager.init(this, new AppDatabase_Database(holder), new ChallengesDatabase_Database(holder));
        AppVolley.init(this);
        BaseLogAnalyticsEvents.init(getTracker(TrackerName.APP_TRACKER));
    }

    /**
     * Every call returns the same Tracker, created on first use; synchronized so that concurrent
     * first calls create only one.
     */
    public synchronized Tracker getTracker(TrackerName trackerId) {
        if (mTracker == null) {
            mTracker = new Tracker();
        }
        return mTracker;
    }
}
