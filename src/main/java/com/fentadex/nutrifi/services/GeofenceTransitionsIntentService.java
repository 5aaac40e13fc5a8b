/*
 * Handles geofence transition intents one at a time on a worker thread and uses them to drive the
 * beacon scan. Entering or dwelling starts BackgroundScanService when Bluetooth is on, or records
 * bluetooth_status false and turns Bluetooth on. Exiting posts a feedback notification, turns
 * Bluetooth off when bluetooth_status is false or else stops the scan service, and resets
 * scan_status. Both flags live in the "Nutrition" preferences that BackgroundScanService reads
 * when it decides whether to switch the adapter off or stop.
 */
package com.fentadex.nutrifi.services;

import android.annotation.SuppressLint;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.fentadex.muraliadari.R;
import com.fentadex.nutrifi.FormFeedbackActivity;
import com.fentadex.nutrifi.util.Constants;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingEvent;

public class GeofenceTransitionsIntentService extends IntentService {

    public GeofenceTransitionsIntentService() {
        // The name labels the IntentService worker thread that runs onHandleIntent.
        super("GeofenceTransitionsIntentService");
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {

        Log.i("GeofenceTransitions", "onHandleIntent");
        GeofencingEvent geofencingEvent = GeofencingEvent.fromIntent(intent);

        // An event with an error is logged with its status code and dropped before any flag or
        // adapter change.
        if (geofencingEvent.hasError()) {
            Log.e("GeofenceTransitions", "Geofencing Error "+geofencingEvent.getErrorCode());
            return;
        }

        int geofenceTransition = geofencingEvent.getGeofenceTransition();

        switch (geofenceTransition) {
            // Dwelling is handled like entering
            case Geofence.GEOFENCE_TRANSITION_DWELL:
            case Geofence.GEOFENCE_TRANSITION_ENTER:
                Log.e("GeofenceTransitions", "Entered the Location");
                BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                // If Bluetooth is already on when entering, that is recorded as the user's own state,
                // so later code leaves the adapter on; a dwell keeps the state recorded on entry.
                if (mBluetoothAdapter.isEnabled()) {
                    Log.e("GeofenceTransitions", "Enabled");
                    startService(new Intent(getApplicationContext(), BackgroundScanService.class));
                    // The flags are committed after startService; scan_status is reset so an old
                    // match does not make the new scan stop at once.
                    if (geofenceTransition == Geofence.GEOFENCE_TRANSITION_ENTER) {
                        getSharedPreferences("Nutrition", 0).edit().putBoolean("bluetooth_status", true).commit();
                    }
                    getSharedPreferences("Nutrition", 0).edit().putBoolean("scan_status", false).commit();
                } else {
                    Log.e("GeofenceTransitions", "Not Enabled");
                    // The false flag is committed before enable is requested, so a later match or
                    // exit switches the adapter back off.
                    getSharedPreferences("Nutrition", 0).edit().putBoolean("bluetooth_status", false).commit();
                    mBluetoothAdapter.enable();
                }
                break;
            case Geofence.GEOFENCE_TRANSITION_EXIT:
                Log.e("GeofenceTransitions", "Exited the Location");
                // The exit notification uses id 3, separate from the scan service's id 1, so both
                // can show together.
                showNotificationPavan("" + getString(R.string.doc_name));
                    SharedPreferences bleprefs = getSharedPreferences("Nutrition", 0);
                    boolean blestatus =  bleprefs.getBoolean("bluetooth_status", false);
                    // false means the app turned Bluetooth on at entry, so it is turned off again;
                    // true means it was already on, so it stays on and only the scan service is
                    // stopped.
                    if(blestatus==false)
                    {
                        BluetoothAdapter mBluetoothAdapter1 = BluetoothAdapter.getDefaultAdapter();
                        mBluetoothAdapter1.disable();
                    }
                    else
                    {
                        stopService(new Intent(getApplicationContext(), BackgroundScanService.class));
                    }
                // Cleared so the scan after the next entry starts with no recorded match.
                getSharedPreferences("Nutrition", 0).edit().putBoolean("scan_status", false).commit();
                break;
            default:
                Log.e("GeofenceTransitions", "Error ");
        }

    }

        /**
         * Same channel setup as the scan service's notification; tapping opens
         * FormFeedbackActivity, and the fixed id 3 makes repeated exits replace one notification.
         */
        public void showNotificationPavan(String mssg) {

            NotificationManager mNotificationManager;

            NotificationCompat.Builder mBuilder =
                    new NotificationCompat.Builder(getApplicationContext());
            mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                int importance = NotificationManager.IMPORTANCE_HIGH;

                @SuppressLint("WrongConstant") NotificationChannel notificationChannel = new NotificationChannel(Constants.CHANNEL_ID, Constants.name, importance);

                notificationChannel.enableLights(true);
                notificationChannel.setLightColor(Color.RED);
                notificationChannel.enableVibration(true);
                notificationChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
                notificationChannel.setShowBadge(false);
                mNotificationManager.createNotificationChannel(notificationChannel);
            }

            Intent notificationIntent = new Intent(this, FormFeedbackActivity.class);
            notificationIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP);

            PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
                    notificationIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            Bitmap icon = BitmapFactory.decodeResource(getResources(),
                    R.mipmap.launcher_icon);

            mBuilder.setChannelId(Constants.CHANNEL_ID);
            mBuilder.setSmallIcon(R.mipmap.profile_pic);
            mBuilder.setLargeIcon(icon);

            mBuilder.setContentTitle("Thank you for visiting"+" MAPLE CARE'S"+", Please Share your feedback!");
            mBuilder.setContentText(mssg);
            mBuilder.setContentIntent(contentIntent);
            mBuilder.setStyle(new NotificationCompat.BigTextStyle());
            mBuilder.setPriority(Notification.PRIORITY_HIGH);
            mBuilder.setAutoCancel(true);


            mNotificationManager.notify(3, mBuilder.build());
        }



}
