/*
 * Shows a patient's pregnancy schedule as a list and lets them save a due date when none is stored
 * yet. onCreate asks for the saved schedule entries through VolleyRequester, and the answer
 * arrives in onTaskFinished. If entries exist, loadPregnancyTracker queues a direct request whose
 * response fills PregnancyAdapter; if none exist, the date picker row is shown. Picking a date
 * posts it through SaveDueDate, and a successful save sets dueDateAlert and repeats the lookup.
 * That flag lets an empty schedule after a save end in an alert rather than only the picker.
 */
package com.fentadex.nutrifi;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.TargetApi;
import android.app.DatePickerDialog;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.fentadex.muraliadari.R;
import com.fentadex.nutrifi.util.AppUtil;
import com.fentadex.nutrifi.util.AppVolley;
import com.fentadex.nutrifi.util.TaskListner;
import com.fentadex.nutrifi.util.VolleyRequester;
import com.fentadex.nutrifi.vo.HealthRecordVO;
import com.fentadex.nutrifi.vo.PatientMedicationSchedulerVO;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Gets the results of VolleyRequester calls through TaskListner.onTaskFinished, dispatched on the
 * request path.
 */
public class PregnancyTrackerActivity extends AppCompatActivity implements TaskListner {

    private RecyclerView mRecyclerView;
    private RecyclerView.LayoutManager mLayoutManager;
    private PregnancyAdapter mAdapter;
    private View mLoaderStatusView;
    private RequestQueue mRequestQueue;
    /**
     * Hold the current year, month index and day at the moment the picker is opened, and serve as
     * the dialog's first selection.
     */
    private int mYear, mMonth, mDay;
    private String DATE_FORMAT = "dd/MM/yyyy";
    private TextView datePicker;
    private LinearLayout datePickerLay;
    /**
     * Holds the last successfully parsed save response; only its null check decides what happens
     * next.
     */
    private PatientMedicationSchedulerVO medicationSchedulerVOS;
    private SimpleDateFormat sdf;
    /**
     * Set true only after a successful save and cleared when the schedule comes back non-empty, so
     * the empty-schedule alert appears only right after a saved date produced no entries.
     */
    private boolean dueDateAlert = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pregenancy_tracker);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        initi();

        mRequestQueue = AppVolley.getRequestQueue();
        // The picker row stays hidden until the saved-schedule lookup reports no entries.
        datePickerLay.setVisibility(View.GONE);
        sdf = new SimpleDateFormat(DATE_FORMAT, Locale.getDefault());

        if (getSupportActionBar() != null)
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mRecyclerView = (RecyclerView) findViewById(R.id.vaccine_tracker_recycler_view);
        mRecyclerView.setVisibility(View.GONE);
        mLoaderStatusView = findViewById(R.id.loading_status);

        datePicker = (TextView) findViewById(R.id.datePicker);
        datePicker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fresh Calendar per click, so the dialog always opens on today's date rather
                // than on an earlier selection.
                final Calendar c = Calendar.getInstance();
                mYear = c.get(Calendar.YEAR); // current year
                mMonth = c.get(Calendar.MONTH); // current month
                mDay = c.get(Calendar.DAY_OF_MONTH); // current day
                // Moves only this Calendar 259 days ahead to serve as the maximum date; mYear,
                // mMonth and mDay were read before the shift and stay on today.
                c.add(Calendar.DATE, 259);
                DatePickerDialog datePickerDialog = new DatePickerDialog(PregnancyTrackerActivity.this,
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                                String dayIN = String.valueOf(dayOfMonth);
                                // DatePicker months are zero-based, so one is added; for example
                                // monthOfYear 2 gives "3", padded below to "03".
                                String monthIN = String.valueOf(monthOfYear + 1);

                                // Pads to two digits so the text keeps the dd/MM/yyyy shape, e.g.
                                // dayOfMonth 5 becomes "05"; the year is appended unchanged.
                                if (dayIN.length() == 1) {
                                    dayIN = "0" + dayIN;
                                }
                                if (monthIN.length() == 1) {
                                    monthIN = "0" + monthIN;
                                }

                                // The text must be set before SaveDueDate, which reads the date
                                // from this view rather than taking it as an argument.
                                datePicker.setText(dayIN + "/" + monthIN + "/" + year);
                                SaveDueDate();
                            }
                        }, mYear, mMonth, mDay);

                // Sets the minimum one second before the current time, which keeps the current day
                // as the earliest selectable day; the maximum is today plus 259 days.
                datePickerDialog.getDatePicker().setMinDate(new Date().getTime() - 1000);
                datePickerDialog.getDatePicker().setMaxDate(c.getTimeInMillis());
                datePickerDialog.show();
            }
        });

        mRecyclerView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setVisibility(View.VISIBLE);
        findViewById(R.id.vaccination_empty_msg).setVisibility(View.GONE);
        // Starts the chain: the list response in onTaskFinished decides between loading the
        // tracker and showing the date picker.
        getPregnancyDueDateList();
    }

    /**
     * Binds the two views that onCreate and the response handlers toggle; datePicker is bound
     * again in onCreate with the same id.
     */
    private void initi() {
        datePicker = (TextView) findViewById(R.id.datePicker);
        datePickerLay = (LinearLayout) findViewById(R.id.datePickerLay);
    }

    /**
     * Posts the chosen due date for the logged-in patient as a "Pregnancy" entry; the reply is
     * handled in the "/rest/patientMedicationScheduler/save" case of onTaskFinished.
     */
    private void SaveDueDate() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("patientId", String.valueOf(AppUtil.getLoggedInPatientId(getApplicationContext())));
        // Sent exactly as displayed, in the dd/MM/yyyy form built by onDateSet.
        params.put("dateOfEvent", datePicker.getText().toString());
        params.put("medicationType", "Pregnancy");
        Log.d("params", params.toString());
        VolleyRequester volleyRequester = new VolleyRequester(PregnancyTrackerActivity.this);
        volleyRequester.StringRequester("/rest/patientMedicationScheduler/save", Request.Method.POST, params, 0);
    }

    /**
     * Shows the loader first so it covers the list while the schedule request is in flight;
     * onResponse and onErrorResponse both hide it again.
     */
    private void loadPregnancyTracker() {
        showProgress(true);
        mRequestQueue = AppVolley.getRequestQueue();
        mRequestQueue.add(getPregnancyTrackerList());
    }

    /**
     * Asks whether the patient already has saved schedule entries; called from onCreate and again
     * after each successful save.
     */
    private void getPregnancyDueDateList() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("patientId", String.valueOf(AppUtil.getLoggedInPatientId(getApplicationContext())));
        VolleyRequester volleyRequester = new VolleyRequester(PregnancyTrackerActivity.this);
        volleyRequester.StringRequester("/rest/patientMedicationScheduler/list", Request.Method.GET, params, 0);
    }

    /**
     * Builds the request that loads the pregnancy schedule of the logged in patient.
     */
    private StringRequest getPregnancyTrackerList() {

        // The patient id and the Pregnancy sub-record type are sent as query parameters.
        String url = "https://api.example/patientWebservices/getMedicationSchedule?patientId=" +
                AppUtil.getLoggedInPatientId
                        (getApplicationContext()) + "&subRecordType=Pregnancy";
        com.fentadex.nutrifi.util.Log.e("PregnancyTrackerActivity", "get Pregnancy url : " + url);


        // The anonymous subclass adds the app's headers, and both listeners run on the main
        // thread, so they may touch views directly.
        StringRequest getPregnancyTracker = new StringRequest(url, new

                Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        com.fentadex.nutrifi.util.Log.e("PregnancyTrackerActivity", "my Pregnancy response : " + response);

                        // A null response skips parsing, but the code after this block still hides
                        // the empty message and the loader.
                        if (response != null) {
                            Gson convertor = new Gson();
                            try {
                                com.fentadex.nutrifi.util.Log.d("PregnancyTrackerActivity", "Parsing Response VO");
                                // Arrays.asList gives a fixed-size list backed by the parsed
                                // array; sorting in place works on it, but adding or removing
                                // entries would throw.
                                List<HealthRecordVO> pregnencyVOs = Arrays.asList(convertor.fromJson(response, HealthRecordVO[].class));

                                // A non-empty schedule replaces the picker row with the list and
                                // clears dueDateAlert so a later empty reply won't raise the
                                // alert.
                                if (pregnencyVOs.size() > 0) {
                                    dueDateAlert = false;
                                    datePickerLay.setVisibility(View.GONE);
                                    Collections.sort(pregnencyVOs, new Comparator<HealthRecordVO>() {
                                        public int compare(HealthRecordVO one, HealthRecordVO other) {
                                            // Orders entries by end date, earliest first; entries
                                            // without one keep their order after the dated ones.
                                            if (one.getEndDate() != null && other.getEndDate() != null)
                                                return one.getEndDate().compareTo(other.getEndDate());
                                            if (one.getEndDate() == other.getEndDate())
                                                return 0;
                                            return one.getEndDate() == null ? 1 : -1;
                                        }
                                    });
                                    com.fentadex.nutrifi.util.Log.d("PregnancyTrackerActivity", "--->" + pregnencyVOs.size());
                                    mRecyclerView.setVisibility(View.VISIBLE);
                                    // The adapter picks each row's image and week label by
                                    // position, so this sort order decides which entry gets which
                                    // label.
                                    mAdapter = new PregnancyAdapter(pregnencyVOs);
                                    mRecyclerView.setAdapter(mAdapter);
                                } else {
                                    mRecyclerView.setVisibility(View.GONE);
                                    datePickerLay.setVisibility(View.VISIBLE);
                                    // The alert only follows a save: dueDateAlert is true only
                                    // when this empty reply comes after a due date was stored.
                                    if (dueDateAlert) {
                                        AppUtil.showAlertDialog(PregnancyTrackerActivity.this, getString(R.string.future_date_so_far));
                                    }
                                }
                            } catch (JsonParseException e) {
                                com.fentadex.nutrifi.util.Log.e("PregnancyTrackerActivity", "Exception Parsing Response VO : " + e.getMessage());
                            }
                        }
                        findViewById(R.id.vaccination_empty_msg).setVisibility(View.GONE);
                        showProgress(false);
                    }
                }, new

                Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Errors are only logged; the loader is hidden and no message is shown to
                        // the user.
                        com.fentadex.nutrifi.util.Log.d("PregnancyTrackerActivity", "Json response : " + error.getMessage());
                        showProgress(false);

                    }
                }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Merges the app's headers into Volley's default header map for every attempt of
                // this request.
                return AppUtil.addHeadersForApp(getApplicationContext(), super.getHeaders());
            }
        };

        // A 10-second socket timeout with Volley's default retry count and backoff multiplier.
        getPregnancyTracker.setRetryPolicy(new DefaultRetryPolicy(
                10000, // socket timeout, in milliseconds
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES, //   number of retries
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT //   backoff multiplier
        ));

        return getPregnancyTracker;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the toolbar's up button is handled, by closing the activity; the method returns
        // true for every item regardless.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        return true;
    }

    /**
     * Shows the progress UI and hides the list.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
    private void showProgress(final boolean show) {
        // On Honeycomb MR2 we have the ViewPropertyAnimator APIs, which allow
        // for very easy animations. If available, use these APIs to fade-in
        // the progress spinner.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            // Uses the platform's short animation duration for both fades.
            int shortAnimTime = getResources().getInteger(android.R.integer.config_shortAnimTime);

            // Both views are made visible before fading so the fade can be seen; each end listener
            // then sets the final visibility, e.g. show=true leaves the loader VISIBLE at alpha 1
            // and the list GONE at alpha 0.
            mLoaderStatusView.setVisibility(View.VISIBLE);
            mLoaderStatusView.animate()
                    .setDuration(shortAnimTime)
                    .alpha(show ? 1 : 0)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            mLoaderStatusView.setVisibility(show ? View.VISIBLE : View.GONE);
                        }
                    });

            mRecyclerView.setVisibility(View.VISIBLE);
            mRecyclerView.animate()
                    .setDuration(shortAnimTime)
                    .alpha(show ? 0 : 1)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            mRecyclerView.setVisibility(show ? View.GONE : View.VISIBLE);
                        }
                    });
        } else {
            // The ViewPropertyAnimator APIs are not available, so simply show
            // and hide the relevant UI components.
            mLoaderStatusView.setVisibility(show ? View.VISIBLE : View.GONE);
            mRecyclerView.setVisibility(show ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Binds the sorted HealthRecordVO list to rows: the name and given status come from each
     * entry, while the image and week label depend only on the row index.
     */
    public class PregnancyAdapter extends RecyclerView.Adapter<PregnancyAdapter.ViewHolder> {
        /**
         * The same list the activity sorted in onResponse, held by reference.
         */
        private List<HealthRecordVO> pregnencyVOs;


        public PregnancyAdapter(List<HealthRecordVO> pregnencyVOs) {
            this.pregnencyVOs = pregnencyVOs;
        }

        // Provide a reference to the views for each data item
        // Complex data items may need more than one view per item, and
        // you provide access to all the views for a data item in a view holder
        class ViewHolder extends RecyclerView.ViewHolder {
            /**
             * Image for the row's stage, name text, week-range text and given-status text, looked
             * up once per inflated row.
             */
            public ImageView babyImage;
            public TextView tvVaccinetitle, dueWeeks, tvVaccineCompleted;

            public ViewHolder(View v) {
                super(v);
                babyImage = (ImageView) v.findViewById(R.id.info_baby_age);
                tvVaccinetitle = (TextView) v.findViewById(R.id.info_vaccine_name);
                dueWeeks = (TextView) v.findViewById(R.id.info_date);
                tvVaccineCompleted = (TextView) v.findViewById(R.id.info_complete);
            }
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            // Inflated with attachToRoot false because the RecyclerView attaches rows itself.
            View v = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.pregnency_tracker_row, viewGroup, false);
            ViewHolder vh = new ViewHolder(v);
            return vh;
        }

        @Override
        public void onBindViewHolder(ViewHolder viewHolder, int i) {
            HealthRecordVO vo = pregnencyVOs.get(i);
            // Reads the "Name" key from the record's map and casts it to CharSequence, so a
            // non-text value there would throw ClassCastException.
            viewHolder.tvVaccinetitle.setText((CharSequence) vo.getHealthRecordMap().get("Name"));
            final Calendar cal = Calendar.getInstance();
            // Counts as given only when an attended date exists and is earlier than now; a null or
            // future date falls to "Not Administered" in red.
            if (vo.getAttendedDate() != null && vo.getAttendedDate().before(cal.getTime())) {
                viewHolder.tvVaccineCompleted.setText("Administered on :" + DateFormat.format("dd MMM yyyy", vo.getAttendedDate()));
                viewHolder.tvVaccineCompleted.setTextColor(ContextCompat.getColor(PregnancyTrackerActivity.this, R.color.fentadex_green));
            } else {
                viewHolder.tvVaccineCompleted.setText("Not Administered");
                viewHolder.tvVaccineCompleted.setTextColor(ContextCompat.getColor(PregnancyTrackerActivity.this, R.color.error_red));
            }
            try {
                // Any exception while setting the image or label is printed and the row keeps its
                // name and status text.
                setBabyImageAndWeeks(i, viewHolder.babyImage, viewHolder.dueWeeks);
            } catch (NullPointerException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Maps row positions 0 to 9 to a fixed image and week label, e.g. row 2 shows "16 Weeks";
         * any other position matches no case and leaves both views unchanged.
         */
        private void setBabyImageAndWeeks(int row, ImageView babyImage, TextView
                dueWeeks) {
            switch (row) {
                case 0:
                    babyImage.setImageResource(R.drawable._0weeks_baby1);
                    dueWeeks.setText("6-10 Weeks");
                    break;
                case 1:
                    babyImage.setImageResource(R.drawable._3weeks_baby);
                    dueWeeks.setText("11-13 Weeks");
                    break;
                case 2:
                    babyImage.setImageResource(R.drawable._6weeks_baby);
                    dueWeeks.setText("16 Weeks");
                    break;
                case 3:
                    babyImage.setImageResource(R.drawable._0weeks_baby);
                    dueWeeks.setText("18-20 Weeks");
                    break;
                case 4:
                    babyImage.setImageResource(R.drawable._0week_baby);
                    dueWeeks.setText("24 Weeks");
                    break;
                case 5:
                    babyImage.setImageResource(R.drawable._8weeks_baby);
                    dueWeeks.setText("28 Weeks");
                    break;
                case 6:
                    babyImage.setImageResource(R.drawable._0weeks_baby2);
                    dueWeeks.setText("30 Weeks");
                    break;
                case 7:
                    babyImage.setImageResource(R.drawable._2weeks_baby);
                    dueWeeks.setText("32 Weeks");
                    break;
                case 8:
                    babyImage.setImageResource(R.drawable._4weeks_baby);
                    dueWeeks.setText("34 Weeks");
                    break;
                case 9:
                    babyImage.setImageResource(R.drawable._6weeks_baby1);
                    dueWeeks.setText("36 Weeks");
                    break;
            }
        }

        @Override
        public int getItemCount() {
            // Row count equals the number of parsed schedule entries.
            return pregnencyVOs.size();
        }
    }

    @Override
    public void onTaskFinished(String url, String response, int method) {
        // Matches on the same path strings passed to StringRequester in SaveDueDate and
        // getPregnancyDueDateList.
        switch (url) {

            case "/rest/patientMedicationScheduler/list":

                if (response != null) {
                    Gson convertor = new Gson();
                    try {
                        com.fentadex.nutrifi.util.Log.d("PregnancyTrackerActivity", "Parsing Response VO");
                        // Hides the picker before parsing; the empty branch below shows it again.
                        datePickerLay.setVisibility(View.GONE);
                        List<PatientMedicationSchedulerVO> pregnencyVOs = Arrays.asList(convertor.fromJson(response, PatientMedicationSchedulerVO[].class));

                        // Any non-empty result leads to loadPregnancyTracker; the sorted list
                        // itself is not passed on, since the tracker loads its own data.
                        if (pregnencyVOs.size() > 0) {
                            Collections.sort(pregnencyVOs, new Comparator<PatientMedicationSchedulerVO>() {
                                public int compare(PatientMedicationSchedulerVO one, PatientMedicationSchedulerVO other) {
                                    if (one.getDateOfEvent() != null && other.getDateOfEvent() != null)
                                        return one.getDateOfEvent().compareTo(other.getDateOfEvent());
                                    return 0;
                                }
                            });
                            com.fentadex.nutrifi.util.Log.d("PregnancyTrackerActivity", "--->" + pregnencyVOs.size());


                            loadPregnancyTracker();
                        } else {
                            mRecyclerView.setVisibility(View.GONE);
                            datePickerLay.setVisibility(View.VISIBLE);
                        }
                        findViewById(R.id.vaccination_empty_msg).setVisibility(View.GONE);
                    } catch (JsonParseException e) {
                        com.fentadex.nutrifi.util.Log.e("PregnancyTrackerActivity", "Exception Parsing Response VO : " + e.getMessage());
                        Toast.makeText(PregnancyTrackerActivity.this, "Unable to fetch the data", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case "/rest/patientMedicationScheduler/save":
                // An empty or null save reply is treated as a failure and only a toast is shown.
                if (!TextUtils.isEmpty(response)) {

                    try {
                        Gson gson = new Gson();
                        // The TypeToken supplies the reflective Type for Gson; for a non-generic
                        // class this matches passing the class itself.
                        Type type = new TypeToken<PatientMedicationSchedulerVO>() {
                        }.getType();
                        medicationSchedulerVOS = gson.fromJson(response, type);
                        if (medicationSchedulerVOS != null) {
                            // Set before the reload so that, if the tracker still comes back
                            // empty, onResponse shows the alert instead of silently showing the
                            // picker.
                            dueDateAlert = true;
                            getPregnancyDueDateList();
                        } else {
                            Toast.makeText(PregnancyTrackerActivity.this, "Unable to fetch the data", Toast.LENGTH_SHORT).show();
                        }
                    } catch (JsonParseException jsonException) {
                        Toast.makeText(PregnancyTrackerActivity.this, "Unable to fetch the data", Toast.LENGTH_SHORT).show();
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                        Toast.makeText(PregnancyTrackerActivity.this, "Unable to fetch the data", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(PregnancyTrackerActivity.this, "Unable to fetch the data", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }
}
