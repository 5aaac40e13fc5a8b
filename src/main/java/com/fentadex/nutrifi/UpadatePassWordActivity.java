/*
 * Checks a new password locally, then posts it to the server in one request together with the old
 * password and the username. The old password arrives as an intent extra, is shown read-only, and
 * is read from the intent again when the body is built. Only response codes 207 and 214 count as
 * accepted: the caller then gets the new password back and the screen closes, while any other code
 * keeps the screen open.
 */
package com.fentadex.nutrifi;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.fentadex.muraliadari.R;
import com.fentadex.nutrifi.util.AppUtil;
import com.fentadex.nutrifi.util.AppVolley;
import com.fentadex.nutrifi.vo.ResponseVO;

import java.util.HashMap;
import java.util.Map;

/**
 * Asks for a new password in place of the one the server wants changed (extras "email", "oldPass")
 * and returns it as "updated_password" once saveUpdatePassword accepts it.
 */
public class UpadatePassWordActivity extends AppCompatActivity implements View.OnClickListener {

    private EditText newPassEditText, confirmPassEditText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_pass_word);
        EditText oldPassword = findViewById(R.id.old_password);
        oldPassword.setText(getIntent().getStringExtra("oldPass"));
        // The field is disabled so it can't be edited; the request body takes the old password
        // from the intent extra, not from this field.
        oldPassword.setEnabled(false);
        newPassEditText = findViewById(R.id.new_password);
        confirmPassEditText = findViewById(R.id.re_enter_password);
        findViewById(R.id.update_button).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The input is trimmed before checking, so " abc " counts as three characters and fails
        // the four-character minimum. It is final because the listener and getParams capture it.
        final String password = newPassEditText.getText().toString().trim();
        newPassEditText.setError(null);
        confirmPassEditText.setError(null);
        if (password.length() < 4) {
            newPassEditText.setError(getString(R.string.error_invalid_password));
            return;
        }
        // The confirmation is trimmed too, so trailing spaces in either field don't cause a
        // mismatch.
        if (!password.equals(confirmPassEditText.getText().toString().trim())) {
            confirmPassEditText.setError(getString(R.string.error_mismatch_password));
            return;
        }
        AppVolley.getRequestQueue().add(new StringRequest(Request.Method.POST,
                "https://api.nutrition.example/webservices/saveUpdatePassword", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                ResponseVO responseVO = AppUtil.parseResponseVO(response, UpadatePassWordActivity.this);
                if (responseVO != null && (responseVO.getCode() == 207 || responseVO.getCode() == 214)) {
                    setResult(RESULT_OK, new Intent().putExtra("updated_password", password));
                    finish();
                } else if (responseVO != null) {
                    AppUtil.showToast(UpadatePassWordActivity.this, responseVO.getResponse());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                AppUtil.showToast(UpadatePassWordActivity.this, getString(R.string.networkError));
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Built when Volley sends the request; confirm repeats the password since the two
                // fields were already checked equal.
                Map<String, String> params = new HashMap<>();
                params.put("oldPassword", getIntent().getStringExtra("oldPass"));
                params.put("password", password);
                params.put("confirm", password);
                // The "email" extra is what gets sent as the username.
                params.put("username", getIntent().getStringExtra("email"));
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Adds the app's headers to Volley's defaults, unlike the login headers used
                // during registration.
                return AppUtil.addHeadersForApp(UpadatePassWordActivity.this, super.getHeaders());
            }
        });
    }
}
