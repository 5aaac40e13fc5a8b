/*
 * Fetches the logged-in patient's vaccination schedule from a web service, sorts it by end date
 * and shows it in a RecyclerView, with an empty-state message when no records come back. Each row
 * shows the vaccine name, its start date, whether and when it was given, and an age label worked
 * out from the child's date of birth in the stored profile. The edit link on a row opens a dialog
 * where a past date can be picked and saved. Saving posts the updated record, and a success code
 * makes the activity fetch the whole list again. showProgress brings up the loading view around
 * each request and hides it when the request ends.
 */
package com.fentadex.nutrifi;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.TargetApi;
import android.app.DatePickerDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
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
import com.fentadex.nutrifi.firebase.BaseLogAnalyticsEvents;
import com.fentadex.nutrifi.firebase.FireBaseEvents;
import com.fentadex.nutrifi.util.AppUtil;
import com.fentadex.nutrifi.util.AppVolley;
import com.fentadex.nutrifi.util.Log;
import com.fentadex.nutrifi.vo.HealthRecordVO;
import com.fentadex.nutrifi.vo.ResponseVO;
import com.fentadex.nutrifi.vo.UserInfoVO;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VaccineTrackerActivity extends AppCompatActivity {



    /**
     * Loading view that showProgress fades in while a request is running and out when it ends.
     */
    private View mLoaderStatusView;
    private RecyclerView mRecyclerView;
    /**
     * A new adapter is built for each successful load, replacing the one before it.
     */
    private RecyclerView.Adapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;

    /**
     * Shared Volley queue used for both the list fetch and the update post.
     */
    private RequestQueue mRequestQueue;
    /**
     * Shown in place of the list when the server returns no records or a null body.
     */
    TextView tv_empty_msg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vaccine_tracker);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The queue must be set before loadVaccinations runs below, because getVaccineList's
        // request is added to it straight away.
        mRequestQueue = AppVolley.getRequestQueue();
        tv_empty_msg = findViewById(R.id.vaccination_empty_msg);
        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Snackbar.make(view, "Replace with your own action", Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();
            }
        });
        // Works only because setSupportActionBar was called above; without that the support action
        // bar would be null here.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mRecyclerView = (RecyclerView) findViewById(R.id.vaccine_tracker_recycler_view);
        mLoaderStatusView = findViewById(R.id.loading_status);
        // use this setting to improve performance if you know that changes
        // in content do not change the layout size of the RecyclerView
        mRecyclerView.setHasFixedSize(true);

        // use a linear layout manager
        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);

        // The first load runs after the views and layout manager are ready, since the response
        // listener writes to them.
        loadVaccinations();
    }

    /**
     * Shows the spinner, then queues the schedule request; both the response and the error
     * listener hide it again.
     */
    private void loadVaccinations() {
        showProgress(true);
        mRequestQueue = AppVolley.getRequestQueue();
        // Volley sends the request off the main thread and calls the listeners back on it, so they
        // can touch views directly.
        mRequestQueue.add(getVaccineList());

    }

    /**
     * Builds the GET request for the schedule without sending it; the caller queues it.
     */
    private StringRequest getVaccineList() {
        // The patient id from AppUtil is added to the query string as it is, so the URL depends on
        // the logged-in patient at build time.
        String baseUrl = "https://www.service.example/patientWebservices/getMedicationSchedule?patientId="
                + AppUtil.getLoggedInPatientId(getApplicationContext());
        Log.e("VaccineTrackerActivity", "get getVaccinationList url : " + baseUrl);


        StringRequest stringRequest = new StringRequest(baseUrl
                , new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("VaccineTrackerActivity", "my getVaccinationList response : " + response);
                // A JSON body of "null", or an empty one, makes Gson return null; it is read as an
                // empty schedule.
                if (response != null) {
                    Gson gson = new Gson();
                    try {
                        Log.d("VaccineTrackerActivity", "Parsing Response VO");
                        // The body must be a JSON array of records; a JSON object or malformed
                        // text throws a JsonParseException, which the catch below handles.
                        HealthRecordVO[] records = gson.fromJson(response, HealthRecordVO[].class);
                        // Arrays.asList gives a fixed-size list backed by the array, and
                        // Collections.sort can still reorder it in place because it only swaps
                        // elements.
                        List<HealthRecordVO> vaccinationsRecordVO = Arrays.asList(records == null ? new HealthRecordVO[0] : records);

                        // A body of "[]" parses to a zero-length array and takes the else branch,
                        // just as a null body does.
                        if (vaccinationsRecordVO.size() > 0) {

                               /*Sorting vaccinations by date */

                            Collections.sort(vaccinationsRecordVO, new Comparator<HealthRecordVO>() {
                                @Override
                                public int compare(HealthRecordVO lhs, HealthRecordVO rhs) {
                                    // Records without an end date keep their order after the
                                    // dated ones.
                                    if (lhs.getEndDate()==null || rhs.getEndDate()==null){
                                        if (lhs.getEndDate() == rhs.getEndDate())
                                            return 0;
                                        return lhs.getEndDate() == null ? 1 : -1;
                                    }else {
                                        // Both dates are non-null here, so Date.compareTo gives
                                        // chronological order.
                                        return lhs.getEndDate().compareTo(rhs.getEndDate());
                                    }
                                }
                            });
                            Log.d("VaccineTrackerActivity", "--->" + vaccinationsRecordVO.size());
                            mRecyclerView.setVisibility(View.VISIBLE);
                            tv_empty_msg.setVisibility(View.GONE);

                            // The sorted list is handed to the adapter by reference, so rows
                            // follow its new order.
                            mAdapter = new MyAdapter(vaccinationsRecordVO);
                            mRecyclerView.setAdapter(mAdapter);
                        } else {
                            mRecyclerView.setVisibility(View.GONE);
                            tv_empty_msg.setVisibility(View.VISIBLE);
                        }
                    } catch (JsonParseException e) {
                        // On a parse failure the list and empty message keep whatever visibility
                        // they had, and only the spinner is hidden below.
                        Log.e("VaccineTrackerActivity", "Exception Parsing Response VO : " + e.getMessage());
                    }
                } else {
                    mRecyclerView.setVisibility(View.GONE);
                    tv_empty_msg.setVisibility(View.VISIBLE);
                }
                // Runs after the try block, so the spinner is hidden whether parsing worked,
                // failed or found no records.
                showProgress(false);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("VaccineTrackerActivity", "Json response : " + error.getMessage());
                // Any Volley failure, such as a timeout or an error status, shows the same
                // network-error toast.
                AppUtil.showToast(getApplicationContext(), getString(R.string.networkError));
                showProgress(false);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Starts from Volley's default headers and lets AppUtil add the app's own headers
                // before sending.
                final Map<String, String> headers = super.getHeaders();
                return AppUtil.addHeadersForApp(getApplicationContext(), headers);
            }
        };
        // Gives each attempt a 10000 ms timeout, keeping Volley's default retry count and backoff
        // multiplier.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        return stringRequest;
    }


    /**
     * Swaps the loading view and the list: true shows the spinner over a hidden list, and false
     * does the reverse.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
    private void showProgress(final boolean show) {
        // On Honeycomb MR2 we have the ViewPropertyAnimator APIs, which allow
        // for very easy animations. If available, use these APIs to fade-in
        // the progress spinner.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            // Both fades use the platform's short animation duration so they run in step.
            int shortAnimTime = getResources().getInteger(android.R.integer.config_shortAnimTime);

            // The view is made visible before fading so that a fade-in can be seen; the end
            // listener sets its final visibility.
            mLoaderStatusView.setVisibility(View.VISIBLE);
            mLoaderStatusView.animate().setDuration(shortAnimTime).alpha(
                    show ? 1 : 0).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    mLoaderStatusView.setVisibility(show ? View.VISIBLE : View.GONE);
                }
            });

            // Mirror of the loader fade: the list fades to alpha 0 while loading and back to 1
            // when done.
            mRecyclerView.setVisibility(View.VISIBLE);
            mRecyclerView.animate().setDuration(shortAnimTime).alpha(
                    show ? 0 : 1).setListener(new AnimatorListenerAdapter() {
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
     * Binds each HealthRecordVO to a row, using the profile read at construction for the age
     * label.
     */
    public class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder> {
        private List<HealthRecordVO> vaccinationsRecordVO;
        UserInfoVO mUserInfoVO;

        public MyAdapter(List<HealthRecordVO> vaccinationsRecordVO) {
            this.vaccinationsRecordVO = vaccinationsRecordVO;
            // The profile is read once per adapter, so a date-of-birth change shows only after the
            // next load builds a new adapter.
            mUserInfoVO = AppUtil.getProfileDetailsFromDB(getApplicationContext());
        }



        @Override
        public MyAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.vaccine_tracker_row, parent, false);
            MyAdapter.ViewHolder vh = new MyAdapter.ViewHolder(v);
            return vh;
        }

        @Override
        public void onBindViewHolder(MyAdapter.ViewHolder holder, int position) {
            // The record is captured as final so that the row's edit listener updates this exact
            // object.
            final HealthRecordVO vaccine = vaccinationsRecordVO.get(position);
            Calendar c = Calendar.getInstance();
            // The title comes from the record map's "Name" entry; if that key is missing the text
            // is set to null and shows as empty.
            holder.tvVaccinetitle.setText(vaccine.getHealthRecordMap().get("Name"));
            /*Setting vaccination date */
            if (vaccine.getStartDate() != null) {
                holder.tvVaccineDate.setText(DateFormat.format("dd MMM yyyy", vaccine.getStartDate()));

            } else {
                holder.tvVaccineDate.setText("");
            }
            /*Setting administered label */
            if (vaccine.getAttendedDate() != null && vaccine.getAttendedDate().before(c.getTime())) {
                // Only a date strictly before now counts as given; a null or future attended date
                // falls through to "Not Administered".
                holder.tvVaccineCompleted.setText("Administered on :" + DateFormat.format("dd MMM yyyy", vaccine.getAttendedDate()));
                holder.tvVaccineCompleted.setTextColor(ContextCompat.getColor(VaccineTrackerActivity.this, R.color.fentadex_green));


            } else {
                holder.tvVaccineCompleted.setText("Not Administered");
                holder.tvVaccineCompleted.setTextColor(ContextCompat.getColor(VaccineTrackerActivity.this, R.color.error_red));
            }
            // A new listener is set on each bind because rows are recycled and must point at the
            // record now bound to them.
            holder.tvEditVaccine.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BaseLogAnalyticsEvents.createCustomEvent(FireBaseEvents.VACCINATION_RECORD_SAVE_CLICKED);
                    // The application context is passed in, but the dialog itself is built on the
                    // activity, which a dialog window needs.
                    updateVaccineDetails(vaccine, getApplicationContext());

                }
            });

            // The age label needs all three of profile, date of birth and start date; if any is
            // missing the label falls back to "AT BIRTH".
            if (mUserInfoVO != null && mUserInfoVO.getDateOfBirth() != null && (vaccine.getStartDate() != null)) {

                holder.tvVaccineAge.setText(getTimeForVaccine(mUserInfoVO.getDateOfBirth(), vaccine.getStartDate(), holder.tvVaccineAge));
            } else {
                holder.tvVaccineAge.setText("AT BIRTH");
            }

        }


        @Override
        public int getItemCount() {
            // Matches the list handed in, which is never null here because the caller wraps the
            // parsed array.
            return vaccinationsRecordVO.size();
        }


        // Maps the child's age in days at the vaccination date to an age label and icon.
        private String getTimeForVaccine(Date dob, Date vaccinationDate, TextView tvVaccineAge) {
            // Whole days from birth to vaccination, rounded down by integer division; for example,
            // 75 days and 10 hours gives 75, which falls in [70, 98) and returns "10 \n WEEKS".
            int days = (int) ((vaccinationDate.getTime() - dob.getTime()) / (1000 * 60 * 60 * 24));
            Log.d("days-->", "" + days);
            // A start date before the date of birth gives a negative count, which also lands in
            // this first branch.
            if (days < 42) {
                tvVaccineAge.setCompoundDrawablesWithIntrinsicBounds(R.drawable.baby2, 0, 0, 0);
                return "AT \n BIRTH";
            } else if (days >= 42 && days < 70) {
                tvVaccineAge.setCompoundDrawablesWithIntrinsicBounds(R.drawable.baby2, 0, 0, 0);
                return "6 \n WEEKS";
            } else if (days >= 70 && days < 98) {
                tvVaccineAge.setCompoundDrawablesWithIntrinsicBounds(R.drawable.baby2, 0, 0, 0);
                return "10 \n WEEKS";
            } else if (days >= 98 && days < 180) {
                tvVaccineAge.setCompoundDrawablesWithIntrinsicBounds(R.drawable.baby2, 0, 0, 0);
                return "14 \n WEEKS";
            } else if (days >= 180 && days < 270) {
                tvVaccineAge.setCompoundDrawablesWithIntrinsicBounds(R.drawable.baby2, 0, 0, 0);
                return "6 \n MONTHS";
            } else if (days >= 270 && days < 365) {
                tvVaccineAge.setCompoundDrawablesWithIntrinsicBounds(R.drawable.baby3, 0, 0, 0);
                return "9 \n MONTHS";
            } else if (days >= 365 && days < 455) {
                tvVaccineAge.setCompoundDrawablesWithIntrinsicBounds(R.drawable.baby3, 0, 0, 0);
                return "12 \n MONTHS";
            } else if (days >= 455 && days < 485) {
                tvVaccineAge.setCompoundDrawablesWithIntrinsicBounds(R.drawable.baby3, 0, 0, 0);
                return "15 \n MONTHS";
            } else if (days >= 485 && days < 545) {
                tvVaccineAge.setCompoundDrawablesWithIntrinsicBounds(R.drawable.baby3, 0, 0, 0);
                return "16-18 \n MONTHS";
            } else if (days >= 545 && days < 730) {
                tvVaccineAge.setCompoundDrawablesWithIntrinsicBounds(R.drawable.baby3, 0, 0, 0);
                return "18 \n MONTHS";
            } else if (days >= 730 && days < 1460) {
                // From 730 days the larger icon is used; for example, 800 days gives "2 \n YEARS".
                tvVaccineAge.setCompoundDrawablesWithIntrinsicBounds(R.drawable.baby4, 0, 0, 0);
                return "2 \n YEARS";
            } else if (days >= 1460 && days < 2190) {
                tvVaccineAge.setCompoundDrawablesWithIntrinsicBounds(R.drawable.baby4, 0, 0, 0);
                return "4-6 \n YEARS";
            }

            else if (days >= 3650 && days < 4380) {
                tvVaccineAge.setCompoundDrawablesWithIntrinsicBounds(R.drawable.baby4, 0, 0, 0);
                return "10-12 \n YEARS";
            }

            // Counts that match no range, such as 3000 days, return an empty label and set no
            // icon.
            return "";
        }


        /**
         * Holds the row's TextViews, looked up once when the row is inflated so binding does not
         * search the layout again.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            public TextView tvVaccinetitle, tvVaccineDate, tvEditVaccine, tvVaccineAge, tvVaccineCompleted;

            public ViewHolder(View itemView) {
                super(itemView);
                tvVaccineAge = (TextView) itemView.findViewById(R.id.info_baby_age);
                tvVaccinetitle = (TextView) itemView.findViewById(R.id.info_vaccine_name);
                tvVaccineDate = (TextView) itemView.findViewById(R.id.info_date);
                tvEditVaccine = (TextView) itemView.findViewById(R.id.info_edit);
                tvVaccineCompleted = (TextView) itemView.findViewById(R.id.info_complete);


            }
        }
    }

    /**
     * Shows a dialog to record when a vaccine was given; the record is changed and posted only
     * when the close button is pressed.
     */
    public void updateVaccineDetails(final HealthRecordVO healthRecordVO, final Context context) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(VaccineTrackerActivity.this);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent because the AlertDialog takes the view through setView before it
        // is shown.
        View dialogView = inflater.inflate(R.layout.dialog_log_vaccine, null);
        // The dialog is created before the listeners are set so that each of them can capture it
        // and cancel it.
        final AlertDialog dialog = dialogBuilder.create();
        Button get_info = (Button) dialogView.findViewById(R.id.dialog_close);
        TextView vaccine_name = (TextView) dialogView.findViewById(R.id.vaccine_name);
        final TextView vaccine_date = (TextView) dialogView.findViewById(R.id.select_vaccine_date);
        TextView vaccine_header = (TextView) dialogView.findViewById(R.id.vaccine_details_heading);
        vaccine_name.setText(healthRecordVO.getHealthRecordMap().get("Name"));

        Calendar calendar = Calendar.getInstance();
        // The dialog opens with today's date. The chosen date is put on the record only when it
        // is saved, so closing the dialog leaves the record as it was.
        vaccine_date.setText(DateFormat.format("dd MMM yyyy", calendar.getTime()));
        // A one-element array lets the anonymous listeners replace the chosen date while the
        // reference itself stays final.
        final Date[] attendedDate = {calendar.getTime()};

        // Builds the picked date at midnight of that day and keeps it for saving; milliseconds are
        // left as they were in the current time.
        final DatePickerDialog.OnDateSetListener startDate = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Calendar calendar2 = Calendar.getInstance();
                calendar2.set(Calendar.YEAR, year);
                calendar2.set(Calendar.MONTH, monthOfYear);
                calendar2.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                calendar2.set(Calendar.HOUR_OF_DAY, 0);
                calendar2.set(Calendar.MINUTE, 0);
                calendar2.set(Calendar.SECOND, 0);

                // After a pick the text also shows the weekday, unlike the "dd MMM yyyy" text set
                // when the dialog opens.
                vaccine_date.setText(DateFormat.format("EEEE | dd MMM yyyy", calendar2.getTime()));
                attendedDate[0] = calendar2.getTime();
                BaseLogAnalyticsEvents.createCustomEvent(FireBaseEvents.VACCINATION_RECORD_DATE_SELECTED);
            }
        };


        vaccine_date.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Calendar c = Calendar.getInstance();
                // The picker always opens on today, not on a date picked earlier in the same
                // dialog.
                DatePickerDialog dialog = new DatePickerDialog(VaccineTrackerActivity.this,
                        android.R.style.Theme_Holo_Light_Dialog,
                        startDate,
                        c.get(Calendar.YEAR),
                        c.get(Calendar.MONTH),
                        c.get(Calendar.DAY_OF_MONTH));
                // To select only past dates in date picker option.
                dialog.getDatePicker().setMaxDate(new Date().getTime());
                // A transparent window background lets the Holo dialog theme draw its own frame.
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.show();
            }
        });

        // The dialog_close button is the save action: it closes the dialog, puts the chosen date
        // on the record and posts it.
        get_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                // If no date was picked, the date saved is the moment the dialog opened.
                healthRecordVO.setAttendedDate(attendedDate[0]);
                String record = AppUtil.getHealthRecordJson(healthRecordVO);
                // When offline no request is queued and the spinner stays hidden; only a toast is
                // shown.
                if (AppUtil.isOnline(context)) {
                    showProgress(true);
                    BaseLogAnalyticsEvents.createCustomEvent(FireBaseEvents.VACCINATION_RECORD_UPDATED);
                    // The request is built now with the JSON made on the line above, so later
                    // edits to the record are not sent.
                    mRequestQueue.add(updateVaccineRequest(record));
                } else {
                    AppUtil.showToast(getApplicationContext(), getString(R.string.noInternet));
                }

            }
        });


        // Tapping the heading closes the dialog without saving.
        vaccine_header.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });


        // The view is attached after the listeners are wired and just before show, which is when
        // AlertDialog lays it out.
        dialog.setView(dialogView);
        dialog.show();
    }

    /**
     * Builds a form-encoded POST that sends the serialized record along with the patient id.
     */
    private StringRequest updateVaccineRequest(final String record) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                "https://www.service.example/webservices/addRecord", new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("VaccineTrackerActivity", "Update response vitals : " + response);
                showProgress(false);
                // handleResponse decides from the body whether the save worked; the spinner is
                // already hidden by then.
                handleResponse(response);
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed update hides the spinner and shows the network error; the list keeps
                // its previous data.
                showProgress(false);
                AppUtil.showToast(getApplicationContext(), getString(R.string.networkError));
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Volley calls this when it encodes the body; the record string is the one
                // captured when the request was built.
                Map<String, String> params = new HashMap<String, String>();
                params.put("record", record);
                params.put("patientId", String.valueOf(AppUtil.getLoggedInPatientId(getApplicationContext())));
                Log.d("updateVaccineRequest", "params : " + params);
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                final Map<String, String> headers = super.getHeaders();
                return AppUtil.addHeadersForApp(getApplicationContext(), headers);
            }
        };
        return stringRequest;
    }

    /**
     * Reads the server's reply to an update: code 0 reloads the schedule, and any other code shows
     * a server-error toast.
     */
    private void handleResponse(String response) {
        ResponseVO responseVo;
        if (response != null) {
            // If the reply cannot be parsed and null comes back, the method does nothing more and
            // shows no message.
            responseVo = AppUtil.parseResponseVO(response, getApplicationContext());
            if (responseVo != null) {
                // Reloading starts a fresh GET and builds a new adapter, so the saved attended
                // date shows as the server now holds it.
                if (((int) responseVo.getCode()) == 0) {
                    /*Reloading vaccinations */
                    loadVaccinations();
                } else {
                    AppUtil.showToast(getApplicationContext(), getString(R.string.responseServerError));
                }
            }
        }
    }


}
