package com.fentadex.nutrifi;

import android.os.Bundle;
import android.widget.TextView;

import com.fentadex.muraliadari.R;

/**
 * Sets a new password: the server sends an OTP by SMS to the account's mobile number, then the OTP
 * and the new password reset it. Returns the username as extra "userName".
 */
public class ForgotPasswordActivity extends RegistrationActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((TextView) findViewById(R.id.title)).setText(R.string.title_forgot_password);
        usernameEditText.setHint(R.string.hint_username);
        ((TextView) findViewById(R.id.update_button)).setText(R.string.action_reset_password);
    }

    @Override
    protected String purpose() {
        return "forgotPassword";
    }

    @Override
    protected String submitUrl() {
        return "https://www.health-portal.example/webservices/resetPassword";
    }

    @Override
    protected boolean isValidUsername(String username) {
        return username.length() >= 6;
    }
}
