/*
 * Fetches the appointment feedback questions and shows them in a RecyclerView. This screen's list
 * request and the answer saves made by AdapterQuestions both report back through onTaskFinished.
 * It tells them apart by the request path passed in as methodName.
 */
package com.fentadex.nutrifi;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.fentadex.muraliadari.R;
import com.fentadex.nutrifi.adapters.AdapterQuestions;
import com.fentadex.nutrifi.util.AppUtil;
import com.fentadex.nutrifi.util.TaskListner;
import com.fentadex.nutrifi.util.VolleyRequester;
import com.fentadex.nutrifi.vo.AppointmentFeedbackQuestionVO;
import com.fentadex.nutrifi.vo.ResponseVO;
import com.google.gson.Gson;

import java.util.Arrays;
import java.util.HashMap;

/**
 * Appointment feedback form, opened from the clinic exit notification. AdapterQuestions sends each
 * answer as it is given and reports the reply here.
 */
public class FormFeedbackActivity extends AppCompatActivity implements TaskListner {

    private RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_form_feedback);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        // Request id 0 with an empty parameter map; the path string is also the key that
        // onTaskFinished switches on.
        new VolleyRequester(this).StringRequester("/appointmentFeedbackQuestion/list", Request.Method.GET, new HashMap<String, String>(), 0);
    }

    @Override
    public void onTaskFinished(String methodName, String response, int requestId) {
        switch (methodName) {
            case "/appointmentFeedbackQuestion/list":
                AppointmentFeedbackQuestionVO[] questions = new Gson().fromJson(response, AppointmentFeedbackQuestionVO[].class);
                recyclerView.setAdapter(new AdapterQuestions(this, Arrays.asList(questions)));
                break;
            case "/appointmentFeedbackResponse/saveResponse":
                // Only a reply code of 0 shows the saved toast; any other code passes without a
                // message, and paths other than these two cases are ignored.
                if (new Gson().fromJson(response, ResponseVO.class).getCode() == 0) {
                    AppUtil.showToast(this, getString(R.string.feedback_saved));
                }
                break;
        }
    }
}
