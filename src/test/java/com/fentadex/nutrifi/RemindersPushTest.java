/*
 * Robolectric tests for reminders and push. They cover the nutrition update service scheduling
 * today's alarms, the receiver and the notification service turning those alarms into spoken
 * notifications, and the settings switches that suppress them. They also cover token registration
 * with FCM and GCM, push messages, the beacon welcome and the SMS code receiver. setUp shifts the
 * JVM-wide default time zone so that local time is just past midnight, then logs in, and tearDown
 * puts the zone back. scheduleToday, target and at are combined to compare each alarm's action and
 * trigger time with today's planned times.
 */
package com.fentadex.nutrifi;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.speech.tts.TextToSpeech;
import android.telephony.TelephonyManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;
import androidx.preference.SwitchPreferenceCompat;

import com.android.volley.toolbox.StringRequest;
import com.fentadex.muraliadari.R;
import com.fentadex.nutrifi.database.DatabaseHandler;
import com.fentadex.nutrifi.database.SqliteHelper;
import com.fentadex.nutrifi.fcm.FCMRegisterService;
import com.fentadex.nutrifi.fcm.MyFirebaseMessagingService;
import com.fentadex.nutrifi.gcm.GCMRegistrationIntentService;
import com.fentadex.nutrifi.receivers.CalendarEventReceiver;
import com.fentadex.nutrifi.receivers.OTPSMSReceiver;
import com.fentadex.nutrifi.services.BackgroundScanService;
import com.fentadex.nutrifi.services.NotificationService;
import com.fentadex.nutrifi.services.NutritionUpdateService;
import com.fentadex.nutrifi.util.AppUtil;
import com.fentadex.nutrifi.util.AppVolley;
import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.firebase.messaging.RemoteMessage;
import com.google.firebase.provider.FirebaseInitProvider;
import com.kontakt.sdk.android.ble.manager.ProximityManagerFactory;
import com.kontakt.sdk.android.common.profile.IBeaconDevice;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RemindersPushTest {
    private Application app;
    /**
     * Default zone before the test, restored in tearDown.
     */
    private TimeZone zone;

    @Before
    public void setUp() throws Exception {
        // A zone where it is just past midnight, so every planned time of day is still ahead.
        zone = TimeZone.getDefault();
        // Example: at 14:20 UTC the hour is 14, so the zone becomes GMT-14:00, where the time is
        // 00:20.
        int hour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT-%02d:00", hour)));
        // The zone changes first, so every Calendar made after it, in setup and in the tests, uses
        // the new zone.
        AppTestSupport.server();
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        AppTestSupport.login(app);
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
    }

    private List<ShadowAlarmManager.ScheduledAlarm> scheduleToday() {
        // One create and start of the service schedules today's alarms; the list returned is
        // everything the AlarmManager shadow holds afterwards.
        Robolectric.buildService(NutritionUpdateService.class, new Intent()).create().startCommand(0, 1);
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
    }

    private static Intent target(PendingIntent pi) {
        // The intent the PendingIntent was built from; its action names the kind of alarm.
        return shadowOf(pi).getSavedIntent();
    }

    /**
     * Today at the given time in the current default zone, with seconds and milliseconds zeroed to
     * match trigger times.
     */
    private static long at(int hour, int minute) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    private Notification posted(int id) {
        // The notification posted under this id, or null if there is none.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
    }

    @Test
    public void settingsScreenShowsTheReminderSwitches() {
        SettingsNewActivity activity = Robolectric.setupActivity(SettingsNewActivity.class);
        PreferenceFragmentCompat f = (PreferenceFragmentCompat) activity.getSupportFragmentManager()
                .findFragmentById(android.R.id.content);
        // The challenges switch exists only when the resource flag is true.
        assertEquals(app.getResources().getBoolean(R.bool.challenges_reminder_enable),
                f.findPreference("notifications_challenges") != null);
        SwitchPreferenceCompat food = f.findPreference("notifications_food");
        // One click on the food switch must store false under its key.
        food.performClick();
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("notifications_food", true));
    }

    @Test
    public void schedulerSetsTodaysMealDoseAndWaterAlarms() {
        List<String> got = new ArrayList<>();
        for (ShadowAlarmManager.ScheduledAlarm a : scheduleToday()) {
            // Each alarm becomes the text action@trigger millis, so expected pairs can be looked
            // up as strings.
            got.add(target(a.operation).getAction() + "@" + a.getTriggerAtMs());
        }
        int day = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
        // Breakfast is at 9:00 on Saturday and Sunday and at 8:00 otherwise; its follow-up
        // reminder comes thirty minutes later.
        int breakfast = day == Calendar.SATURDAY || day == Calendar.SUNDAY ? 9 : 8;
        assertTrue(got.contains("food_notification@" + at(breakfast, 0)));
        assertTrue(got.contains("food_notification_reminder@" + at(breakfast, 30)));
        // Doses at 8:30 and 13:30, and water at 20:00.
        assertTrue(got.contains("medication_notification@" + at(8, 30)));
        assertTrue(got.contains("medication_notification@" + at(13, 30)));
        assertTrue(got.contains("water_reminder@" + at(20, 0)));
    }

    @Test
    public void rescheduledDoseAlarmCarriesItsNewTime() {
        scheduleToday();
        // Every stored dose time moves forward by 3600000 ms, which is one hour (for example 8:30
        // becomes 9:30), before scheduling runs again.
        new SqliteHelper(app).getWritableDatabase().execSQL("UPDATE medication_plan_tbl SET medication_time = medication_time + 3600000");
        for (ShadowAlarmManager.ScheduledAlarm a : scheduleToday()) {
            if ("medication_notification".equals(target(a.operation).getAction())) {
                Calendar planned = Calendar.getInstance();
                planned.setTimeInMillis(target(a.operation).getLongExtra("time", 0));
                // Each dose alarm must fire today at the hour and minute of its own time extra, so
                // a moved dose takes its new time.
                assertEquals(at(planned.get(Calendar.HOUR_OF_DAY), planned.get(Calendar.MINUTE)), a.getTriggerAtMs());
            }
        }
    }

    @Test
    public void switchedOffCategoryGetsNoAlarm() {
        // commit writes synchronously, so the switch is off before the service reads it.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean("notifications_food", false).commit();
        for (ShadowAlarmManager.ScheduledAlarm a : scheduleToday()) {
            // Once food reminders are off, no alarm action may start with food.
            assertFalse(target(a.operation).getAction().startsWith("food"));
        }
    }

    @Test
    public void alarmIsForwardedToTheNotificationService() throws Exception {
        for (ShadowAlarmManager.ScheduledAlarm a : scheduleToday()) {
            if ("medication_notification".equals(target(a.operation).getAction())) {
                // A planned dose alarm is handed to the receiver as AlarmManager would deliver it;
                // only the first one is used.
                new CalendarEventReceiver().onReceive(app, target(a.operation));
                break;
            }
        }
        // getNextStartedService removes the intent it returns, so the later null check sees only
        // what the unplanned intent started.
        Intent next = shadowOf(app).getNextStartedService();
        assertEquals(NotificationService.class.getName(), next.getComponent().getClassName());
        assertEquals("medication_notification", next.getAction());

        // Time 1234 ms matches no planned dose, so the receiver must start nothing for it.
        Intent unplanned = new Intent("medication_notification").putExtra("time", 1234L);
        new CalendarEventReceiver().onReceive(app, unplanned);
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void reminderIsPostedAndSpoken() {
        Intent water = new Intent(app, NotificationService.class).setAction("water_reminder");
        // The water reminder must be posted under id 1341, titled with the water alert and opening
        // the calendar screen.
        Robolectric.buildService(NotificationService.class, water).create().startCommand(0, 1);
        AppTestSupport.waitFor(() -> posted(1341) != null);
        Notification n = posted(1341);
        assertEquals(app.getString(R.string.waterAlert), n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(CalendarActivity.class.getName(), target(n.contentIntent).getComponent().getClassName());
        // Language availability is added before onInit is called by hand; the spoken text must
        // then be the water voice message resource.
        ShadowTextToSpeech.addLanguageAvailability(new Locale("en", "IN"));
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        assertEquals(app.getString(R.string.nt_water_alert_voice_msg_1), shadowOf(tts).getLastSpokenText());
    }

    /** The host's part: Play services installed, Firebase started by its provider, a device id. */
    private void startFirebaseOnAPlayServicesDevice() {
        // The package entry carries a version code and a granted c2dm send permission.
        PackageInfo gms = new PackageInfo();
        gms.packageName = "com.google.android.gms";
        gms.setLongVersionCode(11000000);
        gms.requestedPermissions = new String[]{"com.google.android.c2dm.permission.SEND"};
        gms.requestedPermissionsFlags = new int[]{PackageInfo.REQUESTED_PERMISSION_GRANTED};
        shadowOf(app.getPackageManager()).installPackage(gms);
        // Starts Firebase the way its content provider does at app start, under its authority
        // string.
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "com.fentadex.muraliadari.firebaseinitprovider");
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("356938035643809");
    }

    /** Play services answers the first token request with the given token. */
    private void answerTokenRequest(String token) throws Exception {
        List<Intent> asked = new ArrayList<>();
        // Waits for a token request broadcast; add returns true, which ends the wait and keeps the
        // intent.
        AppTestSupport.waitFor(() -> {
            for (Intent i : shadowOf(app).getBroadcastIntents()) {
                if ("com.google.iid.TOKEN_REQUEST".equals(i.getAction())) {
                    return asked.add(i);
                }
            }
            return false;
        });
        Message reply = Message.obtain();
        // registration_id is the request's kid extra followed by the token, and the reply goes
        // through the Messenger the request carried.
        reply.obj = new Intent("com.google.android.c2dm.intent.REGISTRATION")
                .putExtra("registration_id", asked.get(0).getStringExtra("kid") + token);
        ((Messenger) asked.get(0).getParcelableExtra("google.messenger")).send(reply);
    }

    private String defaultRegId() throws Exception {
        // The Authorization value is the token type, a space, then the access token, both read
        // from the Nutrition preferences, where a missing value reads as empty.
        String auth = app.getSharedPreferences("Nutrition", 0).getString("token_type", "") + " "
                + app.getSharedPreferences("Nutrition", 0).getString("access_token", "");
        // verifyLogin is called with that value, and the defaultRegId field of its JSON answer is
        // returned.
        return new JSONObject(AppTestSupport.call("POST", "/patientNutritionWebservices/verifyLogin", "", auth))
                .getString("defaultRegId");
    }

    @Test
    public void fcmTokenIsSavedAndMandatoryTopicsSubscribed() throws Exception {
        startFirebaseOnAPlayServicesDevice();
        // The first run only asks for a token; the test answers it and then waits until the server
        // reports that token.
        ServiceController<FCMRegisterService> fcm = Robolectric.buildService(FCMRegisterService.class, new Intent()).create().startCommand(0, 1);
        answerTokenRequest("fcm-token-1");
        AppTestSupport.waitFor(() -> {
            try {
                return "fcm-token-1".equals(defaultRegId());
            } catch (Exception e) {
                // Checked exceptions from the server call are rethrown unchecked inside the wait
                // condition.
                throw new RuntimeException(e);
            }
        });
        // The service stops with its registration out; what the screens have on the app's queue goes on.
        StringRequest screens = new StringRequest(AppVolley.rewriteUrl("https://www.diet-service.example/webservices/getHealthRecords"), null, null);
        // A request queued the way the screens queue theirs must not be cancelled when the service
        // is destroyed.
        AppVolley.getRequestQueue().add(screens);
        fcm.destroy();
        assertFalse(screens.isCanceled());
        // A second run, with the token already stored, goes on to the topics.
        Robolectric.buildService(FCMRegisterService.class, new Intent()).create().startCommand(0, 1);
        DatabaseHandler db = DatabaseHandler.dbInit(app);
        // Waits until topics are stored and exactly one of them is unsubscribed.
        AppTestSupport.waitFor(() -> !db.getFCMTopics().isEmpty() && db.getUnSubscribedFCMTopics().size() == 1);
        assertEquals("fcm-token-1", AppUtil.getGcmPreferences(app).getString("registration_id", null));
        assertTrue(AppUtil.getGcmPreferences(app).getBoolean("FCM_TOKEN_SENT_TO_SERVER", false));
        assertEquals("fcm-token-1", defaultRegId());
        // The one topic left unsubscribed has id 2.
        assertEquals(2, db.getUnSubscribedFCMTopics().get(0).getId());
    }

    @Test
    public void pushMessagePostsANotificationOpeningTheNamedScreen() {
        // The title and body travel as data, and goTo holds the appointment event type text, which
        // selects the screen to open.
        RemoteMessage message = new RemoteMessage.Builder("clinic@fcm.googleapis.com")
                .addData("gcm.n.e", "1")
                .addData("gcm.n.title", "Appointment")
                .addData("gcm.n.body", "Your appointment is confirmed")
                .addData("goTo", app.getString(R.string.nt_event_type_appointment))
                .build();
        // onMessageReceived is called directly on a created service, and the notification is
        // expected under id 123.
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onMessageReceived(message);
        Notification n = posted(123);
        assertEquals("Your appointment is confirmed", n.extras.getString(Notification.EXTRA_TEXT));
        // The content intent holds a stack of intents, and the last one, the appointment list, is
        // the screen shown.
        Intent[] stack = shadowOf(n.contentIntent).getSavedIntents();
        assertEquals(AppointmentListActivity.class.getName(), stack[stack.length - 1].getComponent().getClassName());
    }

    @Test
    public void gcmTokenIsSavedOnTheServerAndStored() throws Exception {
        List<Intent> got = new ArrayList<>();
        // Listens for the local success broadcast and keeps each intent.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                got.add(intent);
            }
        }, new IntentFilter("RegistrationSuccess"));
        Robolectric.buildService(GCMRegistrationIntentService.class, new Intent()).create().startCommand(0, 1);
        // The wait ends once a broadcast has arrived and a registration id is stored.
        AppTestSupport.waitFor(() -> !got.isEmpty()
                && AppUtil.getGcmPreferences(app).getString("registration_id", null) != null);
        String token = got.get(0).getStringExtra("token");
        assertEquals(token, AppUtil.getGcmPreferences(app).getString("registration_id", null));
        // The broadcast token must equal both the stored one and the server's defaultRegId.
        assertEquals(token, defaultRegId());
    }

    @Test
    public void knownBeaconPostsTheWelcomeNotification() {
        // Starting the service must start a beacon scan.
        Robolectric.buildService(BackgroundScanService.class, new Intent()).create().startCommand(0, 1);
        assertTrue(ProximityManagerFactory.lastCreated.scanning);
        // A beacon with this id and address must be treated as known and greeted.
        ProximityManagerFactory.lastCreated.iBeaconListener.onIBeaconDiscovered(new IBeaconDevice() {
            public String getUniqueId() {
                return "VAau";
            }

            public String getAddress() {
                return "00:11:22:33:44:55";
            }
        }, null);
        // The welcome notification has id 1 and opens the health parameter screen; scan_status
        // must then be true in the Nutrition preferences.
        Notification n = posted(1);
        assertEquals("Welcome to MAPLE CARE", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(HealthParameterActivity.class.getName(), target(n.contentIntent).getComponent().getClassName());
        assertTrue(app.getSharedPreferences("Nutrition", 0).getBoolean("scan_status", false));
    }

    @Test
    public void smsCodeIsBroadcastToTheCodeScreens() {
        List<String> got = new ArrayList<>();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                got.add(intent.getStringExtra("OTP"));
            }
        }, new IntentFilter("OTPONRECEIVE"));
        Bundle extras = new Bundle();
        // A SUCCESS status with the message text, in the extras SmsRetriever uses.
        extras.putParcelable(SmsRetriever.EXTRA_STATUS, new Status(CommonStatusCodes.SUCCESS));
        extras.putString(SmsRetriever.EXTRA_SMS_MESSAGE, "<#> Your code is 482913 FA+9qCX9VSu");
        new OTPSMSReceiver().onReceive(app, new Intent(SmsRetriever.SMS_RETRIEVED_ACTION).putExtras(extras));
        // Idling the main looper delivers the local broadcast.
        shadowOf(Looper.getMainLooper()).idle();
        // Exactly one broadcast, carrying the six-digit code taken from the message.
        assertEquals("[482913]", got.toString());
    }
}
