/*
 * Runs a food search as soon as its view exists and lists the parsed results, showing an
 * empty-state text when none match. The query and a time plan id travel in the arguments set by
 * newInstance. A tap serializes the chosen food to JSON and passes it, with that id, to a new
 * AddNewMealFragment dialog. The target fragment and request code set on this fragment are
 * forwarded, so the dialog reports to the original caller.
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
import com.fentadex.nutrifi.adapters.SearchFoodAdapter;
import com.fentadex.nutrifi.util.AppUtil;
import com.fentadex.nutrifi.util.AppVolley;
import com.fentadex.nutrifi.vo.FoodVO;
import com.google.gson.Gson;

import java.util.Arrays;
import java.util.Map;

/**
 * Lists the foods found for a query. Choosing one closes the list and opens AddNewMealFragment
 * with this fragment's target, which then receives the food and servings.
 */
public class SearchFoodFragment extends ListFragment {

    public static SearchFoodFragment newInstance(String query, String timePlanId, String dayPlanId, long planId) {
        SearchFoodFragment fragment = new SearchFoodFragment();
        Bundle args = new Bundle();
        args.putString("query", query);
        // The time plan id is stored as "param0" and read back in onListItemClick.
        args.putString("param0", timePlanId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setEmptyText(getString(R.string.noFoodFound));
        // Uri.encode escapes spaces and symbols, so "brown rice" goes out as brown%20rice.
        String url = "https://api.nutrition.example/patientNutritionWebservices/searchFood?query=" + Uri.encode(getArguments().getString("query"));
        AppVolley.getRequestQueue().add(new StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // A JSON array of foods becomes the adapter; an empty array gives an empty
                // adapter, so the noFoodFound text shows.
                setListAdapter(new SearchFoodAdapter(getActivity(), Arrays.asList(new Gson().fromJson(response, FoodVO[].class))));
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network error no adapter is set, so the list stays in its loading state and
                // only a toast appears.
                AppUtil.showToast(getActivity(), getString(R.string.networkError));
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return AppUtil.addHeadersForApp(getActivity(), super.getHeaders());
            }
        });
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        // The row's item is turned back into JSON so it can travel as a string argument.
        AddNewMealFragment addNewMeal = AddNewMealFragment.newInstance(new Gson().toJson(l.getItemAtPosition(position)), getArguments().getString("param0"));
        addNewMeal.setTargetFragment(getTargetFragment(), getTargetRequestCode());
        // Queues removal of this list from the back stack before the dialog is shown; the two
        // operations run in the order they are queued.
        getFragmentManager().popBackStack();
        addNewMeal.show(getFragmentManager(), "AddNewMealFragment");
    }
}
