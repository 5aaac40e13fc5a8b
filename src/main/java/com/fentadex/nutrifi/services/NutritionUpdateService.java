/*
 * Schedules today's reminder alarms each time the service is started. onStartCommand reads the
 * current patient id and a switch per reminder category, then calls one method per enabled
 * category. Each method turns stored or fixed times of day into timestamps on today's date, skips
 * times already past, and registers a wake-up alarm that broadcasts to CalendarEventReceiver with
 * an action naming the category. createAlarmsAndNotifications is the only place alarms are set; it
 * uses the AlarmManager obtained in onCreate. The calendar field set in onStartCommand is read
 * later by updateBrushReminder.
 */
package com.fentadex.nutrifi.services;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.text.format.DateFormat;

import com.fentadex.muraliadari.R;
import com.fentadex.nutrifi.database.ChallengesDbUtil;
import com.fentadex.nutrifi.database.DatabaseHandler;
import com.fentadex.nutrifi.receivers.CalendarEventReceiver;
import com.fentadex.nutrifi.util.Log;
import com.fentadex.nutrifi.vo.ExerciseVO;
import com.fentadex.nutrifi.vo.MedicationVO;
import com.fentadex.nutrifi.vo.NutritionTimePlanVO;

import java.sql.Time;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Suppresses the lint warning about building SimpleDateFormat without a Locale, as
 * updateTodaysExerciseEvent does.
 */
@SuppressLint("SimpleDateFormat")
public class NutritionUpdateService extends Service {

    /**
     * Private "Nutrition" preferences, used here only to read the current patient id; the reminder
     * switches come from the default preferences instead.
     */
    private SharedPreferences sharedPreferences;
    /**
     * Set at the start of every onStartCommand; updateBrushReminder reads it only for logging.
     */
    private Calendar calendar;
    /**
     * Obtained once in onCreate and used by every alarm registration, so onCreate must run before
     * any schedule method.
     */
    private AlarmManager mgrAlarm;

    public NutritionUpdateService() {
    }

    @Override
    public void onCreate() {
        // Android calls onCreate before the first onStartCommand, so both fields are ready when
        // scheduling begins.
        sharedPreferences = getSharedPreferences("Nutrition", MODE_PRIVATE);
        mgrAlarm = (AlarmManager) getSystemService(ALARM_SERVICE);
        super.onCreate();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service is only ever started, never bound; any bindService call ends in this
        // exception.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d("NutritionUpdateService", "EventService-onStartCommand");
        calendar = Calendar.getInstance();

        // Falls back to 0 when no patient has been stored; the id is passed to the exercise, food
        // and affirmation queries.
        long userId = sharedPreferences.getLong("K_CURRENT_PATIENT_ID", 0);

        // "EEEE" yields the full weekday name in the default locale, e.g. "Monday", which the food
        // and exercise queries receive as their day filter.
        String days = (String) DateFormat.format("EEEE", calendar.getTime());
        // "hh" is the 12-hour field and there is no AM/PM marker, so at 15:20:05 the time part
        // reads "03:20:05".
        String dateString = (String) DateFormat.format("yyyy-MM-dd hh:mm:ss", calendar.getTime());

        // Shadows the field: the notification switches live in the default preferences, not in
        // "Nutrition".
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        // A category is enabled only if both the build-time resource flag and the user's switch
        // are true. Every switch defaults to true except challenges, which stays off until the
        // user turns it on.
        boolean medicineEnabled = getResources().getBoolean(R.bool.medicine_reminder_enable)  &&
                sharedPreferences.getBoolean("notifications_medicine", true);
        boolean foodEnabled = getResources().getBoolean(R.bool.food_reminder_enable) &&
                sharedPreferences.getBoolean("notifications_food", true);
        boolean exerciseEnabled = getResources().getBoolean(R.bool.exercise_reminder_enable) &&
                sharedPreferences.getBoolean("notifications_exercise", true);
        boolean dentalEnabled = getResources().getBoolean(R.bool.dental_reminder_enable) &&
                sharedPreferences.getBoolean("notifications_brush", true);
        boolean waterEnabled = getResources().getBoolean(R.bool.water_reminder_enable) &&
                sharedPreferences.getBoolean("notifications_water", true);
        boolean affirmationEnabled = getResources().getBoolean(R.bool.affirmations_reminder_enable) &&
                sharedPreferences.getBoolean("notifications_affirmations", true);
        boolean challengeEnabled = getResources().getBoolean(R.bool.challenges_reminder_enable) &&
                sharedPreferences.getBoolean("notifications_challenges", false);

        // The categories are independent. Each one catches its own errors or runs without a try
        // block, so a category that fails does not stop the ones after it unless it throws
        // uncaught.
        if (medicineEnabled) {
            Log.e("UPDATE_TODAY_MEDICATION", "UPDATE_TODAY_MEDICATION");
            updateTodayMedication(userId, dateString);
        }
        if (foodEnabled) {
            Log.e("UPDATE_TODAY_FOOD_REMINDER", "UPDATE_TODAY_FOOD_REMINDER");
            updateTodayFoodEvents(userId, days, dateString);
        }
        if (exerciseEnabled) {
            Log.e("UPDATE_TODAY_EXERCISE_REMINDER", "UPDATE_TODAY_EXERCISE_REMINDER");
            updateTodaysExerciseEvent(userId, days, dateString);
        }
        if (dentalEnabled) { // dental
            Log.e("UPDATE_TODAY_DENTAL_REMINDER", "UPDATE_TODAY_DENTAL_REMINDER");
            updateBrushReminder();
        }
        if (waterEnabled) {
            Log.e("UPDATE_TODAY_WATER_REMINDER", "UPDATE_TODAY_WATER_REMINDER");
            updateWaterReminder();
        }
            if (affirmationEnabled) {
                Log.e("UPDATE_TODAY_AFFIRMATIONS", "UPDATE_TODAY_AFFIRMATIONS");
                updateTodayAffirmations(userId, dateString);
            }
            if (challengeEnabled) {
                Log.e("UPDATE_TODAY_CHALLENGES", "UPDATE_TODAY_CHALLENGES");
                updateChallengesReminder();
            }
        // Returns whatever the base Service returns; this class does not choose a restart mode.
        return super.onStartCommand(intent, flags, startId);
    }

    private void updateTodaysExerciseEvent(long patientId, String days, String dateTime) {
        DatabaseHandler handler = DatabaseHandler.dbInit(getApplicationContext());
        try {
            // One entry per exercise planned for this patient, date string and weekday.
            List<ExerciseVO> exercises =
                    handler.getExercisesForTheDay(patientId, dateTime, days).getExerciseList();

            // kept across iterations: an exercise without a preferred time reuses the previous one
            String exerciseTime = null;
            // Numbers only the alarms actually scheduled, starting at 1. A later run that skips
            // past entries reuses low codes, and with the same action this replaces earlier
            // alarms.
            int index = 0;
            for (ExerciseVO vo : exercises) {
                // A java.sql.Time, or null when no preferred time is set.
                final Time time = vo.getExerciseCollectionVO().getPreferredTime();
                if (time != null) {
                    exerciseTime = time.toString();
                }
                Date exercisePlanContent;
                // "HH" is the 24-hour field that Time.toString writes.
                SimpleDateFormat parser = new SimpleDateFormat("HH:mm:ss");
                // Yields a Date on 1 January 1970 at that local time of day. If no earlier entry
                // supplied a time, exerciseTime is still null, parse throws, and the catch below
                // ends the whole loop.
                exercisePlanContent = parser.parse(exerciseTime);

                Calendar alarmStartTime = Calendar.getInstance();
                alarmStartTime.setTime(exercisePlanContent);

                Calendar c = Calendar.getInstance();
                // Replaces only the date and keeps hour, minute and second; e.g. 18:30:00 becomes
                // today at 18:30:00.
                alarmStartTime.set(c.get(Calendar.YEAR), c.get(Calendar.MONTH),
                        c.get(Calendar.DAY_OF_MONTH));

                Log.d("Notification-Debug", "Time of alarms for exercise notifications : "
                        + (alarmStartTime.getTimeInMillis() - c.getTimeInMillis()));
                long alarmTime = alarmStartTime.getTimeInMillis();

                // A time equal to or later than the current moment is scheduled; a time already
                // past today is dropped, not moved to tomorrow.
                if ((alarmStartTime.getTimeInMillis() - c.getTimeInMillis()) >= 0) {
                    Intent myIntent = new Intent(getApplicationContext(), CalendarEventReceiver.class);
                    myIntent.setAction("exercise_notification");
                    createAlarmsAndNotifications(getApplicationContext(), ++index, alarmTime, myIntent);
                }
            }
        } catch (Exception e) {
            // Any exception ends the loop, so entries after the failing one get no alarm this run.
            e.printStackTrace();
        }
    }

    private void updateTodayFoodEvents(long patientId, String days, String dateTime) {
        DatabaseHandler handler = DatabaseHandler.dbInit(getApplicationContext());
        try {
            int index = 0;
            List<NutritionTimePlanVO> voList = handler.getTimeOfServingsForDay(patientId, dateTime, days);
            for (NutritionTimePlanVO vo : voList) {
                // Only the time of day is used for the trigger; the stored date is overwritten
                // below.
                long consumedTime = vo.getTimeConsumedTimeStamp();

                Calendar alarmStartTime = Calendar.getInstance();
                alarmStartTime.setTimeInMillis(consumedTime);

                Calendar c = Calendar.getInstance();
                alarmStartTime.set(c.get(Calendar.YEAR), c.get(Calendar.MONTH),
                        c.get(Calendar.DAY_OF_MONTH));

                Log.d("Notification-Debug", "Time of alarms for food notifications : "
                        + (alarmStartTime.getTimeInMillis() - c.getTimeInMillis()));
                long alarmTime = alarmStartTime.getTimeInMillis();

                if ((alarmStartTime.getTimeInMillis() - c.getTimeInMillis()) >= 0) {
                    Intent foodIntent = new Intent(getApplicationContext(), CalendarEventReceiver.class);
                    foodIntent.setAction("food_notification");
                    // The receiver gets the original stored timestamp, not the rebuilt one for
                    // today.
                    foodIntent.putExtra("time", consumedTime);
                    createAlarmsAndNotifications(getApplicationContext(), ++index, alarmTime, foodIntent);
                }

                // create another to remind to the reminder
                if ((alarmStartTime.getTimeInMillis() - c.getTimeInMillis()) >= 0) {
                    Intent foodIntent1 = new Intent(getApplicationContext(), CalendarEventReceiver.class);
                    foodIntent1.setAction("food_notification_reminder");
                    foodIntent1.putExtra("time", consumedTime);
                    // The follow-up also carries the time plan id and the query date string, which
                    // the main alarm does not.
                    foodIntent1.putExtra("timePlanID", vo.getTimePlanId());
                    foodIntent1.putExtra("dateString", dateTime);
                    // The follow-up fires 30*60*1000 = 1,800,000 ms later, e.g. 12:00 gives 12:30.
                    // It shares the counter with the main alarm, so each scheduled serving takes
                    // two consecutive codes, such as 1 and 2. It is gated on the main time, so for
                    // a serving at 11:50 and a run at 12:00 the follow-up at 12:20 is not set.
                    createAlarmsAndNotifications(getApplicationContext(), ++index,  alarmTime + 30*60*1000, foodIntent1);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void updateTodayMedication(long patientId, String dateTime) {
        DatabaseHandler handler = DatabaseHandler.dbInit(getApplicationContext());
        try {
            int index = 0;
            // The query receives only the date string.
            List<MedicationVO> medicationVOList = handler.getCurrentMedicationPlans(dateTime);
            Log.d("Notification-Debug", "size medication : " + medicationVOList.size());
            for (MedicationVO vo : medicationVOList) {
                // Only the first time of each plan is scheduled. A plan with an empty times list
                // throws here, and the catch ends the loop for all later plans.
                long medicationTime = vo.getTimes().get(0);
                Calendar alarmStartTime = Calendar.getInstance();
                alarmStartTime.setTimeInMillis(medicationTime);

                Calendar c = Calendar.getInstance();
                alarmStartTime.set(c.get(Calendar.YEAR), c.get(Calendar.MONTH),
                        c.get(Calendar.DAY_OF_MONTH));

                Log.d("Notification-Debug", "Time of alarms medicine for notifications : "
                        + alarmStartTime.getTime().toString());
                long alarmTime = alarmStartTime.getTimeInMillis();

                if ((alarmStartTime.getTimeInMillis() - c.getTimeInMillis()) >= 0) {
                    Intent medicineIntent = new Intent(getApplicationContext(), CalendarEventReceiver.class);
                    medicineIntent.setAction("medication_notification");
                    medicineIntent.putExtra("time", medicationTime);
                    createAlarmsAndNotifications(getApplicationContext(), ++index, alarmTime, medicineIntent);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void updateTodayAffirmations(long userId, String dateTime) {
        DatabaseHandler handler = DatabaseHandler.dbInit(getApplicationContext());
        try {
            int index = 0;
            // Each distinct time gets one alarm, so several affirmations sharing a time produce
            // one notification.
            List<Long> time = handler.getDistinctAffirmationTimesForTheDay(userId, dateTime);
            Log.d("Notification-Debug", "size affirmation : " + time.size());
            for (long item : time) {
                Calendar startTime = Calendar.getInstance();
                startTime.setTimeInMillis(item);

                Calendar c = Calendar.getInstance();
                startTime.set(c.get(Calendar.YEAR), c.get(Calendar.MONTH),
                        c.get(Calendar.DAY_OF_MONTH));

                Log.d("Notification-Debug", "Time of alarms affirmation for notifications : "
                        + (startTime.getTimeInMillis() - c.getTimeInMillis()));
                long alarmTime = startTime.getTimeInMillis();

                if ((startTime.getTimeInMillis() - c.getTimeInMillis()) >= 0) {
                    Intent medicineIntent = new Intent(getApplicationContext(), CalendarEventReceiver.class);
                    medicineIntent.setAction("affirmation_notification");
                    // Carries the stored timestamp; its own date part is left for the receiver.
                    medicineIntent.putExtra("time", item);
                    createAlarmsAndNotifications(getApplicationContext(), ++index, alarmTime, medicineIntent);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void updateWaterReminder() {
        //create 7 water reminders for everyday, every two hours from 8 AM
        Calendar startTime = Calendar.getInstance();
        startTime.setTimeInMillis(System.currentTimeMillis());
        // Anchors to today at 08:00:00.000, whatever the current time.
        startTime.set(Calendar.HOUR_OF_DAY, 8);
        startTime.set(Calendar.MINUTE, 0);
        startTime.set(Calendar.SECOND, 0);
        startTime.set(Calendar.MILLISECOND, 0);
        long start = startTime.getTimeInMillis();
        long hour = 1000*60*60;
        long twoHours = 2*hour;
        int index = 0;
        // With a two-hour step the seven candidates are 08:00, 10:00, 12:00, 14:00, 16:00, 18:00
        // and 20:00.
        for (int i = 0; i < 7; i++) {
            // Each pass compares with a fresh current time. Run at 13:00, only 14:00 through 20:00
            // are scheduled, with codes 1 to 4.
            if ((start - Calendar.getInstance().getTimeInMillis()) >= 0) {
                Intent waterIntent = new Intent(getApplicationContext(), CalendarEventReceiver.class);
                waterIntent.setAction("water_reminder");
                waterIntent.putExtra("time", start);
                createAlarmsAndNotifications(getApplicationContext(), ++index, startTime.getTimeInMillis(), waterIntent);
                Log.d("NutritionUpdateService", "today's water reminder : " + startTime.getTime() );
            }
            Calendar.getInstance().setTimeInMillis(start);
            start += twoHours;
            // Keeps startTime equal to start, so the trigger time and the "time" extra always
            // match.
            startTime.setTimeInMillis(start);
        }
    }

    private void updateBrushReminder() {
        // Reads the calendar field, which is assigned because this method is only called from
        // onStartCommand.
        android.util.Log.d("NutritionUpdateService", "111today's brush reminder : " + calendar.getTime());
        //create 2 brush reminders for everyday, at 7 AM and 15 hours later
        Calendar startTime = Calendar.getInstance();
        startTime.setTimeInMillis(System.currentTimeMillis());
        // The first reminder is at 07:00; adding fifteen hours gives the second at 22:00.
        startTime.set(Calendar.HOUR_OF_DAY, 7);
        startTime.set(Calendar.MINUTE, 0);
        startTime.set(Calendar.SECOND, 0);
        startTime.set(Calendar.MILLISECOND, 0);
        long start = startTime.getTimeInMillis();
        long hour = 1000*60*60;
        long fifteenHour = 15*hour;
        int index = 0;
        for (int i = 0; i < 2; i++) {
            // Run at 09:00, only the 22:00 reminder is scheduled, and it takes code 1.
            if ((start - Calendar.getInstance().getTimeInMillis()) >= 0) {
                Intent waterIntent = new Intent(getApplicationContext(), CalendarEventReceiver.class);
                waterIntent.setAction("brush_reminder");
                waterIntent.putExtra("time", start);
                createAlarmsAndNotifications(getApplicationContext(), ++index, startTime.getTimeInMillis(), waterIntent);
                android.util.Log.e("NutritionUpdateService", "today's brush reminder : " + startTime.getTime() );
            }
            Calendar.getInstance().setTimeInMillis(start);
            start += fifteenHour;
            startTime.setTimeInMillis(start);
        }
    }

    private void updateChallengesReminder() {
        Calendar startTime = Calendar.getInstance();
        startTime.setTimeInMillis(System.currentTimeMillis());
        // The single candidate is today at 19:00:00.
        startTime.set(Calendar.HOUR_OF_DAY, 19);
        startTime.set(Calendar.MINUTE, 0);
        startTime.set(Calendar.SECOND, 0);
        startTime.set(Calendar.MILLISECOND, 0);
        long start = startTime.getTimeInMillis();

        //looking for future time
        start = start+5*1000;
        // The five-second margin means a run up to 19:00:05 still schedules the reminder. The
        // alarm itself still uses startTime, so it fires at 19:00:00 while the "time" extra says
        // 19:00:05.
        if ((start - Calendar.getInstance().getTimeInMillis()) >= 0) {

            // A raw List of today's challenge log entries; only its size is examined.
            List dailyChallengeLogList = ChallengesDbUtil.getDailyChallengesLog();

            Log.d("NutritionUpdateService", "dailyChallengeLogList : "+dailyChallengeLogList.size());

            // No reminder is set when the log is null or empty.
            if (!(dailyChallengeLogList ==  null || dailyChallengeLogList.size() == 0 )) {
                Intent challengeIntent = new Intent(getApplicationContext(), CalendarEventReceiver.class);
                challengeIntent.setAction("challenge_reminder");
                challengeIntent.putExtra("time", start);
                // The request code is fixed at 1, so every run replaces the previous challenge
                // alarm rather than adding another.
                createAlarmsAndNotifications(getApplicationContext(), 1, startTime.getTimeInMillis(), challengeIntent);
                Log.d("NutritionUpdateService", "today's challenge reminder : " + startTime.getTime());
            }
        }
    }

    /**
     * Each alarm is keyed by its request code plus the intent's action. A PendingIntent is matched
     * on those, not on extras, so a second call with the same index and action reuses the first
     * PendingIntent and its alarm is replaced rather than added. FLAG_UPDATE_CURRENT puts the new
     * extras on an existing match.
     */
    private void createAlarmsAndNotifications(Context context, int startId, long alarmTime, Intent actionIntent) {
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, startId, actionIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        // setExactAndAllowWhileIdle exists from API 23. On older versions set() is used, and from
        // API 19 the system may batch that alarm and deliver it later than alarmTime.
        if (Build.VERSION.SDK_INT >= 23) {
            // Wakes up the device in Doze Mode
            mgrAlarm.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, alarmTime, pendingIntent);
        } else {
            // Old APIs
            mgrAlarm.set(AlarmManager.RTC_WAKEUP, alarmTime, pendingIntent);
        }
    }
}
