/*
 * Shows the current patient's uploaded files in a list fetched by one GET request. onCreate only
 * wires the toolbar and finds the views, onResume decides whether to fetch, and the response
 * listener builds the adapter. The default-preferences flag file_upload_status is the state shared
 * with other screens: while it is set, the next resume refetches and clears it.
 */
package com.fentadex.nutrifi;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.fentadex.muraliadari.R;
import com.fentadex.nutrifi.adapters.MyUploadsAdapter;
import com.fentadex.nutrifi.util.AppUtil;
import com.fentadex.nutrifi.util.AppVolley;
import com.fentadex.nutrifi.util.Log;
import com.fentadex.nutrifi.vo.PatientFileCollection;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

/**
 * The patient's uploaded reports and prescriptions; each row opens ReportPrescriptionDetailsActivity.
 * The list is reloaded when a comment was added there (default pref file_upload_status).
 */
public class MyUploadReportsActivity extends BaseActivity {

    private static final String TAG = MyUploadReportsActivity.class.getSimpleName();
    private ListView lvReports;
    private TextView emptytext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_upload_reports);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.title_my_uploads);
        setToolBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        lvReports = (ListView) findViewById(R.id.lv_reports);
        emptytext = (TextView) findViewById(R.id.emptytext);
    }

    @Override
    protected void onResume() {
        super.onResume();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // Fetches on the first resume (no adapter yet) or when the flag is set; otherwise, coming
        // back from another screen keeps the list already shown.
        if (lvReports.getAdapter() == null || prefs.getBoolean("file_upload_status", false)) {
            // The flag is cleared before the request goes out, so a later resume won't refetch
            // unless something sets it again; commit writes synchronously.
            prefs.edit().putBoolean("file_upload_status", false).commit();
            AppVolley.getRequestQueue().add(getReports());
        }
    }

    private StringRequest getReports() {
        // The patient id is read when the request is built, so the list belongs to whichever
        // patient is selected at that moment.
        String url = "https://www.records-portal.example/patientFileCollection/list?patientId=" + AppUtil.getCurrentSelectedPatientId(this);
        return new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d(TAG, "response = " + response);
                // Gson parses the body as a JSON array, and the copy into an ArrayList gives a
                // resizable list, unlike the fixed-size one Arrays.asList returns.
                ArrayList<PatientFileCollection> files = new ArrayList<>(Arrays.asList(AppUtil.getGson().fromJson(response, PatientFileCollection[].class)));
                // A body of "[]" shows emptytext, but the list still gets an adapter, so the next
                // resume treats the list as loaded.
                emptytext.setVisibility(files.isEmpty() ? View.VISIBLE : View.GONE);
                lvReports.setAdapter(new MyUploadsAdapter(MyUploadReportsActivity.this, R.layout.my_uploads_row, files, emptytext, lvReports));
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure no adapter is set, so if this was the first load, the next onResume
                // tries again.
                AppUtil.showToast(MyUploadReportsActivity.this, getString(R.string.networkError));
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Adds the app's own headers to Volley's defaults on each send.
                return AppUtil.addHeadersForApp(getApplicationContext(), super.getHeaders());
            }
        };
    }
}
