/*
 * Both buttons feed onClick, which first validates the mobile number and then either posts it with
 * purpose() to sendOtp or, after checking the OTP and password fields, posts everything to
 * submitUrl(). Both requests go through send, which shows the server's message and acts only on
 * code 0. A local broadcast receiver, registered in onCreate and removed in onDestroy, fills the
 * OTP field when the OTP arrives. purpose, submitUrl and isValidUsername are protected hooks, so a
 * subclass can reuse the screen with its own values.
 */
package com.fentadex.nutrifi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.fentadex.muraliadari.R;
import com.fentadex.nutrifi.util.AppUtil;
import com.fentadex.nutrifi.util.AppVolley;
import com.fentadex.nutrifi.util.Log;
import com.fentadex.nutrifi.util.StartSmsRetriever;
import com.fentadex.nutrifi.vo.ResponseVO;

import java.util.HashMap;
import java.util.Map;

/**
 * Registers a patient by mobile number: the server sends an OTP by SMS (read by OTPSMSReceiver),
 * then the OTP and a password create the account. Returns the username as extra "userName".
 */
public class RegistrationActivity extends AppCompatActivity implements View.OnClickListener,
        StartSmsRetriever.SmsRetrieverCallBacks {

    /**
     * The field is non-static and built from getClass, so a subclass logs under its own name.
     */
    protected String TAG = getClass().getSimpleName();
    protected EditText usernameEditText, otpEditText, passwordEditText, confirmEditText;

    /**
     * Handles the OTPONRECEIVE local broadcast. The "OTP" extra replaces whatever is in the OTP
     * field, and a missing extra gives null, which clears the field.
     */
    private final BroadcastReceiver otpReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            otpEditText.setText(intent.getStringExtra("OTP"));
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registration);
        usernameEditText = findViewById(R.id.username);
        otpEditText = findViewById(R.id.otp);
        passwordEditText = findViewById(R.id.new_password);
        confirmEditText = findViewById(R.id.re_enter_password);
        findViewById(R.id.send_otp_button).setOnClickListener(this);
        findViewById(R.id.update_button).setOnClickListener(this);
        // Registered for the whole life of the activity rather than only while it is visible, so
        // an OTP arriving while another app is in front still fills the field.
        LocalBroadcastManager.getInstance(this).registerReceiver(otpReceiver, new IntentFilter("OTPONRECEIVE"));
    }

    @Override
    protected void onDestroy() {
        // This call pairs with the registration in onCreate; without it the manager would keep a
        // reference to the destroyed activity.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(otpReceiver);
        super.onDestroy();
    }

    /** "registration" or "forgotPassword": what the OTP is for. */
    protected String purpose() {
        return "registration";
    }

    protected String submitUrl() {
        return "https://www.health-portal.example/webservices/savePatientRegistration";
    }

    /**
     * Exactly ten digits: "0123456789" passes, while "+910123456789" and "01234 56789" fail.
     */
    protected boolean isValidUsername(String username) {
        return username.matches("^[0-9]{10}$");
    }

    @Override
    public void onClick(View v) {
        // Both buttons need the number, so it is checked first and a bad value stops either
        // request.
        String username = usernameEditText.getText().toString().trim();
        usernameEditText.setError(null);
        if (!isValidUsername(username)) {
            usernameEditText.setError(getString(R.string.error_invalid_email));
            usernameEditText.requestFocus();
            return;
        }
        // The same map carries the username for both requests; the submit branch adds otp,
        // password and confirm.
        Map<String, String> params = new HashMap<>();
        params.put("username", username);
        if (v.getId() == R.id.send_otp_button) {
            params.put("purpose", purpose());
            send("https://www.health-portal.example/webservices/sendOtp", params, true);
            return;
        }
        // The password is not trimmed, so surrounding spaces count toward its length and must
        // match the confirmation exactly.
        String otp = otpEditText.getText().toString().trim();
        String password = passwordEditText.getText().toString();
        otpEditText.setError(null);
        passwordEditText.setError(null);
        confirmEditText.setError(null);
        // Only the first failing check sets an error; an empty OTP, for example, hides a too-short
        // password until the OTP is filled in.
        if (TextUtils.isEmpty(otp)) {
            otpEditText.setError(getString(R.string.error_field_required));
        } else if (password.length() < 4) {
            passwordEditText.setError(getString(R.string.error_invalid_password));
        } else if (!password.equals(confirmEditText.getText().toString())) {
            confirmEditText.setError(getString(R.string.error_mismatch_password));
        } else {
            params.put("otp", otp);
            params.put("password", password);
            // confirm gets the same value because the two fields were already checked equal.
            params.put("confirm", password);
            send(submitUrl(), params, false);
        }
    }

    /**
     * otpRequest picks what success means: start the SMS retriever, or return the username and
     * close.
     */
    private void send(String url, final Map<String, String> params, final boolean otpRequest) {
        AppVolley.getRequestQueue().add(new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // On a null result the listener stops without a toast or a result.
                ResponseVO responseVO = AppUtil.parseResponseVO(response, RegistrationActivity.this);
                if (responseVO == null) {
                    return;
                }
                AppUtil.showToast(RegistrationActivity.this, responseVO.getResponse());
                // Any non-zero code only shows the message and leaves the screen open for another
                // try.
                if (responseVO.getCode() == 0 && otpRequest) {
                    StartSmsRetriever.getInstance().startSmsRetriever(RegistrationActivity.this);
                } else if (responseVO.getCode() == 0) {
                    // params is the map built in onClick, so this is the trimmed number the user
                    // entered.
                    setResult(RESULT_OK, new Intent().putExtra("userName", params.get("username")));
                    finish();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                AppUtil.showToast(RegistrationActivity.this, getString(R.string.networkError));
            }
        }) {
            // Volley form-encodes this map as the POST body.
            @Override
            protected Map<String, String> getParams() {
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Replaces Volley's default headers entirely with AppUtil's login headers.
                return AppUtil.getLoginHeader(RegistrationActivity.this);
            }
        });
    }

    @Override
    public void onSuccess() {
        // Only logs here; filling the field is left to otpReceiver.
        Log.d(TAG, "waiting for the OTP SMS");
    }

    @Override
    public void onFailure() {
        // If the retriever doesn't start, the user types the OTP, and the submit path works the
        // same either way.
        Log.d(TAG, "SMS retriever not started; the OTP is typed in");
    }
}
