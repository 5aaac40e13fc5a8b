/*
 * Turns scheduled reminder intents into system notifications: it reads the current patient id from
 * the "Nutrition" preferences and picks a branch by the intent action. The food, medication,
 * exercise and affirmation branches query the database for items due at the intent's "time" extra
 * and show one inbox line per item. The water, brush and challenge branches post an empty list, so
 * only the title shows. On API 26+ each path recreates the shared channel, builds with the
 * framework builder and calls startForeground; older versions use the compat builder. Sound
 * preferences choose between a ringtone and spoken text through the shared mTts engine.
 */
package com.fentadex.nutrifi.services;

import android.annotation.TargetApi;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.text.TextUtils;
import android.text.format.DateFormat;

import androidx.core.app.NotificationCompat;

import com.fentadex.muraliadari.R;
import com.fentadex.nutrifi.AppointmentListActivity;
import com.fentadex.nutrifi.CalendarActivity;
import com.fentadex.nutrifi.MainActivity;
import com.fentadex.nutrifi.MyChallengesActivity;
import com.fentadex.nutrifi.database.DatabaseHandler;
import com.fentadex.nutrifi.util.Constants;
import com.fentadex.nutrifi.util.Log;
import com.fentadex.nutrifi.vo.AffirmationVO;
import com.fentadex.nutrifi.vo.ExerciseVO;
import com.fentadex.nutrifi.vo.MedicationVO;
import com.fentadex.nutrifi.vo.NutritionDiaryVO;
import com.fentadex.nutrifi.vo.TimeFoodVO;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Intents are handled one at a time on IntentService's worker thread, so the database queries
 * below run off the main thread.
 */
public class NotificationService extends IntentService {

    private String TAG = "NotificationService";
    /**
     * Holds the most recent TextToSpeech engine. Each startTTS call replaces it, and the init
     * listener reads this field rather than a local, so it speaks through whichever engine is
     * current when initialisation finishes.
     */
    private TextToSpeech mTts;

    public NotificationService() {
        super("NotificationService");
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // A null intent is ignored and nothing is posted.
        if (intent != null) {
            try {
                // If the intent carries no action, action.equals below throws and the catch at the
                // end swallows it, so no notification is shown.
                final String action = intent.getAction();
                Log.d(TAG, "Action : " + intent.getAction());
                Log.d(TAG, "Extras : " + String.valueOf(intent.getExtras()));
                SharedPreferences prefs = getSharedPreferences("Nutrition", MODE_PRIVATE);
                // Defaults to 0 when no patient has been stored; the value is passed unchanged to
                // every database query.
                long mPatientId = prefs.getLong("K_CURRENT_PATIENT_ID", 0);
                // A value of 0 means the extra was absent; the raw value, including 0, is what the
                // queries and the appointment id receive.
                long time = intent.getLongExtra("time", 0);
                Log.d(TAG, "Time : " + time);
                Calendar calendar = Calendar.getInstance();
                if (time != 0) {
                    calendar.setTimeInMillis(time);
                }

                Context context = getApplicationContext();
                // Each branch matches one action string; an action that matches none of them falls
                // through with nothing posted.
                if (action.equals("food_notification")) {

                    // Unlike the medication and affirmation branches, this list is not checked for
                    // emptiness, so a food alert is posted even when no plan rows match.
                    List<String> timeFoodVOS = getFoodTimePlan(context, mPatientId, time);
                    if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                        // On API 26+ the second voice message is an empty string, while the older
                        // path passes a second message resource.
                        notifyNew(context, timeFoodVOS, getString(R.string.foodAlert), 1337,
                                getString(R.string.nt_food_alert_voice_msg_1), "", R.drawable.ic_foodfork, buildCalenderPendingIntent());
                    } else {
                        notify(context, timeFoodVOS, getString(R.string.foodAlert), 1337,
                                getString(R.string.nt_food_alert_voice_msg_1), getString(R.string.nt_food_alert_voice_msg_2), R.drawable.ic_foodfork, buildCalenderPendingIntent());

                    }

                } else if (action.equals("medication_notification")) {

                    // Each category posts under its own fixed id (1337 food, 1338 medication, 1339
                    // exercise, 1340 affirmation, 1341 water, 1342 challenge, 1343 brush), so a
                    // new alert of a category replaces the previous one of that category.
                    List<String> medicationVOS = getMedicationTimes(context, mPatientId, time);
                    if (medicationVOS != null && medicationVOS.size() != 0) {
                        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                            notifyNew(context, medicationVOS, getApplicationContext().getResources().getString(R.string.medicineAlert), 1338,
                                    getString(R.string.nt_medicine_alert_voice_msg_1), getString(R.string.nt_medicine_alert_voice_msg_2),
                                    R.drawable.ic_medication_white_small, buildCalenderPendingIntent());
                        } else {
                            notify(context, medicationVOS, getApplicationContext().getResources().getString(R.string.medicineAlert), 1338,
                                    getString(R.string.nt_medicine_alert_voice_msg_1), getString(R.string.nt_medicine_alert_voice_msg_2),
                                    R.drawable.ic_medication_white_small, buildCalenderPendingIntent());

                        }
                    }

                } else if (action.equals("exercise_notification")) {
                    // getExerciseTimes always returns a list, so this check always passes and an
                    // empty exercise alert can still be posted.
                    ArrayList<String> exerciseList = getExerciseTimes(context, mPatientId, time);

                    if (exerciseList != null) {
                        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                            notifyNew(context, exerciseList, getApplicationContext().getResources().getString(R.string.exerciseAlert), 1339,
                                    getString(R.string.nt_exercise_alert_voice_msg_1), getString(R.string.nt_exercise_alert_voice_msg_2),
                                    R.drawable.ic_excercise_white_small, buildCalenderPendingIntent());
                        } else {

                            notify(context, exerciseList, getApplicationContext().getResources().getString(R.string.exerciseAlert), 1339,
                                    getString(R.string.nt_exercise_alert_voice_msg_1), getString(R.string.nt_exercise_alert_voice_msg_2),
                                    R.drawable.ic_excercise_white_small, buildCalenderPendingIntent());
                        }
                    }

                } else if (action.equals("affirmation_notification")) {

                    // Affirmation alerts pass empty voice messages, so any speech started for them
                    // is given empty text.
                    List<String> affirmationVOS = getAffirmationTimes(context, mPatientId, time);
                    if (affirmationVOS != null && affirmationVOS.size() != 0) {
                        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                            notifyNew(context, affirmationVOS, getApplicationContext().getResources().getString(R.string.affirmationAlert), 1340,
                                    "", "", R.drawable.ic_menu_affirm, buildCalenderPendingIntent());
                        } else {
                            notify(context, affirmationVOS, getApplicationContext().getResources().getString(R.string.affirmationAlert), 1340,
                                    "", "", R.drawable.ic_menu_affirm, buildCalenderPendingIntent());

                        }
                    }

                } else if (action.equals("water_reminder")) {

                    // Water, brush and challenge reminders have no database items; an empty list
                    // gives an inbox notification with only its title.
                    List<String> reminderList = new ArrayList<>();

                    if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                        notifyNew(context, reminderList, getApplicationContext().getResources().getString(R.string.waterAlert), 1341,
                                getString(R.string.nt_water_alert_voice_msg_1),
                                getString(R.string.nt_water_alert_voice_msg_2),
                                R.drawable.ic_water_small, buildCalenderPendingIntent());
                    } else {

                        notify(context, reminderList, getApplicationContext().getResources().getString(R.string.waterAlert), 1341,
                                getString(R.string.nt_water_alert_voice_msg_1), getString(R.string.nt_water_alert_voice_msg_2),
                                R.drawable.ic_water_small, buildCalenderPendingIntent());

                    }

                } else if (action.equals("brush_reminder")) {

                    List<String> reminderList = new ArrayList<>();

                    if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                        // On API 26+ the brush alert opens CalendarActivity; the older path below
                        // opens MainActivity through buildBrushPendingIntent.
                        notifyNew(context, reminderList, getApplicationContext().getResources().getString(R.string.brushAlert), 1343,
                                getString(R.string.nt_brush_alert_voice_msg_1),
                                "",
                                R.drawable.ic_water_small, buildCalenderPendingIntent());
                    } else {

                        notify(context, reminderList, getApplicationContext().getResources().getString(R.string.brushAlert), 1343,
                                getString(R.string.nt_brush_alert_voice_msg_1), getString(R.string.nt_brush_alert_voice_msg_2),
                                R.drawable.ic_water_small, buildBrushPendingIntent());

                    }
                } else if (action.equals("food_notification_reminder")) {

                    // The reminder intent carries the plan id and the diary date string that
                    // identify which meal to check.
                    String planId = intent.getStringExtra("timePlanID");
                    String currentDateString = intent.getStringExtra("dateString");
                    // Example: if the diary for that date holds an entry whose time key equals the
                    // plan id after trimming, the reminder is skipped; otherwise the current food
                    // list is shown again.
                    boolean isAlreadyTaken = checkIfFoodIsAlreadyTaken(context, mPatientId, currentDateString, planId);
                    if (!isAlreadyTaken) {
                        List<String> timeFoodVOS = getFoodTimePlan(context, mPatientId, time);
                        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                            // Reuses id 1337, so the reminder replaces any food alert still
                            // showing.
                            notifyNew(context, timeFoodVOS, getApplicationContext().getResources().getString(R.string.foodReminderAlert), 1337,
                                    "", "", R.drawable.ic_foodfork, buildCalenderPendingIntent());
                        } else {

                            notify(context, timeFoodVOS, getApplicationContext().getResources().getString(R.string.foodReminderAlert), 1337,
                                    "", "", R.drawable.ic_foodfork, buildCalenderPendingIntent());

                        }
                    }
                } else if (action.equals("challenge_reminder")) {

                    List<String> reminderList = new ArrayList<>();

                    if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                        // On API 26+ the challenge alert has no voice text and opens
                        // CalendarActivity; the older path speaks the challenge messages and opens
                        // MyChallengesActivity.
                        notifyNew(context, reminderList, getApplicationContext().getResources().getString(R.string.challengesAlert), 1342,
                                "",
                                "",
                                R.drawable.challenge_notification, buildCalenderPendingIntent());
                    } else {

                        notify(context, reminderList, getApplicationContext().getResources().getString(R.string.challengesAlert), 1342,
                                getString(R.string.nt_challenge_alert_voice_msg_1),
                                getString(R.string.nt_challenge_alert_voice_msg_2),
                                R.drawable.challenge_notification, buildChallengesPendingIntent());

                    }
                } else if (action.equals("ACTION_APPOINTMENT_15MIN")) {
                    Log.e(TAG, "ACTION_APPOINTMENT_15MIN");
                    if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        // The millisecond time is narrowed to int for the notification id, keeping
                        // only its low 32 bits; for example, 4294967297 becomes id 1.
                        notifyNew("Hurry up ! Appointment with " + getResources().getString(R.string.doc_name) + " in next 15 mins.", (int) time);
                    } else {
                        showNotificationPavan("Hurry up ! Appointment with " + getResources().getString(R.string.doc_name) + " in next 15 mins.", (int) time);

                    }
                }
            } catch (Exception e) {
                // Any exception is printed and dropped, so a failed query or a missing extra ends
                // this intent without a notification.
                e.printStackTrace();
            }
        }
    }


    /**
     * Posts a big-text appointment notification that opens AppointmentListActivity; the flags
     * argument is used as the notification id, so a second call with the same value replaces the
     * first.
     */
    public void showNotificationPavan(String msg, int flags) {

        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            // Creating a channel whose id already exists does not change its importance, lights or
            // vibration, so whichever method here creates the channel first fixes those settings
            // for all of them.
            NotificationChannel notificationChannel = new NotificationChannel(Constants.CHANNEL_ID, Constants.name, NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.RED);
            notificationChannel.enableVibration(true);
            notificationChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
            notificationChannel.setShowBadge(false);

            notificationManager.createNotificationChannel(notificationChannel);
        }

        Intent intent = new Intent(this, AppointmentListActivity.class);
        // CLEAR_TOP with SINGLE_TOP reuses an existing AppointmentListActivity and closes any
        // activities above it, instead of stacking a new copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Request code 0 with FLAG_UPDATE_CURRENT means later calls for the same activity update
        // the existing PendingIntent instead of creating another one.
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        Bitmap largeIcon = BitmapFactory.decodeResource(getResources(), R.mipmap.launcher_icon);

        NotificationCompat.Builder b = new NotificationCompat.Builder(getApplicationContext());
        b.setChannelId(Constants.CHANNEL_ID);
        b.setSmallIcon(R.mipmap.profile_pic);
        b.setLargeIcon(largeIcon);
        // The title is the app_name string from the imported resource class, not from this
        // package's R.
        b.setContentTitle(getString(com.paytm.pgsdk.R.string.app_name));
        b.setContentText(msg);
        b.setContentIntent(contentIntent);
        b.setStyle(new NotificationCompat.BigTextStyle());
        // Priority only affects devices below API 26; from API 26 on the channel importance
        // decides how the alert appears.
        b.setPriority(Notification.PRIORITY_HIGH);
        b.setAutoCancel(true);
        notificationManager.notify(flags, b.build());


    }

    /**
     * Appointment notification for API 26+, with the same text, icons and tap target as the compat
     * version above but built with the framework builder bound to the channel id.
     */
    @TargetApi(Build.VERSION_CODES.O)
    private void notifyNew(String msg, int id) {

        Log.e(TAG, "Notification RECEIVED for PIE");

        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        NotificationChannel mChannel = new NotificationChannel(Constants.CHANNEL_ID, Constants.name, NotificationManager.IMPORTANCE_HIGH);
        mChannel.enableLights(true);
        mChannel.setLightColor(Color.RED);
        mChannel.setShowBadge(true);
        mChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
        notificationManager.createNotificationChannel(mChannel);

        Intent intent = new Intent(this, AppointmentListActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        Bitmap largeIcon = BitmapFactory.decodeResource(getResources(), R.mipmap.launcher_icon);


        // BigTextStyle lets long appointment text expand instead of being cut to one line.
        Notification.Builder b = new Notification.Builder(getApplicationContext(), Constants.CHANNEL_ID)
                .setContentTitle(getString(com.paytm.pgsdk.R.string.app_name))
                .setSmallIcon(R.mipmap.profile_pic)
                .setLargeIcon(BitmapFactory.decodeResource(this.getResources(),
                        R.mipmap.launcher_icon))
                .setStyle(new Notification.BigTextStyle()).setGroup("com.fentadex.nutrifi")
                .setBadgeIconType(1)
                .setContentText(msg).setContentIntent(contentIntent).setAutoCancel(true);


        // startForeground shows the notification under id 101 while the service runs; the notify
        // call then posts it again under the caller's id, which is not tied to the service's
        // lifetime.
        startForeground(101, b.build());
        notificationManager.notify(id, b.build());
    }

    /**
     * Returns true once any diary entry for the given patient and date has a time key equal to
     * timePlanID after trimming both sides.
     */
    private boolean checkIfFoodIsAlreadyTaken(Context context, long mPatientId, String currentDateString, String timePlanID) {
        boolean isTaken = false;
        DatabaseHandler dbInit;
        List<NutritionDiaryVO> nutritionDiaryVOS;
        dbInit = DatabaseHandler.dbInit(context);
        try {
            nutritionDiaryVOS = dbInit.getNutritionDiaryForDay(mPatientId, currentDateString);
            // The loop does not stop at a match, so every entry is logged; an exception part way,
            // such as a null timePlanID or time key, ends the loop and returns the result found so
            // far.
            for (NutritionDiaryVO nutritionDiaryVO : nutritionDiaryVOS) {
                if (TextUtils.equals(timePlanID.trim(), nutritionDiaryVO.getTimeKey().trim())) {
                    isTaken = true;
                }
                Log.d(TAG, "time plan id : " + timePlanID);
                Log.d(TAG, "food name : " + nutritionDiaryVO.getFoodName() + "\n time key : " + nutritionDiaryVO.getTimeKey() + "\n time key "
                        + nutritionDiaryVO.getTimeKey());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return isTaken;

    }

    /**
     * Shared API 26+ path for list alerts: ensures the channel, builds the inbox notification,
     * applies the sound preferences, then promotes the service and posts under the category id.
     */
    @TargetApi(Build.VERSION_CODES.O)
    private void notifyNew(Context context, List<String> contentList, String title, int notifcation_id, String voiceMessage1, String voiceMessage2, int icon, PendingIntent pendingIntent) {
        Log.e(TAG, "Notification RECEIVED for PIE");

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);

        NotificationChannel mChannel = new NotificationChannel(Constants.CHANNEL_ID, Constants.name, NotificationManager.IMPORTANCE_HIGH);
        mChannel.enableLights(true);
        mChannel.setLightColor(Color.RED);
        mChannel.setShowBadge(true);
        mChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
        notificationManager.createNotificationChannel(mChannel);

        Notification.Builder b = buildInboxNotification(title, contentList, icon, pendingIntent);
        // These keys are read from the default preferences; sound and vibration default to
        // enabled, and the ringtone defaults to an empty string.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        boolean isSoundAllowed = prefs.getBoolean("notifications_new_message", true);
        String uriSound = prefs.getString("notifications_new_message_ringtone", "");
        boolean shouldVibrate = prefs.getBoolean("notifications_new_message_vibrate", true);
        Log.d(TAG, "is notification sound allowed : " + isSoundAllowed + "\n sound : " + uriSound);
        // Three cases: sound allowed with a ringtone set attaches that ringtone and speaks
        // nothing; sound allowed with no ringtone speaks; sound disabled also speaks. Both speech
        // calls say voiceMessage1, because startTTS speaks its first parameter.
        if (isSoundAllowed) {
            if (!TextUtils.isEmpty(uriSound)) {
                Log.d("notificationSettings", "notification sound : " + (Uri.parse(uriSound)));
                b.setSound((Uri.parse(uriSound)));
            } else {
                startTTS(voiceMessage1, voiceMessage1);
            }

        } else {
            startTTS(voiceMessage1, voiceMessage2);
        }

        // As in the appointment path, id 101 is used for the foreground notification and the
        // category id for the posted copy.
        startForeground(101, b.build());
        notificationManager.notify(notifcation_id, b.build());
    }

    /**
     * Adds one inbox line per string in list order; with an empty list the notification shows only
     * its title. The channel must already exist, since the builder is bound to
     * Constants.CHANNEL_ID.
     */
    @TargetApi(Build.VERSION_CODES.O)
    public Notification.Builder buildInboxNotification(String title, List<String> contentList, int icon, PendingIntent pendingIntent) {
        Notification.InboxStyle inboxStyle = new Notification.InboxStyle();
        for (String content : contentList) {
            inboxStyle.addLine(content);
        }

        Notification.Builder b = new Notification.Builder(getApplicationContext(), Constants.CHANNEL_ID)
                .setContentTitle(title)
                .setSmallIcon(icon)
                .setLargeIcon(BitmapFactory.decodeResource(this.getResources(),
                        R.mipmap.launcher_icon))
                .setStyle(inboxStyle).setGroup("com.fentadex.nutrifi")
                .setBadgeIconType(1).setContentIntent(pendingIntent).setAutoCancel(true);

        return b;

    }


    /**
     * Compat path used below API 26; the channel block inside only runs when the device is on API
     * 26 or later.
     */
    private void notify(Context context, List<String> contentList, String title, int notifcation_id,
                        String voiceMessage1, String voiceMessage2, int icon, PendingIntent pendingIntent) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);

        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            NotificationChannel notificationChannel = new NotificationChannel(Constants.CHANNEL_ID, Constants.name, NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.RED);
            notificationChannel.enableVibration(true);
            notificationChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
            notificationChannel.setShowBadge(false);

            notificationManager.createNotificationChannel(notificationChannel);
        }
        NotificationCompat.Builder b = new NotificationCompat.Builder(context);
        b.setChannelId(Constants.CHANNEL_ID);
        b.setSmallIcon(icon);
        b.setContentTitle(title);
        b.setContentIntent(pendingIntent);
        // The collapsed text is always the doc_name string; the item lines appear only in the
        // expanded inbox view.
        b.setContentText(getResources().getString(R.string.doc_name));
        b.setAutoCancel(true);

        Bitmap largeIcon = BitmapFactory.decodeResource(getResources(), R.mipmap.launcher_icon);
        b.setLargeIcon(largeIcon);

        NotificationCompat.InboxStyle style = new NotificationCompat.InboxStyle();
        style.setBigContentTitle(title);
        for (String content : contentList) {
            style.addLine(content);
        }

        // The summary counts items beyond the first five: 7 items gives "2 more", exactly 5 gives
        // "0 more", and 4 or fewer gives no summary.
        if (contentList.size() >= 5) {
            style.setSummaryText((contentList.size() - 5) + " more");
        }
        b.setStyle(style);

        // Same sound rules as notifyNew: a ringtone suppresses speech, and both speech branches
        // speak voiceMessage1.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        boolean isSoundAllowed = prefs.getBoolean("notifications_new_message", true);
        String uriSound = prefs.getString("notifications_new_message_ringtone", "");
        boolean shouldVibrate = prefs.getBoolean("notifications_new_message_vibrate", true);
        Log.d(TAG, "is notification sound allowed : " + isSoundAllowed + "\n sound : " + uriSound);
        if (isSoundAllowed) {
            if (!TextUtils.isEmpty(uriSound)) {
                Log.d("notificationSettings", "notification sound : " + (Uri.parse(uriSound)));
                b.setSound((Uri.parse(uriSound)));
            } else {
                startTTS(voiceMessage1, voiceMessage1);
            }

        } else {
            startTTS(voiceMessage1, voiceMessage2);
        }

        // style.build() builds through the builder the style was attached to by setStyle, so it
        // must come after setStyle and carries every setting made on b, including the sound.
        notificationManager.notify(notifcation_id, style.build());
    }

    /**
     * Creates a fresh engine each call; initialisation is asynchronous, and speech only starts in
     * onInit, after this method has returned. The title parameter is the text spoken.
     */
    private void startTTS(String title, final String voiceMsg) {
        mTts = new TextToSpeech(getApplicationContext(), new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int i) {
                // Any status other than SUCCESS ends the callback silently, with nothing spoken
                // and nothing logged.
                if (i == TextToSpeech.SUCCESS) {
                    if (mTts != null) {
                        // Speech uses the English (India) locale at normal pitch and 0.75 speed,
                        // slower than the default rate of 1.0.
                        int result = mTts.setLanguage(new Locale("en", "IN"));
                        mTts.setPitch(1.00f);
                        mTts.setSpeechRate(0.75f);
                        // Only these two negative results stop speech; any other result, including
                        // partial locale support, continues to speak.
                        if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                            Log.e("TTS", "This Language is not supported");
                        } else {
                            Bundle ttsParams = new Bundle();
                            ttsParams.putString("streamType", String.valueOf(AudioManager.STREAM_NOTIFICATION));
                            HashMap<String, String> params = new HashMap<String, String>();
                            // "streamType" is the same key as
                            // TextToSpeech.Engine.KEY_PARAM_STREAM, so the speech plays on the
                            // notification volume stream.
                            params.put("streamType", String.valueOf(AudioManager.STREAM_NOTIFICATION));
                            // QUEUE_FLUSH drops anything still queued on this engine before
                            // speaking.
                            mTts.speak(title, TextToSpeech.QUEUE_FLUSH, params);
                        }

                    } else {
                        Log.e("TTS", "Initilization Failed!");
                    }
                }

            }
        });
    }

    /**
     * Each builder below targets a different activity, so although all use request code 0 with
     * FLAG_UPDATE_CURRENT, they produce separate PendingIntents.
     */
    private PendingIntent buildBrushPendingIntent() {
        Intent notificationIntent = new Intent(this, MainActivity.class);
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
                notificationIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        return contentIntent;
    }

    private PendingIntent buildCalenderPendingIntent() {
        Intent notificationIntent = new Intent(this, CalendarActivity.class);
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
                notificationIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        return contentIntent;
    }

    private PendingIntent buildChallengesPendingIntent() {
        Intent notificationIntent = new Intent(this, MyChallengesActivity.class);
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
                notificationIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        return contentIntent;
    }

    /**
     * Builds one line per food plan row, such as "2 Oats" (servings, a space, food name). The
     * weekday and timestamp come from the current clock, while the time argument is passed to the
     * query unchanged.
     */
    private List<String> getFoodTimePlan(Context context, long patientID, long time) {

        List<String> stringList = new ArrayList<>();
        DatabaseHandler dbInit;
        List<TimeFoodVO> filterList = null;
        Calendar calendar = Calendar.getInstance();
        // "EEEE" gives the full weekday name in the default locale, for example "Monday" in
        // English.
        String day = (String) DateFormat.format("EEEE", calendar.getTime());
        // "hh" is the 12-hour hour with no AM/PM marker, so 2:05:09 PM formats as "yyyy-MM-dd
        // 02:05:09", the same as 2:05:09 AM.
        String date = (String) DateFormat.format("yyyy-MM-dd hh:mm:ss", calendar.getTime());//full date
        dbInit = DatabaseHandler.dbInit(context);
        try {
            // If the query or a row throws, the lines added so far are returned, and an empty list
            // if it fails at once.
            filterList = dbInit.getTimePlanTimeStamp(patientID, date, day.trim(), time);
            for (TimeFoodVO timeFoodVO : filterList) {
                String display_msg = timeFoodVO.getNoOfServings() + " " + timeFoodVO.getFood().getFoodName();

                Log.d("Notification-Debug", "Message for notification food: " + display_msg);
                stringList.add(display_msg);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return stringList;
    }

    /**
     * One line per medication name matching the current timestamp and the time argument; no
     * weekday is passed to this query.
     */
    private ArrayList<String> getMedicationTimes(Context context, long patientID, long time) {

        ArrayList<String> msgList = new ArrayList<>();
        DatabaseHandler dbInit;
        ArrayList<MedicationVO> filterList = null;
        Calendar calendar = Calendar.getInstance();
        String date = (String) DateFormat.format("yyyy-MM-dd hh:mm:ss", calendar.getTime());
        dbInit = DatabaseHandler.dbInit(context);
        try {
            filterList = dbInit.getCurrentTimeMedicationPlan(date, patientID, time);
            // A null result makes this size call throw; the catch then returns the empty list,
            // which the caller treats as nothing to show.
            Log.d("Notification-Debug", "size medication : " + filterList.size());
            for (MedicationVO medicationVO : filterList) {
                String display_msg = medicationVO.getMedicationName();
                msgList.add(display_msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return msgList;
    }

    /**
     * One line per exercise name from the collection of each matched exercise. Here the weekday is
     * passed untrimmed, unlike the food query. A null at any step ends the loop with the lines
     * gathered so far.
     */
    private ArrayList<String> getExerciseTimes(Context context, long patientID, long time) {

        ArrayList<String> msgList = new ArrayList<>();
        DatabaseHandler dbInit;
        Calendar calendar = Calendar.getInstance();
        String day = (String) DateFormat.format("EEEE", calendar.getTime());
        String date = (String) DateFormat.format("yyyy-MM-dd hh:mm:ss", calendar.getTime());//full date
        dbInit = DatabaseHandler.dbInit(context);
        try {
            for (ExerciseVO exerciseVO : dbInit.getExercisesForTheTime(patientID, date, day, time).getExerciseList()) {
                String display_msg = exerciseVO.getExerciseCollectionVO().getExerciseName();
                msgList.add(display_msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return msgList;
    }

    /**
     * One line per affirmation description for the patient at the current timestamp and the time
     * argument; a failure returns the lines gathered before it.
     */
    private ArrayList<String> getAffirmationTimes(Context context, long patientID, long time) {


        Calendar calendar = Calendar.getInstance();
        ArrayList<String> msgList = new ArrayList<>();
        String day = (String) DateFormat.format("EEEE", calendar.getTime());
        String date = (String) DateFormat.format("yyyy-MM-dd hh:mm:ss", calendar.getTime());//full date
        DatabaseHandler dbInit = DatabaseHandler.dbInit(context);
        List<AffirmationVO> affirmationVOS = new ArrayList<>();
        try {
            affirmationVOS = dbInit.getAffirmationPlansForTheSpecificTime(patientID, date, time);
            for (AffirmationVO affirmationVO : affirmationVOS) {
                String display_msg = affirmationVO.getAffirmationDesc();
                msgList.add(display_msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return msgList;
    }


}
