/*
 * Lists the logged-in patient's appointments. Each resume shows the rows cached in the local
 * database, sorted by time, and then asks the server for the list through VolleyRequester, which
 * answers in onTaskFinished. A non-empty server list is sorted the same way, written to the
 * database and shown. An empty list clears the view and shows a status text, and a null reply
 * shows a network-error toast. A date label opens a picker, and choosing a date updates the label
 * and repeats the request. The floating button opens a booking screen chosen by resource settings.
 */
package com.fentadex.nutrifi;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.fentadex.muraliadari.R;
import com.fentadex.nutrifi.adapters.AppointmentsAdapter_v2;
import com.fentadex.nutrifi.database.DatabaseHandler;
import com.fentadex.nutrifi.firebase.BaseLogAnalyticsEvents;
import com.fentadex.nutrifi.firebase.FireBaseEvents;
import com.fentadex.nutrifi.util.AppUtil;
import com.fentadex.nutrifi.util.TaskListner;
import com.fentadex.nutrifi.util.TimeUtils;
import com.fentadex.nutrifi.util.VolleyRequester;
import com.fentadex.nutrifi.vo.AppointmentQueueVO;
import com.fentadex.nutrifi.vo.ResponseVO;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * TaskListner lets VolleyRequester hand each reply back with the endpoint path as its method name.
 */
public class AppointmentListActivity extends AppCompatActivity implements TaskListner {

    private RecyclerView recyclerView;
    private TextView text_status;
    private TextView dateSelect;
    Date date;
    DatabaseHandler dh;
    /**
     * The selected date starts as the current moment and is shared by the date label, the picker
     * and getAppointmentsData.
     */
    Calendar app_date_cal = Calendar.getInstance();

    private DatePickerDialog mAppointmentDatePickerDialog;

    private DatePickerDialog.OnDateSetListener mAppointmentDateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
            // This logs the time before the change. set() then replaces only the year, month and
            // day, so the time of day is kept.
            Log.d(">>>", "DP : Appointment Calender Time = " + app_date_cal.getTime());
            // DatePicker months are zero-based like Calendar.MONTH, so monthOfYear can be passed
            // unchanged.
            app_date_cal.set(year, monthOfYear, dayOfMonth);
            mAppointmentDatePickerDialog.cancel();
            dateSelect.setText(TimeUtils.formatToYesterdayOrToday(app_date_cal));
            getAppointmentsData();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appointment_list);
        // The database handler is opened in onCreate so that onResume can read cached rows.
        dh = DatabaseHandler.dbInit(this);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        text_status = (TextView) findViewById(R.id.text_status);
        dateSelect = (TextView) findViewById(R.id.date_select);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BaseLogAnalyticsEvents.createCustomEvent(FireBaseEvents.BOOK_APPOINTMENT_FAB_CLICKED);
                // When appointment_view_type is 2, AddAppointmentActivity opens directly.
                // Otherwise clinic builds open DoctorsListActivity, and other builds log an extra
                // event before opening AddAppointmentActivity.
                if (getResources().getInteger(R.integer.appointment_view_type) == 2) {

                    Intent i = new Intent(AppointmentListActivity.this, AddAppointmentActivity.class);
                    startActivity(i);
                } else {
                    if (getResources().getBoolean(R.bool.is_clinic)) {
                        Intent i = new Intent(AppointmentListActivity.this, DoctorsListActivity.class);
                        startActivity(i);
                    } else {
                        BaseLogAnalyticsEvents.createCustomEvent(FireBaseEvents.BOOK_APPOINTMENT_CLICKED);
                        Intent i = new Intent(AppointmentListActivity.this, AddAppointmentActivity.class);
                        startActivity(i);
                    }
                }
            }
        });
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        dateSelect.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                pickAppointmentDate(v);

            }
        });
        // The label starts with the initial calendar value, formatted by TimeUtils relative to
        // today.
        dateSelect.setText(TimeUtils.formatToYesterdayOrToday(app_date_cal));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Any failure while reading or sorting cached rows is printed and the list is then loaded
        // from the server.
        try {
            // The cached list is shown only when it has rows, and an empty cache leaves the view
            // as it was.
            ArrayList<AppointmentQueueVO> appointments = dh.getAppointmentDetails();
            Log.e("getAppointmentDetails", "" + appointments.size());
            if (appointments.size() > 0) {
                // Appointments are ordered by time; equal times compare as 0 and missing times
                // sort first.
                Collections.sort(appointments, new Comparator<AppointmentQueueVO>() {
                    @Override
                    public int compare(final AppointmentQueueVO object1, final AppointmentQueueVO object2) {
                        return compareAppointmentTimes(object1, object2);
                    }
                });
                recyclerView.setAdapter(new AppointmentsAdapter_v2(AppointmentListActivity.this, appointments, new AppointmentsAdapter_v2.OnItemClickListener() {
                }));
            }
            // Cached rows are shown at once; the server's list then replaces them.
            getAppointmentsData();
        } catch (Exception e) {
            e.printStackTrace();
            getAppointmentsData();
        }
    }

    /**
     * Null times sort first. With a = 10:00 and b = 09:30, a is after b, so the result is 1 and
     * the 09:30 appointment is listed first. Two null times, or two equal instants, give 0.
     */
    private static int compareAppointmentTimes(AppointmentQueueVO a, AppointmentQueueVO b) {
        if (a.getTimeOfAppointment() == null) return b.getTimeOfAppointment() == null ? 0 : -1;
        if (b.getTimeOfAppointment() == null) return 1;
        if (a.getTimeOfAppointment().after(b.getTimeOfAppointment())) return 1;
        return b.getTimeOfAppointment().after(a.getTimeOfAppointment()) ? -1 : 0;
    }

    /**
     * The selected date is formatted in two patterns that are only logged. The request itself
     * carries only the patient id, with request code 0, and its reply arrives in onTaskFinished
     * under this same path.
     */
    private void getAppointmentsData() {
        date = app_date_cal.getTime();
        SimpleDateFormat newFormat1 = new SimpleDateFormat("MM/dd/yyyy");
        String newFormattedDate1 = newFormat1.format(date);

        SimpleDateFormat newFormat = new SimpleDateFormat("dd MMM yyyy, EEE");
        String shownewFormattedDate = newFormat.format(date);
        Log.e("newFormattedDate", "" + newFormattedDate1);
        Log.e("shownewFormattedDate", "" + shownewFormattedDate);


        HashMap<String, String> params = new HashMap<String, String>();
        params.put("patientId", String.valueOf(AppUtil.getLoggedInPatientId(getApplicationContext())));
        new VolleyRequester(this).StringRequester("/patientWebservices/getPatientAppointmentsList", Request.Method.GET, params, 0);
    }

    /**
     * The dialog opens at the date currently held in app_date_cal, where Calendar.DATE is the day
     * of the month.
     */
    public void pickAppointmentDate(View view) {
        mAppointmentDatePickerDialog = new DatePickerDialog(
                AppointmentListActivity.this, mAppointmentDateSetListener, app_date_cal.get(Calendar.YEAR), app_date_cal.get(Calendar.MONTH),
                app_date_cal.get(Calendar.DATE));
        mAppointmentDatePickerDialog.show();
    }

    @Override
    public void onTaskFinished(String methodName, String data, int statusCode) {
        Log.e("methodName", "" + methodName);
        Log.e("response", "--->" + data);
        // Replies are matched by endpoint path, and any other method name falls through without
        // effect.
        switch (methodName) {

            case "/patientWebservices/getPatientAppointmentsList":
                Log.d("AppointmentListActivity", "my getAppointmentsList response : " + data);
                if (data != null) {
                    Gson gson = new Gson();
                    ResponseVO responseVO = gson.fromJson(data, ResponseVO.class);
                    final List<AppointmentQueueVO> appointments = responseVO.getAppointments();
                    if (appointments != null && appointments.size() > 0) {
                        Log.d("AppointmentListActivity", "appointments postsList : " + appointments.size());
                        text_status.setVisibility(View.GONE);
                        // Sorting happens before the list is stored, so the database and the
                        // screen both receive the time-ordered list.
                        Collections.sort(appointments, new Comparator<AppointmentQueueVO>() {
                            @Override
                            public int compare(final AppointmentQueueVO object1, final AppointmentQueueVO object2) {
                                return compareAppointmentTimes(object1, object2);
                            }
                        });
                        try {
                            // The rows are written and then read back only to log the count. A
                            // database failure is printed, and the server list is still shown.
                            dh.insertAppointmentDetails(appointments);
                            ArrayList<AppointmentQueueVO> storedAppointments = dh.getAppointmentDetails();
                            Log.e("getAppointmentDetails1", "" + storedAppointments.size());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        recyclerView.setAdapter(new AppointmentsAdapter_v2(AppointmentListActivity.this, appointments, new AppointmentsAdapter_v2.OnItemClickListener() {

                        }));
                    } else {
                        // Clearing the adapter removes any cached rows shown earlier in onResume,
                        // so only the status text remains.
                        recyclerView.setAdapter(null);
                        text_status.setVisibility(View.VISIBLE);
                    }

                } else {
                    // With a null reply the list is left as it was, showing cached rows if any,
                    // and only a toast is shown.
                    AppUtil.showToast(getApplicationContext(), getString(R.string.network_error));
                }
                break;


        }
    }


}
