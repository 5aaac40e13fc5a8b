/*
 * Robolectric tests of the dashboard, the diary calendar tabs, the affirmation day view, custom
 * plans, the sync service and logout, all against the local stub server. Each test wipes the local
 * database and logs in again, so the seeded plan is reloaded. Ticking a food, dose or exercise
 * writes a "dirty" diary row locally. NutrifiSyncService uploads those rows to the server and
 * clears them, and the tests read the server's record back to confirm the upload. The helpers
 * untickedOnPage and unticked find a checkbox not yet ticked, and calendar chooses the diary tab
 * through a stored preference before launch.
 */
package com.fentadex.nutrifi;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.ListFragment;
import androidx.viewpager.widget.ViewPager;

import com.fentadex.muraliadari.R;
import com.fentadex.nutrifi.database.DatabaseHandler;
import com.fentadex.nutrifi.fragments.DashBoardFoodPagerFragment;
import com.fentadex.nutrifi.fragments.FragmentAffirmationCalParent;
import com.fentadex.nutrifi.fragments.MedicationTimePlanFragment;
import com.fentadex.nutrifi.services.NutrifiSyncService;
import com.fentadex.nutrifi.util.AppUtil;
import com.fentadex.nutrifi.vo.NutritionDiaryVO;
import com.fentadex.nutrifi.vo.ResponseVO;
import com.fentadex.nutrifi.vo.UserRecordVO;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DashboardTest {
    private Context context;
    private DatabaseHandler db;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.server();
        context = RuntimeEnvironment.getApplication();
        // Granted before any screen is built, so a check for this permission finds it held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // The handler is a process-wide singleton: start each test on an empty nutrition.db.
        DatabaseHandler.dbInit(context).deleteDatabaseAndClearStaticVariables(context);
        // Login after the wipe refills the empty database from the server's reply. The handler is
        // fetched again afterwards because the wipe cleared the earlier instance's static state.
        AppTestSupport.login(context);
        db = DatabaseHandler.dbInit(context);
    }

    @After
    public void tearDown() {
        AppTestSupport.settle();
    }

    private TodayPrescriptionActivityNew dashboard() {
        return Robolectric.buildActivity(TodayPrescriptionActivityNew.class).setup().get();
    }

    /** An unticked box on the loaded dashboard pages the test accepts (earlier tests may have logged some). */
    private static CheckBox untickedOnPage(TodayPrescriptionActivityNew a, Predicate<Fragment> page, int id) {
        // Pager pages load their lists asynchronously, so the test polls until at least one
        // matching page has its adapter.
        AppTestSupport.waitFor(() -> a.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> page.test(f) && ((ListFragment) f).getListAdapter() != null));
        // Tries each matching page in turn. unticked throws AssertionError when a page is fully
        // ticked, and that error is caught here to move on. The test fails only if every matching
        // page is full.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (page.test(f) && ((ListFragment) f).getListAdapter() != null) {
                try {
                    return unticked(((ListFragment) f).getListView(), id);
                } catch (AssertionError nextPage) {
                }
            }
        }
        throw new AssertionError("all ticked");
    }

    /** The first box of the list that is not ticked yet (earlier tests may have logged some). */
    private static CheckBox unticked(ListView list, int id) {
        // Robolectric lays out no list items, so populateItems creates the child views that the
        // loop below inspects.
        shadowOf(list).populateItems();
        for (int i = 0; i < list.getChildCount(); i++) {
            CheckBox box = list.getChildAt(i).findViewById(id);
            if (!box.isChecked()) {
                return box;
            }
        }
        throw new AssertionError("all ticked");
    }

    private static String text(TodayPrescriptionActivityNew a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void dashboardShowsTodaysSlotsDosesAndRemainingFigures() throws Exception {
        TodayPrescriptionActivityNew a = dashboard();
        ViewPager food = a.findViewById(R.id.food_pager);
        ViewPager meds = a.findViewById(R.id.medication_pager);
        Calendar c = Calendar.getInstance();
        // The food plan has 4 meals on weekdays and 3 on weekends, so the expected page count
        // depends on today.
        boolean weekend = c.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY || c.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY;
        assertEquals(weekend ? 3 : 4, food.getAdapter().getCount());
        assertEquals("Breakfast", food.getAdapter().getPageTitle(0));
        // The toolbar leaves the scrolling content room on screen.
        assertTrue(food.getGlobalVisibleRect(new Rect()));
        // Seed: Metformin 08:30 and 20:30, Vitamin D3 13:30, one page per dose time (other tests may add more).
        assertTrue(meds.getAdapter().getCount() >= 3);
        // A remaining-protein figure such as "42 g" matches; a leading 1-9 rules out zero.
        assertTrue(text(a, R.id.protein_remaining).matches("[1-9][0-9]* g"));
        assertTrue(Integer.parseInt(text(a, R.id.cal_remaining)) > 0);
        // The medicine image starts the search screen for the logged-in patient, passed as the
        // patientID extra.
        a.findViewById(R.id.transition_image_medicine).performClick();
        Intent search = shadowOf(a).getNextStartedActivity();
        assertEquals(SearchMedicineActivity.class.getName(), search.getComponent().getClassName());
        assertEquals(db.getLoggedInPatientId(), search.getLongExtra("patientID", 0));
        shadowOf(a).clickMenuItem(R.id.menu_diary);
        assertEquals(CalendarActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void tickingAFoodStoresADirtyDiaryRowAndLowersTheRemainingFigures() throws Exception {
        TodayPrescriptionActivityNew a = dashboard();
        String before = text(a, R.id.cal_remaining);
        CheckBox box = untickedOnPage(a, DashBoardFoodPagerFragment.class::isInstance, R.id.food_checkBox);
        box.setChecked(true);
        // Runs the UI work that the tick posted, so the diary row and the figures are updated
        // before they are read.
        shadowOf(Looper.getMainLooper()).idle();
        ArrayList<NutritionDiaryVO> dirty = db.getLocalNutritionDiary();
        // The database was wiped in setUp, so the single tick gives exactly one dirty row.
        assertEquals(1, dirty.size());
        assertEquals(((TextView) ((View) box.getParent()).findViewById(R.id.food_name)).getText(), dirty.get(0).getFoodName());
        assertTrue(Integer.parseInt(text(a, R.id.cal_remaining)) < Integer.parseInt(before));
    }

    @Test
    public void tickingADoseStoresADirtyMedicationDiaryRow() throws Exception {
        TodayPrescriptionActivityNew a = dashboard();
        CheckBox box = untickedOnPage(a, MedicationTimePlanFragment.class::isInstance, R.id.checkBoxMedication);
        box.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, db.getDirtyMedicationEnteries().size());
        // A ticked dose can no longer be clicked, so it cannot be logged twice.
        assertFalse(box.isClickable());
        // The page's search shows the medicine search over the dashboard.
        View page = box;
        // Climbs from the checkbox to the nearest ancestor that holds the search controls of this
        // page.
        while (page.findViewById(R.id.searchImage) == null) {
            page = (View) page.getParent();
        }
        ((EditText) page.findViewById(R.id.search_food)).setText("Met");
        page.findViewById(R.id.searchImage).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(a.getSupportFragmentManager().findFragmentById(android.R.id.content) instanceof SearchMedicineFragment);
    }

    private CalendarActivity calendar(int tab) {
        // commit writes synchronously, so the tab index is stored before CalendarActivity reads
        // it. The tests use 0 for food, 1 for exercise and 2 for medicine.
        context.getSharedPreferences("CalendarTab", Context.MODE_PRIVATE).edit().putInt("currentTab", tab).commit();
        return Robolectric.buildActivity(CalendarActivity.class).setup().get();
    }

    private static ListFragment tab(CalendarActivity a, String tag) {
        // The tab fragments are nested in the child fragment manager of the calendar container,
        // under tags tab1 to tab3. Idling first lets the pending fragment transactions run.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment tabs = a.getSupportFragmentManager().findFragmentById(R.id.calendar_container);
        ListFragment f = (ListFragment) tabs.getChildFragmentManager().findFragmentByTag(tag);
        shadowOf(f.getListView()).populateItems();
        return f;
    }

    @Test
    public void diaryArrowsMoveTheDayOfTheTabs() {
        CalendarActivity a = calendar(0);
        TextView date = a.findViewById(R.id.date_view);
        // The label keeps a trailing space.
        assertEquals("TODAY ", date.getText().toString());
        a.findViewById(R.id.left_arrow).performClick();
        assertEquals("YESTERDAY ", date.getText().toString());
        Calendar shown = Calendar.getInstance(), yesterday = Calendar.getInstance();
        // The food tab's "date" argument holds the shown day in milliseconds.
        shown.setTimeInMillis(tab(a, "tab1").getArguments().getLong("date"));
        yesterday.add(Calendar.DATE, -1);
        assertEquals(yesterday.get(Calendar.DAY_OF_YEAR), shown.get(Calendar.DAY_OF_YEAR));
        // Weekdays plan 4 meals, weekends 3: step to a day of the other kind and the food tab follows.
        boolean weekend = isWeekend(yesterday);
        while (isWeekend(yesterday) == weekend) {
            yesterday.add(Calendar.DATE, 1);
            a.findViewById(R.id.right_arrow).performClick();
        }
        assertEquals(weekend ? 4 : 3, tab(a, "tab1").getListAdapter().getCount());
    }

    private static boolean isWeekend(Calendar c) {
        return c.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY || c.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY;
    }

    @Test
    public void foodTabListsThePlannedMealsAndOpensTheMealScreen() {
        CalendarActivity a = calendar(0);
        ListFragment food = tab(a, "tab1");
        ListView list = food.getListView();
        assertTrue(list.getAdapter().getCount() >= 3);
        shadowOf(list).performItemClick(0);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(MealTimeActivity.class.getName(), next.getComponent().getClassName());
        // param0 is the clicked meal's time-plan key, TP1 or TP5. param3 is today's weekday name
        // in the default locale.
        assertTrue(next.getStringExtra("param0").matches("TP[15]"));
        assertEquals(new SimpleDateFormat("EEEE").format(new Date()), next.getStringExtra("param3"));
    }

    @Test
    public void exerciseTabTickStoresADirtyExerciseRow() throws Exception {
        CalendarActivity a = calendar(1);
        ListView list = tab(a, "tab2").getListView();
        // The exercise tab writes its dirty row as soon as the box is checked, with no looper idle
        // needed.
        unticked(list, R.id.checkbox_exercise_result).setChecked(true);
        assertEquals(1, db.getDirtyExerciseLog().size());
    }

    @Test
    public void medicineTabTickStoresADoseAndTheButtonOpensTheSearch() throws Exception {
        CalendarActivity a = calendar(2);
        ListFragment meds = tab(a, "tab3");
        unticked(meds.getListView(), R.id.checkBoxMedication).performClick();
        assertEquals(1, db.getDirtyMedicationEnteries().size());
        // The floating button starts the same medicine search as the dashboard, again for the
        // logged-in patient.
        meds.getView().findViewById(R.id.add_medicine_fab).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(SearchMedicineActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(db.getLoggedInPatientId(), next.getLongExtra("patientID", 0));
    }

    @Test
    public void affirmationDayViewListsTodaysAffirmations() {
        // A plain host activity is used so the affirmation fragment can be tested alone. commitNow
        // attaches it synchronously, and idling then lets its list load.
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction()
                .replace(android.R.id.content, new FragmentAffirmationCalParent()).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = host.findViewById(android.R.id.list);
        shadowOf(list).populateItems();
        // Affirmation 601 at 07:15 and 21:30.
        assertEquals(2, list.getChildCount());
        assertEquals("I nourish my body with wholesome food.",
                ((TextView) list.getChildAt(0).findViewById(R.id.tv_exercises)).getText().toString());
        assertEquals("TODAY ", ((TextView) host.findViewById(R.id.date_view)).getText().toString());
    }

    @Test
    public void customPlanIsStoredAndShownOnTheDashboard() throws Exception {
        CustomPlanActivity a = Robolectric.buildActivity(CustomPlanActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.custom_plan_name)).setText("My plan");
        ((EditText) a.findViewById(R.id.custom_meal_name)).setText("Late snack");
        ((EditText) a.findViewById(R.id.custom_meal_time)).setText("11:45 pm");
        ((EditText) a.findViewById(R.id.custom_food_name)).setText("Yoghurt");
        ((EditText) a.findViewById(R.id.custom_food_energy)).setText("120");
        a.findViewById(R.id.custom_plan_save).performClick();
        // Saving reports RESULT_OK and finishes the screen. A new dashboard then shows the custom
        // meal, timed 11:45 pm, as its final food page.
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertTrue(a.isFinishing());
        ViewPager food = dashboard().findViewById(R.id.food_pager);
        int last = food.getAdapter().getCount() - 1;
        assertEquals("Late snack", food.getAdapter().getPageTitle(last));
    }

    @Test
    public void aTickedCustomPlanFoodIsLoggedOnTheNextSync() throws Exception {
        // Only the meal time and food name are filled in; the save still stores a plan.
        CustomPlanActivity c = Robolectric.buildActivity(CustomPlanActivity.class).setup().get();
        ((EditText) c.findViewById(R.id.custom_meal_time)).setText("11:45 pm");
        ((EditText) c.findViewById(R.id.custom_food_name)).setText("Yoghurt");
        c.findViewById(R.id.custom_plan_save).performClick();
        TodayPrescriptionActivityNew a = dashboard();
        ViewPager food = a.findViewById(R.id.food_pager);
        // Selecting the last page makes the pager create that page's fragment, so untickedOnPage
        // can find it. Custom pages have a timePlanId starting with "C".
        food.setCurrentItem(food.getAdapter().getCount() - 1);
        untickedOnPage(a, f -> f instanceof DashBoardFoodPagerFragment && f.getArguments().getString("timePlanId").startsWith("C"),
                R.id.food_checkBox).setChecked(true);
        // Its food has no catalogue id (0); the sync still logs it and clears the dirty row.
        assertEquals("Yoghurt", db.getLocalNutritionDiary().get(0).getFoodName());
        assertEquals(0, db.getLocalNutritionDiary().get(0).getFoodId());
        // handleIntent runs the service's work on the test thread. The uploads it sends are
        // answered asynchronously, so the test polls until the dirty rows are gone.
        Intent app = new Intent(context, NutrifiSyncService.class).setAction("com.fentadex.nutrifi.services.action.app");
        Robolectric.buildIntentService(NutrifiSyncService.class, app).create().handleIntent();
        AppTestSupport.waitFor(() -> {
            try {
                return db.getLocalNutritionDiary().isEmpty();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
    }

    @Test
    public void syncUploadsTheTickedRowsAndClearsThem() throws Exception {
        TodayPrescriptionActivityNew a = dashboard();
        untickedOnPage(a, DashBoardFoodPagerFragment.class::isInstance, R.id.food_checkBox).setChecked(true);
        untickedOnPage(a, MedicationTimePlanFragment.class::isInstance, R.id.checkBoxMedication).performClick();
        // The food row's time key is kept so the uploaded entry can be found in the server's
        // record later.
        String food = db.getLocalNutritionDiary().get(0).getTimeKey();
        // Ten seconds after the last tick the dashboard starts the sync with the tick's action.
        ShadowLooper.idleMainLooper(11, TimeUnit.SECONDS);
        Intent started;
        // Skips any other services started earlier until the sync service's intent is found.
        do {
            started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (!started.getComponent().getClassName().equals(NutrifiSyncService.class.getName()));
        // The medication tick came last, so its action is the one passed to the sync.
        assertEquals("com.fentadex.nutrifi.services.action.MEDICATION", started.getAction());

        Intent app = new Intent(context, NutrifiSyncService.class).setAction("com.fentadex.nutrifi.services.action.app");
        Robolectric.buildIntentService(NutrifiSyncService.class, app).create().handleIntent();
        AppTestSupport.waitFor(() -> {
            try {
                return db.getLocalNutritionDiary().isEmpty() && db.getDirtyMedicationEnteries().isEmpty();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        SharedPreferences p = context.getSharedPreferences("Nutrition", Context.MODE_PRIVATE);
        // A fresh verifyLogin returns the patient's full record, including the diaries the sync
        // uploaded.
        ResponseVO record = new Gson().fromJson(AppTestSupport.call("POST", "/patientNutritionWebservices/verifyLogin", "",
                p.getString("token_type", "") + " " + p.getString("access_token", "")), ResponseVO.class);
        UserRecordVO r = record.getPatientUserVO().get(0).getRecordVO();
        assertTrue(r.getNutritionDiaryList().stream().anyMatch(d -> food.equals(d.getTimeKey())));
        assertFalse(r.getMedicationDiaryList().isEmpty());
    }

    @Test
    public void logoutUnregistersWipesTheDataAndShowsLogin() throws Exception {
        // A stored registration id gives logout a value to unregister and wipe.
        AppUtil.getGcmPreferences(context).edit().putString("registration_id", "reg-1").commit();
        TodayPrescriptionActivityNew a = dashboard();
        shadowOf(a).clickMenuItem(R.id.menu_logout);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Logout completes asynchronously, so the test waits until the dashboard is finishing. It
        // then checks that the login screen is next, and that both preference files and
        // nutrition.db are gone.
        AppTestSupport.waitFor(() -> a.isFinishing());
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(context.getSharedPreferences("Nutrition", Context.MODE_PRIVATE).getAll().isEmpty());
        assertTrue(AppUtil.getGcmPreferences(context).getAll().isEmpty());
        assertFalse(context.getDatabasePath("nutrition.db").exists());
    }
}
