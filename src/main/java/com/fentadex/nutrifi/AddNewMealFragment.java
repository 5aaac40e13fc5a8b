/*
 * Shows a title-less dialog where the user picks a serving size and a count of one to ten servings
 * for a single food, then hands that choice back to the fragment that opened it. The food arrives
 * as JSON in the first argument. onViewCreated parses it and fills the serving-size spinner.
 * onResume prints the food's name and macronutrients and records a screen view. The tracker is
 * fetched in onActivityCreated, which the fragment lifecycle runs before onResume uses it. On
 * Done, the food is turned back into JSON and sent with the count and the serving-size id through
 * the target fragment's onActivityResult.
 */
package com.fentadex.nutrifi;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.fentadex.muraliadari.R;
import com.fentadex.nutrifi.adapters.ServingSizeAdapter;
import com.fentadex.nutrifi.adapters.SpinnerAdapter;
import com.fentadex.nutrifi.firebase.BaseLogAnalyticsEvents;
import com.fentadex.nutrifi.firebase.FireBaseEvents;
import com.fentadex.nutrifi.vo.FoodVO;
import com.fentadex.nutrifi.vo.ServingSizeVO;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * Fields are shared between the lifecycle callbacks, which fill them, and the click listeners,
 * which read them when the user acts.
 */
public class AddNewMealFragment extends DialogFragment {

    private Spinner servingSize, numberOfServing;
    TextView text_info,
            text_food_name;
    ImageView close;
    /**
     * Holds the count last picked in the number spinner as text, such as "3", and is the value
     * Done sends as "noOfServings".
     */
    String noofserving;
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private String foodObjectString;
    private FoodVO foodVO;
    private String timePlanId;
    private Tracker tracker;
    /**
     * Resolves to the runtime simple class name and is used as the analytics screen name in
     * onResume.
     */
    protected String TAG = getClass().getSimpleName();


    /**
     * The first argument must be a FoodVO serialized as JSON, and the second is kept as
     * timePlanId. Both travel in the arguments bundle, so they are read back in onViewCreated
     * rather than held in fields here.
     */
    public static AddNewMealFragment newInstance(String param1, String param2) {
        AddNewMealFragment fragment = new AddNewMealFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_add_new_meal, container, false);
        // The no-title feature is requested here because window features must be set before the
        // dialog's content is installed.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        close = (ImageView) view.findViewById(R.id.close);
        text_info = (TextView) view.findViewById(R.id.text_info);
        text_food_name = (TextView) view.findViewById(R.id.text_food_name);
        servingSize = (Spinner) view.findViewById(R.id.servingSize);
        numberOfServing = (Spinner) view.findViewById(R.id.numberOfServing);
        // The spinner offers fixed choices, where position i stands for i + 1 servings; for
        // example, picking position 2 stores "3".
        final ArrayList<String> noofservingslist = new ArrayList<String>();
        noofservingslist.add("1");
        noofservingslist.add("2");
        noofservingslist.add("3");
        noofservingslist.add("4");
        noofservingslist.add("5");
        noofservingslist.add("6");
        noofservingslist.add("7");
        noofservingslist.add("8");
        noofservingslist.add("9");
        noofservingslist.add("10");

        numberOfServing.setAdapter(new SpinnerAdapter(getActivity(), noofservingslist));

        numberOfServing.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View itemView, int position, long id) {
                noofserving = noofservingslist.get(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        Button buttonDone = (Button) view.findViewById(R.id.buttonDone);
        buttonDone.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View vi) {
                // Done builds the result from the parsed food, the picked count and the id of the
                // selected serving size.
                String json = new Gson().toJson(foodVO);
                Intent data = new Intent();
                data.putExtra("foodVO", json);
                data.putExtra("noOfServings", noofserving);
                // A serving size must be selected here, and the spinner gets its adapter only when
                // the food JSON parsed successfully in onViewCreated.
                ServingSizeVO servingSizeVO = (ServingSizeVO) servingSize.getSelectedItem();
                data.putExtra("servingSizeId", servingSizeVO.getServingSizeId());
                // The result goes straight to the target fragment with result code 1, so the
                // dialog must be shown with a target fragment and request code set.
                getTargetFragment().onActivityResult(getTargetRequestCode(), 1, data);
                getDialog().cancel();
                BaseLogAnalyticsEvents.createCustomEvent(FireBaseEvents.NEW_FOOD_ADDED);
            }
        });

        close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                getDialog().cancel();
            }
        });

        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        // The arguments are parsed only after onCreateView has found the spinner, because the
        // spinner receives its adapter here.
        if (getArguments() != null) {
            foodObjectString = getArguments().getString(ARG_PARAM1);
            Gson gson = new Gson();
            Type type = new TypeToken<FoodVO>() {
            }.getType();
            foodVO = gson.fromJson(foodObjectString, type);
            timePlanId = getArguments().getString(ARG_PARAM2);

            // A null parse leaves the serving-size spinner without an adapter and the name and
            // nutrient labels unfilled in onResume.
            if (foodVO != null) {

                ServingSizeAdapter adapter = new ServingSizeAdapter(getActivity(), foodVO);
                servingSize.setAdapter(adapter);
            }

        }

        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onResume() {


        if (foodVO != null) {
            text_food_name.setText(foodVO.getFoodName());
            if (foodVO.getMacroNutrients() != null) {
                // Each macronutrient is written on its own line and suffixed with " gm". The label
                // is filled only when the food carries macronutrients.
                text_info.setText("Carbohydrade : " + foodVO.getMacroNutrients().getCarbohydrate() + " gm" +
                        "\nProtein : " + foodVO.getMacroNutrients().getProtein() + " gm" +
                        "\nFat : " + foodVO.getMacroNutrients().getFat() + " gm");
            }
        }

        tracker.setScreenName(TAG);
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
        super.onResume();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The host activity's Application must be a NutritionApplication for this cast to succeed.
        tracker = ((NutritionApplication) getActivity().getApplication()).getTracker(NutritionApplication.TrackerName.APP_TRACKER);
        super.onActivityCreated(savedInstanceState);
    }
}
