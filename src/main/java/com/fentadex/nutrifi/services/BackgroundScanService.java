/*
 * Runs a time-limited Bluetooth LE scan for iBeacon and Eddystone devices and reacts when a device
 * whose unique id contains one of four fixed fragments is seen. A start command begins one scan
 * per service instance, and a handler disconnects the scanner and stops the service 30 seconds
 * later. A match posts a notification that opens the health-parameter screen, sets scan_status in
 * the "Nutrition" preferences and, when bluetooth_status is false, switches the adapter off. When
 * scanning stops, scan_status decides between asking for another scan (or turning Bluetooth on)
 * and tearing the scanner down. Both flags are shared with the geofence handler, which writes
 * bluetooth_status and resets scan_status.
 */
package com.fentadex.nutrifi.services;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.fentadex.muraliadari.R;
import com.fentadex.nutrifi.HealthParameterActivity;
import com.fentadex.nutrifi.util.Constants;
import com.kontakt.sdk.android.ble.configuration.ScanMode;
import com.kontakt.sdk.android.ble.configuration.ScanPeriod;
import com.kontakt.sdk.android.ble.connection.OnServiceReadyListener;
import com.kontakt.sdk.android.ble.exception.ScanError;
import com.kontakt.sdk.android.ble.manager.ProximityManager;
import com.kontakt.sdk.android.ble.manager.ProximityManagerFactory;
import com.kontakt.sdk.android.ble.manager.listeners.EddystoneListener;
import com.kontakt.sdk.android.ble.manager.listeners.IBeaconListener;
import com.kontakt.sdk.android.ble.manager.listeners.ScanStatusListener;
import com.kontakt.sdk.android.ble.manager.listeners.simple.SimpleEddystoneListener;
import com.kontakt.sdk.android.ble.manager.listeners.simple.SimpleIBeaconListener;
import com.kontakt.sdk.android.common.profile.IBeaconDevice;
import com.kontakt.sdk.android.common.profile.IBeaconRegion;
import com.kontakt.sdk.android.common.profile.IEddystoneDevice;
import com.kontakt.sdk.android.common.profile.IEddystoneNamespace;

import java.util.concurrent.TimeUnit;

public class BackgroundScanService extends Service {

    /**
     * Length of each scan window: 30 seconds as milliseconds (30000), the unit Handler.postDelayed
     * expects.
     */
    private static final long TIMEOUT = TimeUnit.SECONDS.toMillis(30);
    /**
     * Bound to the looper of the thread that constructs the service; every delayed stop goes
     * through this one instance, so removeCallbacksAndMessages(null) cancels all pending stops at
     * once.
     */
    private final Handler handler = new Handler();
    /**
     * Created in onCreate and set to null by the teardown in onScanStop or onDestroy; the null
     * checks there keep a second teardown from calling disconnect again.
     */
    private ProximityManager proximityManager;
    private int devicesCount;
    /**
     * Only the first onStartCommand of an instance starts a scan; nothing sets this back to false,
     * so a further scan needs a new service instance.
     */
    private boolean isRunning;

    public BackgroundScanService() {}

    @Override
    public void onCreate() {
        super.onCreate();
        Log.e("onCreate1", "onCreate");
        setupProximityManager();
        isRunning = false;
    }
    private void setupProximityManager() {
        proximityManager = ProximityManagerFactory.create(this);
        proximityManager.configuration()
                .scanPeriod(ScanPeriod.RANGING)
                .scanMode(ScanMode.BALANCED);
        // Listeners are attached once here and serve every scan this instance starts.
        proximityManager.setIBeaconListener(createIBeaconListener());
        proximityManager.setEddystoneListener(createEddystoneListener());
        proximityManager.setScanStatusListener(createScanStatusListener());
    }
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.e("onStartCommand1", "onStartCommand");
        if (isRunning) {
            return START_STICKY;
        }
        startScanning();
        isRunning = true;
        return START_STICKY;

    }

    private void startScanning() {
        // connect is asynchronous: scanning begins only in onServiceReady, while the timeout below
        // is posted at once, so the 30 seconds count from the connect request rather than from
        // scan start.
        proximityManager.connect(new OnServiceReadyListener() {
            @Override
            public void onServiceReady() {
                proximityManager.startScanning();
                devicesCount = 0;
            }
        });
        stopAfterDelay();
    }

    /**
     * Each call queues a separate disconnect-and-stopSelf 30 seconds ahead; earlier posts are not
     * removed, so the earliest pending one ends the service.
     */
    private void stopAfterDelay() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                proximityManager.disconnect();
                stopSelf();
            }
        }, TIMEOUT);
    }
    private IBeaconListener createIBeaconListener() {
        return new SimpleIBeaconListener() {
            @Override
            public void onIBeaconDiscovered(IBeaconDevice iBeacon, IBeaconRegion region) {
                Log.i("BackgroundScanService", "onIBeaconDiscovered: " + iBeacon.toString());

                // React only to the known beacons
                if ((iBeacon.getUniqueId().contains("VAau") || iBeacon.getUniqueId().contains("civW")) || (iBeacon.getUniqueId().contains("3NwO") || iBeacon.getUniqueId().contains("uAsC")))
                {

                    // The notification body comes from the doc_name string resource; the title is
                    // fixed.
                    showNotificationPavan("" + getString(R.string.doc_name));
                    Log.e("string", "Last scanned device :" + iBeacon.getAddress());
                    // Mode 0 is Context.MODE_PRIVATE; commit writes synchronously, so onScanStop,
                    // which reads scan_status after scanning ends, sees true.
                    SharedPreferences scanpref = getSharedPreferences("Nutrition", 0);
                    scanpref.edit().putBoolean("scan_status", true).commit();
                    SharedPreferences bleprefs = getSharedPreferences("Nutrition", 0);
                    // A false value is stored on entry when Bluetooth was off and the app turned
                    // it on; it is also the default when nothing was stored. In both cases the
                    // adapter is switched off after a match.
                    boolean blestatus =  bleprefs.getBoolean("bluetooth_status", false);
                    if(blestatus==false)
                    {
                        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                        mBluetoothAdapter.disable();
                    }
                    // A match adds another 30-second stop on top of the one posted by
                    // startScanning.
                    stopAfterDelay();
                }
            }
        };
    }

    private EddystoneListener createEddystoneListener() {
        return new SimpleEddystoneListener() {
            @Override
            public void onEddystoneDiscovered(IEddystoneDevice eddystone, IEddystoneNamespace namespace) {

                Log.i("BackgroundScanService", "onEddystoneDiscovered: " + eddystone.toString());

                // Same fragment test and side effects as the iBeacon listener, so a matching
                // device seen in either beacon format triggers the notification.
                if ((eddystone.getUniqueId().contains("VAau") || eddystone.getUniqueId().contains("civW")) || (eddystone.getUniqueId().contains("3NwO") || eddystone.getUniqueId().contains("uAsC")))
                {
                    showNotificationPavan("" + getString(R.string.doc_name));
                    String lastscandevice = "Last scanned device :" + eddystone.getAddress();
                    SharedPreferences scanpref = getSharedPreferences("Nutrition", 0);
                    scanpref.edit().putBoolean("scan_status", true).commit();
                    Log.e("string", lastscandevice);
                    SharedPreferences bleprefs = getSharedPreferences("Nutrition", 0);
                    boolean blestatus =  bleprefs.getBoolean("bluetooth_status", false);
                    if(blestatus==false)
                    {
                        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                        mBluetoothAdapter.disable();
                    }
                    stopAfterDelay();
                }
            }
        };
    }
    private ScanStatusListener createScanStatusListener() {
        return new ScanStatusListener() {
            @Override
            public void onScanStart() {
                Log.e("onScanStart", "onScanStart");
            }

            @Override
            public void onScanStop() {
                Log.e("onScanStop", "onScanStop");
                SharedPreferences scanpref = getSharedPreferences("Nutrition", 0);
                boolean scanstatus =  scanpref.getBoolean("scan_status", false);
                // No match: with Bluetooth on, another start command is sent; with it off, only
                // enable is requested and no scan starts from here.
                if(scanstatus== false)
                {
                    BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                    if (mBluetoothAdapter.isEnabled()) {
                        Log.e("BackgroundScanService", "Enabled");
                        startService(new Intent(getApplicationContext(), BackgroundScanService.class));
                    } else {
                        Log.e("BackgroundScanService", "Not Enabled");
                        mBluetoothAdapter.enable();
                    }
                }
                else
                {
                    SharedPreferences bleprefs = getSharedPreferences("Nutrition", 0);
                    boolean blestatus =  bleprefs.getBoolean("bluetooth_status", false);
                    // After a match, Bluetooth the app turned on is switched off and the service
                    // stops itself; otherwise the adapter stays on and the service is stopped
                    // through stopService.
                    if(blestatus==false)
                    {
                        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                        mBluetoothAdapter.disable();
                        stopSelf();
                    }
                    else
                    {
                        stopService(new Intent(getApplicationContext(), BackgroundScanService.class));
                    }
                    // Pending delayed stops are dropped before proximityManager is cleared, so no
                    // queued runnable later calls disconnect on null.
                    handler.removeCallbacksAndMessages(null);
                    if (proximityManager != null) {
                        proximityManager.disconnect();
                        proximityManager = null;
                    }
                }
            }

            @Override
            public void onScanError(ScanError scanError) {
                Log.e("onScanError", "onScanError");
            }

            @Override
            public void onMonitoringCycleStart() {
                Log.e("onMonitoringCycleStart", "onMonitoringCycleStart");
            }

            @Override
            public void onMonitoringCycleStop() {
                Log.e("onMonitoringCycleStop", "onMonitoringCycleStop");
            }

        };
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {

        Log.e("onDestroy1","onDestroy");
        // Same teardown as in onScanStop; the null check covers the case where onScanStop already
        // released the scanner.
        handler.removeCallbacksAndMessages(null);
        if (proximityManager != null) {
            proximityManager.disconnect();
            proximityManager = null;
        }
        super.onDestroy();
    }

    /**
     * Builds and posts the arrival notification; the fixed id 1 makes a later match replace it
     * rather than stack, and it differs from the id 3 used for the geofence exit notification.
     */
    public void showNotificationPavan(String mssg) {

        NotificationManager mNotificationManager;

        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(getApplicationContext());
        mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_HIGH;

            // Creating a channel whose id already exists does not reset the user's importance,
            // light or vibration settings, so repeating this on every notification leaves them
            // unchanged.
            @SuppressLint("WrongConstant") NotificationChannel notificationChannel = new NotificationChannel(Constants.CHANNEL_ID, Constants.name, importance);

            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.RED);
            notificationChannel.enableVibration(true);
            // Values alternate off and on durations in milliseconds: wait 100, vibrate 200, wait
            // 300, and so on.
            notificationChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
            notificationChannel.setShowBadge(false);
            mNotificationManager.createNotificationChannel(notificationChannel);
        }

        Intent notificationIntent = new Intent(this, HealthParameterActivity.class);
        // SINGLE_TOP with CLEAR_TOP reuses an existing HealthParameterActivity in the task and
        // clears activities above it instead of opening another copy.
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent for every notification
        // and updates its intent data.
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
                notificationIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        Bitmap icon = BitmapFactory.decodeResource(getResources(),
                R.mipmap.launcher_icon);

        mBuilder.setChannelId(Constants.CHANNEL_ID);
        mBuilder.setSmallIcon(R.mipmap.profile_pic);
        mBuilder.setLargeIcon(icon);

        mBuilder.setContentTitle("Welcome to MAPLE CARE");
        mBuilder.setContentText(mssg);
        mBuilder.setContentIntent(contentIntent);
        mBuilder.setStyle(new NotificationCompat.BigTextStyle());
        // Priority applies below Android O; from O the channel importance set above decides.
        mBuilder.setPriority(Notification.PRIORITY_HIGH);
        mBuilder.setAutoCancel(true);


        mNotificationManager.notify(1, mBuilder.build());
    }
}
