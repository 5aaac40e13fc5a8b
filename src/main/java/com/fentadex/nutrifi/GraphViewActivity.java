/*
 * Shows one vital's history as a plain text list. onCreate stores the schema key from the "type"
 * extra and queues historyRequest, which fetches the patient's FitnessVitals records. The reply
 * keeps only records whose value map has a non-empty entry for that key and a start date, one row
 * each, in the order received. When no row is built, the empty view is shown.
 */
package com.fentadex.nutrifi;

import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.fentadex.muraliadari.R;
import com.fentadex.nutrifi.util.AppUtil;
import com.fentadex.nutrifi.util.AppVolley;
import com.fentadex.nutrifi.vo.HealthRecordCollection;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.util.ArrayList;
import java.util.Map;

/**
 * History of one vital (extra "type" = schema key, "type_name" = its label): the patient's stored
 * fitness-vitals records that hold it, one dated row each, oldest first.
 */
public class GraphViewActivity extends AppCompatActivity {
    /**
     * Schema key looked up in each record's value map; it is set before the request is queued, so
     * the reply can read it.
     */
    private String type;
    private ListView listView;
    private TextView emptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_graph_view);
        type = getIntent().getStringExtra("type");
        ((TextView) findViewById(R.id.graph_title)).setText(getIntent().getStringExtra("type_name"));
        listView = findViewById(R.id.graph_list);
        emptyView = findViewById(R.id.graph_empty);
        AppVolley.getRequestQueue().add(historyRequest());
    }

    private StringRequest historyRequest() {
        String url = "https://www.health-records.example/webservices/getHealthRecords?patientId="
                + AppUtil.getLoggedInPatientId(this) + "&recordType=FitnessVitals";
        // The constructor without a method argument makes a GET request.
        return new StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                ArrayList<String> rows = new ArrayList<>();
                try {
                    for (HealthRecordCollection record : new Gson().fromJson(response, HealthRecordCollection[].class)) {
                        Map<String, String> values = record.getHealthRecord();
                        if (values != null && !TextUtils.isEmpty(values.get(type)) && record.getStartDate() != null) {
                            // Each row is the start date in the "dd MMM yyyy" pattern, four
                            // spaces, then the raw value text.
                            rows.add(DateFormat.format("dd MMM yyyy", record.getStartDate()) + "    " + values.get(type));
                        }
                    }
                } catch (JsonParseException | NullPointerException e) {
                    // A malformed body, or a "null" body that leaves no array to loop over, ends
                    // the loop with a toast; rows built before that point are still shown.
                    AppUtil.showToast(GraphViewActivity.this, getString(R.string.networkError));
                }
                listView.setAdapter(new ArrayAdapter<>(GraphViewActivity.this, android.R.layout.simple_list_item_1, rows));
                emptyView.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                AppUtil.showToast(GraphViewActivity.this, getString(R.string.networkError));
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // The headers are Volley's defaults plus those AppUtil.addHeadersForApp adds for
                // the app.
                return AppUtil.addHeadersForApp(GraphViewActivity.this, super.getHeaders());
            }
        };
    }
}
