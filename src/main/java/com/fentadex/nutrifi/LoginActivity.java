/*
 * Runs the sign-in screen: it checks the typed user name and password, then makes a chain of
 * Volley requests, each started from the previous one's callback. The steps are token login,
 * verifyLogin, the organisation access check, and, when the server asks for it, an
 * add-organisation request. A verifyLogin result with code 0 is passed unchanged down that chain
 * and finally goes to accessResponseHandler. There the user is saved locally, the vitals schema is
 * refreshed if its version changed, and the next screen opens. The callbacks share mRequestQueue,
 * userName, mPassword and progress_dialog, so attemptLogin must set them before any request is
 * queued. Other screens opened from here send results back through onActivityResult, which can
 * fill in the form or retry the login.
 */
package com.fentadex.nutrifi;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatEditText;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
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
import com.fentadex.nutrifi.database.SchemaDatabaseHandler;
import com.fentadex.nutrifi.fcm.FCMRegisterService;
import com.fentadex.nutrifi.firebase.BaseLogAnalyticsEvents;
import com.fentadex.nutrifi.firebase.FireBaseEvents;
import com.fentadex.nutrifi.util.AppUtil;
import com.fentadex.nutrifi.util.AppVolley;
import com.fentadex.nutrifi.util.ComplexPreferences;
import com.fentadex.nutrifi.util.Constants;
import com.fentadex.nutrifi.util.Log;
import com.fentadex.nutrifi.vo.RecordSchemaAttributes;
import com.fentadex.nutrifi.vo.ResponseVO;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A login screen that offers login via email/password.
 */


public class LoginActivity extends AbstractBaseActivity implements View.OnClickListener {

    private static final Pattern EMAIL_PATTERN = Pattern.compile(
            "^[A-Z0-9._%+-]+@[A-Z0-9.-]+\\.[A-Z]{2,4}$", Pattern.CASE_INSENSITIVE);

    private AppCompatEditText mEmailView;
    private AppCompatEditText mPasswordView;
    private TextView doc_text;
    /**
     * Trimmed copies of both fields taken at the last attempt; the update-password screen later
     * gets mPassword as the old password.
     */
    private String mEmail, mPassword;
    private RequestQueue mRequestQueue;
    /**
     * Set only when the email field passes its checks, and sent as the "username" in the login
     * body and the update-password intent.
     */
    private String userName;
    private InputMethodManager imm;
    private String TAG = getClass().getSimpleName();
    /**
     * Cleared before each verifyLogin parse, so a failed parse leaves it null and the error toast
     * is shown.
     */
    private ResponseVO logginResponseVO = null;
    private Tracker tracker;
    /**
     * Holds the dialog from the most recent showProgress(true); a second call replaces the
     * reference, and only the latest dialog can then be dismissed.
     */
    Dialog progress_dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_v2);

        imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);

        // Set up the login form.
        mEmailView = findViewById(R.id.email);
        mPasswordView = findViewById(R.id.password);
        doc_text = findViewById(R.id.doc_text);

        Button mEmailSignInButton = findViewById(R.id.sign_in_button);
        TextView mForgotPassword = findViewById(R.id.forgetpasswordtext);
        TextView mRegisterButton = findViewById(R.id.register_button);

        mEmailView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.login_username, 0, 0, 0);
        mPasswordView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.login_password, 0, 0, 0);

        // The greeting is built from the app name resource, so each build gets its own welcome
        // text.
        doc_text.setText("Welcome to " + getString(R.string.app_name) + "'s App");

        BaseLogAnalyticsEvents.createCustomEvent(FireBaseEvents.APP_LAUNCHED);
        tracker = ((NutritionApplication) getApplication()).getTracker(NutritionApplication.TrackerName.APP_TRACKER);
        // The result is ignored here; attemptLogin repeats the same check and refuses to log in
        // while it returns false.
        checkPermission(android.Manifest.permission.READ_PHONE_STATE, 1);

        mEmailSignInButton.setOnClickListener(this);
        mForgotPassword.setOnClickListener(this);
        mRegisterButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {

        // The forgot-password and register screens both use request code 5, so onActivityResult
        // fills in the returned user name from either one.
        switch (view.getId()) {
            case R.id.sign_in_button:
                BaseLogAnalyticsEvents.createCustomEvent(FireBaseEvents.LOGIN_CLICKED);
                AppUtil.hideSoftKeyboard(this);
                attemptLogin();
                break;
            case R.id.forgetpasswordtext:
                BaseLogAnalyticsEvents.createCustomEvent(FireBaseEvents.LOGIN_FORGOT_PASSWORD_CLICKED);
                startActivityForResult(new Intent(LoginActivity.this, ForgotPasswordActivity.class), 5);
                break;
            case R.id.register_button:
                BaseLogAnalyticsEvents.createCustomEvent(FireBaseEvents.LOGIN_REGISTER_CLICKED);
                startActivityForResult(new Intent(LoginActivity.this, RegistrationActivity.class), 5);
                break;
        }

    }
    @Override
    public void onResume() {
        // Reports a screen view each time the screen comes to the front, named by the class's
        // simple name.
        tracker.setScreenName(TAG);
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
        super.onResume();
    }
    @Override
    protected void onPause() {
        super.onPause();
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // Inflates the login menu; returning true makes it visible.
        getMenuInflater().inflate(R.menu.login, menu);
        return true;
    }

    /**
     * Attempts to sign in the account specified by the login form.
     * If there are form errors (invalid email, missing fields, etc.), the
     * errors are presented and no actual login attempt is made.
     */
    public void attemptLogin() {

        // Stops before any field is read or any error is cleared when the permission check fails.
        if (!checkPermission(android.Manifest.permission.READ_PHONE_STATE, 1)) {
            return;
        }

        // Later callbacks (verifyLogin, access, add-org, schema) all queue on this field, so it
        // must be set here before the first request goes out.
        mRequestQueue = AppVolley.getRequestQueue();
        // Reset errors.
        mEmailView.setError(null);
        mPasswordView.setError(null);

        // Store values at the time of the login attempt.
        mEmail = mEmailView.getText().toString().trim();
        mPassword = mPasswordView.getText().toString().trim();
        boolean cancel = false;
        View focusView = null;

        // Check the email length and the password.

        if (mEmailView.length() < 6) {
            mEmailView.setError(getString(R.string.error_email_length));
            focusView = mEmailView;
            cancel = true;
        } else if (TextUtils.isEmpty(mPassword)) {
            mPasswordView.setError(getString(R.string.error_field_required));
            focusView = mPasswordView;
            cancel = true;
        } else if (mPassword.length() < 4) {
            mPasswordView.setError("This field is to short");
            focusView = mPasswordView;
            cancel = true;
        }

        // This block runs whatever happened above, so an email error here replaces focusView and
        // the email field takes focus even if a password error was also set.
        if (TextUtils.isEmpty(mEmail)) {
            mEmailView.setError(getString(R.string.error_field_required));
            focusView = mEmailView;
            cancel = true;
        } else if (!TextUtils.isEmpty(mEmail)) {
            // Anything containing "@" is accepted, and so is exactly ten digits; "john.doe" and
            // "98765 43210" are rejected.
            if (!mEmail.contains("@") && !isValidMobileNumber(mEmail)) {
                mEmailView.setError(getString(R.string.error_invalid_email));
                focusView = mEmailView;
                cancel = true;
            } else {
                userName = mEmail;
            }

        }

        // focusView is non-null here, because every branch that sets cancel also sets a view to
        // focus.
        if (cancel) {
            focusView.requestFocus();
        } else if (AppUtil.isOnline(this)) {
            showProgress(true);
            mRequestQueue.add(createLoginRequest(userName, mPassword));
        } else {
            AppUtil.showDialog(this, getString(R.string.noInternet));
        }
    }

    /**
     * The whole string must be ten ASCII digits, so "+919876543210" or a number with spaces fails.
     */
    public boolean isValidMobileNumber(String number) {
        return number.matches("^[0-9]{10}$");
    }
    /**
     * POSTs for the fitness-vitals schema with an empty version parameter. When the code is 0 it
     * stores the schema rows, the label dictionary and the server's version; any other code just
     * closes the progress dialog without a message.
     */
    private StringRequest callNutritionVitalSchemaWebservice() {
        Log.d(TAG, "In callSchemaWebservice()");
        String url = "https://www.health-portal.example/webservices/getSchemaKeys?recordType=" + Constants.RECORD_TYPE_FITNESS_VITALS + "&version=";
        Log.d(TAG, "In callSchemaWebservice()>>url=" + url);
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d(TAG, "onResponse");
                if (response != null) {
                    Log.d(TAG, "fitness vital Schema response=" + response);
                    ResponseVO mResponseVO = parseResponse(response);
                    if (mResponseVO != null) {
                        if (mResponseVO.getCode() == 0) {
                            handleSchemaResponse(mResponseVO, Constants.RECORD_TYPE_FITNESS_VITALS);
                            storeSchemaKeysLocallyInSharedPreference(mResponseVO.getLabelDictionary());
                            saveVersionInSharedPreference(mResponseVO.getVersion());
                        }
                    } else {
                        // A body that Gson could not turn into a ResponseVO is reported as a
                        // network error.
                        AppUtil.showToast(LoginActivity.this, getString(R.string.networkError));
                    }
                    showProgress(false);
                } else {
                    showProgress(false);
                    AppUtil.showToast(LoginActivity.this, getString(R.string.networkError));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d(TAG, "Json response : " + error.getMessage());
                AppUtil.showToast(LoginActivity.this, getString(R.string.networkError));
                showProgress(false);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Every request in this class adds the app's headers on top of Volley's defaults
                // through the same helper.
                return AppUtil.addHeadersForApp(LoginActivity.this, super.getHeaders());
            }
        };
        return request;
    }
    /**
     * true always opens a new dialog; false dismisses only the one last stored, and does nothing
     * if none was ever opened.
     */
    private void showProgress(boolean isIt) {
        if (isIt)
            progress_dialog = AppUtil.showProgressDialog(this);
        else if (progress_dialog != null)
            AppUtil.dismissProgressDialog(progress_dialog);
    }

    /**
     * Any parse exception is swallowed and null is returned, which callers treat as a network
     * error.
     */
    private ResponseVO parseResponse(String response) {
        Gson gson = new Gson();
        Type type = new TypeToken<ResponseVO>() {
        }.getType();
        ResponseVO respo = null;
        try {
            respo = gson.fromJson(response, type);
        } catch (Exception e) {
        }
        return respo;
    }

    /**
     * Sends the credentials as a JSON body with "username" and "password" keys; a response holding
     * "access_token" is the only way on to verifyLogin.
     */
    private JsonObjectRequest createLoginRequest(String userName, String password) {
        Log.d(TAG, "createLoginRequest1");
        android.util.Log.e(TAG, "https://www.health-portal.example/api/login");

        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("username", userName);
            jsonObject.put("password", password);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest loginRequestV2 = new JsonObjectRequest(Request.Method.POST, "https://www.health-portal.example/api/login", jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (response != null) {
                    try {
                        // Rebuilds the response from its string form before the token check; a
                        // parse failure falls through to the generic error toast below.
                        JSONObject jsonObject = new JSONObject(String.valueOf(response));
                        if (jsonObject.has("access_token")) {
                            storeCredentialsInSP(jsonObject);
                            mRequestQueue.add(createverifyLoginRequest());
                            // Returning here keeps the progress dialog open while verifyLogin
                            // runs.
                            return;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Reached when the response is null, has no "access_token", or failed to parse.
                showProgress(false);
                AppUtil.showToast(LoginActivity.this, getString(R.string.networkError));
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.e("volleyError: - ", "" + volleyError.getMessage());
                Log.e("networkResponse: - ", "" + volleyError.networkResponse);
                // -2 marks "no HTTP response", for example a timeout or no connection, so it can
                // never match the 461 branch.
                int statuscode = -2;
                if (volleyError.networkResponse != null) {
                    try {
                        statuscode = volleyError.networkResponse.statusCode;
                    } catch (Exception e) {
                        statuscode = -2;
                        e.printStackTrace();
                    }
                }
                Log.e("statuscode: - ", "" + statuscode);
                // 461: the password has to be changed before logging in
                if (statuscode == 461) {
                    showProgress(false);
                    SharedPreferences sharedPreferences = getSharedPreferences(
                            "Nutrition", Context.MODE_PRIVATE);
                    SharedPreferences.Editor edit = sharedPreferences.edit();
                    // Saves the typed user name before the change-password screen opens, so that
                    // screen and later logins can read it from the same preferences file.
                    edit.putString("USERNAME", mEmailView.getText().toString().trim());
                    edit.apply();
                    BaseLogAnalyticsEvents.createCustomEvent(FireBaseEvents.LOGIN_CHANGE_PASSWORD_CLICKED);
                    Intent intent = new Intent(LoginActivity.this, ChangePassWordActivity.class);
                    intent.putExtra("old_password", mPasswordView.getText().toString().trim());
                    intent.putExtra("username", mEmailView.getText().toString().trim());
                    startActivity(intent);
                } else {
                    Log.i("error3", "error3");
                    // Only these error types show a toast; any other VolleyError just closes the
                    // progress dialog.
                    if (volleyError instanceof TimeoutError || volleyError instanceof NoConnectionError) {
                        AppUtil.showToast(LoginActivity.this, getString(R.string.connection_error));
                    } else if (volleyError instanceof AuthFailureError) {
                        AppUtil.showToast(LoginActivity.this, getString(R.string.auth_error));
                    } else if (volleyError instanceof ServerError) {
                        AppUtil.showToast(LoginActivity.this, getString(R.string.server_error));
                    } else if (volleyError instanceof NetworkError) {
                        AppUtil.showToast(LoginActivity.this, getString(R.string.network_error));
                    } else if (volleyError instanceof ParseError) {
                        AppUtil.showToast(LoginActivity.this, getString(R.string.network_error));
                    }
                }
                // Runs for every error, so the dialog is closed in the 461 branch and in the toast
                // branch alike.
                showProgress(false);
            }
        });
        return loginRequestV2;
    }

    /**
     * Saves "token_type" and "access_token" in the "Nutrition" preferences. If response.get throws
     * for a missing token_type, the exception comes before commit, so neither value is written.
     */
    private void storeCredentialsInSP(final JSONObject response) {
        SharedPreferences pref = getSharedPreferences("Nutrition", Context.MODE_PRIVATE);
        try {
            SharedPreferences.Editor editor = pref.edit();
            editor.putString("token_type", String.valueOf(response.get("token_type")));
            editor.putString("access_token", String.valueOf(response.get("access_token")));
            // commit writes synchronously, so both values are stored before the caller queues
            // verifyLogin.
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * POSTs verifyLogin with no body parameters and only the app headers; its ResponseVO code
     * picks the branch in responseHandler.
     */
    private StringRequest createverifyLoginRequest() {
        Log.d(TAG, "createverifyLoginRequest");
        Log.d(TAG, "https://www.health-portal.example/patientNutritionWebservices/verifyLogin");
        StringRequest request = new StringRequest(Request.Method.POST, "https://www.health-portal.example/patientNutritionWebservices/verifyLogin", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d(TAG, "login response : " + response);
                if (response != null) {
                    Log.d(TAG, "Got webservice response");
                    Gson gson = new Gson();
                    Type type = new TypeToken<ResponseVO>(){}.getType();
                    logginResponseVO = null;
                    try {
                        Log.d(TAG, "Parsing Response VO");
                        logginResponseVO = gson.fromJson(response, type);
                        if (logginResponseVO != null)
                            Log.d(TAG, "--->"+logginResponseVO.getCode()+logginResponseVO.getResponse());
                    } catch (JsonParseException e) {
                        Log.e(TAG, "Exception Parsing Response VO : " + e.getMessage());
                    }
                    if (logginResponseVO != null) {
                        Log.d(TAG, "ResponseVO not null");
                        responseHandler(logginResponseVO);
                    } else {
                        AppUtil.showToast(LoginActivity.this, getString(R.string.networkError));
                    }
                    // This runs right after responseHandler, so even on code 0 the dialog closes
                    // while the access check is still pending.
                    showProgress(false);
                } else {
                    showProgress(false);
                    AppUtil.showToast(LoginActivity.this, getString(R.string.networkError));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d(TAG, "Json response : " + error.getMessage());
                showProgress(false);
                // Timeout and connection errors show a toast and broadcast "close"; a ParseError
                // only broadcasts, and other errors such as ServerError only close the dialog.
                if (error instanceof TimeoutError) {
                    AppUtil.showToast(LoginActivity.this, "TimeoutError");
                    sendBroadcast(new Intent("close"));
                } else if (error instanceof NoConnectionError || error instanceof com.android.volley.NetworkError) {
                    Log.d(TAG + "_OnErrorResponse", "NoConnectionError");
                    AppUtil.showToast(LoginActivity.this, getString(R.string.networkError));
                    sendBroadcast(new Intent("close"));
                } else if (error instanceof ParseError) {
                    sendBroadcast(new Intent("close"));
                    Log.d(TAG + "_OnErrorResponse", "ParseError");
                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return AppUtil.addHeadersForApp(LoginActivity.this, super.getHeaders());
            }
        };
        // 10000 ms timeout per attempt, with Volley's default retry count and backoff multiplier.
        request.setRetryPolicy(new DefaultRetryPolicy(10000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        return request;
    }

    /**
     * Branches on the verifyLogin code cast to int. Codes 206 and 207 open other screens for a
     * result, code 0 goes on to the access check, and unlisted codes show the server's own
     * response text.
     */
    private void responseHandler(ResponseVO mResponseVO) {
        Log.d(TAG, "Inside responseHandler");
        switch ((int) mResponseVO.getCode()) {
            case 501:
                AppUtil.showToast(LoginActivity.this, getString(R.string.internalServerErrorMsg));
                break;
            case 202:
                AppUtil.showToast(LoginActivity.this, getString(R.string.wrongEmailIDPwd));
                break;
            case 206:
                BaseLogAnalyticsEvents.createCustomEvent(FireBaseEvents.UPDATE_PASSWORD_CLICKED);
                Intent uPintent = new Intent(LoginActivity.this, UpadatePassWordActivity.class);
                uPintent.putExtra("email", userName);
                uPintent.putExtra("oldPass", mPassword);
                startActivityForResult(uPintent, 206);
                break;
            case 0:
                // The same ResponseVO goes along so the access callbacks can read the patient id
                // and later save the user.
                mRequestQueue.add(createVerifyAccessRequest(mResponseVO));
                break;
            case 207:
                BaseLogAnalyticsEvents.createCustomEvent(FireBaseEvents.BASIC_PROFILE_CLICKED);
                Intent intent = new Intent(LoginActivity.this, ProfileRegistrationActivity.class);
                intent.putExtra("old_password", mPasswordView.getText().toString().trim());
                intent.putExtra("username", mEmailView.getText().toString().trim());
                startActivityForResult(intent, 207);
                break;
            case 400:
                AppUtil.showToast(LoginActivity.this, getString(R.string.accessDenied));
                break;
            default:
                AppUtil.showToast(LoginActivity.this, mResponseVO.getResponse());
                break;
        }
    }

    /**
     * Refreshes the schema when the server version differs from the stored one, stores the patient
     * users in the database, then reads back the logged-in patient id. It saves that id, the
     * default registration id and the typed user name in the "Nutrition" preferences.
     */
    private void saveUserDetails(ResponseVO mResponseVO) {
        SharedPreferences mPreferences = getSharedPreferences("Nutrition", MODE_PRIVATE);
        ComplexPreferences mcp = getReferenceToSharedPreference();
        Log.d(TAG, "responseHandler>>mPreferences=" + mcp);
        Date incomingVerion = null;
        if (mcp != null) {
            Log.d(TAG, "responseHandler>>mPreferences not null");
            // getReferenceToSharedPreference always returns a new object, so this branch always
            // runs and incomingVerion is built from the stored version value.
            incomingVerion = new Date(mcp.getLongValue(Constants.KEY_VERSION));
        }
        getSchemaForVitals(mResponseVO.getVersion(), incomingVerion);
        DatabaseHandler databaseHandler = DatabaseHandler.dbInit(LoginActivity.this);
        // The insert must come before getLoggedInPatientId, which reads the id back from the same
        // database.
        databaseHandler.insertUsers(mResponseVO.getPatientUserVO());
        long ID;
        try {
            ID = databaseHandler.getLoggedInPatientId();
            // If reading the id throws, none of these three preferences is written, because they
            // all sit in the same try block.
            SharedPreferences.Editor editor = mPreferences.edit();
            editor.putLong("K_CURRENT_PATIENT_ID", ID);
            editor.putString("registrationID", mResponseVO.getDefaultRegId());
            editor.putString("USERNAME", mEmailView.getText().toString().trim());
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same file name as the schema key and version writers below, so reads here see what they
     * stored.
     */
    private ComplexPreferences getReferenceToSharedPreference() {
        return new ComplexPreferences(LoginActivity.this, "vitalsSchemaKeysPrefFileName", MODE_PRIVATE);
    }

    /**
     * Queues the schema request when the server sends no version or when its time in milliseconds
     * differs from the stored one; for example equal times skip it and a newer server time fetches
     * it.
     */
    private void getSchemaForVitals(Date latestVersion, Date incomingVerion) {
        Log.d(TAG, "In getSchemaForVitals()>>incomingVerion=" + latestVersion);
        Log.d(TAG, "In getSchemaForVitals()>>incomingVerion=" + incomingVerion);
        if (latestVersion == null || latestVersion.compareTo(incomingVerion) != 0) {
            mRequestQueue.add(callNutritionVitalSchemaWebservice());
        }
    }

    /**
     * Inserts the schema rows for recordType only when the code is 0 and the list is non-null and
     * non-empty; insert failures are logged and swallowed.
     */
    private void handleSchemaResponse(ResponseVO mResponseVO, String recordType) {
        if ((int) mResponseVO.getCode() == 0) {
            SchemaDatabaseHandler schemaDatabaseHandler = SchemaDatabaseHandler.dbInit(LoginActivity.this);
            ArrayList<RecordSchemaAttributes> attributes = mResponseVO.getSchemaAttributeList();
            if (attributes != null && attributes.size() != 0) {
                try {
                    schemaDatabaseHandler.insertSchemaDataInDB(attributes, recordType);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Stores the label dictionary in the same preference file that saveUserDetails reads the
     * version from.
     */
    public void storeSchemaKeysLocallyInSharedPreference(HashMap<String, String> labelDictionary) {
        ComplexPreferences cp = new ComplexPreferences(LoginActivity.this, "vitalsSchemaKeysPrefFileName", MODE_PRIVATE);
        cp.putKey(labelDictionary);
    }

    /**
     * A null version is not stored; since getSchemaForVitals fetches whenever the server version
     * is null, that case refetches on every login anyway.
     */
    private void saveVersionInSharedPreference(Date date) {
        if (date != null) {
            ComplexPreferences cp = new ComplexPreferences(LoginActivity.this, "vitalsSchemaKeysPrefFileName", MODE_PRIVATE);
            cp.putLongValue(Constants.KEY_VERSION, date.getTime());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // 206 comes back from the update-password screen: on OK the new password is filled in and
        // the whole login runs again.
        if (requestCode == 206) {
            // RegistrationActivity.RESULT_OK is the inherited Activity constant, so it is the same
            // value as Activity.RESULT_OK.
            if (resultCode == RegistrationActivity.RESULT_OK) {
                mPasswordView.setText(data.getStringExtra("updated_password"));
                attemptLogin();
            } else {
                AppUtil.showDialog(this, "Update password failed, please try login again.");
            }
        } else if (requestCode == 2000) {
            if (resultCode == Activity.RESULT_OK) {
                AppUtil.showDialog(LoginActivity.this, getString(R.string.registration_success));
            }
        } else if (requestCode == 5) {
            // Code 5 results carry the user name from the forgot-password or register screen; a
            // cancelled screen with no data leaves the field as it is.
            if (data != null) {
                String mUserName = data.getStringExtra("userName");
                Log.d(TAG, "userNameis = " + mUserName);
                mEmailView.setText(mUserName);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
    /**
     * POSTs form parameters, the first patient's id and the org id from resources. A non-null
     * response counts as success whatever its content, and the verifyLogin ResponseVO, not this
     * body, goes to accessResponseHandler.
     */
    private StringRequest createVerifyAccessRequest(final ResponseVO mResponseVO){
        Log.d(TAG, "createverifyLoginRequest");
        Log.d(TAG, "https://www.health-portal.example/patientAccess/checkOrgAccess");
        StringRequest request = new StringRequest(Request.Method.POST, "https://www.health-portal.example/patientAccess/checkOrgAccess", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d(TAG, "access response : " + response);
                if (response != null) {
                    Log.d(TAG, "Got webservice response");
                    // The ResponseVO here is the verifyLogin result that reached code 0 in
                    // responseHandler, so accessResponseHandler takes its code-0 branch.
                    accessResponseHandler(mResponseVO);
                    showProgress(false);
                } else {
                    showProgress(false);
                    AppUtil.showToast(LoginActivity.this, getString(R.string.networkError));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d(TAG, "Json response : " + error.getMessage());
                showProgress(false);
                if (error instanceof TimeoutError) {
                    AppUtil.showToast(LoginActivity.this, "TimeoutError");
                    sendBroadcast(new Intent("close"));
                } else if (error instanceof NoConnectionError || error instanceof com.android.volley.NetworkError) {
                    Log.d(TAG + "_OnErrorResponse", "NoConnectionError");
                    AppUtil.showToast(LoginActivity.this, getString(R.string.networkError));
                    sendBroadcast(new Intent("close"));
                } else if (error instanceof ParseError) {
                    sendBroadcast(new Intent("close"));
                    Log.d(TAG + "_OnErrorResponse", "ParseError");
                }else if (error.getMessage() == null) {
                    askToAddOrg(mResponseVO).show();
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // Uses the first entry of the patient user list, so the list must hold at least
                // one user when Volley builds the body.
                params.put("patientId", String.valueOf(mResponseVO.getPatientUserVO().get(0).getPatientId()));
                params.put("orgId", getString(R.string.doc_org_id));
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return AppUtil.addHeadersForApp(LoginActivity.this, super.getHeaders());
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(10000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        return request;
    }

    /**
     * Has the same code mapping as responseHandler except for code 0. There it saves the user,
     * queues the profile details request, starts the FCM service and opens the next screen,
     * finishing this one so Back does not come back to login.
     */
    private void accessResponseHandler(ResponseVO mResponseVO) {
        Log.d(TAG, "Inside responseHandler");
        switch ((int) mResponseVO.getCode()) {
            case 501:
                AppUtil.showToast(LoginActivity.this, getString(R.string.internalServerErrorMsg));
                break;
            case 202:
                AppUtil.showToast(LoginActivity.this, getString(R.string.wrongEmailIDPwd));
                break;
            case 206:
                BaseLogAnalyticsEvents.createCustomEvent(FireBaseEvents.UPDATE_PASSWORD_CLICKED);
                Intent uPintent = new Intent(LoginActivity.this, UpadatePassWordActivity.class);
                uPintent.putExtra("email", userName);
                uPintent.putExtra("oldPass", mPassword);
                startActivityForResult(uPintent, 206);
                break;
            case 0:
                saveUserDetails(mResponseVO);
                BaseLogAnalyticsEvents.createCustomEvent(FireBaseEvents.HELP_CLICKED);
                mRequestQueue.add(AppUtil.createProfileDetailsRequest(this));
                sendFcmTokenServer();

                // A boolean resource decides the next screen: the help pager when it is true, the
                // main screen otherwise.
                if (getResources().getBoolean(R.bool.is_medicine_visisble)) {
                    startActivity(new Intent(LoginActivity.this, HelpPager.class));
                    finish();
                } else {
                    Intent intent = new Intent(this, MainActivity.class);
                    startActivity(intent);
                    finish();
                }
                break;
            case 207:
                BaseLogAnalyticsEvents.createCustomEvent(FireBaseEvents.BASIC_PROFILE_CLICKED);
                Intent intent = new Intent(LoginActivity.this, ProfileRegistrationActivity.class);
                intent.putExtra("old_password", mPasswordView.getText().toString().trim());
                intent.putExtra("username", mEmailView.getText().toString().trim());
                startActivityForResult(intent, 207);
                break;
            case 400:
                AppUtil.showToast(LoginActivity.this, getString(R.string.accessDenied));
                break;
            default:
                AppUtil.showToast(LoginActivity.this, mResponseVO.getResponse());
                break;
        }
    }
    /**
     * The FCM registration service starts only when the Play Services check passes; otherwise
     * nothing is sent and login still goes on.
     */
    private void sendFcmTokenServer() {
        if (AppUtil.checkPlayServices(this)) {
            Intent intent = new Intent(this, FCMRegisterService.class);
            startService(intent);
        }
    }
    /**
     * The caller shows the dialog. Its only button queues the add-organisation request with the
     * same ResponseVO, so the flow goes on to accessResponseHandler on success.
     */
    private AlertDialog askToAddOrg(final ResponseVO mResponseVO) {
        return new AlertDialog.Builder(this)
                .setIcon(R.mipmap.launcher_icon)
                .setTitle(getString(R.string.app_name))
                .setMessage("Add " + getString(R.string.app_name) + " to your Doctor List")
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mRequestQueue.add(createAddOrgAccessRequest(mResponseVO));
                        dialog.cancel();
                    }

                })
                .create();
    }

    /**
     * Sends the same patient and org ids as the access check plus a profile id from resources. A
     * non-null response again counts as success and goes on to accessResponseHandler.
     */
    private StringRequest createAddOrgAccessRequest(final ResponseVO mResponseVO) {
        Log.d(TAG, "createverifyLoginRequest");
        Log.d(TAG, "https://www.health-portal.example/patientAccess/addOrgAccess");
        StringRequest request = new StringRequest(Request.Method.POST, "https://www.health-portal.example/patientAccess/addOrgAccess", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d(TAG, "access response : " + response);
                if (response != null) {
                    Log.d(TAG, "Got webservice response");
                    accessResponseHandler(mResponseVO);
                    showProgress(false);
                } else {
                    showProgress(false);
                    AppUtil.showToast(LoginActivity.this, getString(R.string.networkError));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d(TAG, "Json response : " + error.getMessage());
                showProgress(false);
                if (error instanceof TimeoutError) {
                    AppUtil.showToast(LoginActivity.this, "TimeoutError");
                    sendBroadcast(new Intent("close"));
                } else if (error instanceof NoConnectionError || error instanceof com.android.volley.NetworkError) {
                    Log.d(TAG + "_OnErrorResponse", "NoConnectionError");
                    AppUtil.showToast(LoginActivity.this, getString(R.string.networkError));
                    sendBroadcast(new Intent("close"));
                } else if (error instanceof ParseError) {
                    sendBroadcast(new Intent("close"));
                    Log.d(TAG + "_OnErrorResponse", "ParseError");
                } else if (error.getMessage() == null) {
                    // A null-message error here shows a support dialog instead of asking again, so
                    // the add-organisation prompt cannot repeat in a loop.
                    AppUtil.showDialog(LoginActivity.this, "There is an issue with accesing the doctor profile. Please mail us to help@health-portal.example");
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("patientId", String.valueOf(mResponseVO.getPatientUserVO().get(0).getPatientId()));
                params.put("orgId", getString(R.string.doc_org_id));
                params.put("profileId", getString(R.string.doc_profile_id));
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return AppUtil.addHeadersForApp(LoginActivity.this, super.getHeaders());
            }
        };
        // Same 10000 ms timeout and default retries as the other chained requests.
        request.setRetryPolicy(new DefaultRetryPolicy(10000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        return request;
    }
}
