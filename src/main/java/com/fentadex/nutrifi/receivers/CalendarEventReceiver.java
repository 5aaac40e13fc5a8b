/*
 * Receives scheduled reminder broadcasts and forwards each one to NotificationService as an intent
 * with the same action and extras. On Android O and later it uses startForegroundService, and on
 * earlier releases startService. Medication reminders are forwarded only when the database reports
 * at least one medication plan entry for the current time, patient and event; every other action
 * is forwarded unconditionally. Any exception during this is caught and printed, so the broadcast
 * ends without starting the service.
 */
package com.fentadex.nutrifi.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.format.DateFormat;

import com.fentadex.nutrifi.database.DatabaseHandler;
import com.fentadex.nutrifi.services.NotificationService;
import com.fentadex.nutrifi.util.Log;
import com.fentadex.nutrifi.vo.MedicationVO;

import java.util.ArrayList;
import java.util.Calendar;

public class CalendarEventReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
       if(intent != null)
       {
           try {
               Log.e("CalendarEventReceiver-onReceive", (new StringBuilder("Action : ")).append(intent.getAction()).toString());
               Intent notificationIntent = new Intent(context, NotificationService.class);
               notificationIntent.setAction(intent.getAction());
               notificationIntent.putExtras(intent);
               // Mode 0 is Context.MODE_PRIVATE. The current patient id defaults to 0 when none
               // has been stored.
               SharedPreferences sharedPreferences = context.getSharedPreferences("Nutrition", 0);
               long patientId = sharedPreferences.getLong("K_CURRENT_PATIENT_ID", 0);
               // The "time" extra serves as the event id for the plan lookup and defaults to 0
               // when it is absent.
               long eventId = intent.getLongExtra("time",0);
               if (intent.getAction().equals("medication_notification")) {
                   ArrayList<String> listOfMedication =  getMedicationTimes(context, patientId, eventId);
                   if (listOfMedication != null) {
                       if (listOfMedication.size() != 0) {
                           // From API 26, an app in the background has to use
                           // startForegroundService, and the started service is then expected to
                           // call startForeground promptly.
                           if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                               context.startForegroundService(notificationIntent);
                           } else {

                               context.startService(notificationIntent);
                           }
                       }
                   }

               }
               else {
                   if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                       context.startForegroundService(notificationIntent);
                   } else {

                       context.startService(notificationIntent);
                   }
               }
           }
           catch (Exception e) {
               e.printStackTrace();
           }
       }
    }

    /**
     * Returns the names of the medications whose plan entries match the current timestamp, patient
     * and event; it returns an empty list when nothing matches or the query throws, and an empty
     * list suppresses the notification.
     */
    private ArrayList<String>getMedicationTimes(Context context, long patientId, long eventId) {
        ArrayList<String> listOfMedicationName = new ArrayList<>();
        // The pattern "HH" is a 24-hour clock, so morning and evening times produce distinct
        // strings.
        String date1 = (String) DateFormat.format("yyyy-MM-dd HH:mm:ss", Calendar.getInstance().getTime());
        DatabaseHandler dbHandler = DatabaseHandler.dbInit(context);
        try {
            ArrayList<MedicationVO> listOfMedication = dbHandler.getCurrentTimeMedicationPlan(date1, patientId, eventId);
            Log.d("Notification-Debug", "size medication : " + listOfMedication.size());
            for (MedicationVO medicationVO : listOfMedication) {
                listOfMedicationName.add(medicationVO.getMedicationName());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return listOfMedicationName;
    }
}
