/*
 * Searches medicines for the query in its arguments as soon as its view exists and lists the
 * parsed results. The patient id rides along in the same arguments only to be passed on. On a tap,
 * the chosen item and the patient id are written into the host activity's intent, which serves as
 * the hand-off, and AddMedicineFragment replaces this fragment in the same container.
 */
package com.fentadex.nutrifi;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.ListFragment;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.fentadex.muraliadari.R;
import com.fentadex.nutrifi.adapters.SearchMedicineAdapter;
import com.fentadex.nutrifi.util.AppUtil;
import com.fentadex.nutrifi.util.AppVolley;
import com.fentadex.nutrifi.vo.MedicineSearchListVO;
import com.google.gson.Gson;

import java.util.Arrays;
import java.util.Map;

/**
 * Lists the medicines found for a query. Choosing one opens AddMedicineFragment in its place,
 * which reads the medicine ("param1") and the patient ("param2") from the host's intent.
 */
public class SearchMedicineFragment extends ListFragment {

    public static SearchMedicineFragment newInstance(String query, long patientId) {
        SearchMedicineFragment fragment = new SearchMedicineFragment();
        Bundle args = new Bundle();
        args.putString("query", query);
        args.putLong("patientID", patientId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setEmptyText(getString(R.string.noMedicineFound));
        // Uri.encode keeps spaces and characters such as & in the query from breaking the URL.
        String url = "https://service.example/patientExerciseWebservices/searchMedicine?query=" + Uri.encode(getArguments().getString("query"));
        AppVolley.getRequestQueue().add(new StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Gson expects a JSON array, and the fixed-size list from Arrays.asList goes
                // straight to the adapter; an empty array shows noMedicineFound.
                setListAdapter(new SearchMedicineAdapter(getActivity(), Arrays.asList(new Gson().fromJson(response, MedicineSearchListVO[].class))));
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                AppUtil.showToast(getActivity(), getString(R.string.networkError));
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Adds the app's headers to Volley's defaults for this search.
                return AppUtil.addHeadersForApp(getActivity(), super.getHeaders());
            }
        });
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        // The extras go on the activity's own intent, so they are still there after this fragment
        // is replaced and the new fragment can read them without arguments.
        getActivity().getIntent().putExtra("param1", new Gson().toJson(l.getItemAtPosition(position)))
                .putExtra("param2", getArguments().getLong("patientID"));
        // getId() is the container this fragment sits in, so the new fragment takes its place, and
        // addToBackStack lets Back return to the results.
        getFragmentManager().beginTransaction().replace(getId(), new AddMedicineFragment()).addToBackStack(null).commit();
    }
}
