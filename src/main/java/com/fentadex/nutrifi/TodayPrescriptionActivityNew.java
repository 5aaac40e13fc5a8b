/*
 * Builds a dashboard for today's meal slots and medication doses, each shown in a swipeable pager
 * that opens on the next upcoming time, with the protein, fat and calories still remaining against
 * the day's goals. onCreate binds the views and computes today's midnight as dateString and day,
 * which every database query and pager fragment reuses. It also schedules a daily background
 * service, registers one local broadcast receiver and starts a delayed sync. onResume, activity
 * results and the refresh broadcast reload both pagers from the local database. Logout removes the
 * push registration on the server, then wipes the local databases and preferences and returns to
 * login.
 */
package com.fentadex.nutrifi;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.speech.tts.TextToSpeech;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.transition.Scene;
import android.transition.TransitionManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.palette.graphics.Palette;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.fentadex.muraliadari.R;
import com.fentadex.nutrifi.database.ChallengesDatabase;
import com.fentadex.nutrifi.database.DatabaseHandler;
import com.fentadex.nutrifi.database.SchemaDatabaseHandler;
import com.fentadex.nutrifi.firebase.BaseLogAnalyticsEvents;
import com.fentadex.nutrifi.firebase.FireBaseEvents;
import com.fentadex.nutrifi.fragments.DashBoardFoodPagerFragment;
import com.fentadex.nutrifi.fragments.MedicationTimePlanFragment;
import com.fentadex.nutrifi.services.NutrifiSyncService;
import com.fentadex.nutrifi.services.NutritionUpdateService;
import com.fentadex.nutrifi.util.AppUtil;
import com.fentadex.nutrifi.util.AppVolley;
import com.fentadex.nutrifi.util.ComplexPreferences;
import com.fentadex.nutrifi.util.Log;
import com.fentadex.nutrifi.vo.MedicationVO;
import com.fentadex.nutrifi.vo.NutritionTimePlanVO;
import com.fentadex.nutrifi.vo.ResponseVO;
import com.getbase.floatingactionbutton.FloatingActionButton;
import com.getbase.floatingactionbutton.FloatingActionsMenu;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.viewpagerindicator.CirclePageIndicator;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class TodayPrescriptionActivityNew extends BaseActivity implements View.OnClickListener {

    /**
     * dateString is today at midnight in the form "yyyy-MM-dd hh:mm:ss". Because hh is the 12-hour
     * field, the time part reads 12:00:00. day is the weekday name, such as "Monday". Both are
     * passed to the meal queries and to every food page.
     */
    private String dateString, day;
    /**
     * Today's meal time slots, sorted by time of day. The field is null until loadAllData gets a
     * result. The food adapter is built once; later calls hand it the new list and notify it.
     */
    private ArrayList<NutritionTimePlanVO> allPlans;
    private RequestQueue mRequestQueue;
    private FoodSectionsPagerAdapter mSectionsPagerAdapter;
    private MedicationSectionsPagerAdapter medicationSectionsPagerAdapter;
    /**
     * These are filled by updateStatAndProgress with each goal minus the amount consumed, floored
     * at zero.
     */
    private TextView proteinRemaining, fatRemaining, calRemaining;
    private ProgressBar progressBar;
    private CardView cardViewDiet, cardViewExercise, cardViewMedicine;
    private ViewPager medicinePager, foodPager;
    private CirclePageIndicator foodPagerIndicator, medicinePageIndicator;
    private TextView infoTextExercise, infoTextMedicine, infoTextDiet, infoDietTime, infoMedicineTime;
    private Tracker tracker;
    private LinearLayout foodDetailsView, medicineDetailsView;
    private ViewGroup mSceneRoot;
    private Scene mScene1;
    private TransitionManager mTransitionManagerForScene;
    private TextToSpeech mTts;
    private long patientId;
    /**
     * The timer is static, so a new sync request cancels any pending countdown, even one started
     * by another instance of this screen. Only the latest action reaches the sync service.
     */
    private static CountDownTimer syncCountDownTimer;
    private ImageView showFoodList, showMedicineList;
    private LinearLayout layoutPending;
    /**
     * This field is set by loadAllData. updateStatAndProgress reads it, so stats can only update
     * after at least one loadAllData call.
     */
    private DatabaseHandler dh;
    private DrawerLayout drawerLayout;
    private FloatingActionsMenu floatingActionButton;

    CollapsingToolbarLayout collapsingToolbarLayout;
    final String appPackageName = "com.patientz.activity";
    /**
     * These flags track the toggle state of the food and medicine detail sections. They start as
     * true to match the layout, which shows both.
     */
    private boolean isFoodVisible = true, isMedicineVisible = true;
    private static TodayPrescriptionActivityNew running;

    /** Shows the fragment over the running dashboard (the medicine search of its medication pages). */
    public static void switchFragment(Fragment fragment, String tag) {
        running.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment, tag)
                .addToBackStack(tag).commit();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_dash_board);
        running = this;
        initToolbar();
        // This shared Volley queue is used only for the logout request.
        mRequestQueue = AppVolley.getRequestQueue();

        collapsingToolbarLayout = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);
        // The expanded title is transparent, so the title shows only once the toolbar collapses.
        collapsingToolbarLayout.setExpandedTitleColor(getResources().getColor(android.R.color.transparent));
        // collapsingToolbarLayout must already be assigned here, because the asynchronous palette
        // callback writes its scrim colours.
        setPalette();
        proteinRemaining = (TextView) findViewById(R.id.protein_remaining);
        fatRemaining = (TextView) findViewById(R.id.fat_remaining);
        layoutPending = (LinearLayout) findViewById(R.id.layout_pending);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        calRemaining = (TextView) findViewById(R.id.cal_remaining);
        cardViewDiet = (CardView) findViewById(R.id.card_view_diet);
        infoTextDiet = (TextView) findViewById(R.id.info_text_diet);
        infoDietTime = (TextView) findViewById(R.id.info_diet_time);
        infoMedicineTime = (TextView) findViewById(R.id.info_medicine_time);
        foodPager = (ViewPager) findViewById(R.id.food_pager);
        medicinePager = (ViewPager) findViewById(R.id.medication_pager);
        foodPagerIndicator = (CirclePageIndicator) findViewById(R.id.foodPagerIndicator);
        medicinePageIndicator = (CirclePageIndicator) findViewById(R.id.medication_pagerIndicator);
        cardViewExercise = (CardView) findViewById(R.id.card_view_exercise);
        infoTextExercise = (TextView) findViewById(R.id.info_text_exercise);
        cardViewMedicine = (CardView) findViewById(R.id.card_view_medicine);
        infoTextMedicine = (TextView) findViewById(R.id.info_text_medicine);
        // The pending, diet and exercise cards start hidden.
        layoutPending.setVisibility(View.GONE);
        cardViewDiet.setVisibility(View.GONE);
        cardViewExercise.setVisibility(View.GONE);
        showFoodList = (ImageView) findViewById(R.id.show_food_details);
        showFoodList.setOnClickListener(this);
        showMedicineList = (ImageView) findViewById(R.id.show_medicine_details);
        showMedicineList.setOnClickListener(this);
        foodDetailsView = (LinearLayout) findViewById(R.id.food_detail);
        medicineDetailsView = (LinearLayout) findViewById(R.id.medication_detail);
        // This converts dp to pixels for the page indicators. For example, on a screen with
        // density 2.0 the dot radius becomes 8 px and the stroke 2 px.
        float density = getResources().getDisplayMetrics().density;
        foodPagerIndicator.setRadius(4 * density);
        foodPagerIndicator.setFillColor(getResources().getColor(R.color.fentadex_blue));
        foodPagerIndicator.setStrokeColor(getResources().getColor(R.color.fentadex_blue));
        foodPagerIndicator.setStrokeWidth(1 * density);

        medicinePageIndicator.setRadius(4 * density);
        medicinePageIndicator.setFillColor(getResources().getColor(R.color.fentadex_blue));
        medicinePageIndicator.setStrokeColor(getResources().getColor(R.color.fentadex_blue));
        medicinePageIndicator.setStrokeWidth(1 * density);

        SharedPreferences preferences = getSharedPreferences("Nutrition", Context.MODE_PRIVATE);
        // The ID falls back to 0 when no patient has been stored. Queries and extras then carry 0.
        patientId = preferences.getLong("K_CURRENT_PATIENT_ID", 0);

        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        // The calendar fields were zeroed just above, so dateString always names the start of
        // today, whatever the current time.
        dateString = (String) android.text.format.DateFormat.format("yyyy-MM-dd hh:mm:ss", calendar.getTime());
        day = (String) android.text.format.DateFormat.format("EEEE", calendar.getTime());
        Log.d("CalendarTabFragment", "calendar check 3 : " + dateString + " -- " + day);

        // This starts the update service now and schedules it daily before any data loads.
        launchRegularService();
        Bundle bundle = new Bundle();
        bundle.putLong("date", calendar.getTimeInMillis());
        bundle.putInt("tab", 0);
        getPreferences(MODE_PRIVATE);
        // LocalBroadcastManager is a single instance per app, whichever context is passed. All
        // five filters therefore attach to the same receiver, and the single unregister in
        // onDestroy removes them all.
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(mMessageReceiver,
                new IntentFilter("com.fentadex.nutrifi.services.action.FOOD"));
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(mMessageReceiver,
                new IntentFilter("com.fentadex.nutrifi.services.action.EXERCISE"));
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(mMessageReceiver,
                new IntentFilter("com.fentadex.nutrifi.services.action.MEDICATION"));
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(mMessageReceiver,
                new IntentFilter("com.fentadex.nutrifi.services.action.app.refresh"));
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver,
                new IntentFilter("custom-event-name"));
        mSceneRoot = (ViewGroup) findViewById(R.id.scene_root);

        // This adds the "Add Medicine" and "Add Vitals" actions to the floating menu. It runs
        // whatever the API level.
        floatingButtonUIBelow19();
        // This schedules a full sync 10 seconds after the screen opens. A broadcast arriving
        // before then restarts the countdown with its own action.
        startSync("com.fentadex.nutrifi.services.action.app");
        // Get tracker.
        tracker = ((NutritionApplication) getApplication()).getTracker(
                NutritionApplication.TrackerName.APP_TRACKER);
        // Set screen name.
        tracker.setScreenName("Dashboard Activity");
        // Send a screen view.
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    /**
     * Each action gets one of the transition_image_* IDs, so its click is routed through the
     * switch in onClick. Add Medicine opens the medicine search for a result; Add Vitals opens the
     * health parameters screen.
     */
    private void floatingButtonUIBelow19() {
        floatingActionButton = (FloatingActionsMenu) findViewById(R.id.fab);
        floatingActionButton.setVisibility(View.VISIBLE);
        FloatingActionButton fab = new FloatingActionButton(this);
        fab.setTitle("Add Medicine");
        fab.setId(R.id.transition_image_medicine);
        fab.setOnClickListener(this);
        fab.setSize(FloatingActionButton.SIZE_NORMAL);
        fab.setIcon(R.drawable.ic_shortcut_medication);
        floatingActionButton.addButton(fab);
        fab = new FloatingActionButton(this);
        fab.setTitle("Add Vitals");
        fab.setId(R.id.transition_image_vitals);
        fab.setOnClickListener(this);
        fab.setSize(FloatingActionButton.SIZE_NORMAL);
        fab.setIcon(R.drawable.ic_shortcut_vitals);
        floatingActionButton.addButton(fab);
    }

    /**
     * This is the request code for SearchMedicineActivity. onActivityResult reloads both pagers
     * for any result except an OK from request 891.
     */
    private int REQUEST_CODE_ADD_MEDICINE = 567;
    /**
     * When this flag is set, the next click first transitions back to mScene1 (KitKat and later
     * only) and clears the flag.
     */
    private boolean mReturning;

    @Override
    public void onClick(View v) {
        // The CalendarTab preferences are written only in the exercise case, which stores
        // currentTab = 1 before opening CalendarActivity.
        SharedPreferences preferences = getSharedPreferences("CalendarTab", Context.MODE_PRIVATE);
        if (mReturning) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                mTransitionManagerForScene.transitionTo(mScene1);
            }
            mReturning = false;
        }
        switch (v.getId()) {
            case R.id.create_plan_button:
                // Each floating action collapses the menu immediately, so the menu is already
                // closed when the user comes back to this screen.
                floatingActionButton.collapseImmediately();
                // The result comes back with request code 891. An OK result from this screen is
                // the one case where onActivityResult skips the reload.
                startActivityForResult(new Intent(this, CustomPlanActivity.class), 891);
                break;
            case R.id.transition_image_exercise:
                floatingActionButton.collapseImmediately();
                Intent intent = new Intent(this, CalendarActivity.class);
                preferences.edit().putInt("currentTab", 1).commit();
                startActivity(intent);
                break;
            case R.id.transition_image_vitals:
                floatingActionButton.collapseImmediately();
                startActivity(new Intent(this, HealthParameterActivity.class));
                break;
            case R.id.transition_image_food:
                floatingActionButton.collapseImmediately();
                // addFoodToDiary indexes allPlans, so it needs at least one plan. The return skips
                // the empty-plan toast that follows.
                if (allPlans != null && allPlans.size() != 0) {
                    addFoodToDiary();
                    return;
                }
                AppUtil.showToast(getApplicationContext(), getString(R.string.nutritionPlanEmptyMessage));
                break;
            case R.id.transition_image_medicine:
                floatingActionButton.collapseImmediately();
                Bundle bundle = new Bundle();
                bundle.putString("query", "");
                bundle.putLong("patientID", patientId);
                Intent intent1 = new Intent(this, SearchMedicineActivity.class);
                intent1.putExtras(bundle);
                startActivityForResult(intent1, REQUEST_CODE_ADD_MEDICINE);
                break;
            case R.id.show_food_details:
                // Hiding the food section also hides the empty-plan message. Showing it again
                // reloads the plans first, and that reload may hide the section again if there are
                // no plans.
                if (isFoodVisible) {
                    foodDetailsView.setVisibility(View.GONE);
                    findViewById(R.id.empty_plan_layout).setVisibility(View.GONE);
                    isFoodVisible = false;
                } else {
                    loadAllData();
                    foodDetailsView.setVisibility(View.VISIBLE);
                    isFoodVisible = true;
                }
                break;
            case R.id.show_medicine_details:
                if (isMedicineVisible) {
                    medicineDetailsView.setVisibility(View.GONE);
                    findViewById(R.id.medication_empty_msg).setVisibility(View.GONE);
                    isMedicineVisible = false;
                } else {
                    // The reload sets medication_detail and the empty message itself from the
                    // data, so this branch only flips the flag.
                    loadDataInMedicineViewPager();
                    isMedicineVisible = true;
                }
                break;

        }
    }

    /**
     * This is the index into allPlans of the meal page currently shown. It is set by
     * loadDataInFoodViewPager's initial selection and by the page-change listener.
     */
    private int currentFoodPlanPosition;

    /**
     * This opens MealTimeActivity for the slot on the current page. It recomputes day from the
     * current time and re-reads the patient ID from preferences into a local variable that shadows
     * the field. The slot and context travel as planId, dayPlanID and param0 to param4.
     */
    private void addFoodToDiary() {
        Calendar calendar = Calendar.getInstance();
        day = (String) android.text.format.DateFormat.format("EEEE", calendar.getTime());
        Log.d("CalendarTabFragment", "calendar check 3 : " + calendar.getTime() + " -- " + day);
        SharedPreferences preferences = getApplicationContext().getSharedPreferences("Nutrition", Context.MODE_PRIVATE);
        long patientId = preferences.getLong("K_CURRENT_PATIENT_ID", 0);

        // The index must be below allPlans.size(). The caller only checks that the list is
        // non-empty, which covers the usual case where the index came from the same list.
        NutritionTimePlanVO mPlan = allPlans.get(currentFoodPlanPosition);
        Intent intent = new Intent(this, MealTimeActivity.class);
        Bundle bundle = new Bundle();
        bundle.putLong("planId", mPlan.getPlanId());
        bundle.putString("dayPlanID", mPlan.getDayPlanId());
        bundle.putString("param0", mPlan.getTimePlanId());
        bundle.putString("param1", mPlan.getTimeConsumed());
        bundle.putString("param2", dateString);
        bundle.putString("param3", day);
        bundle.putLong("param4", patientId);
        bundle.putLong("date", calendar.getTimeInMillis());
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * This loads today's meal slots for the patient. A failing query is only printed, so allPlans
     * keeps its previous value, which may be null. No plans means the food detail is hidden and
     * the create-plan prompt is shown.
     */
    private void loadAllData() {
        // The dh field is assigned here, which is what lets updateStatAndProgress run afterwards.
        dh = DatabaseHandler.dbInit(getApplicationContext());

        try {
            allPlans = dh.getTimeOfServingsForDay(patientId, dateString, day.trim());
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (allPlans != null && allPlans.size() != 0) {
            // Sorting before the pager is filled keeps page order in step with time order and with
            // currentFoodPlanPosition.
            allPlans = shortByTimeFood(allPlans);
            foodPager.setVisibility(View.VISIBLE);
            foodPagerIndicator.setVisibility(View.VISIBLE);
            loadDataInFoodViewPager();
            updateStatAndProgress();
            findViewById(R.id.empty_plan_layout).setVisibility(View.GONE);
            // This map is only logged; nothing else reads it.
            Map<String, String> params = new HashMap<String, String>();
            params.put("Food_Plan", "Yes");
            Log.d("BFSync bk data", params.toString());
            return;
        }
        findViewById(R.id.food_detail).setVisibility(View.GONE);
        findViewById(R.id.empty_plan_layout).setVisibility(View.VISIBLE);
        ((Button) findViewById(R.id.create_plan_button)).setOnClickListener(this);
        Map<String, String> params = new HashMap<String, String>();
        params.put("Food_Plan", "No");
        Log.d("BFSync bk data", params.toString());
    }

    /**
     * Initializes the toolbar.
     */
    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.actionbar_back);
        // The back arrow simply finishes the activity rather than navigating up.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle("Medication");
        }
    }

    /**
     * Generates app theme color from the background image.
     */
    private void setPalette() {
        // The cast assumes ic_topbg decodes to a BitmapDrawable. A vector or other drawable type
        // would throw a ClassCastException.
        BitmapDrawable drawable = (BitmapDrawable) getResources().getDrawable(R.drawable.ic_topbg);
        Bitmap bitmap = drawable.getBitmap();
        // Palette works on a background thread and delivers onGenerated on the main thread, so the
        // scrim colours arrive shortly after onCreate.
        Palette.from(bitmap).generate(new Palette.PaletteAsyncListener() {
            @Override
            public void onGenerated(Palette palette) {
                int defaultColor = getResources().getColor(R.color.fentadex_blue);
                int mutedColor = getResources().getColor(R.color.fentadex_blue);
                // If the image yields no muted swatch, or no dark vibrant swatch for the status
                // bar, the colour falls back to fentadex_blue.
                int color = palette.getMutedColor(mutedColor);
                collapsingToolbarLayout.setContentScrimColor(color);
                collapsingToolbarLayout.setStatusBarScrimColor(palette.getDarkVibrantColor(defaultColor));
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both pagers reload on every resume, so meals logged and medicines added in other screens
        // show up on return.
        loadAllData();
        loadDataInMedicineViewPager();
    }

    @Override
    public void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
        if (running == this) {
            running = null;
        }
        super.onDestroy();
    }

    // Handles the sync, refresh and "custom-event-name" broadcasts.
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Get extra data included in the Intent
            String message = intent.getStringExtra("message");
            Log.d("Dashboard Activity", "Got message: " + message);
            String action = intent.getAction();
            Log.d("Dashboard Activity", "Got message: " + action);
            // The action is never null here, because only intents that matched a registered action
            // filter are delivered.
            if (action.equals("com.fentadex.nutrifi.services.action.app.refresh")) {
                loadAllData();
                loadDataInMedicineViewPager();
            } else {
                updateStatAndProgress();
                startSync(action);
            }
            // The sync state defaults to 4 when the extra is missing, so broadcasts without it log
            // COMPLETE. The state is only logged.
            int state = intent.getIntExtra("AppSyncReciever_DATA", 4);
            switch (state) {
                case 0:
                    Log.d("Dashboard Activity", "State: STARTED");
                    break;

                case 1:
                    Log.d("Dashboard Activity", "State: CONNECTING");
                    break;

                case 2:
                    Log.d("Dashboard Activity", "State: PARSING");
                    break;

                case 3:
                    Log.d("Dashboard Activity", "State: WRITING");
                    break;

                case 4:
                    Log.d("Dashboard Activity", "State: COMPLETE");
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_diary, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Initializes food view pager.
     */
    private void loadDataInFoodViewPager() {
        Log.d("Dashboard Activity", "Checking nutrition time size : " + allPlans.size());
        // The adapter is created only on the first load. Later loads give it the new list and call
        // notifyDataSetChanged, and since getItemPosition returns POSITION_NONE, every page
        // fragment is rebuilt. The initial page selection happens only on that first load.
        if (mSectionsPagerAdapter == null) {
            mSectionsPagerAdapter = new FoodSectionsPagerAdapter(getSupportFragmentManager(), allPlans);
            foodPager.setAdapter(mSectionsPagerAdapter);
            // Each slot's time string is moved onto today's date as epoch milliseconds. For
            // example, "08:30 AM" becomes today's date plus "08:30 am", parsed with "yyyy-MM-dd
            // h:mm a". Times that fail to parse are skipped, so the positions line up with
            // allPlans only when every time parses.
            ArrayList<Long> tempParseLong = new ArrayList<>();
            SimpleDateFormat archivedFormatter = new SimpleDateFormat("yyyy-MM-dd h:mm a");
            for (NutritionTimePlanVO nutritionTimePlanVO : allPlans) {
                String s1 = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
                s1 += " ";
                s1 += nutritionTimePlanVO.getTimeConsumed().replace("AM", "am").replace("PM", "pm");
                Date date = null;
                try {
                    date = archivedFormatter.parse(s1);
                    tempParseLong.add(date.getTime());
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
            // allPlans was already sorted by shortByTimeFood, so after this sort the indices refer
            // to the same slots.
            Collections.sort(tempParseLong);
            long current = System.currentTimeMillis();
            // A value of 0 means no slot remains later today.
            long nextAlarm = 0;
            for (long alarm : tempParseLong) {
                if (current < alarm) {
                    nextAlarm = alarm;
                    break;
                }
            }
            // A mismatch selects the last slot, and a match overrides that and stops the loop. For
            // example, with times 08:00, 13:00 and 20:00 and the clock at 10:00, nextAlarm is
            // 13:00: index 0 selects index 2, then index 1 matches and wins. At 21:00 nothing
            // matches, so the last slot stays selected.
            for (int i = 0; i < tempParseLong.size(); i++) {
                if (tempParseLong.get(i) == nextAlarm) {
                    currentFoodPlanPosition = i;
                    foodPager.setCurrentItem(i);
                    infoDietTime.setText(allPlans.get(i).getTimeConsumed());
                    infoTextDiet.setText(mSectionsPagerAdapter.getPageTitle(i));
                    break;
                } else {
                    currentFoodPlanPosition = tempParseLong.size() - 1;
                    foodPager.setCurrentItem(tempParseLong.size() - 1);
                    infoDietTime.setText(allPlans.get(tempParseLong.size() - 1).getTimeConsumed());
                    infoTextDiet.setText(mSectionsPagerAdapter.getPageTitle(tempParseLong.size() - 1));
                }
            }
        } else {
            mSectionsPagerAdapter.planVOs = allPlans;
            mSectionsPagerAdapter.notifyDataSetChanged();
        }

        // The dot indicator is attached only when there are at least two plans. With a single page
        // it is left unbound.
        if (allPlans != null && allPlans.size() > 1) {
            foodPagerIndicator.setViewPager(foodPager);
        }
        // The listener keeps the header title, the time and currentFoodPlanPosition in step with
        // the page the user swipes to.
        foodPagerIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                Log.d("Dashboard Activity", "current page : " + position);
                infoTextDiet.setText(mSectionsPagerAdapter.getPageTitle(position));
                infoDietTime.setText(allPlans.get(position).getTimeConsumed());
                currentFoodPlanPosition = position;
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });

    }

    /**
     * Initializes medicine view pager.
     */
    private void loadDataInMedicineViewPager() {
        // This rebuilds the medication pager for today, opens it near the next dose time, and
        // toggles the detail and empty views. Any exception is printed and skips the remaining
        // view updates, but the page listener is still attached afterwards.
        ArrayList<MedicationVO> medicationVOs;
        Log.d("Dashboard Activity", "A-1");
        // This is a local handler; the dh field used by updateStatAndProgress is not changed here.
        DatabaseHandler dh = DatabaseHandler.dbInit(getApplicationContext());
        try {
            medicationVOs = dh.getCurrentMedications(dateString);
            medicationVOs = shortMedicinesByTime(medicationVOs);
            // Both branches install a fresh adapter, so the pager always shows the newly queried
            // list, not a notified old one.
            if (medicationSectionsPagerAdapter != null) {
                medicationSectionsPagerAdapter = null;
                medicationSectionsPagerAdapter = new MedicationSectionsPagerAdapter(getSupportFragmentManager(), medicationVOs);
                medicinePager.setAdapter(medicationSectionsPagerAdapter);
            } else {
                medicationSectionsPagerAdapter = new MedicationSectionsPagerAdapter(getSupportFragmentManager(), medicationVOs);
                medicinePager.setAdapter(medicationSectionsPagerAdapter);
            }
            Log.d("Dashboard Activity", "size medication : " + medicationVOs.size());
            ArrayList<Long> tempParseLong = new ArrayList<>();
            SimpleDateFormat archivedFormatter = new SimpleDateFormat("yyyy-MM-dd h:mm a");
            // Every dose time of every medicine is formatted as a time of day and re-parsed on
            // today's date. For example, a stored 9:15 PM from any date becomes today at 9:15 pm.
            // The resulting list follows medicine order, then dose order, and is not sorted.
            for (MedicationVO vo : medicationVOs) {
                // A parse failure skips the remaining times of this medicine.
                try {
                    for (int i = 0; i < vo.getTimes().size(); i++) {
                        String s1 = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
                        s1 += " ";
                        s1 += new SimpleDateFormat("hh:mm a").format(vo.getTimes().get(i)).replace("AM", "am").replace("PM", "pm");
                        Date date = archivedFormatter.parse(s1);
                        tempParseLong.add(date.getTime());
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
            long current = System.currentTimeMillis();
            for (long alarm : tempParseLong) {
                if (current < alarm) {
                    break;
                }
            }
            // This picks the first dose time later than now in list order, and otherwise falls
            // back to the last entry. For example, with doses at 08:00 and 20:00 and the clock at
            // 12:00, index 0 first selects the last entry, then index 1 is later than now and is
            // chosen, so the header shows 08:00 PM.
            for (int i = 0; i < tempParseLong.size(); i++) {
                if (current < tempParseLong.get(i)) {
                    medicinePager.setCurrentItem(i);
                    SimpleDateFormat mDateFormat = new SimpleDateFormat("hh:mm a");
                    Calendar calendar1 = Calendar.getInstance();
                    calendar1.setTimeInMillis(tempParseLong.get(i));
                    infoMedicineTime.setText(mDateFormat.format(calendar1.getTime()));
                    break;
                } else {
                    medicinePager.setCurrentItem(tempParseLong.size() - 1);
                    SimpleDateFormat mDateFormat = new SimpleDateFormat("hh:mm a");
                    Calendar calendar1 = Calendar.getInstance();
                    calendar1.setTimeInMillis(tempParseLong.get(tempParseLong.size() - 1));
                    infoMedicineTime.setText(mDateFormat.format(calendar1.getTime()));
                }
            }
            // The indicator is bound whenever at least one medication exists, but it is visible
            // only when there are two or more pages.
            if (medicationVOs != null && medicationVOs.size() > 0) {
                medicinePageIndicator.setViewPager(medicinePager);
                cardViewMedicine.setVisibility(View.VISIBLE);
                if (medicationVOs.size() > 1) {
                    medicinePageIndicator.setVisibility(View.VISIBLE);
                } else {
                    medicinePageIndicator.setVisibility(View.GONE);
                }
                findViewById(R.id.medication_detail).setVisibility(View.VISIBLE);
                findViewById(R.id.medication_empty_msg).setVisibility(View.GONE);
            } else {
                findViewById(R.id.medication_detail).setVisibility(View.GONE);
                findViewById(R.id.medication_empty_msg).setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // After a swipe, the time header shows the selected medicine's first dose time, taken from
        // the adapter's page title.
        medicinePageIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                Log.d("Dashboard Activity", "current page : " + position);
                infoMedicineTime.setText(medicationSectionsPagerAdapter.getPageTitle(position));
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
    }

    /**
     * Sort medicines by date and time.
     */
    @SuppressLint("SimpleDateFormat")
    private ArrayList<MedicationVO> shortMedicinesByTime(ArrayList<MedicationVO> medicationVOs) {
        // Each medication's startDate is overwritten with its first dose time moved onto today, so
        // only the time of day decides the order. Every medication needs at least one time, or
        // get(0) throws and the caller's catch skips the pager update.
        for (MedicationVO medicationPlanItem : medicationVOs) {
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(medicationPlanItem.getTimes().get(0));
            Calendar c1 = Calendar.getInstance();
            c.set(c1.get(Calendar.YEAR), c1.get(Calendar.MONTH), c1.get(Calendar.DATE));
            medicationPlanItem.setStartDate(c.getTime());
        }
        Collections.sort(medicationVOs, new Comparator<MedicationVO>() {
            @Override
            public int compare(MedicationVO planItemLeft, MedicationVO planItemRight) {
                // The comparator never returns 0. Ties order by whichever item the sort passes
                // first.
                return planItemLeft.getStartDate().compareTo(planItemRight.getStartDate());
            }
        });
        return medicationVOs;
    }

    /**
     * Updates today calory, carb, protein and fat details.
     */
    public void updateStatAndProgress() {
        // All failures are swallowed, including a null allPlans or a null dh when no load has run
        // yet, so the previous figures stay on screen.
        try {
            long planId = 0;
            // The plan ID comes from the first slot, or stays 0 when the list is empty. It is
            // passed to the actuals query as a string.
            if (allPlans.size() != 0) {
                planId = allPlans.get(0).getPlanId();
            }
            NutritionTimePlanVO nutritionTimePlanVOGoals = dh.getPlanProteinAndCalorieGoalForTheDay(patientId, dateString, day);
            NutritionTimePlanVO calorieActuals = dh.getPlanProteinAndCalorieActualsForTheDay(patientId, planId + "", dateString);
            Log.d("Dashboard Activity", "Total Protein remaining " + (nutritionTimePlanVOGoals.getTargetProtein() - calorieActuals.getTargetProtein()));
            Log.d("Dashboard Activity", "Total Energy remaining " + (nutritionTimePlanVOGoals.getTargetCalorie() - calorieActuals.getTargetCalorie()));
            Log.d("Dashboard Activity", "Total Carb remaining " + (nutritionTimePlanVOGoals.getTargetCarb() - calorieActuals.getTargetCarb()));
            // The remaining amount is floored at zero. For example, a 60 g protein goal with 45 g
            // eaten shows 15 g, while 75 g eaten shows "0 g". Calories and fat follow the same
            // rule.
            if ((nutritionTimePlanVOGoals.getTargetProtein() - calorieActuals.getTargetProtein()) >= 0) {
                proteinRemaining.setText(nutritionTimePlanVOGoals.getTargetProtein() - calorieActuals.getTargetProtein() + " g");
            } else {
                proteinRemaining.setText("0 g");
            }
            if ((nutritionTimePlanVOGoals.getTargetCalorie() - calorieActuals.getTargetCalorie()) >= 0) {
                calRemaining.setText("" + (nutritionTimePlanVOGoals.getTargetCalorie() - calorieActuals.getTargetCalorie()));
            } else {
                calRemaining.setText("0");
            }
            if ((nutritionTimePlanVOGoals.getTargetFat() - calorieActuals.getTargetFat()) >= 0) {
                fatRemaining.setText(nutritionTimePlanVOGoals.getTargetFat() - calorieActuals.getTargetFat() + " g");
            } else {
                fatRemaining.setText("0 g");
            }
            // The bar runs from 0 to the calorie goal, cast to int, and is filled with the
            // calories eaten. Progress above the goal simply shows a full bar.
            progressBar.setMax((int) nutritionTimePlanVOGoals.getTargetCalorie());
            progressBar.setProgress((int) calorieActuals.getTargetCalorie());
        } catch (Exception e) {
        }
    }

    /**
     * Handles options menu selections.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Most menu items just launch a screen and then fall through to the checks after the
        // switch. Only home returns early.
        switch (item.getItemId()) {
            case R.id.menu_diary:
                startActivity(new Intent(this, CalendarActivity.class));
                break;
            case R.id.menu_title_change_pwd:
                startActivity(new Intent(this, ChangePassWordActivity.class));
                break;
            case R.id.menu_setting:
                startActivity(new Intent(this, SettingsNewActivity.class));
                break;
            case R.id.menu_help:
                startActivity(new Intent(this, HelpPager.class));
                break;
            case R.id.menu_share:
                Intent sharingIntent = new Intent();
                sharingIntent.setAction(Intent.ACTION_SEND);
                // The share text is the invite string from resources followed by this app's
                // package name.
                sharingIntent.putExtra(Intent.EXTRA_TEXT, getApplicationContext().getString(R.string.send_invite) + getApplication().getPackageName());
                sharingIntent.setType("text/plain");
                startActivity(sharingIntent);
                break;
            case R.id.menu_logout:
                onLogoutPressed();
                break;
            case R.id.menu_custom_plan:
                startActivityForResult(new Intent(this, CustomPlanActivity.class), 891);
                break;
            case android.R.id.home:
                // This opens the navigation drawer from the start edge.
                drawerLayout.openDrawer(GravityCompat.START);
                return true;
        }

        //noinspection SimplifiableIfStatement
        if (item.getItemId() == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Sort food plans by time consumed.
     */
    @SuppressLint("SimpleDateFormat")
    private ArrayList<NutritionTimePlanVO> shortByTimeFood(ArrayList<NutritionTimePlanVO> planVOs) {
        // Each "hh:mm a" time, such as "07:30 PM", is moved onto today (19:30) and stored so the
        // comparator can order by time of day. One parse failure aborts the loop before the sort,
        // so the list comes back in its original order.
        try {
            for (NutritionTimePlanVO nutritionTimePlanVO : planVOs) {

                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("hh:mm a");
                Date date = simpleDateFormat.parse(nutritionTimePlanVO.getTimeConsumed());
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(date);
                Calendar c = Calendar.getInstance();
                calendar.set(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DATE));
                nutritionTimePlanVO.setTimeConsumedDateTime(calendar.getTime());
            }
            Collections.sort(planVOs, new Comparator<NutritionTimePlanVO>() {
                @Override
                public int compare(NutritionTimePlanVO planItemLeft, NutritionTimePlanVO planItemRight) {
                    return planItemLeft.getTimeConsumedDateTime().compareTo(planItemRight.getTimeConsumedDateTime());
                }
            });
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return planVOs;
    }

    /**
     * Starts to sync current date data with server.
     */
    private void startSync(final String action) {
        // Cancelling first means at most one countdown is pending at a time. The service receives
        // only the most recent action.
        if (syncCountDownTimer != null) {
            syncCountDownTimer.cancel();
        }
        // The countdown runs for 10 seconds with 1-second ticks, which only log the seconds left
        // before the service starts.
        syncCountDownTimer = new CountDownTimer(10 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                Log.d("Dashboard Activity", "Starting Sync in time " + (millisUntilFinished / 1000) + " S");
            }

            @Override
            public void onFinish() {
                Log.d("Dashboard Activity", "Start the sync service with action : " + action);
                Intent intent = new Intent(getApplicationContext(), NutrifiSyncService.class);
                intent.setAction(action);
                startService(intent);
            }
        }.start();

    }

    /**
     * For logout, removes GCM registration and delete database tables.
     */
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    private void logoutOperations() {
        // If no push registration ID is stored, local data is wiped at once. Otherwise the server
        // is told to remove the registration, and the wipe runs after the request succeeds or
        // fails.
        String securityToken = getString(R.string.apiKey);
        String clientID = AppUtil.getGcmPreferences(getApplicationContext()).getString("registration_id", "");
        if (clientID.isEmpty()) {
            Log.i("Dashboard Activity", "Registration not found.");
            clearVariableAndLaunchSplashScreen();
        } else {
            BaseLogAnalyticsEvents.createCustomEvent(FireBaseEvents.GCM_INFO_SAVED);
            // The request is built with planId 0, which goes out as userProfileId.
            StringRequest request = createGCMLogoutRequest(0, clientID, securityToken);
            mRequestQueue.add(request);
        }
    }

    /**
     * Creates logout request(i.e. remove GCM registration from server).
     */
    private StringRequest createGCMLogoutRequest(final long planId, final String clientID, final String apiKey) {
        // This is a form-encoded POST whose fields come from getParams. Both the success listener
        // and the error listener end in clearVariableAndLaunchSplashScreen, so the local wipe
        // always follows the request.
        StringRequest request;
        String url = "https://api.nutrition.example/webservices/saveGCMInfo";
        request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("Dashboard Activity", "login response : " + response);
                ResponseVO responseVO;
                if (response != null) {
                    Log.d("Dashboard Activity", "Got webservice response");
                    Gson gson = AppUtil.getGson();
                    Type type = new TypeToken<ResponseVO>() {
                    }.getType();
                    // A response that is not valid JSON is only logged; logout still completes.
                    try {
                        Log.d("Dashboard Activity", "Parsing Response VO");
                        responseVO = gson.fromJson(response, type);
                    } catch (JsonParseException e) {
                        Log.e("Dashboard Activity", "Exception Parsing Response VO : " + e.getMessage());
                    }
                }
                clearVariableAndLaunchSplashScreen();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("Dashboard Activity", "Json response : " + error.getMessage());
                clearVariableAndLaunchSplashScreen();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("registrationId", clientID);
                params.put("apiKey", apiKey);
                params.put("userProfileId", planId + "");
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // This adds the app's headers to whatever Volley supplies by default.
                return AppUtil.addHeadersForApp(getApplicationContext(), super.getHeaders());
            }
        };
        return request;
    }

    /**
     * Delete tables and shared preferences when logout operation is done.
     */
    private void clearVariableAndLaunchSplashScreen() {
        // This clears the push preferences, food database, challenges database, vitals schema
        // keys, schema database, Nutrition preferences (holding the patient ID) and human_api
        // preferences. It then stops the update service and cancels its alarm.
        AppUtil.getGcmPreferences(getApplicationContext()).edit().clear().commit();
        DatabaseHandler databaseHandlerFood = DatabaseHandler.dbInit(TodayPrescriptionActivityNew.this);
        databaseHandlerFood.deleteDatabaseAndClearStaticVariables(TodayPrescriptionActivityNew.this);
        FlowManager.getDatabase(ChallengesDatabase.class).reset(getApplicationContext());
        ComplexPreferences complexPreferences = new ComplexPreferences(getApplicationContext(), "vitalsSchemaKeysPrefFileName", Context.MODE_PRIVATE);
        complexPreferences.getPreferences().edit().clear().commit();
        SchemaDatabaseHandler schemaDatabaseHandler = SchemaDatabaseHandler.dbInit(getApplicationContext());
        schemaDatabaseHandler.deleteSchemaDatabaseAndClearStaticVariables(TodayPrescriptionActivityNew.this);
        SharedPreferences preferences = getSharedPreferences("Nutrition", Context.MODE_PRIVATE);
        preferences.edit().clear().commit();
        SharedPreferences preferences1 = getSharedPreferences("human_api", Context.MODE_PRIVATE);
        preferences1.edit().clear().commit();
        Intent serviceIntent = new Intent(this, NutritionUpdateService.class);
        stopService(serviceIntent);
        // This uses the same service intent, request code 0 and flags 0 as launchRegularService,
        // so it matches that PendingIntent and cancel removes the daily repeating alarm.
        PendingIntent pendingIntent = PendingIntent.getService(this, 0, serviceIntent, 0);
        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        alarmManager.cancel(pendingIntent);
        Intent intent = new Intent(this, LoginActivity.class);
        // finishAffinity closes every activity in the task before login opens, so Back cannot
        // return to a logged-out screen.
        finishAffinity();
        startActivity(intent);
    }

    /**
     * Displays logout confirmation dialog.
     */
    public void onLogoutPressed() {
        // Only the positive button starts logoutOperations; Cancel just dismisses the dialog.
        AlertDialog alertDialog = new AlertDialog.Builder(this)
                .setMessage(getString(R.string.logout_msg))
                .setPositiveButton(getString(R.string.logout), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        logoutOperations();
                    }
                })
                .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create();
        alertDialog.show();
    }

    @Override
    protected void onPause() {
        // This releases the text-to-speech engine when one exists, as the screen leaves the
        // foreground.
        if (mTts != null) {
            mTts.stop();
            mTts.shutdown();
        }
        super.onPause();
    }

    @TargetApi(Build.VERSION_CODES.CUPCAKE)
    private void launchRegularService() {
        // The first alarm lands at 4 AM today. For example, at 10 AM that is already past, so
        // AlarmManager fires it at once. Milliseconds are not cleared.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        calendar.set(Calendar.HOUR_OF_DAY, 4);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        Log.d("Notification-Debug", "MainActivity -- Alarm initial time : " + calendar.getTime());
        Intent startServiceIntent = new Intent(this, NutritionUpdateService.class);
        // The service also runs immediately, independent of the alarm.
        startService(startServiceIntent);
        PendingIntent pendingIntent = PendingIntent.getService(this, 0, startServiceIntent, 0);
        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        Calendar now = Calendar.getInstance();
        now.setTimeInMillis(System.currentTimeMillis());
        long interval = AlarmManager.INTERVAL_DAY;
        // Set the alarm to start at the set time, hr, min, sec
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), interval, pendingIntent);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        Log.d("Dashboard Activity", "Request code :" + requestCode + " Result code : " + resultCode);
        // Both pagers reload unless CustomPlanActivity (request 891) returned OK. For example,
        // returning from the medicine search (567) reloads. onResume then reloads again anyway.
        if (requestCode != 891 || resultCode != Activity.RESULT_OK) {
            loadAllData();
            loadDataInMedicineViewPager();
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }

    /**
     * Medicine view pager adapter.
     */
    public class MedicationSectionsPagerAdapter extends FragmentPagerAdapter {

        ArrayList<MedicationVO> planVOs;

        public MedicationSectionsPagerAdapter(FragmentManager fm, ArrayList<MedicationVO> planVOs) {
            super(fm);
            this.planVOs = planVOs;
        }

        @Override
        public int getItemPosition(Object object) {
            // Returning POSITION_NONE makes the pager discard and recreate every page on a data
            // change, not keep cached fragments.
            return POSITION_NONE;
        }

        @Override
        public Fragment getItem(int position) {
            Bundle bundle = new Bundle();
            MedicationVO planVO = planVOs.get(position);
            // Each page receives the medication's first dose time and the current time, not the
            // full list of doses.
            bundle.putLong("timeConsumed", planVO.getTimes().get(0));
            bundle.putLong("date", Calendar.getInstance().getTimeInMillis());
            MedicationTimePlanFragment myFragment = new MedicationTimePlanFragment();
            myFragment.setArguments(bundle);
            return myFragment;
        }

        @Override
        public int getCount() {
            return planVOs.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The title uses the "hh:mm a" format, for example "08:00 PM". It is computed again
            // for every call.
            SimpleDateFormat mDateFormat = new SimpleDateFormat("hh:mm a");
            Calendar calendar1 = Calendar.getInstance();
            calendar1.setTimeInMillis(planVOs.get(position).getTimes().get(0));
            return mDateFormat.format(calendar1.getTime());
        }
    }

    /**
     * Food view pager adapter.
     */
    public class FoodSectionsPagerAdapter extends FragmentPagerAdapter {

        ArrayList<NutritionTimePlanVO> planVOs;

        public FoodSectionsPagerAdapter(FragmentManager fm, ArrayList<NutritionTimePlanVO> planVOs) {
            super(fm);
            this.planVOs = planVOs;
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        @Override
        public Fragment getItem(int position) {
            NutritionTimePlanVO planVO = planVOs.get(position);
            Bundle bundle = new Bundle();
            bundle.putLong("planId", planVO.getPlanId());
            bundle.putString("dayPlanId", planVO.getDayPlanId());
            bundle.putString("timeConsumed", planVO.getTimeConsumed());
            bundle.putString("timePlanId", planVO.getTimePlanId());
            bundle.putString("date", dateString);
            bundle.putString("day", day);
            bundle.putLong("patientId", patientId);
            DashBoardFoodPagerFragment myFragment = new DashBoardFoodPagerFragment();
            myFragment.setArguments(bundle);
            return myFragment;
        }

        @Override
        public int getCount() {
            return planVOs.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The title prefers the slot's description and uses the raw time string when the
            // description is null or empty.
            if (!TextUtils.isEmpty(planVOs.get(position).getTimeConsumedDescription())) {
                return planVOs.get(position).getTimeConsumedDescription();
            } else {
                return planVOs.get(position).getTimeConsumed();
            }
        }

    }
}
