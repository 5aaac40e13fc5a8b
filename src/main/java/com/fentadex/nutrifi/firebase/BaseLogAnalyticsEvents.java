package com.fentadex.nutrifi.firebase;

import com.fentadex.nutrifi.util.Log;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

/**
 * Logs a named analytics event and sends it through the tracker that NutritionApplication hands
 * over in init.
 */
public class BaseLogAnalyticsEvents {

    private static final String TAG = "BaseLogAnalyticsEvents";
    private static Tracker mTracker;

    public static void init(Tracker tracker) {
        mTracker = tracker;
    }

    public static void createCustomEvent(String eventName) {
        Log.d(TAG, "event: " + eventName);
        if (mTracker != null) {
            mTracker.send(new HitBuilders.EventBuilder()
                    .setCategory("Event")
                    .setAction(eventName)
                    .build());
        }
    }
}
