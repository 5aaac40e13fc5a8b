/*
 * Shows one meal time of a nutrition plan as a list and logs what the patient ate against it.
 * populateList reads the planned foods and the diary entries for the date, merges them, and fills
 * the goal and actual protein and calorie totals. The patient can change the meal time, search for
 * an extra food, or submit the advised foods. A food picked in SearchFoodFragment returns through
 * onActivityResult (request 4545), is posted to logAMeal, and then verifyLogin runs. Submit posts
 * to logAdvisedFoods. Both paths end in responseHandler, which stores the returned user, reloads
 * the list and finishes the activity. The argument bundle, time_consumed and nutritionTimePlanVO
 * hold the state these steps share.
 */
package com.fentadex.nutrifi.fragments;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.ListFragment;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.fentadex.muraliadari.R;
import com.fentadex.nutrifi.NutritionApplication;
import com.fentadex.nutrifi.SearchFoodFragment;
import com.fentadex.nutrifi.adapters.MealTimeAdapter;
import com.fentadex.nutrifi.database.DatabaseHandler;
import com.fentadex.nutrifi.util.AppUtil;
import com.fentadex.nutrifi.util.AppVolley;
import com.fentadex.nutrifi.util.Log;
import com.fentadex.nutrifi.vo.FoodVO;
import com.fentadex.nutrifi.vo.NutritionDiaryVO;
import com.fentadex.nutrifi.vo.NutritionTimePlanVO;
import com.fentadex.nutrifi.vo.ResponseVO;
import com.fentadex.nutrifi.vo.TimeFoodVO;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class MealTimeFragment extends ListFragment implements View.OnClickListener {
    /**
     * The simple class name serves as the log tag and as the analytics screen name sent in
     * onResume.
     */
    private String TAG = this.getClass().getSimpleName();
    private Tracker tracker;
    private RequestQueue mRequestQueue;
    /**
     * A single instance is reused for the fragment's lifetime. setOutgoingValues and
     * onActivityResult both overwrite its date and time consumed, but only setOutgoingValues sets
     * its time foods.
     */
    private NutritionTimePlanVO nutritionTimePlanVO = new NutritionTimePlanVO();
    /**
     * Read once in onCreate and sent as patientId by createLogAMealRequest. It is 0 when the
     * preference is missing.
     */
    private long currentUserID;
    private TextView proteinGoal, calorieGoal, proteinActual, calorieActual;
    private MealTimeAdapter mAdapter;
    /**
     * showProgress cross-fades these two views. mListView is taken from getListView in onResume,
     * and responseHandler casts it to ListView.
     */
    private View mLoaderStatusView, mListView;
    private LinearLayout searchLayout;
    private EditText searchText;
    private Button submit;
    /**
     * Holds the meal time as text. It starts from the "param1" argument and is replaced when the
     * picker's OK is pressed. Both request builders parse it with "h:mm a", which accepts the
     * picker's "hh:mm a" output such as "08:30 AM".
     */
    private String time_consumed;
    private TextView mealTime;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "onCreate");
        mRequestQueue = AppVolley.getRequestQueue();
        // The patient id comes from the "Nutrition" preferences and falls back to 0.
        currentUserID = getActivity().getSharedPreferences("Nutrition", Context.MODE_PRIVATE).getLong("K_CURRENT_PATIENT_ID", 0);
        // The same "param1" value is also passed to getTimePlan as the meal time filter.
        time_consumed = getArguments().getString("param1");

        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        // The tracker is assigned in onActivityCreated, which the fragment lifecycle runs before
        // onResume, so it is already set here.
        tracker.setScreenName(TAG);
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
        mListView = getListView();

        //Reload from database
        populateList();
        // The adapter is still null when the plan turned out empty and populateList set none.
        if (((ListView) mListView).getAdapter() != null)
            ((BaseAdapter) ((ListView) mListView).getAdapter()).notifyDataSetChanged();

        super.onResume();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        tracker = ((NutritionApplication) getActivity().getApplication()).getTracker(NutritionApplication.TrackerName.APP_TRACKER);
        super.onActivityCreated(savedInstanceState);
    }

    private void populateList() {
        // Any exception from the two queries, including a missing "param3" argument when trim is
        // called, is caught below and only printed. In that case the list and the totals stay as
        // they were.
        DatabaseHandler dh = DatabaseHandler.dbInit(getActivity());
        try {
            // Planned foods are filtered by the "param4" id, the "param2" date string, the trimmed
            // "param3" value and the "param1" meal time.
            ArrayList<TimeFoodVO> timeFoodVOs = dh.getTimePlan(getArguments().getLong("param4"), getArguments().getString("param2"), getArguments().getString("param3").trim(), getArguments().getString("param1"));
            // Diary entries are filtered by the "param4" id, the plan id as text, the "param0"
            // time key and the "param2" date.
            ArrayList<NutritionDiaryVO> nutritionDiaryVOs = dh.getNutritionDiary(getArguments().getLong("param4"), getArguments().getLong("planId") + "", getArguments().getString("param0"), getArguments().getString("param2"));
            if (timeFoodVOs.size() == 0) {
                // With no planned foods, only a dialog appears. No adapter is set and the goal and
                // actual fields keep their old text.
                AppUtil.showDialog((AppCompatActivity) getActivity(), getActivity().getString(R.string.nutritionPlanEmptyMessage));
            } else {
                // The adapter receives the merged list, planned foods plus unplanned diary foods,
                // together with the raw diary list.
                mAdapter = new MealTimeAdapter(getActivity(), addExtraFoodTaken(timeFoodVOs, nutritionDiaryVOs), nutritionDiaryVOs);
                setListAdapter(mAdapter);
                // Goals are totalled from the planned foods only, while actuals come from every
                // diary entry, including extras.
                setGoal(timeFoodVOs);
                setActuals(nutritionDiaryVOs);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the planned foods, each marked as advised, followed by one non-advised entry for
     * each diary food with no plan match. For example, plan [id 5, id 7] and diary [id 7 ×2, id 9
     * ×1] give [5, 7 (taken 2), 9 (servings 1, taken 1)].
     */
    private ArrayList<TimeFoodVO> addExtraFoodTaken(ArrayList<TimeFoodVO> timeFoodVOs, ArrayList<NutritionDiaryVO> nutritionDiaryVOs) {
        ArrayList<TimeFoodVO> timeFoodVOs1 = new ArrayList<TimeFoodVO>();
        for (TimeFoodVO fmtv : timeFoodVOs) {
            // The same objects are added, so the flag is set on the caller's plan items too.
            fmtv.setAdvisedFood(true);
            timeFoodVOs1.add(fmtv);
        }
        for (NutritionDiaryVO nutritionDiaryVO : nutritionDiaryVOs) {
            boolean isExtraFood = true;
            String timeConsumed = "";
            // Every plan item is scanned, and every item with a matching id gets the diary
            // servings. If a food appears twice in the diary, the later entry's servings win.
            for (TimeFoodVO fmtv : timeFoodVOs) {
                // After the loop this holds the last plan item's time, or "" when the plan is
                // empty. An extra entry takes that value.
                timeConsumed = fmtv.getTimeConsumed();
                if (fmtv.getFood().getFoodId() == nutritionDiaryVO.getFoodId()) {
                    fmtv.setNoOfServingTaken(nutritionDiaryVO.getNoOfServings());
                    isExtraFood = false;
                }
            }

            if (isExtraFood) {
                TimeFoodVO fmtv = new TimeFoodVO();
                fmtv.setAdvisedFood(false);
                fmtv.setNoOfServings(nutritionDiaryVO.getNoOfServings());
                fmtv.setFoodGroupId(nutritionDiaryVO.getFoodGroup().getFoodGroupId());
                fmtv.setServingSize(nutritionDiaryVO.getServingSize());
                // For an extra food, planned and taken servings are the same value, so
                // setOutgoingValues' copy of taken into planned changes nothing.
                fmtv.setNoOfServingTaken(nutritionDiaryVO.getNoOfServings());
                fmtv.setTimeConsumed(timeConsumed);
                fmtv.setTimeFoodKey(nutritionDiaryVO.getTimeKey());
                FoodVO foodVO = new FoodVO();
                foodVO.setFoodName(nutritionDiaryVO.getFoodName());
                foodVO.setFoodId(nutritionDiaryVO.getFoodId());
                foodVO.setFoodGroup(nutritionDiaryVO.getFoodGroup());
                fmtv.setFood(foodVO);
                timeFoodVOs1.add(fmtv);
            }
        }
        return timeFoodVOs1;
    }

    /**
     * Energy and protein are treated as amounts per 100 units of serving weight. For example,
     * energy 150, protein 10, 2 servings of weight 50 give 150·2·50/100 = 150 kcal and 2·10·50/100
     * = 10 protein. Items without a serving size are skipped, and an empty list shows "0".
     */
    private void setGoal(ArrayList<TimeFoodVO> timeFoodVOs) {
        Double calorie = 0.0;
        Double protein = 0.0;
        for (TimeFoodVO timeFoodVO : timeFoodVOs) {
            double noOfServings = timeFoodVO.getNoOfServings();
            if (timeFoodVO.getServingSize() != null) {
                Double servingSize_weight = timeFoodVO.getServingSize().getWeight();
                Double food_protein = timeFoodVO.getFood().getMacroNutrients().getProtein();
                Double food_calorie = (double) timeFoodVO.getFood().getEnergy();
                Double calorie1 = food_calorie * noOfServings * servingSize_weight / 100.0;
                calorie = calorie + calorie1;
                Double protein1 = noOfServings * food_protein * servingSize_weight / 100.0;
                protein = protein + protein1;
            }
        }
        // Math.round returns a long, so the fields show whole numbers, for example 10.4 shows as
        // "10" and 10.5 as "11".
        proteinGoal.setText(Math.round(protein) + "");
        calorieGoal.setText(Math.round(calorie) + "");
    }

    /**
     * Uses the same per-100 formula as setGoal, but reads energy and protein from each diary entry
     * itself instead of from a nested food.
     */
    private void setActuals(ArrayList<NutritionDiaryVO> timeFoodVOs) {
        Double calorie = 0.0;
        Double protein = 0.0;
        for (NutritionDiaryVO nutritionDiaryVO : timeFoodVOs) {
            double noOfServings = nutritionDiaryVO.getNoOfServings();
            if (nutritionDiaryVO.getServingSize() != null) {
                Double servingSize_weight = nutritionDiaryVO.getServingSize().getWeight();
                Double food_protein = nutritionDiaryVO.getMacroNutrients().getProtein();
                Double food_calorie = (double) nutritionDiaryVO.getEnergy();
                Double calorie1 = food_calorie * noOfServings * servingSize_weight / 100.0;
                calorie = calorie + calorie1;
                Double protein1 = noOfServings * food_protein * servingSize_weight / 100.0;
                protein = protein + protein1;
            }
        }
        proteinActual.setText(Math.round(protein) + "");
        calorieActual.setText(Math.round(calorie) + "");
    }

    @TargetApi(Build.VERSION_CODES.ECLAIR_MR1)
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // With no container, the fragment has no view, and none of the view fields below are
        // assigned.
        if (container == null) {
            return null;
        }
        final View v = inflater.inflate(R.layout.fragment_meal_time_v2, container, false);
        Toolbar toolbar = (Toolbar) v.findViewById(R.id.toolbar);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.actionbar_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });

        proteinGoal = (TextView) v.findViewById(R.id.GoalProtein);
        calorieGoal = (TextView) v.findViewById(R.id.GoalCalorie);
        proteinActual = (TextView) v.findViewById(R.id.ActualProtein);
        calorieActual = (TextView) v.findViewById(R.id.ActualCalorie);
        mLoaderStatusView = v.findViewById(R.id.loading_status);
        searchLayout = (LinearLayout) v.findViewById(R.id.searchFoodLayout);
        searchText = (EditText) searchLayout.findViewById(R.id.search_food);
        ImageView searchImage = (ImageView) v.findViewById(R.id.searchImage);
        searchImage.setOnClickListener(new View.OnClickListener() {
            @TargetApi(Build.VERSION_CODES.CUPCAKE)
            @Override
            public void onClick(View v) {

                // The first tap on an empty box reveals the search field and forces the keyboard
                // open. A tap with text present hides the keyboard and opens the search.
                if (TextUtils.isEmpty(searchText.getText().toString())) {
                    showSearchBar(true);
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
                            Context.INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                } else {
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
                            Context.INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(InputMethodManager.HIDE_IMPLICIT_ONLY, 0);
                    SearchFoodFragment searchFood = SearchFoodFragment.newInstance(searchText.getText().toString() + "", getArguments().getString("param0") + "", getArguments().getString("dayPlanID"), getArguments().getLong("planId"));
                    // The request code 4545 is what onActivityResult checks to recognise a food
                    // coming back from this search.
                    searchFood.setTargetFragment(MealTimeFragment.this, 4545);
                    // The search screen replaces this fragment in its container and is added to
                    // the back stack, so back returns here and onResume reloads the list.
                    getFragmentManager().beginTransaction().replace(getId(), searchFood).addToBackStack(null).commit();
                    // The box is cleared so the next tap on the search image starts again with the
                    // empty-box branch.
                    searchText.setText("");
                }
            }
        });

        submit = (Button) v.findViewById(R.id.fmt_button_submit);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar ca = Calendar.getInstance();
                String date_of_consumption = getArguments().getString("param2");
                // hh reads a 1–12 hour, so the stored date string must follow this pattern or the
                // parse fails.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
                try {
                    ca.setTime(sdf.parse(date_of_consumption));
                    Log.d(TAG, "times : meal time : " + ca.getTimeInMillis() + "\n Currrent time : " + Calendar.getInstance().getTimeInMillis());
                    // Only meals dated now or in the past may be submitted. If the parse fails,
                    // the button is never disabled and the tap does nothing visible.
                    if (ca.getTimeInMillis() <= Calendar.getInstance().getTimeInMillis()) {
                        // Disabled so a second tap cannot send the meal twice. Both the success
                        // and the error callbacks of createLogAMealRequest enable it again.
                        // setOutgoingValues enables it again when it sends nothing (offline, or
                        // no advised foods).
                        v.setClickable(false);
                        setOutgoingValues();
                    } else {
                        AppUtil.showToast(getActivity(), getActivity().getString(R.string.selectOldDate));
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        });

        mealTime = (TextView) v.findViewById(R.id.fmt_meal_time);
        mealTime.setText(time_consumed);
        // Clicks on the meal time go to this fragment's onClick, which opens the time picker.
        mealTime.setOnClickListener(this);
        return v;
    }

    /**
     * Called only after logFoodRequest succeeds. It posts the verifyLogin request, whose response
     * reaches responseHandler and closes the screen.
     */
    private void callLogin() {
        if (AppUtil.isOnline(getActivity())) {
            showProgress(true);
            try {
                StringRequest stringRequest = createLoginRequest(getActivity());
                mRequestQueue.add(stringRequest);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            AppUtil.showToast(getActivity(), getString(R.string.noInternet));
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Sends the advised foods with their taken servings to logAdvisedFoods. The "param0" time key
     * becomes the time plan id.
     */
    private void setOutgoingValues() {
        if (AppUtil.isOnline(getActivity())) {
            try {
                String mealDate = getArguments().getString("param2");
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
                // A failed parse of either value is only printed. The request still goes out with
                // whatever date and time the shared object held before.
                nutritionTimePlanVO.setDateConsumed(sdf.parse(mealDate));
                SimpleDateFormat sdf1 = new SimpleDateFormat("h:mm a");
                Calendar cal = Calendar.getInstance();
                // Parsing a time-only pattern yields that time on the epoch day in the default
                // zone. For example, "8:30 AM" in a UTC zone gives 30600000 milliseconds.
                cal.setTime(sdf1.parse(time_consumed));
                nutritionTimePlanVO.setTimeConsumed(cal.getTimeInMillis() + "");
            } catch (ParseException e) {
                e.printStackTrace();
            }
            nutritionTimePlanVO.setTimePlanId(getArguments().getString("param0"));
            Log.d(TAG, "Time plan id : " + getArguments().getString("param0"));
            ArrayList<TimeFoodVO> negativeList = mAdapter.getData();
            ArrayList<TimeFoodVO> finalList = new ArrayList<TimeFoodVO>();
            // Every adapter row, extras included, gets its planned servings overwritten with the
            // taken servings. Only advised rows are sent, because extras come from diary entries
            // that are already logged.
            for (TimeFoodVO fmtv : negativeList) {
                fmtv.setNoOfServings(fmtv.getNoOfServingTaken());
                if (fmtv.isAdvisedFood())
                    finalList.add(fmtv);
            }
            // If no advised rows exist, a toast is shown and nothing is sent.
            if (finalList.size() != 0) {
                nutritionTimePlanVO.setTimeFoods(finalList);
                String eventsArgs = createLogAMealJson(nutritionTimePlanVO);
                Log.d(TAG, "createLogAMealRequest args : " + eventsArgs);
                showProgress(true);
                // The progress view is shown before queueing. Both listeners of this request hide
                // it again.
                mRequestQueue.add(createLogAMealRequest(eventsArgs, getArguments().getLong("planId"), getArguments().getString("dayPlanID")));
            } else {
                AppUtil.showToast(getActivity(), getActivity().getString(R.string.selectNutritionToLogMsg));
                submit.setClickable(true);
            }
        } else {
            AppUtil.showToast(getActivity(), getString(R.string.noInternet));
            submit.setClickable(true);
        }
    }

    /**
     * Serialises the plan with Date fields written as day name, month name, day of month, 24-hour
     * time, zone offset and year.
     */
    private String createLogAMealJson(NutritionTimePlanVO nutritionDiary) {
        String json = "";
        Gson gson = new Gson();
        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.setDateFormat("EEE MMM d HH:mm:ss Z yyyy");
        gson = gsonBuilder.create();
        json = gson.toJson(nutritionDiary);
        return json;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.fmt_meal_time) {
            // The picker shows a 12-hour clock. Its value only takes effect when OK is pressed.
            final TimePicker time_picker = new TimePicker(getActivity());
            time_picker.setIs24HourView(false);
            new AlertDialog.Builder(getActivity()).setTitle("Select time")
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            // The chosen hour and minute are applied to today's calendar. The
                            // "hh:mm a" format drops the date and seconds, so only the time text
                            // is kept.
                            SimpleDateFormat sdf = new SimpleDateFormat("hh:mm a");
                            Calendar cal = Calendar.getInstance();
                            cal.set(Calendar.HOUR_OF_DAY, time_picker.getCurrentHour());
                            cal.set(Calendar.MINUTE, time_picker.getCurrentMinute());
                            time_consumed = sdf.format(cal.getTime());
                            mealTime.setText(time_consumed);

                        }
                    }).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog,
                                    int which) {
                    // Cancel leaves time_consumed and the label unchanged.
                    Log.d("Picker", "Cancelled!");
                }
            }).setView(time_picker).show();
        }
    }

    @Override
    public void onStop() {
        Log.d(TAG, "onStop");
        super.onStop();
    }

    @Override
    public void onStart() {
        Log.d(TAG, "onStart");
        super.onStart();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the search result code is handled. The result code is not checked, so any return
        // under 4545 is logged as food.
        if (requestCode == 4545) {
            String foodJson = data.getStringExtra("foodVO");
            String noOfServings = data.getStringExtra("noOfServings");
            String servingSizeId = data.getStringExtra("servingSizeId");
            Log.d(TAG, "Food : " + foodJson);
            long currentPatientId = getActivity().getSharedPreferences("Nutrition", Context.MODE_PRIVATE).getLong("K_CURRENT_PATIENT_ID", 0);
            FoodVO foodVO = null;
            Gson gson = new Gson();
            Type foodType = new TypeToken<FoodVO>() {
            }.getType();
            // The food arrives as JSON in the "foodVO" extra, while servings and serving size id
            // arrive as strings.
            foodVO = gson.fromJson(foodJson, foodType);
            try {
                String mealDate = getArguments().getString("param2");
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
                // This computes the same date and time values as setOutgoingValues. The time in
                // milliseconds is also passed straight to the request.
                nutritionTimePlanVO.setDateConsumed(sdf.parse(mealDate));
                SimpleDateFormat sdf1 = new SimpleDateFormat("h:mm a");
                Calendar cal = Calendar.getInstance();
                cal.setTime(sdf1.parse(time_consumed));
                nutritionTimePlanVO.setTimeConsumed(cal.getTimeInMillis() + "");
                // The progress view stays up through a successful log into callLogin, and is
                // hidden on any failure.
                showProgress(true);
                mRequestQueue.add(logFoodRequest(foodVO.getFoodId(), noOfServings, servingSizeId, currentPatientId, cal.getTimeInMillis()));

            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Posts a single food as form fields to logAMeal. Volley calls getParams when it builds the
     * body, so the arguments are read at send time.
     */
    private StringRequest logFoodRequest(final long foodId, final String noOfServings, final String servingSizeId, final long patientId, final long timeConsumed) {
        return new StringRequest(Request.Method.POST, "https://api.nutrition.example/patientNutritionWebservices/logAMeal",
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d(TAG, "logFoodRequest response : " + response);
                        if (response != null) {
                            Gson gson = new Gson();
                            Type responseTypeVO = new TypeToken<ResponseVO>() {
                            }.getType();
                            ResponseVO responseVO = null;
                            try {
                                responseVO = gson.fromJson(response, responseTypeVO);
                            } catch (JsonParseException jpe) {
                                Log.e(TAG, "Exception Parsing Response VO : " + jpe.getMessage());
                            }
                            if (responseVO != null) {
                                // A code of 0 means success. Any other code hides the progress
                                // view.
                                if ((int) responseVO.getCode() == 0) {
                                    AppUtil.showToast(getActivity(), "Added Successfully !!");
                                    callLogin();
                                } else {
                                    AppUtil.showDialog((AppCompatActivity) getActivity(), getString(R.string.Exception));
                                    showProgress(false);
                                }
                            } else {
                                AppUtil.showToast(getActivity(), getString(R.string.networkError));
                                showProgress(false);
                            }
                        } else {
                            AppUtil.showToast(getActivity(), getString(R.string.networkError));
                            showProgress(false);
                        }
                    }
                },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.d(TAG, "Json response : " + error.getMessage());
                        AppUtil.showToast(getActivity(), getString(R.string.networkError));
                        showProgress(false);
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
                SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
                try {
                    // The "param2" date is converted to day/month/year. If that conversion fails,
                    // the empty catch leaves "dateConsumed" out of the form.
                    params.put("dateConsumed", sdf.format(sdf1.parse(getArguments().getString("param2"))));
                } catch (Exception e) {
                }
                params.put("planId", getArguments().getLong("planId") + "");
                params.put("dayPlanId", getArguments().getString("dayPlanID") + "");
                // The "param0" argument is sent as the time key here, the same value
                // setOutgoingValues sends as the time plan id.
                params.put("timeKey", getArguments().getString("param0") + "");
                params.put("foodId", foodId + "");
                params.put("noOfServings", noOfServings + "");
                params.put("servingSizeId", servingSizeId + "");
                params.put("patientId", patientId + "");
                params.put("timeConsumed", timeConsumed + "");
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Both headers and params are built lazily, so the fragment must still be attached
                // when Volley sends the request.
                return AppUtil.addHeadersForApp(getActivity(), super.getHeaders());
            }
        };
    }


    /**
     * Sends no form body, only the headers from AppUtil. A parsed response goes to
     * responseHandler, and every path in both listeners hides the progress view.
     */
    private StringRequest createLoginRequest(final Context context) {
        Log.d(TAG, "createLoginRequest");
        return new StringRequest(Request.Method.POST, "https://api.nutrition.example/patientNutritionWebservices/verifyLogin",
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (response != null) {
                            Log.d(TAG, "Got webservice response");
                            Gson gson = new Gson();
                            Type responseTypeVO = new TypeToken<ResponseVO>() {
                            }.getType();
                            ResponseVO responseVO = null;
                            try {
                                Log.d(TAG, "Parsing Response VO");
                                responseVO = gson.fromJson(response, responseTypeVO);
                            } catch (JsonParseException jpe) {
                                Log.e(TAG, "Exception Parsing Response VO : " + jpe.getMessage());
                            }
                            if (responseVO != null) {
                                Log.d(TAG, "ResponseVO not null");
                                responseHandler(responseVO);
                            } else {
                                AppUtil.showToast(context, getString(R.string.networkError));
                            }
                        } else {
                            AppUtil.showToast(context, getString(R.string.networkError));
                        }
                        showProgress(false);
                    }
                },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.d(TAG, "Json response : " + error.getMessage());
                        AppUtil.showToast(context, context.getResources().getString(R.string.networkError));
                        showProgress(false);
                    }
                }
        ) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return AppUtil.addHeadersForApp(getActivity(), super.getHeaders());
            }
        };
    }


    /**
     * true shows and focuses the search field and hides the food group label, while false reverses
     * this. The fragment itself calls it only with true.
     */
    private void showSearchBar(boolean searchImage) {
        TextView foodGroup = (TextView) searchLayout.findViewById(R.id.fmt_meal_food_group);
        EditText editText = (EditText) searchLayout.findViewById(R.id.search_food);
        if (searchImage) {
            foodGroup.setVisibility(View.GONE);
            editText.setVisibility(View.VISIBLE);
            editText.requestFocus();
        } else {
            foodGroup.setVisibility(View.VISIBLE);
            editText.setVisibility(View.GONE);
        }
    }

    /**
     * The whole plan JSON is sent as a single form field, "nutritionTimePlanVO", alongside the
     * patient, day plan and plan ids.
     */
    private StringRequest createLogAMealRequest(final String nutritionPlanJson, final long planId, final String dayPlanId) {
        Log.d(TAG, "createLogAMealRequest args : " + nutritionPlanJson);
        return new StringRequest(Request.Method.POST, "https://api.nutrition.example/patientNutritionWebservices/logAdvisedFoods",
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The button is re-enabled as soon as any response arrives, before it is
                        // parsed.
                        submit.setClickable(true);
                        Log.d(TAG, "login response : " + response);
                        if (response != null) {
                            Log.d(TAG, "Got webservice response");
                            Gson gson = new Gson();
                            Type responseTypeVO = new TypeToken<ResponseVO>() {
                            }.getType();
                            ResponseVO responseVO = null;
                            try {
                                Log.d(TAG, "Parsing Response VO");
                                responseVO = gson.fromJson(response, responseTypeVO);
                            } catch (JsonParseException jpe) {
                                Log.e(TAG, "Exception Parsing Response VO : " + jpe.getMessage());
                            }
                            if (responseVO != null) {
                                Log.d(TAG, "ResponseVO not null");
                                responseHandler(responseVO);
                            } else {
                                AppUtil.showToast(getActivity(), getString(R.string.networkError));
                            }
                            showProgress(false);
                        } else {
                            showProgress(false);
                            AppUtil.showToast(getActivity(), getString(R.string.networkError));
                        }
                    }
                },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        submit.setClickable(true);
                        Log.d(TAG, "Json response : " + error.getMessage());
                        AppUtil.showToast(getActivity(), getString(R.string.networkError));
                        showProgress(false);
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("nutritionTimePlanVO", nutritionPlanJson);
                params.put("patientId", currentUserID + "");
                params.put("dayPlanId", dayPlanId + "");
                params.put("id", planId + "");
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return AppUtil.addHeadersForApp(getActivity(), super.getHeaders());
            }
        };
    }

    /**
     * Shared by the verifyLogin and logAdvisedFoods responses. Only code 0 counts as success, and
     * it stores the returned user, reloads the list, then finishes the activity.
     */
    private void responseHandler(ResponseVO responseVO) {
        if ((int) responseVO.getCode() == 0) {
            Log.d(TAG, "Response Success!!");
            AppUtil.showToast(getActivity(), "Food Logged Successfully");
            DatabaseHandler dh = DatabaseHandler.dbInit(getActivity());
            // The user record from the response is written to the local database before the list
            // is rebuilt from it.
            dh.insertUsers(responseVO.getPatientUserVO());
            populateList();
            ((BaseAdapter) ((ListView) mListView).getAdapter()).notifyDataSetChanged();
            getActivity().finish();
        } else {
            AppUtil.showToast(getActivity(), getString(R.string.networkError));
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
    private void showProgress(final boolean show) {
        // HONEYCOMB_MR2 is API 13, so from that level the views fade; below it their visibility
        // switches at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            int shortAnimTime = getResources().getInteger(android.R.integer.config_shortAnimTime);
            // Both views are made visible first so the fade can be seen. The end listeners then
            // settle the final state: loader visible and list gone when show is true, and the
            // reverse when it is false.
            mLoaderStatusView.setVisibility(View.VISIBLE);
            mLoaderStatusView.animate().setDuration(shortAnimTime).alpha(
                    show ? 1 : 0).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    mLoaderStatusView.setVisibility(show ? View.VISIBLE : View.GONE);
                }
            });
            mListView.setVisibility(View.VISIBLE);
            mListView.animate().setDuration(shortAnimTime).alpha(
                    show ? 0 : 1).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    mListView.setVisibility(show ? View.GONE : View.VISIBLE);
                }
            });
        } else {
            mLoaderStatusView.setVisibility(show ? View.VISIBLE : View.GONE);
            mListView.setVisibility(show ? View.GONE : View.VISIBLE);
        }
    }
}
