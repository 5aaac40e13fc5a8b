/*
 * A single shared instance starts the Play services SMS Retriever for an activity and reports
 * whether it started. Each start call stores the activity, which must implement
 * SmsRetrieverCallBacks, in a weak reference. The task's success or failure is then forwarded to
 * it only if it is still reachable and not destroyed.
 */
package com.fentadex.nutrifi.util;

import android.app.Activity;

import java.lang.ref.WeakReference;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.auth.api.phone.SmsRetrieverClient;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

public class StartSmsRetriever implements OnFailureListener, OnSuccessListener<Void> {

    /**
     * It is weak so this singleton does not keep a finished activity in memory.
     */
    private WeakReference<SmsRetrieverCallBacks> callBacksRef;

    public interface SmsRetrieverCallBacks {

        void onSuccess();

        void onFailure();
    }

    private static final StartSmsRetriever ourInstance = new StartSmsRetriever();

    public static StartSmsRetriever getInstance() {
        return ourInstance;
    }

    private StartSmsRetriever() {
    }

    public void startSmsRetriever(Activity activity) {

        // The cast throws ClassCastException unless the activity implements SmsRetrieverCallBacks.
        // Each call replaces the stored reference, so results from an earlier task reach only the
        // most recent activity.
        callBacksRef = new WeakReference<>((SmsRetrieverCallBacks) activity);
        // Get an instance of SmsRetrieverClient, used to start listening for a matching
// SMS message.
        SmsRetrieverClient client = SmsRetriever.getClient(activity);
// Starts SmsRetriever, which waits for a matching SMS message.
        Task<Void> task = client.startSmsRetriever();

        // This object is both listeners, so outcomes go through getLiveCallBacks before any
        // callback runs.
        task.addOnSuccessListener(this);
        task.addOnFailureListener(this);

    }

    @Override
    public void onSuccess(Void aVoid) {
        SmsRetrieverCallBacks callBacks = getLiveCallBacks();
        if (callBacks != null) {
            callBacks.onSuccess();
        }
    }

    private SmsRetrieverCallBacks getLiveCallBacks() {
        SmsRetrieverCallBacks callBacks = callBacksRef == null ? null : callBacksRef.get();
        // Returns null when nothing was stored, when the activity has been collected, or when it
        // is destroyed, so no callback runs on a dead screen.
        if (callBacks instanceof Activity && ((Activity) callBacks).isDestroyed()) {
            return null;
        }
        return callBacks;
    }

    @Override
    public void onFailure(Exception e) {
        // The exception is dropped, and the callback is told only that the start failed.
        SmsRetrieverCallBacks callBacks = getLiveCallBacks();
        if (callBacks != null) {
            callBacks.onFailure();
        }
    }
}
