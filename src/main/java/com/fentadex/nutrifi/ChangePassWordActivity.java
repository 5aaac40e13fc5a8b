/*
 * Lets a signed-in user change their password and then signs them back in with the new one. The
 * screen validates three password fields and sends a form POST built by createUpdateRequest. When
 * the server answers 207 or 214, it chains a JSON login request. If the login returns an access
 * token, the token is stored in the "Nutrition" preferences and a verify-login request follows.
 * The code of that last response decides the next screen. A single progress dialog field, opened
 * when the first request is built, stays up across the whole chain and is closed by the terminal
 * callbacks.
 */
package com.fentadex.nutrifi;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.android.volley.AuthFailureError;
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
import com.fentadex.nutrifi.firebase.BaseLogAnalyticsEvents;
import com.fentadex.nutrifi.firebase.FireBaseEvents;
import com.fentadex.nutrifi.util.AppUtil;
import com.fentadex.nutrifi.util.AppVolley;
import com.fentadex.nutrifi.util.Log;
import com.fentadex.nutrifi.vo.ResponseVO;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePassWordActivity extends BaseActivity {

    private EditText confirmPassEditText;
    private EditText newPassEditText;
    private EditText old_password;
    private RequestQueue mRequestQueue;
    /**
     * Kept as a field because it is opened in createUpdateRequest but dismissed by whichever later
     * callback ends the chain, possibly three requests later.
     */
    Dialog dialog;
    /**
     * Holds the last parsed verify-login response; it is reset to null before each parse so a
     * failed parse cannot reuse an earlier result.
     */
    private ResponseVO logginResponseVO = null;
    /**
     * Sent as the account name in every request of the chain; it can be an empty string when
     * neither the extra nor the stored USERNAME exists.
     */
    private String userName;

    @TargetApi(Build.VERSION_CODES.ECLAIR)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_change_pass_word);
        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        mToolbar.setNavigationIcon(R.drawable.actionbar_back);
        mToolbar.setTitle("Change Password");

        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChangePassWordActivity.this.finish();
            }
        });

        // One shared Volley queue receives the update, login and verify requests in turn.
        mRequestQueue = AppVolley.getRequestQueue();
        old_password = (EditText) findViewById(R.id.old_password);
        newPassEditText = (EditText) findViewById(R.id.new_password);
        confirmPassEditText = (EditText) findViewById(R.id.re_enter_password);

        old_password.setCompoundDrawablesWithIntrinsicBounds(R.drawable.login_password, 0, 0, 0);
        newPassEditText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.login_password, 0, 0, 0);
        confirmPassEditText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.login_password, 0, 0, 0);

        final SharedPreferences sharedPreferences = getSharedPreferences("Nutrition", Context.MODE_PRIVATE);

        // The "username" extra wins over the stored preference, so a caller can change the
        // password of an account other than the saved one.
        if (getIntent().getStringExtra("username") != null) {
            userName = getIntent().getStringExtra("username");
        } else {
            userName = sharedPreferences.getString("USERNAME", "");
        }

        // A non-empty "old_password" extra pre-fills the old password and disables the field, so
        // the user only picks the new password.
        if (getIntent().getStringExtra("old_password") != null && getIntent().getStringExtra("old_password").length() > 0) {
            old_password.setText(getIntent().getStringExtra("old_password"));
            old_password.setEnabled(false);
        }

        confirmPassEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                // Done, an unspecified IME action or an Enter key submits the form exactly as the
                // button does, after hiding the keyboard.
                if (id == EditorInfo.IME_ACTION_DONE || id == EditorInfo.IME_NULL
                        || keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(confirmPassEditText.getWindowToken(), 0);
                    launchUpdatePassword();
                    return true;
                }
                return false;
            }
        });

        Button updateButton = (Button) findViewById(R.id.update_button);
        // Submission happens on ACTION_UP in this touch listener rather than in a click listener;
        // because onTouch returns true for every event, the button's own click handling never
        // runs.
        updateButton.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(final View v, MotionEvent event) {
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        // Tint the button while it is pressed
                        Button btn = (Button) v;
                        btn.getBackground().setColorFilter(Color.parseColor("#A51400"), PorterDuff.Mode.SRC_ATOP);
                        v.invalidate();
                        break;
                    case MotionEvent.ACTION_UP:
                        Button btnUp = (Button) v;
                        btnUp.getBackground().clearColorFilter();
                        btnUp.invalidate();
                        launchUpdatePassword();
                        break;
                    // A cancelled gesture, for example a parent taking over the touch, only
                    // removes the pressed tint and does not submit.
                    case MotionEvent.ACTION_CANCEL:
                        Button btnCncl = (Button) v;
                        btnCncl.getBackground().clearColorFilter();
                        btnCncl.invalidate();
                        break;
                    default:
                        break;
                }
                return true;
            }
        });
    }


    /**
     * Validates locally before any network work; later checks overwrite focusView, so the last
     * failing field gets focus. Example: new "abc" and confirm "" mark new as too short, then
     * confirm as required, then replace confirm's error with the mismatch message and focus
     * confirm.
     */
    private void launchUpdatePassword() {
        // Clears errors from a previous attempt so only the current failures are shown.
        newPassEditText.setError(null);
        confirmPassEditText.setError(null);
        old_password.setError(null);

        String ePassword = old_password.getText().toString().trim();
        String nPassword = newPassEditText.getText().toString().trim();
        String rPassword = confirmPassEditText.getText().toString().trim();

        View focusView = null;
        boolean cancel = false;

        // The minimum is 4 characters counted after trimming, so "  ab  " fails as 2 characters.
        if (TextUtils.isEmpty(nPassword)) {
            newPassEditText.setError(getString(R.string.error_field_required));
            focusView = newPassEditText;
            cancel = true;
        } else if (nPassword.length() < 4) {
            newPassEditText.setError(getString(R.string.error_invalid_password));
            focusView = newPassEditText;
            cancel = true;
        }

        if (TextUtils.isEmpty(rPassword)) {
            confirmPassEditText.setError(getString(R.string.error_field_required));
            focusView = confirmPassEditText;
            cancel = true;
        } else if (rPassword.length() < 4) {
            confirmPassEditText.setError(getString(R.string.error_invalid_password));
            focusView = confirmPassEditText;
            cancel = true;
        }

        // Runs even when a field already failed, so on the confirm field the mismatch message
        // replaces a required or too-short error.
        if (!TextUtils.equals(nPassword, rPassword)) {
            confirmPassEditText.setError(getString(R.string.error_mismatch_password));
            focusView = confirmPassEditText;
            cancel = true;
        }

        // Every branch that sets cancel also sets focusView, so it is non-null here.
        if (cancel) {
            focusView.requestFocus();
        } else {
            BaseLogAnalyticsEvents.createCustomEvent(FireBaseEvents.CHANGE_PASSWORD_SUBMIT_CLICKED);
            // When offline, only the dialog appears; createUpdateRequest is not called, so no
            // progress dialog is opened either.
            if (AppUtil.isOnline(getApplicationContext())) {
                mRequestQueue.add(createUpdateRequest(userName, ePassword, nPassword, rPassword));
                Log.d("ChangePassWordActivity", "Email : " + userName);
            } else {
                AppUtil.showDialog(this, getString(R.string.networkError));
            }
        }
    }


    /**
     * Building the request has the side effect of opening the progress dialog; an already showing
     * dialog is reused so repeated taps do not stack dialogs.
     */
    private StringRequest createUpdateRequest(final String userName, final String oldPassword, final String newPassWord, final String confirmPassWord) {
        if (dialog == null || !dialog.isShowing())
            dialog = AppUtil.showProgressDialog(ChangePassWordActivity.this);

        // A form-encoded POST whose body comes from getParams below; success and failure both
        // arrive on the main thread through the two listeners.
        return new StringRequest(Request.Method.POST, "https://api.nutrition.example/webservices/saveUpdatePassword", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("ChangePassWordActivity", "Response : " + response);
                ResponseVO responseVO = null;
                if (response != null) {
                    Gson gson = new Gson();
                    Type rType = new TypeToken<ResponseVO>() {
                    }.getType();

                    // parse json string back to object
                    try {
                        // Gson returns null for an empty body instead of throwing, which lands in
                        // the null branch below together with parse failures.
                        responseVO = gson.fromJson(response, rType);

                    } catch (JsonParseException jSE) {
                        Log.e("ChangePassWordActivity", "Exception Parsing Response VO : " + jSE.getMessage());
                    }
                    if (responseVO != null) {
                        responseHandler(responseVO);
                    } else {
                        // Any response that cannot be turned into a ResponseVO ends the flow with
                        // a generic network message and closes the dialog.
                        AppUtil.showToast(getApplicationContext(), getString(R.string.networkError));
                        if (dialog != null)
                            dialog.dismiss();
                    }

                } else {
                    AppUtil.showToast(getApplicationContext(), getString(R.string.networkError));
                    if (dialog != null)
                        dialog.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                Log.d("ChangePassWordActivity", "Json response : " + error.getMessage());
                AppUtil.showToast(getApplicationContext(), getString(R.string.networkError));

                if (dialog != null)
                    dialog.dismiss();

            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();

                // The server receives the trimmed values under the keys oldPassword, password,
                // confirm and username.
                params.put("oldPassword", oldPassword);
                params.put("password", newPassWord);
                params.put("confirm", confirmPassWord);
                params.put("username", userName);


                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // The default Volley headers are passed through AppUtil so the app's own headers
                // are added to them.
                return AppUtil.addHeadersForApp(getApplicationContext(), super.getHeaders());
            }
        };
    }


    /**
     * Treats codes 207 and 214 as a successful change and keeps the dialog open while it logs in
     * again; any other code shows the server's message text and ends the flow.
     */
    private void responseHandler(ResponseVO responsevo) {

        int code = (int) responsevo.getCode();

        switch (code) {
            case 207:
            case 214:
                AppUtil.showToast(getApplicationContext(), "Password updated successfully");
                // Logs in with the confirm field, which validation required to equal the new
                // password at submit time.
                mRequestQueue.add(createLoginRequest(userName, confirmPassEditText.getText().toString().trim()));
                break;

            default:
                AppUtil.showToast(getApplicationContext(), responsevo.getResponse());
                if (dialog != null)
                    dialog.dismiss();
                break;
        }
    }

    //LoginRequest
    private JsonObjectRequest createLoginRequest(String userName, String password) {
        // Builds the re-login request with a JSON body of username and password; a reply holding
        // access_token leads to storing credentials and queuing the verify request, and anything
        // else ends with a toast.
        Log.d("ChangePassWordActivity", "createLoginRequest1");
        JSONObject json = new JSONObject();
        try {
            json.put("username", userName);
            json.put("password", password);
            Log.d("json--->", "username : " + userName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return new JsonObjectRequest(Request.Method.POST, "https://api.nutrition.example/api/login", json,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        Log.e("Response: - ", String.valueOf(response));
                        JSONObject jsonObject = null;
                        if (response != null) {
                            try {
                                // Copies the response by re-parsing its string form; a
                                // JSONException here is reported the same way as a missing token.
                                jsonObject = new JSONObject(String.valueOf(response));
                                if (jsonObject != null && jsonObject.has("access_token")) {
                                    Log.d("Response key access_token : ", "received");
                                    storeCredentialsInSP(jsonObject);
                                    // The credentials are already committed at this point, so the
                                    // verify request is queued only after the token has been
                                    // written.
                                    mRequestQueue.add(createVerifyLoginRequest());


                                } else {
                                    AppUtil.showToast(ChangePassWordActivity.this, getString(R.string.networkError));
                                    if (dialog != null)
                                        dialog.dismiss();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                AppUtil.showToast(ChangePassWordActivity.this, getString(R.string.networkError));
                                if (dialog != null)
                                    dialog.dismiss();
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                Log.i("error3", "error3");

                // NoConnectionError is checked before NetworkError because Volley makes it a
                // subclass of NetworkError; error types not listed show no toast but still close
                // the dialog.
                if (error instanceof TimeoutError || error instanceof NoConnectionError) {
                    AppUtil.showToast(ChangePassWordActivity.this, getString(R.string.connection_error));
                } else if (error instanceof AuthFailureError) {
                    AppUtil.showToast(ChangePassWordActivity.this, getString(R.string.auth_error));
                } else if (error instanceof ServerError) {
                    AppUtil.showToast(ChangePassWordActivity.this, getString(R.string.server_error));
                } else if (error instanceof NetworkError) {
                    AppUtil.showToast(ChangePassWordActivity.this, getString(R.string.network_error));
                } else if (error instanceof ParseError) {
                    AppUtil.showToast(ChangePassWordActivity.this, getString(R.string.network_error));
                }
                if (dialog != null)
                    dialog.dismiss();
            }
        });
    }

    /**
     * Writes token_type and access_token with commit, which completes synchronously before the
     * caller queues the next request. Only access_token was checked, so a reply without token_type
     * throws from get, the exception is swallowed and neither value is saved.
     */
    private void storeCredentialsInSP(JSONObject response) {
        SharedPreferences sharedpreferences = getSharedPreferences("Nutrition", Context.MODE_PRIVATE);

        try {
            SharedPreferences.Editor editor = sharedpreferences.edit();
            editor.putString("token_type", String.valueOf(response.get("token_type")));
            editor.putString("access_token", String.valueOf(response.get("access_token")));
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Sends no form parameters; the request carries only what AppUtil.addHeadersForApp adds to the
     * default headers.
     */
    private StringRequest createVerifyLoginRequest() {
        Log.d("ChangePassWordActivity", "createVerifyLoginRequest");
        return new StringRequest(Request.Method.POST, "https://api.nutrition.example/patientNutritionWebservices/verifyLogin", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("ChangePassWordActivity", "login response : " + response);

                if (response != null) {

                    Log.d("ChangePassWordActivity", "Got webservice response");
                    Gson gson = new Gson();
                    Type rType = new TypeToken<ResponseVO>() {
                    }.getType();

                    // Cleared so that a JsonParseException leaves it null and the toast branch
                    // below runs instead of handling an older response.
                    logginResponseVO = null;
                    // parse json string back to object
                    try {
                        Log.d("ChangePassWordActivity", "Parsing Response VO");
                        logginResponseVO = gson.fromJson(response, rType);
                        if (logginResponseVO != null)
                            Log.d("ChangePassWordActivity", "--->" + logginResponseVO.getCode() + logginResponseVO.getResponse());
                    } catch (JsonParseException jSE) {
                        Log.e("ChangePassWordActivity", "Exception Parsing Response VO : " + jSE.getMessage());
                    }
                    if (logginResponseVO != null) {
                        Log.d("ChangePassWordActivity", "ResponseVO not null");
                        loginResponseHandler(logginResponseVO);
                    } else {
                        AppUtil.showToast(getApplicationContext(), getString(R.string.networkError));
                    }

                    // Closes the dialog after loginResponseHandler has run, whichever branch that
                    // handler took.
                    if (dialog != null)
                        dialog.dismiss();

                } else {
                    if (dialog != null)
                        dialog.dismiss();

                    AppUtil.showToast(getApplicationContext(), getString(R.string.networkError));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                Log.d("ChangePassWordActivity", "Json response : " + error.getMessage());
                if (dialog != null)
                    dialog.dismiss();

                // Timeout, connection, network and parse failures each broadcast an Intent with
                // action "close"; other error types only close the dialog.
                if (error instanceof TimeoutError) {
                    AppUtil.showToast(getApplicationContext(), "TimeoutError");

                    Intent broadcastIntent = new Intent("close");
                    sendBroadcast(broadcastIntent);
                } else if (error instanceof NoConnectionError || error instanceof NetworkError) {
                    Log.d("ChangePassWordActivity_OnErrorResponse", "NoConnectionError");
                    AppUtil.showToast(getApplicationContext(), getString(R.string.networkError));

                    Intent broadcastIntent = new Intent("close");
                    sendBroadcast(broadcastIntent);
                } else if (error instanceof ParseError) {
                    Intent broadcastIntent = new Intent("close");
                    sendBroadcast(broadcastIntent);
                    Log.d("ChangePassWordActivity_OnErrorResponse", "ParseError");
                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return AppUtil.addHeadersForApp(getApplicationContext(), super.getHeaders());
            }
        };
    }


    /**
     * Routes on the verify-login code. 0 saves the user and restarts at MainActivity. 206 opens
     * UpadatePassWordActivity and 207 opens ProfileRegistrationActivity, each started with the
     * matching request code. 202, 400 and 501 show fixed messages, and any other code shows the
     * server's text.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void loginResponseHandler(ResponseVO logginResponseVO) {

        Log.d("ChangePassWordActivity", "Inside responseHandler");
        int i = (int) logginResponseVO.getCode();

        if (dialog != null)
            dialog.dismiss();

        switch (i) {
            case 0:
                saveUserDetails(logginResponseVO);
                // finishAffinity closes this activity and the ones below it in the task, so Back
                // from MainActivity does not return to the login flow; startActivity still works
                // from the finishing context.
                finishAffinity();
                startActivity(new Intent(this, MainActivity.class));
                break;
            case 202:
                AppUtil.showToast(getApplicationContext(), getString(R.string.wrongEmailIDPwd));
                break;
            case 400:
                AppUtil.showToast(getApplicationContext(), getString(R.string.accessDenied));
                break;
            case 501:
                AppUtil.showToast(getApplicationContext(), getString(R.string.internalServerErrorMsg));
                break;
            case 206:

                Intent intent1 = new Intent(this, UpadatePassWordActivity.class);
                intent1.putExtra("email", userName);
                // Passes the text of the old password field, not the new password that was just
                // set.
                intent1.putExtra("oldPass", old_password.getText().toString().trim());
                startActivityForResult(intent1, 206);
                break;

            case 207:

                Intent intent = new Intent(this, ProfileRegistrationActivity.class);
                // The new password is passed under the key "old_password", which is the key that
                // screen reads as its existing password.
                intent.putExtra("old_password", newPassEditText.getText().toString().trim());
                intent.putExtra("username", userName);
                startActivityForResult(intent, 207);
                break;
            default:
                AppUtil.showToast(getApplicationContext(), logginResponseVO.getResponse());
                break;
        }

    }

    /**
     * Inserts the returned patient user into the local database and reads the logged-in patient id
     * back from it. If that lookup throws, neither the registration id nor the patient id is
     * written to preferences.
     */
    private void saveUserDetails(ResponseVO response) {
        SharedPreferences sharedpreferences = getSharedPreferences("Nutrition", Context.MODE_PRIVATE);
        DatabaseHandler dbHandler = DatabaseHandler.dbInit(getApplicationContext());

        dbHandler.insertUsers(response.getPatientUserVO());
        long currentPatientId = 0;

        try {
            currentPatientId = dbHandler.getLoggedInPatientId();
            SharedPreferences.Editor editor = sharedpreferences.edit();
            editor.putString("registrationID", response.getDefaultRegId());
            editor.putLong("K_CURRENT_PATIENT_ID", currentPatientId);
            // Unlike the token write, apply saves in the background, which is enough here because
            // nothing later in this screen reads these keys.
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Only calls the default behaviour, so Back finishes this screen even while a request or the
     * progress dialog is still active.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


}
