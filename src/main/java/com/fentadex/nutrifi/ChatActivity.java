/*
 * Loads the message thread between the selected patient and a doctor profile, and lets the patient
 * post to it. onCreate reads userProfileId and queues getMessages, whose reply replaces the list
 * adapter. The send button queues sendMessage; on success it clears the input and queues
 * getMessages again, so the whole list is fetched again rather than appended to. Both requests
 * share the userProfileId field and add the app's headers through AppUtil.addHeadersForApp.
 */
package com.fentadex.nutrifi;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.fentadex.muraliadari.R;
import com.fentadex.nutrifi.adapters.ChatAdapter;
import com.fentadex.nutrifi.util.AppUtil;
import com.fentadex.nutrifi.util.AppVolley;
import com.fentadex.nutrifi.util.Log;
import com.fentadex.nutrifi.vo.PatientChat;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The patient's messages with a doctor (extra userProfileId; a push message opens it without
 * extras, then the clinic's doctor R.string.doc_profile_id). Sending reloads the list.
 */
public class ChatActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = ChatActivity.class.getSimpleName();
    private ListView lvMessages;
    private EditText etMessage;
    private TextView emptytext;
    /**
     * Doctor profile the thread belongs to; it is set once in onCreate and read by both requests,
     * including when sendMessage builds its form parameters.
     */
    private long userProfileId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.title_chat);
        setToolBar(toolbar);
        // The up button only finishes this activity, returning to whatever started it.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        lvMessages = (ListView) findViewById(R.id.lv_messages);
        etMessage = (EditText) findViewById(R.id.et_message);
        emptytext = (TextView) findViewById(R.id.emptytext);
        findViewById(R.id.iv_send).setOnClickListener(this);

        // Without the extra, the default is R.string.doc_profile_id parsed as a long, which is the
        // value a chat opened without extras uses.
        userProfileId = getIntent().getLongExtra("userProfileId", Long.parseLong(getString(R.string.doc_profile_id)));
        AppVolley.getRequestQueue().add(getMessages());
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.iv_send) {
            // A message of only spaces is rejected with a toast, but a non-blank message is sent
            // untrimmed, so " hi " goes out with its spaces.
            if (etMessage.getText().toString().trim().length() > 0) {
                AppVolley.getRequestQueue().add(sendMessage(etMessage.getText().toString()));
            } else {
                AppUtil.showToast(getApplicationContext(), getString(R.string.toast_add_message));
            }
        }
    }

    private StringRequest getMessages() {
        String url = "https://www.health-records.example/patientChat/list?userProfileId=" + userProfileId
                + "&patientId=" + AppUtil.getCurrentSelectedPatientId(this);
        return new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d(TAG, "response = " + response);
                // The body must be a JSON array of PatientChat; an empty array "[]" gives an empty
                // list, which shows the empty text above a list with no rows.
                List<PatientChat> messages = Arrays.asList(AppUtil.getGson().fromJson(response, PatientChat[].class));
                emptytext.setVisibility(messages.isEmpty() ? View.VISIBLE : View.GONE);
                lvMessages.setAdapter(new ChatAdapter(ChatActivity.this, messages));
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                AppUtil.showToast(ChatActivity.this, getString(R.string.networkError));
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // super.getHeaders() is Volley's default empty map, so the headers sent are the
                // ones AppUtil.addHeadersForApp adds; sendMessage uses the same override.
                return AppUtil.addHeadersForApp(getApplicationContext(), super.getHeaders());
            }
        };
    }

    private StringRequest sendMessage(final String message) {
        return new StringRequest(Request.Method.POST, "https://www.health-records.example/patientChat/addMessage?", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The input is cleared only on success, so after a failed send the typed text
                // stays for a retry.
                etMessage.setText("");
                AppVolley.getRequestQueue().add(getMessages());
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                AppUtil.showToast(ChatActivity.this, getString(R.string.toast_message_failed));
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return AppUtil.addHeadersForApp(getApplicationContext(), super.getHeaders());
            }

            @Override
            protected Map<String, String> getParams() {
                HashMap<String, String> params = new HashMap<>();
                // For a POST StringRequest, Volley sends these parameters as a form-encoded body;
                // the patient id is read at send time, not when the screen opened.
                params.put("patientId", String.valueOf(AppUtil.getCurrentSelectedPatientId(ChatActivity.this)));
                params.put("userProfileId", String.valueOf(userProfileId));
                params.put("message", message);
                return params;
            }
        };
    }
}
