/*
 * Registers a basic patient profile and then logs the user in. The form takes first and last name,
 * gender, date of birth and mobile number, checks them, and POSTs them as form fields. A result
 * code of 0 chains into a JSON login with the username and password that came in as intent extras.
 * A returned access token is written to the private "Nutrition" preferences and then triggers a
 * verify-login call. A code of 0 from that call saves the user to the local database, finishes
 * this task's activities and opens HelpPager. All three requests share one Volley queue, and the
 * progress view shown on submit is hidden wherever the chain stops.
 */
package com.fentadex.nutrifi;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.TargetApi;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.fentadex.muraliadari.R;
import com.fentadex.nutrifi.database.DatabaseHandler;
import com.fentadex.nutrifi.fcm.FCMRegisterService;
import com.fentadex.nutrifi.firebase.BaseLogAnalyticsEvents;
import com.fentadex.nutrifi.firebase.FireBaseEvents;
import com.fentadex.nutrifi.util.AppUtil;
import com.fentadex.nutrifi.util.AppVolley;
import com.fentadex.nutrifi.util.Log;
import com.fentadex.nutrifi.vo.ResponseVO;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ProfileRegistrationActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Shared queue from AppVolley; the update, login and verify requests are all added here, each
     * only after the previous one succeeds.
     */
    private RequestQueue mRequestQueue;
    /**
     * Progress overlay toggled by showProgress; it is shown once on submit and stays visible
     * across the chained requests until a terminal branch hides it.
     */
    private View mStatusView;
    private EditText firstNameEditText;
    private EditText lastNameEditText;
    private EditText mobileNumberEditText;
    private Button genderButton;
    private Button DOBButton;
    private Button submitButton;
    /**
     * 0 means no choice yet, 1 male, 2 female; validation rejects 0 and the value is sent to the
     * server as the decimal string "1" or "2".
     */
    private int genderType;
    /**
     * Null until a date is picked, and reset to null each time the picker opens; validation
     * refuses submission while it is null.
     */
    private Calendar dob;
    private Tracker tracker;
    /**
     * Read from intent extras in onCreate and reused as the login credentials after registration,
     * and forwarded as extras to the password and re-registration screens.
     */
    String userName,userPass;
    /**
     * Holds the most recent parsed verify-login response; it is set and read only inside the
     * verify success listener.
     */
    private ResponseVO logginResponseVO = null;

    /**
     * OnDateSetListener to get selected date
     */
    private DatePickerDialog.OnDateSetListener startDateSetListener = new DatePickerDialog.OnDateSetListener() {
        // DatePicker months are zero-based, hence the +1 for display: picking 5 March 1990 arrives
        // as monthOfYear 2 and shows "5/3/1990".
        public void onDateSet(DatePicker view, int year,
                              int monthOfYear, int dayOfMonth) {
                /* Show the select date on the Text view */
            DOBButton.setText(dayOfMonth + "/" + (monthOfYear + 1)
                    + "/" + year);
            // Gets time from view and store in calendar object
            dob = Calendar.getInstance();
            // Starts from the current instant and overwrites only the date fields, then zeroes
            // hour, minute and second so the date sent later depends on the picked day and not on
            // the clock.
            dob.set(Calendar.YEAR, year);
            dob.set(Calendar.MONTH, monthOfYear);
            dob.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            dob.set(Calendar.HOUR_OF_DAY, 0);
            dob.set(Calendar.MINUTE, 0);
            dob.set(Calendar.SECOND, 0);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_registration);
        // userName and userPass are still unset here; they are filled from the intent further
        // down, so these lines log "null" on a fresh start.
        Log.e("userName1",""+userName);
        Log.e("userPass2",""+userPass);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.actionbar_back);
        toolbar.setTitle("Profile Registration");
        // Back arrow simply finishes this screen; no request is cancelled.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ProfileRegistrationActivity.this.finish();
            }
        });
        mRequestQueue = AppVolley.getRequestQueue();
        mStatusView = findViewById(R.id.progress_view);
        firstNameEditText = (EditText) findViewById(R.id.first_name);
        lastNameEditText = (EditText) findViewById(R.id.last_name);
        mobileNumberEditText = (EditText) findViewById(R.id.mobile_number);
        genderButton = (Button) findViewById(R.id.gender_button);
        DOBButton = (Button) findViewById(R.id.dob_button);
        submitButton = (Button) findViewById(R.id.update_button);
        // The mobile field is prefilled only when the username is non-empty and has no "@". A
        // "+91-" prefix is split off: "+91-9876543210" splits on "-" into ["+91", "9876543210"]
        // and the field shows 9876543210; any other username is shown whole.
        if(getIntent().getStringExtra("username")!=null){
            userName = getIntent().getStringExtra("username");
            if(!TextUtils.isEmpty(userName)&&!userName.contains("@")){
                if(userName.contains("+91-")){
                    String[] arrMobileNo= userName.split("-");
                    mobileNumberEditText.setText(arrMobileNo[1]);
                }else {
                    mobileNumberEditText.setText(userName);
                }

            }
        }
        // Only a non-empty old_password replaces userPass; otherwise it stays null and the later
        // login sends a null password value.
        if(getIntent().getStringExtra("old_password")!=null&&getIntent().getStringExtra("old_password").length()>0) {
            userPass = getIntent().getStringExtra("old_password");
        }
        // All three buttons share this activity's onClick, which dispatches by view id.
        genderButton.setOnClickListener(this);
        DOBButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);

        // The tracker is kept in a field because onResume sends a screen-view hit on every resume.
        tracker = ((NutritionApplication) getApplication()).getTracker(NutritionApplication.TrackerName.APP_TRACKER);
        TextView mTextViewTitle = (TextView) findViewById(R.id.title);
        // The integer resource picks the heading: 2 selects the child-details title, and any other
        // value selects the profile-registration title.
        if (getResources().getInteger(R.integer.registration_profile_title_type) == 2) {
            mTextViewTitle.setText(getString(R.string.title_child_details));
        } else {
            mTextViewTitle.setText(getString(R.string.title_profile_registration));
        }
    }

    @Override
    public void onResume() {
        tracker.setScreenName(ProfileRegistrationActivity.class.getSimpleName());
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
        super.onResume();
    }

    /**
     * Builds a form-encoded POST whose fields come from getParams. On success the body is parsed
     * to ResponseVO and passed to responseHandler, which decides whether to continue the chain.
     * Any Volley error ends the flow with a generic toast.
     */
    private StringRequest createUpdateRequest(final String fName, final String lName, final
                                                   String gender, final String dob, final String mobileNumer) {
        StringRequest request = new StringRequest(Request.Method.POST, "https://www.backend.example/webservices/resumeSaveSimplePatientRegistration", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("ProfileRegistrationActivity", "Response : " + response);
                if (response != null) {
                    ResponseVO responseVO = null;
                    // This request parses with the app-configured Gson from AppUtil, while the
                    // verify request builds a plain Gson.
                    final Gson gson = AppUtil.getGson();
                    Type collectionType = new TypeToken<ResponseVO>() {
                    }.getType();
                    try {
                        // A malformed body throws JsonParseException, which is caught and leaves
                        // responseVO null, so control takes the network-error toast branch that
                        // also hides the progress view.
                        responseVO = gson.fromJson(response, collectionType);
                    } catch (JsonParseException e) {
                        Log.e("ProfileRegistrationActivity", "Exception Parsing Response VO : " + e.getMessage());
                    }
                    if (responseVO != null) {
                        responseHandler(responseVO);
                    } else {
                        AppUtil.showToast(getApplicationContext(), getString(R.string.networkError));
                        showProgress(false);
                    }
                } else {
                    AppUtil.showToast(getApplicationContext(), getString(R.string.networkError));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Every failure kind, whether timeout, connection or server, is treated the same
                // way: a generic toast and the progress view hidden.
                Log.d("ProfileRegistrationActivity", "Json response : " + volleyError.getMessage());
                AppUtil.showToast(getApplicationContext(), getString(R.string.networkError));
                showProgress(false);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Volley calls this when encoding the body; the keys are the server's field names
                // and the values are the final arguments captured when the request was built.
                Map<String, String> params = new HashMap<String, String>();
                params.put("firstName", fName);
                params.put("lastName", lName);
                params.put("gender", gender);
                params.put("dateOfBirth", dob);
                params.put("phoneNumber", mobileNumer);
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Starts from Volley's default headers and lets AppUtil add the app's own headers;
                // the verify request does the same.
                return AppUtil.addHeadersForApp(getApplicationContext(), super.getHeaders());
            }
        };
        // Initial timeout of 10000 ms, with Volley's default retry count and backoff multiplier.
        request.setRetryPolicy(new DefaultRetryPolicy(
                10000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        return request;
    }

    /**
     * Code 0 means the profile was accepted, so the login request is queued and the progress view
     * stays up. Any other code shows the server's message and hides the progress; the else-if test
     * is always true when reached.
     */
    private void responseHandler(ResponseVO responseVO) {
        int statusCode = (int) responseVO.getCode();
       if(statusCode==0){
           Log.e("ProfileRegistrationActivity","====>"+responseVO.toString());
           mRequestQueue.add(createLoginRequest(userName, userPass));
       }else if (statusCode != 0) {
           AppUtil.showToast(getApplicationContext(), responseVO.getResponse());
           Log.e("ProfileRegistrationActivity","====>"+responseVO.toString());
           showProgress(false);
       }
    }



    /**
     * Sends the credentials as a JSON body {"username": ..., "password": ...}. When the reply
     * contains access_token, the token is saved before the verify request is queued. A reply
     * without it, or one that fails to re-parse, hides the progress and shows the generic error.
     */
    private JsonObjectRequest createLoginRequest(final String username, final String userPass) {
        Log.d("ProfileRegistrationActivity", "createLoginRequest1");
        JSONObject params = new JSONObject();
        try {
            params.put("username", username);
            params.put("password", userPass);
            Log.d("json--->", "username : " + username);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,
                "https://www.backend.example/api/login", params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.e("Response: - ", response == null ? "null" : "received");
                if(response !=null) {
                    try {
                        // Re-parses the response through its string form into a fresh JSONObject;
                        // a JSONException here goes to the catch below.
                        JSONObject jsonObject = new JSONObject(String.valueOf(response));
                        if (jsonObject.has("access_token")) {
                            Log.d("Response key access_token : ", "present");
                            storeCredentialsInSP(jsonObject);
                            mRequestQueue.add(createverifyLoginRequest());

                        } else {
                            showProgress(false);
                            AppUtil.showToast(ProfileRegistrationActivity.this, getString(R.string.networkError));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        showProgress(false);
                        AppUtil.showToast(ProfileRegistrationActivity.this, getString(R.string.networkError));
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("volleyError: - ",""+error.getMessage());
                NetworkResponse response = error.networkResponse;
                // -2 is kept when the error has no network response: reading statusCode then
                // throws, the catch swallows it, and the code falls through to the type-based
                // messages.
                int statusCode=-2;
                try{
                    statusCode = response.statusCode;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Log.e("statuscode: - ",""+statusCode);
                // HTTP status 461 opens ChangePassWordActivity with the same old_password and
                // username extra keys this activity reads, instead of showing an error toast.
                if (statusCode == 461)
                {
                    showProgress(false);
                    startActivity(new Intent(ProfileRegistrationActivity.this,ChangePassWordActivity.class).putExtra("old_password", userPass).putExtra("username", userName));
                }else{
                    Log.i("error3", "error3");
                    // In Volley, NoConnectionError is a subclass of NetworkError, so it is tested
                    // first to get the connection message. Error types not listed, such as a plain
                    // VolleyError, show no toast.
                    if (error instanceof TimeoutError || error instanceof NoConnectionError) {

                        AppUtil.showToast(ProfileRegistrationActivity.this, getString(R.string.connection_error));

                    } else if (error instanceof AuthFailureError) {

                        AppUtil.showToast(ProfileRegistrationActivity.this, getString(R.string.auth_error));

                    } else if (error instanceof ServerError) {

                        AppUtil.showToast(ProfileRegistrationActivity.this, getString(R.string.server_error));

                    } else if (error instanceof NetworkError) {

                        AppUtil.showToast(ProfileRegistrationActivity.this, getString(R.string.network_error));

                    } else if (error instanceof ParseError) {

                        AppUtil.showToast(ProfileRegistrationActivity.this, getString(R.string.network_error));

                    }
                }
                // Runs for every error path, so the progress is always hidden here, a second time
                // in the 461 branch.
                showProgress(false);
            }
        });
        return jsonObjectRequest;
    }


    /**
     * Writes token_type and access_token as strings into the private "Nutrition" preferences. If
     * either key is missing, get throws before commit runs, the catch swallows it, and nothing is
     * saved. commit is synchronous, so the values are on disk before the caller queues the verify
     * request.
     */
    private void storeCredentialsInSP(JSONObject jsonObject){
        SharedPreferences prefs = ProfileRegistrationActivity.this.getSharedPreferences(
                "Nutrition", Context.MODE_PRIVATE);
        try{
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("token_type", String.valueOf(jsonObject.get("token_type")));
            editor.putString("access_token", String.valueOf(jsonObject.get("access_token")));
            editor.commit();
        }catch(Exception ex){ex.printStackTrace();}
    }

    /**
     * POST with no body fields, only the app headers. Success parses a ResponseVO and hands it to
     * loginResponseHandler. Timeout and connection errors toast and broadcast "close"; a parse
     * error only broadcasts. Other errors only hide the progress.
     */
    private StringRequest createverifyLoginRequest() {
        Log.d("ProfileRegistrationActivity", "createLoginRequest");
        StringRequest request = new StringRequest(Request.Method.POST, "https://www.backend.example/patientNutritionWebservices/verifyLogin", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("ProfileRegistrationActivity", "login response : " + response);
                if (response != null) {
                    Log.d("ProfileRegistrationActivity", "Got webservice response");
                    Gson gson = new Gson();
                    Type collectionType = new TypeToken<ResponseVO>() {
                    }.getType();

                    // logginResponseVO is a field; it is cleared first so that a failed parse
                    // does not route a value from an earlier response below.
                    logginResponseVO = null;
                    try {
                        Log.d("ProfileRegistrationActivity", "Parsing Response VO");
                        // A body that parses to JSON null yields null here without an exception;
                        // both that case and a JsonParseException reach the generic error toast
                        // below.
                        logginResponseVO = gson.fromJson(response, collectionType);
                        if (logginResponseVO != null)
                            Log.d("ProfileRegistrationActivity", "--->" + logginResponseVO.getCode() + logginResponseVO.getResponse());
                    } catch (JsonParseException e) {
                        Log.e("ProfileRegistrationActivity", "Exception Parsing Response VO : " + e.getMessage());
                    }
                    if (logginResponseVO != null) {
                        Log.d("ProfileRegistrationActivity", "ResponseVO not null");

                        loginResponseHandler(logginResponseVO);
                    } else {
                        AppUtil.showToast(getApplicationContext(), getString(R.string.networkError));
                    }
                    // Hidden after the handler returns whatever code it handled, including the
                    // error codes that only toast.
                    showProgress(false);
                } else {
                    showProgress(false);
                    AppUtil.showToast(getApplicationContext(), getString(R.string.networkError));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.d("ProfileRegistrationActivity", "Json response : " + volleyError.getMessage());
                showProgress(false);
                if (volleyError instanceof TimeoutError) {
                    AppUtil.showToast(getApplicationContext(), "TimeoutError");
                    // Sends an implicit broadcast with action "close" to whatever receivers are
                    // registered for it.
                    sendBroadcast(new Intent("close"));
                } else if (volleyError instanceof NoConnectionError || volleyError instanceof NetworkError) {
                    Log.d("ProfileRegistrationActivity_OnErrorResponse", "NoConnectionError");
                    AppUtil.showToast(getApplicationContext(), getString(R.string.networkError));
                    sendBroadcast(new Intent("close"));
                } else if (volleyError instanceof ParseError) {
                    sendBroadcast(new Intent("close"));
                    Log.d("ProfileRegistrationActivity_OnErrorResponse", "ParseError");
                }
            }
        }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return AppUtil.addHeadersForApp(getApplicationContext(), super.getHeaders());
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(
                10000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        return request;
    }


    /**
     * Code 0 completes sign-in. Codes 202, 501 and 400 show fixed messages, and any unlisted code
     * shows the server's response text. 206 opens UpadatePassWordActivity with the username as
     * "email" and the password as "oldPass". 207 opens a new instance of this same activity with
     * the same username and old_password extras. Both are started for a result with their code as
     * the request code.
     */
    private void loginResponseHandler(ResponseVO responseVO) {
        Log.d("ProfileRegistrationActivity", "Inside responseHandler");
        int statusCode = (int) responseVO.getCode();
        switch (statusCode) {
            case 0:
                showProgress(false);
                saveUserDetails(responseVO);
                // The messaging registration service is started only when AppUtil reports Play
                // Services available; the rest of the success path runs either way.
                if (AppUtil.checkPlayServices(ProfileRegistrationActivity.this))
                    startService(new Intent(ProfileRegistrationActivity.this, FCMRegisterService.class));
                Intent i = new Intent(ProfileRegistrationActivity.this, HelpPager .class);
                // finishAffinity closes this activity and those below it in the task that share
                // its affinity, so back from HelpPager does not return to the login or
                // registration screens.
                finishAffinity();
                startActivity(i);
                break;
            case 202:
                AppUtil.showToast(getApplicationContext(), getString(R.string.wrongEmailIDPwd));
                break;
            case 501:
                AppUtil.showToast(getApplicationContext(), getString(R.string.internalServerErrorMsg));
                break;
            case 400:
                AppUtil.showToast(getApplicationContext(), getString(R.string.accessDenied));
                break;
            case 206:
                Intent i1 = new Intent(ProfileRegistrationActivity.this, UpadatePassWordActivity.class);
                i1.putExtra("email", userName);
                i1.putExtra("oldPass",userPass);
                startActivityForResult(i1,206);
                break;
            case 207:
                Intent i2= new Intent(ProfileRegistrationActivity.this,ProfileRegistrationActivity.class);
                i2.putExtra("old_password",userPass);
                i2.putExtra("username",userName);
                startActivityForResult(i2,207);
                break;
            default:
                AppUtil.showToast(getApplicationContext(), responseVO.getResponse());
                break;
        }
    }

    /**
     * save user details to database
     */
    private void saveUserDetails(ResponseVO responseVO) {
        // Inserts the returned patient user into the local database, then reads the logged-in
        // patient id back and stores it with the default registration id. The insert sits outside
        // the try, so its exceptions reach the caller; failures of the id lookup or the write are
        // swallowed and nothing is committed.
        SharedPreferences prefs = ProfileRegistrationActivity.this.getSharedPreferences(
                "Nutrition", Context.MODE_PRIVATE);
        DatabaseHandler databaseHandler = DatabaseHandler.dbInit(getApplicationContext());
        databaseHandler.insertUsers(responseVO.getPatientUserVO());
        try{
            long currentUserID = databaseHandler.getLoggedInPatientId();
            SharedPreferences.Editor editor = prefs.edit();
            editor.putLong("K_CURRENT_PATIENT_ID", currentUserID);
            editor.putString("registrationID",responseVO.getDefaultRegId());
            editor.commit();
        }catch(Exception ex){ex.printStackTrace();}

    }

    /**
     * Fades the progress view in or out using the view property animator, falling back to a plain
     * visibility switch on older releases.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
    private void showProgress(final boolean show) {
        // On Honeycomb MR2 we have the ViewPropertyAnimator APIs, which allow
        // for very easy animations. If available, use these APIs to fade-in
        // the progress spinner.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            int shortAnimTime = getResources().getInteger(android.R.integer.config_shortAnimTime);

            // The view is made visible before animating so that a fade-in is seen, and a fade-out
            // starts from the shown state.
            mStatusView.setVisibility(View.VISIBLE);
            mStatusView.animate().setDuration(shortAnimTime).alpha(
                    show ? 1 : 0).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // After the fade ends the final visibility is set; GONE removes the
                    // transparent view from layout and touch handling instead of leaving it at
                    // alpha 0.
                    mStatusView.setVisibility(show ? View.VISIBLE : View.GONE);
                }
            });
        } else {
            // The ViewPropertyAnimator APIs are not available, so simply show
            // and hide the relevant UI components.
            mStatusView.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Views with any other id are ignored.
        switch (v.getId()) {
            case R.id.gender_button:
                genderButtonClicked();
                break;
            case R.id.dob_button:
                dob_buttonClicked();
                break;
            case R.id.update_button:
                submitButtonClicked();
                break;
        }
    }

    private void submitButtonClicked() {
        validateFieldAndLaunchUpdate();
    }

    private void dob_buttonClicked() {
        // Cleared before the picker opens, so cancelling the dialog leaves no date chosen, even
        // though the button may still show an earlier date.
        dob = null;
        final Calendar calendar = Calendar.getInstance();
        DatePickerDialog dateDialog = new DatePickerDialog(ProfileRegistrationActivity.this,
                android.R.style.Theme_Holo_Light_Dialog, startDateSetListener,
                calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));
        // The max date is the current moment, so no future birth date can be picked.
        dateDialog.getDatePicker().setMaxDate(calendar.getTimeInMillis());
        dateDialog.setTitle("Date of birth");
        // A transparent window background lets only the picker's own drawn content show around the
        // dialog.
        dateDialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                Color.TRANSPARENT));
        dateDialog.show();
    }

    private void genderButtonClicked() {
        // Reset like dob, so dismissing the chooser without a choice leaves the gender unset and
        // blocks submission.
        genderType = 0;
        AlertDialog.Builder builder = new AlertDialog.Builder(
                ProfileRegistrationActivity.this);
        builder.setTitle("Select Gender:");
        builder.setItems(new CharSequence[]
                        {
                                getString(R.string.text_male),
                                getString(R.string.text_female)
                        },
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // List position 0 (male) maps to genderType 1 and position 1 (female) to
                        // 2; the 0 left by the reset means unset.
                        switch (which) {
                            case 0:
                                genderButton.setText(getString(R.string.text_male));
                                genderType = 1;
                                break;
                            case 1:
                                genderButton.setText(getString(R.string.text_female));
                                genderType = 2;
                                break;
                        }
                    }
                });
        // create alert dialog
        AlertDialog alertDialog = builder.create();
        // show it
        alertDialog.show();
    }

    /**
     * Every check runs, so all field errors appear together, and focusView ends on the last
     * failing check in the order first name, last name, gender, date, mobile. For example, an
     * empty last name with no gender chosen focuses the gender button. Lengths count characters: a
     * two-letter first name like "Al" fails the 3–25 rule, while a one-letter last name passes the
     * 1–25 rule.
     */
    private void validateFieldAndLaunchUpdate() {
        // Reset errors.
        firstNameEditText.setError(null);
        lastNameEditText.setError(null);
        mobileNumberEditText.setError(null);

        // Store values at the time of the update attempt.
        String firstName = firstNameEditText.getText().toString();
        String lastName = lastNameEditText.getText().toString();

        boolean cancel = false;
        View focusView = null;
        // Check for a valid first name.
        if (TextUtils.isEmpty(firstName)) {
            firstNameEditText.setError(getString(R.string.error_field_required));
            focusView = firstNameEditText;
            cancel = true;
        } else if (!(firstName.length() >= 3 && firstName.length
                () <= 25)) {
            firstNameEditText.setError("Select length between 3-25 words");
            focusView = firstNameEditText;
            cancel = true;
        }
        // Check for a valid last name.
        if (TextUtils.isEmpty(lastName)) {
            lastNameEditText.setError(getString(R.string.error_field_required));
            focusView = lastNameEditText;
            cancel = true;
        } else if (!(lastName.length() >= 1 && lastName.length()
                <= 25)) {
            lastNameEditText.setError("Select length between 1-25 words");
            focusView = lastNameEditText;
            cancel = true;
        }

        // Check for a valid gender.
        if (genderType == 0) {
            focusView = genderButton;
            AppUtil.showToast(getApplicationContext(), "Please select a gender type.");
            cancel = true;
        }

        if (dob == null) {
            focusView = DOBButton;
            AppUtil.showToast(getApplicationContext(), "Please select you date of birth");
            cancel = true;
        }


        // Check for a valid mobile number
        String mobileNumber = mobileNumberEditText.getText().toString();
        if (TextUtils.isEmpty(mobileNumber)) {
            mobileNumberEditText.setError(getString(R.string.error_field_required));
            focusView = mobileNumberEditText;
            cancel = true;
        } else if (!(mobileNumber.length() >= 10)) {
            mobileNumberEditText.setError("Mobile number should 10 digit");
            focusView = mobileNumberEditText;
            cancel = true;
        }


        if (cancel) {
            // There was an error; don't attempt updating account and focus the last
            // checked form field with an error.
            focusView.requestFocus();
        } else {
            // Offline shows a dialog and sends nothing. Online logs the analytics event, shows the
            // progress view and queues the update. The date is formatted from dob's milliseconds
            // with the pattern "EEE, MMM dd, yyyy".
            if (AppUtil.isOnline(getApplicationContext())) {
                BaseLogAnalyticsEvents.createCustomEvent(FireBaseEvents.BASIC_PROFILE_SUBMIT_CLICKED);
                // store the values and send it to server
                showProgress(true);
                Log.d("ProfileRegistrationActivity", "first name : " + firstName + ", last name : " + lastName);
                Log.d("ProfileRegistrationActivity", "Gender type : " + genderType + ", Dob : " + dob.getTime() + "\n mobile : " + mobileNumberEditText.getText());

                String formattedDOB = AppUtil.getDate(dob.getTimeInMillis(), "EEE, MMM dd, yyyy");
                // The "+91-" prefix added here is the one onCreate strips when prefilling the
                // field: "9876543210" is sent as "+91-9876543210".
                String finalMobileNumber="+91-"+ mobileNumberEditText.getText();
                mRequestQueue.add(createUpdateRequest(firstName, lastName, genderType + "",
                        formattedDOB, finalMobileNumber));
            } else {
                AppUtil.showDialog(ProfileRegistrationActivity.this, getString(R.string.noInternet));
            }
        }
    }
}
