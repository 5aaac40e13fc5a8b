/*
 * Collects one medication schedule from a form and posts it to a remote service, then finishes the
 * host activity on success. onCreate reads an optional pre-selected drug, sent as JSON, and the
 * patient id from the activity's intent extras. onCreateView wires four spinners, two date tiles
 * and a list of intake times. Spinner and date listeners keep the chosen values in fields.
 * Pressing add runs validateFields, which also snapshots the form text and time rows;
 * getMedicationJson then turns those fields into JSON, which addMedicineRequest sends as a form
 * parameter. The reply is parsed into a ResponseVO for responseHandler, while showProgress swaps
 * the form and the loader around the request.
 */
package com.fentadex.nutrifi;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.fentadex.muraliadari.R;
import com.fentadex.nutrifi.adapters.SpinnerAdapter;
import com.fentadex.nutrifi.database.DatabaseHandler;
import com.fentadex.nutrifi.firebase.BaseLogAnalyticsEvents;
import com.fentadex.nutrifi.firebase.FireBaseEvents;
import com.fentadex.nutrifi.services.NutritionUpdateService;
import com.fentadex.nutrifi.util.AppUtil;
import com.fentadex.nutrifi.util.AppVolley;
import com.fentadex.nutrifi.util.Log;
import com.fentadex.nutrifi.vo.MedicationVO;
import com.fentadex.nutrifi.vo.MedicineSearchListVO;
import com.fentadex.nutrifi.vo.ResponseVO;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddMedicineFragment extends Fragment implements View.OnClickListener
{
    /**
     * Simple class name, used as the log tag and as the analytics screen name in onResume.
     */
    protected String TAG = getClass().getSimpleName();
    private Button addButton;

    private EditText medicineNameEditText, strengthEditText, remarksEditText;
    /**
     * Snapshots of the text fields. validateFields writes them and getMedicationJson reads them,
     * so validation must run before the JSON is built.
     */
    private String medicineName, strength,remarks;
    private Spinner strengthSpinner, intakeTypeSpinner, dosageTypeSpinner, whenToTakeSpinner;
    private ImageView timmingsButton;
    /**
     * Drug chosen before this screen opened, parsed in onCreate. It is null when the intent
     * carried no param1; then the name field starts empty and the drug id is sent as an empty
     * string.
     */
    private MedicineSearchListVO medicineSearchListVO;
    private View mLoaderStatusView, formView;
    private RequestQueue mRequestQueue;
    private String mParam1;
    /**
     * Taken from the intent's param2; Bundle.getLong yields 0 when that key is missing.
     */
    private long patientId;
    /**
     * Intake times in epoch milliseconds. validateFields rebuilds this list from the rows in
     * mContainerView on every call, rather than keeping it in step with each add and delete.
     */
    private List<Long> times;
    private ViewGroup mContainerView;
    private Bundle bundle;
    private Tracker tracker;

    /**
     * Counter stamped into each TimeHolder id by addItem. It only grows, so ids stay distinct even
     * after rows are deleted.
     */
    private int viewCout = 0;
    /**
     * Text of the entry currently selected in each spinner, set by the selection listeners and
     * copied into the medication VO.
     */
    String intakeType,dosageTypeis,strengthis,whenToTake;
    /**
     * Null until the user picks each date; validateFields rejects the form while either one is
     * null.
     */
    Calendar startDate,endDate;
    LinearLayout startDateLayout,endDateLayout;
    TextView textdate1,textweek1,textmonth1,textdate2,textweek2,textmonth2;
    /**
     * Built once in onCreate and reused, so it reopens on the last picked end date. The start-date
     * dialog, by contrast, is rebuilt on each click.
     */
    private DatePickerDialog dialogEndDate;


    /**
     * Replaces startDate with a fresh Calendar set to the picked day, with hour, minute and second
     * cleared so start and end compare by day. It then fills the start tiles with the day number,
     * full weekday name and short month name.
     */
    private DatePickerDialog.OnDateSetListener startDateSetListener = new DatePickerDialog.OnDateSetListener()
    {

        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth)
        {
            startDate = Calendar.getInstance();
            startDate.set(Calendar.YEAR, year);
            startDate.set(Calendar.MONTH, monthOfYear);
            startDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);

            startDate.set(Calendar.HOUR_OF_DAY, 0);
            startDate.set(Calendar.MINUTE, 0);
            startDate.set(Calendar.SECOND, 0);
            startDate.set(Calendar.MILLISECOND, 0);

            // EEEE gives the full weekday name and MMM the short month name in the default locale.
            // For example, picking 5 March in an English locale shows 5, that day's weekday name,
            // and Mar.
            SimpleDateFormat sdf = new SimpleDateFormat("EEEE");
            String dayOfTheWeek = sdf.format(startDate.getTime());

            SimpleDateFormat sdf1 = new SimpleDateFormat("MMM");
            String monthName = sdf1.format(startDate.getTime());

            textdate1.setText(String.valueOf(dayOfMonth));
            textweek1.setText((dayOfTheWeek));
            textmonth1.setText((monthName));

            // The analytics event fires only after the date is stored and the tiles are updated,
            // and only when the user confirms a date.
            BaseLogAnalyticsEvents.createCustomEvent(FireBaseEvents.ADD_MEDICINE_START_DATE_SELECTED);
        }
    };
    /**
     * Mirror of startDateSetListener, applied to endDate and the second set of date tiles.
     */
    private DatePickerDialog.OnDateSetListener endDateSetListener = new DatePickerDialog.OnDateSetListener()
    {

        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth)
        {
            endDate = Calendar.getInstance();
            endDate.set(Calendar.YEAR, year);
            endDate.set(Calendar.MONTH, monthOfYear);
            endDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);

            endDate.set(Calendar.HOUR_OF_DAY, 0);
            endDate.set(Calendar.MINUTE, 0);
            endDate.set(Calendar.SECOND, 0);
            endDate.set(Calendar.MILLISECOND, 0);

            SimpleDateFormat sdf = new SimpleDateFormat("EEEE");
            String dayOfTheWeek1 = sdf.format(endDate.getTime());

            SimpleDateFormat sdf1 = new SimpleDateFormat("MMM");
            String monthName1 = sdf1.format(endDate.getTime());

            textdate2.setText(String.valueOf(dayOfMonth));
            textweek2.setText((dayOfTheWeek1));
            textmonth2.setText((monthName1));

            BaseLogAnalyticsEvents.createCustomEvent(FireBaseEvents.ADD_MEDICINE_END_DATE_SELECTED);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bundle = getActivity().getIntent().getExtras();
        if (bundle != null) {
            mParam1 = bundle.getString("param1");
            patientId = bundle.getLong("param2");
            // The JSON is parsed only when param1 is present and non-empty; otherwise
            // medicineSearchListVO stays null.
            if (!TextUtils.isEmpty(mParam1)) {
                Gson gson = new Gson();
                Type medicineVOListType = new TypeToken<MedicineSearchListVO>() {
                }.getType();
                // param1 must hold a MedicineSearchListVO as JSON; Gson throws here if the string
                // is not valid JSON.
                medicineSearchListVO = gson.fromJson(mParam1, medicineVOListType);
            }
        }

        Calendar calendar = Calendar.getInstance();
        dialogEndDate = new DatePickerDialog
                (getActivity(), android.R.style.Theme_Holo_Light_Dialog, endDateSetListener, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        // The end picker cannot go earlier than the day this fragment was created.
        dialogEndDate.getDatePicker().setMinDate(new GregorianCalendar(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).getTimeInMillis());
        // A transparent window background leaves only the Holo dialog content visible.
        dialogEndDate.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

    }

    @Override
    public void onResume() {
        // Uses tracker, which onActivityCreated sets; the lifecycle runs that callback before
        // onResume, so the tracker is in place for the screen hit.
        tracker.setScreenName(TAG);
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
        super.onResume();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The tracker comes from the application object, so the activity's application must be a
        // NutritionApplication, or this cast fails.
        tracker = ((NutritionApplication) getActivity().getApplication()).getTracker(NutritionApplication.TrackerName.APP_TRACKER);
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_add_medicine, container, false);

        medicineNameEditText = (EditText) rootView.findViewById(R.id.medicineName);
        // Prefills the name with the pre-selected drug's trade name; the user can still edit it.
        if (medicineSearchListVO != null){
            medicineNameEditText.setText(medicineSearchListVO.getTradeName());
        }

        strengthEditText = (EditText) rootView.findViewById(R.id.strengthEditText);
        remarksEditText = (EditText) rootView.findViewById(R.id.remarks);
        startDateLayout = (LinearLayout) rootView.findViewById(R.id.startDateLayout);
        endDateLayout = (LinearLayout) rootView.findViewById(R.id.endDateLayout);

        textdate1 = (TextView) rootView.findViewById(R.id.textdate1);
        textweek1 = (TextView) rootView.findViewById(R.id.textweek1);
        textmonth1 = (TextView) rootView.findViewById(R.id.textmonth1);
        textdate2 = (TextView) rootView.findViewById(R.id.textdate2);
        textweek2 = (TextView) rootView.findViewById(R.id.textweek2);
        textmonth2 = (TextView) rootView.findViewById(R.id.textmonth2);


        intakeTypeSpinner = (Spinner) rootView.findViewById(R.id.intakeSpinner);
        dosageTypeSpinner = (Spinner) rootView.findViewById(R.id.dosageType);
        strengthSpinner = (Spinner) rootView.findViewById(R.id.strength);
        whenToTakeSpinner = (Spinner) rootView.findViewById(R.id.whenToTake);

        // Index 0 of the intake, dosage and when-to-take lists is a prompt, and validateFields
        // rejects position 0 for those three spinners.
        final ArrayList<String> intakeTypeList = new ArrayList<String>();
        intakeTypeList.add("Select Intake Type");
        intakeTypeList.add("Oral");
        intakeTypeList.add("Injection");
        intakeTypeList.add("Left-Ear");
        intakeTypeList.add("Right-Ear");
        intakeTypeList.add("Left-Eye");
        intakeTypeList.add("Right-Eye");
        intakeTypeList.add("Rectum");
        intakeTypeList.add("Nose");

        // The unit list has no prompt entry, so its first unit already counts as a valid choice
        // and is never checked.
        final ArrayList<String> strengthList = new ArrayList<String>();
        strengthList.add("mg");
        strengthList.add("ml");
        strengthList.add("mcg");
        strengthList.add("drops");

        final ArrayList<String> dosageTypeList = new ArrayList<String>();
        dosageTypeList.add("Select Dosage Type");
        dosageTypeList.add("Tablet");
        dosageTypeList.add("Syrup");
        dosageTypeList.add("Injection");
        dosageTypeList.add("Drops");
        dosageTypeList.add("Cream");

        final ArrayList<String> whenToTakeList = new ArrayList<String>();
        whenToTakeList.add("Select When To Take");
        whenToTakeList.add("Before Meal");
        whenToTakeList.add("After Meal");
        whenToTakeList.add("AnyTime");

        intakeTypeSpinner.setAdapter(new SpinnerAdapter(getActivity(), intakeTypeList));
        dosageTypeSpinner.setAdapter(new SpinnerAdapter(getActivity(), dosageTypeList));
        whenToTakeSpinner.setAdapter(new SpinnerAdapter(getActivity(), whenToTakeList));
        strengthSpinner.setAdapter(new SpinnerAdapter(getActivity(), strengthList));


        // Each listener reads the text at the selected index from the same list that was given to
        // the adapter, so list positions and adapter positions must stay aligned.
        intakeTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                BaseLogAnalyticsEvents.createCustomEvent(FireBaseEvents.ADD_MEDICINE_INTAKE_TYPE_CLICKED);
                // Stores the text at the chosen position, including the prompt at index 0;
                // validateFields checks positions rather than this string.
                intakeType = (String)intakeTypeList.get(i);

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        dosageTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                BaseLogAnalyticsEvents.createCustomEvent(FireBaseEvents.ADD_MEDICINE_DOSAGE_TYPE_CLICKED);
                dosageTypeis = (String)dosageTypeList.get(i);

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        strengthSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                BaseLogAnalyticsEvents.createCustomEvent(FireBaseEvents.ADD_MEDICINE_STRENGTH_CLICKED);
                strengthis = (String)strengthList.get(i);

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        whenToTakeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                BaseLogAnalyticsEvents.createCustomEvent(FireBaseEvents.ADD_MEDICINE_WHEN_TO_TAKE_CLICKED);
                whenToTake = (String)whenToTakeList.get(i);

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // This fragment is the one click handler for the add button, the add-time icon and both
        // date tiles; onClick dispatches on the view id.
        addButton = (Button) rootView.findViewById(R.id.addMedicine);
        timmingsButton = (ImageView) rootView.findViewById(R.id.timeButton);
        addButton.setOnClickListener(this);
        timmingsButton.setOnClickListener(this);
        startDateLayout.setOnClickListener(this);
        endDateLayout.setOnClickListener(this);
        mLoaderStatusView = rootView.findViewById(R.id.loading_status);
        formView = rootView.findViewById(R.id.addMedicineView);
        // Holds one row per intake time. Each row's tag is a TimeHolder, and these tags are the
        // only record of the chosen times.
        mContainerView = (ViewGroup) rootView.findViewById(R.id.container);
        return rootView;
    }

    /**
     * Fields Validation
     *
     * @return true if all fields are valid
     */
    private boolean validateFields() {

        // A new list on every call, so rows deleted since the last attempt are dropped.
        times = new ArrayList<>();

        medicineNameEditText.setError(null);
        strengthEditText.setError(null);
        // Rows are read in container order, which is newest first because addItem inserts at index
        // 0.
        if (mContainerView.getChildCount() != 0) {
            for (int i=0 ; i < mContainerView.getChildCount(); i++){
                TimeHolder timeHolder = (TimeHolder) mContainerView.getChildAt(i).getTag();
                Log.d(TAG, "container count : " + mContainerView.getChildCount());
                Log.d(TAG, "time removed : " + timeHolder.timeString);
                times.add(timeHolder.time);
            }
        }

        // Captured before any check, so these fields hold the latest text even when validation
        // fails.
        medicineName = medicineNameEditText.getText().toString();
        strength = strengthEditText.getText().toString();
        remarks = remarksEditText.getText().toString();


        // Checks run in a fixed order and stop at the first failure, so the user sees one message
        // at a time: name, intake type, dosage type, when to take, strength, both dates, date
        // order, then times.
        if (TextUtils.isEmpty(medicineName)) {
            medicineNameEditText.setError(getString(R.string.error_field_required));
            return false;
        }

        if (intakeTypeSpinner.getSelectedItemPosition() == 0) {

            AppUtil.showToast(getActivity(),"Please select intake type");
            return false;
        }

        if (dosageTypeSpinner.getSelectedItemPosition() == 0) {

            AppUtil.showToast(getActivity(),"Please select dosage type");
            return false;
        }
        if (whenToTakeSpinner.getSelectedItemPosition() == 0) {

            AppUtil.showToast(getActivity(),"Please select when to take ");
            return false;
        }



        // Only emptiness is checked here; the text is parsed as a number later, in
        // getMedicationJson.
        if (TextUtils.isEmpty(strength)) {
            strengthEditText.setError(getString(R.string.error_field_required));
            return false;
        }
        if(startDate==null || endDate==null) {

            AppUtil.showToast(getActivity(),"Please select start date and end date");
            return false;

        }

        // Rejects an end date earlier than the start date. Both dates had their hour, minute and
        // second cleared when picked.
        if (!(endDate.getTimeInMillis()>=startDate.getTimeInMillis())) {

            AppUtil.showToast(getActivity(),"End date must be ahead of start");
            return false;

        }

        // An empty container means no intake times, which blocks submission.
        if (times.size()==0) {

            AppUtil.showToast(getActivity(),"Please add intake times");
            return false;

        }

        return true;
    }

    /**
     * Builds a POST but does not queue it; onClick adds it to the shared queue after showing the
     * progress view.
     */
    private StringRequest addMedicineRequest(final String medicationJson) {

        StringRequest jsonReq = new StringRequest(Request.Method.POST, "https://service.example/patientExerciseWebservices/saveMedication",

                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d(TAG, "response : " + response);
                        // There are three outcomes: a null body, a body Gson cannot parse, or a
                        // parsed VO. The first two show the network error toast, and every path
                        // hides the progress view afterwards.
                        if (response != null) {
                            Gson convertorGson = new Gson();
                            Type eventType = new TypeToken<ResponseVO>() {
                            }.getType();
                            ResponseVO responseVO = null;

                            try {
                                responseVO = convertorGson.fromJson(response, eventType);
                            } catch (JsonParseException e) {
                                Log.e(TAG, "Exception Parsing Response VO : " + e.getMessage());
                            }
                            if (responseVO != null) {
                                responseHandler(responseVO);
                            }else {
                                AppUtil.showToast(getActivity(), getString(R.string.networkError));
                            }
                        } else {
                            AppUtil.showToast(getActivity(), getString(R.string.networkError));
                        }
                        showProgress(false);
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Timeouts and HTTP failures arrive here; the form is shown again so the user can
                // try again.
                Log.d(TAG, "Json response : " + error.getMessage());
                showProgress(false);
                AppUtil.showToast(getActivity(), getString(R.string.networkError));
            }
        })

        {
            /**
             * Passing the medication as a form parameter
             */
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> headers = new HashMap<String, String>();
                // The whole medication JSON travels as the single form field medicationVO.
                headers.put("medicationVO", "" + medicationJson);
                return headers;
            }

        };
        // Sets a 10000 ms timeout per attempt, with Volley's default retry count and backoff
        // multiplier.
        jsonReq.setRetryPolicy(new DefaultRetryPolicy(10000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        return jsonReq;
    }

    private void responseHandler(ResponseVO responseVO) {

        // A code of 0 means success; any other code gets the same toast as a network failure and
        // leaves the screen open.
        if (responseVO.getCode() != 0) {
            AppUtil.showToast(getActivity(), getString(R.string.networkError));
        } else {
            Log.d(TAG, "Response Success!!");
            AppUtil.showToast(getActivity(), getResources().getString(R.string.successfullyAddedMedicine));

            // Stores the patient user returned in the response in the local database before the
            // refresh broadcasts and the service start.
            DatabaseHandler.dbInit(getActivity()).insertUsers(responseVO.getPatientUserVO());

            Log.d("Nutrifi-Debug", "A-responseHandler");

            /* Refreshing the medication schedule immediately */
            Intent medicationRefreshIntent = new Intent("com.fentadex.nutrifi.services.action.medicine.refresh");
            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(medicationRefreshIntent);

            // A second local broadcast, together with a start of NutritionUpdateService, asks the
            // rest of the app to refresh.
            Intent intent = new Intent("com.fentadex.nutrifi.services.action.app.refresh");
            getActivity().startService(new Intent(getActivity(), NutritionUpdateService.class));
            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
            // RESULT_OK tells the calling activity that a medication was saved; finish then closes
            // the screen.
            getActivity().setResult(Activity.RESULT_OK);
            getActivity().finish();
        }
    }

    /**
     * Shows the progress UI and hides the medicine form.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
    private void showProgress(final boolean show) {
        // The add button is unclickable while loading, so a second tap cannot queue a duplicate
        // request.
        addButton.setClickable(!show);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            // On Honeycomb MR2 we have the ViewPropertyAnimator APIs, which allow
            // for very easy animations. If available, use these APIs to fade-in
            // the progress spinner.
            int shortAnimTime = getResources().getInteger(android.R.integer.config_shortAnimTime);

            // The loader is made visible before its fade so that fading in can be seen; the end
            // listener sets GONE if it faded out.
            mLoaderStatusView.setVisibility(View.VISIBLE);
            mLoaderStatusView.animate().setDuration(shortAnimTime).alpha(
                    show ? 1 : 0).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    mLoaderStatusView.setVisibility(show ? View.VISIBLE : View.GONE);
                }
            });

            // Same pattern for the form: visible during the fade, then GONE at the end if it faded
            // out.
            formView.setVisibility(View.VISIBLE);
            formView.animate().setDuration(shortAnimTime).alpha(
                    show ? 0 : 1).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    formView.setVisibility(show ? View.GONE : View.VISIBLE);

                }
            });
        } else {
            // The ViewPropertyAnimator APIs are not available, so simply show
            // and hide the relevant UI components.
            mLoaderStatusView.setVisibility(show ? View.VISIBLE : View.GONE);
            formView.setVisibility(show ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // One Calendar at the current time serves every branch; the time branch later moves it to
        // the picked hour and minute.
        Calendar calendar = Calendar.getInstance();
        switch (v.getId()) {
            case R.id.addMedicine:
                // Validation must come first, because it fills medicineName, strength, remarks and
                // times, which getMedicationJson reads.
                if (validateFields()) {
                    String json = getMedicationJson();
                    mRequestQueue = AppVolley.getRequestQueue();
                    showProgress(true);
                    BaseLogAnalyticsEvents.createCustomEvent(FireBaseEvents.NEW_MEDICATION_REMINDER_ADDED);
                    mRequestQueue.add(addMedicineRequest(json));
                }
                break;

            case R.id.timeButton: {
                // The picker opens in 12-hour mode at the current hour, with minutes set to 0.
                final TimePicker timePicker = new TimePicker(getActivity());
                timePicker.setIs24HourView(false);
                timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
                timePicker.setCurrentMinute(0);
                new AlertDialog.Builder(getActivity())
                        .setTitle("Add Time")
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which)
                            {
                                final SimpleDateFormat getTime = new SimpleDateFormat("hh:mm a");
                                // Only hour and minute change, so the stored millis keep today's
                                // date and the current seconds. For example, picking 8:30 PM at
                                // 14:05:12 stores today at 20:30:12.
                                calendar.set(Calendar.HOUR_OF_DAY, timePicker.getCurrentHour());
                                calendar.set(Calendar.MINUTE, timePicker.getCurrentMinute());
                                // hh:mm a renders the row label, such as 08:30 PM in an English
                                // locale. addItem does not check for duplicates, so the same time
                                // can be added twice.
                                addItem(getTime.format(calendar.getTime()), calendar);

                                BaseLogAnalyticsEvents.createCustomEvent(FireBaseEvents.ADD_MEDICINE_TIME_SELECTED);
                            }
                        })
                        .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                Log.d("Picker", "Cancelled!");
                            }
                        })
                        .setView(timePicker)
                        .show();
            }
            break;

            case R.id.startDateLayout:

                // Rebuilt on each click with a minimum of today, so a start date before today cannot
                // be picked.
                final DatePickerDialog dialog = new DatePickerDialog
                        (getActivity(),android.R.style.Theme_Holo_Light_Dialog, startDateSetListener, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                dialog.getDatePicker().setMinDate(new GregorianCalendar(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).getTimeInMillis());
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.show();

                break;

            case R.id.endDateLayout:
                // The end dialog is not tied to the chosen start date; validateFields enforces the
                // order instead.
                dialogEndDate.show();

                break;
        }
    }

    private void addItem(String timeString, Calendar calendar) {
        // Hides the empty-state view, found through the activity rather than this fragment's root,
        // once a row exists.
        getActivity().findViewById(android.R.id.empty).setVisibility(View.GONE);
        final ViewGroup newView = (ViewGroup) LayoutInflater.from(getActivity()).inflate(
                R.layout.list_item_example, mContainerView, false);
        TimeHolder timeHolder = new TimeHolder();
        timeHolder.id = viewCout;
        // These millis are what validateFields later collects into times; the string only labels
        // the row.
        timeHolder.time = calendar.getTimeInMillis();
        timeHolder.timeString = timeString;
        viewCout++;
        ((TextView) newView.findViewById(android.R.id.text1)).setText("" + timeString);
        newView.setTag(timeHolder);
        // Deleting only removes the row. The times list is rebuilt at the next validation, so no
        // other state needs updating.
        newView.findViewById(R.id.delete_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TimeHolder timeHolder = (TimeHolder) newView.getTag();
                Log.d(TAG, "container count : " + mContainerView.getChildCount());
                Log.d(TAG, "time removed : " + timeHolder.timeString);
                mContainerView.removeView(newView);
                // Shows the empty-state view again once the last row is gone.
                if (mContainerView.getChildCount() == 0) {
                    getActivity().findViewById(android.R.id.empty).setVisibility(View.VISIBLE);
                }
            }
        });
        // Index 0 puts the newest time at the top of the list.
        mContainerView.addView(newView, 0);
    }

    private String getMedicationJson() {

        // Called only after validateFields succeeded, so startDate and endDate are non-null and
        // strength is non-empty.
        MedicationVO medicationVO = new MedicationVO();

        medicationVO.setAlreadyTaken(false);
        medicationVO.setDosageType(dosageTypeis);
        if (medicineSearchListVO != null){
            medicationVO.setDrugId(medicineSearchListVO.getId());
        }else {
            medicationVO.setDrugId("");
        }
        medicationVO.setEndDate(endDate.getTime());
        // In this screen, frequency is always Daily and the org id is always 1.
        medicationVO.setFrequencyCode("Daily");
        medicationVO.setMealBeforeOrAfter(whenToTake);
        medicationVO.setMedicationName(medicineName);
        medicationVO.setOrgId(1L);
        medicationVO.setPatientId(patientId);
        medicationVO.setRemarks(remarks);
        medicationVO.setRoute(intakeType);
        medicationVO.setStartDate(startDate.getTime());
        // Parsed as a double, then cast to int, which truncates toward zero: 2.5 is sent as 2 and
        // 0.5 as 0.
        medicationVO.setStrength((int) Double.parseDouble(strength));
        medicationVO.setStrengthMeasure(strengthis);
        medicationVO.setTimes(times);

        Gson gson1 = new Gson();

        // Dates serialize with this pattern. hh is the 12-hour field and the pattern has no AM/PM
        // marker, so a date cleared to midnight prints its time as 12:00:00.
        Gson gson = new GsonBuilder().setDateFormat("EEE MMM d HH:mm:ss Z yyyy").create();
        String patientDetailsJson = gson.toJson(medicationVO);
        Log.d(TAG, "Medication json : " + patientDetailsJson);
        return patientDetailsJson;
    }


    /**
     * Tag for one time row: an id from viewCout, the time in epoch millis, and the label shown to
     * the user.
     */
    static class TimeHolder{

        int id;
        long time;
        String timeString;
    }

}
