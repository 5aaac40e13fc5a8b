/*
 * Robolectric tests drive the meal-logging screen, the food and medicine search screens and the
 * add-medicine form, then check the result in the local database, in the started service and in
 * toasts. setUp logs in and loads the first serving time listed for today. openMeal and servings
 * use that plan, the patient id and the date string, so setUp must run first. Medicine tests chain
 * searchMedicine, chooseMedicine and fillForm in that order: a search screen, then the form for
 * its first result, then a filled form ready to submit.
 */
package com.fentadex.nutrifi;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.ListFragment;

import com.fentadex.muraliadari.R;
import com.fentadex.nutrifi.adapters.MealTimeAdapter;
import com.fentadex.nutrifi.database.DatabaseHandler;
import com.fentadex.nutrifi.services.NutritionUpdateService;
import com.fentadex.nutrifi.vo.FoodVO;
import com.fentadex.nutrifi.vo.MedicationVO;
import com.fentadex.nutrifi.vo.NutritionDiaryVO;
import com.fentadex.nutrifi.vo.NutritionTimePlanVO;
import com.fentadex.nutrifi.vo.TimeFoodVO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.Collections;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MealMedicationTest {
    private Context context;
    /**
     * Patient id of the logged-in session, passed to the screens and to every database query here.
     */
    private long patientId;
    /**
     * First serving time returned for today; its plan, day plan and time plan ids key both the
     * meal screen and the diary lookup.
     */
    private NutritionTimePlanVO plan;
    /**
     * Today's date and time as text, formatted once in setUp and reused as the diary and
     * medication query date.
     */
    private String date;

    @Before
    public void setUp() throws Exception {
        // Server setup and login come before the patient id is read, because that id is taken from
        // the logged-in session.
        AppTestSupport.server();
        context = RuntimeEnvironment.getApplication();
        AppTestSupport.login(context);
        patientId = DatabaseHandler.dbInit(context).getLoggedInPatientId();
        date = (String) android.text.format.DateFormat.format("yyyy-MM-dd hh:mm:ss", Calendar.getInstance());
        String day = (String) android.text.format.DateFormat.format("EEEE", Calendar.getInstance());
        // get(0) takes the first listed serving time; with no servings planned for today it
        // throws, and since setUp runs before each test, every test then fails in setup.
        plan = DatabaseHandler.dbInit(context).getTimeOfServingsForDay(patientId, date, day).get(0);
    }

    /** Opens the meal screen as the dashboard does (TodayPrescriptionActivityNew.addFoodToDiary). */
    private MealTimeActivity openMeal() {
        // param0 to param4 carry, in order, the time plan id, the consumed time, the date, the
        // weekday name and the patient id.
        Bundle b = new Bundle();
        b.putLong("planId", plan.getPlanId());
        b.putString("dayPlanID", plan.getDayPlanId());
        b.putString("param0", plan.getTimePlanId());
        b.putString("param1", plan.getTimeConsumed());
        b.putString("param2", date);
        b.putString("param3", (String) android.text.format.DateFormat.format("EEEE", Calendar.getInstance()));
        b.putLong("param4", patientId);
        // setup() runs the activity through create, start and resume, so the advised foods list is
        // already built when it returns.
        return Robolectric.buildActivity(MealTimeActivity.class, new Intent(context, MealTimeActivity.class).putExtras(b)).setup().get();
    }

    private ListFragment searchFood(MealTimeActivity a, String query) {
        // The search icon is clicked once before the query is typed and once after; the results
        // are then looked up as a ListFragment in the content container.
        a.findViewById(R.id.searchImage).performClick();
        ((EditText) a.findViewById(R.id.search_food)).setText(query);
        a.findViewById(R.id.searchImage).performClick();
        ShadowLooper.idleMainLooper();
        ListFragment f = (ListFragment) a.getSupportFragmentManager().findFragmentById(android.R.id.content);
        // The wait holds until the fragment has a list adapter, that is until results or an empty
        // list are in place.
        AppTestSupport.waitFor(() -> f.getListAdapter() != null);
        return f;
    }

    private ListFragment searchMedicine(String query) {
        // The query and the patient id go in as extras; the screen shows its results in a
        // ListFragment in the content container.
        Intent i = new Intent(context, SearchMedicineActivity.class).putExtra("query", query).putExtra("patientID", patientId);
        SearchMedicineActivity a = Robolectric.buildActivity(SearchMedicineActivity.class, i).setup().get();
        ListFragment f = (ListFragment) a.getSupportFragmentManager().findFragmentById(android.R.id.content);
        AppTestSupport.waitFor(() -> f.getListAdapter() != null);
        return f;
    }

    private double servings(long foodId) throws Exception {
        // Reads today's diary entries for this plan and time plan; the plan id is turned into text
        // by concatenating it with an empty string.
        for (NutritionDiaryVO d : DatabaseHandler.dbInit(context).getNutritionDiary(patientId, plan.getPlanId() + "", plan.getTimePlanId(), date)) {
            if (d.getFoodId() == foodId) {
                return d.getNoOfServings();
            }
        }
        // A food absent from the diary gives 0, the same value as zero servings.
        return 0;
    }

    @Test
    public void advisedFoodsAreLoggedAndTheStoredPlanUpdated() throws Exception {
        MealTimeActivity a = openMeal();
        ListView list = a.findViewById(android.R.id.list);
        // populateItems lays out the rows, so getChildAt returns real row views.
        shadowOf(list).populateItems();
        long foodId = ((TimeFoodVO) list.getItemAtPosition(0)).getFood().getFoodId();
        // One plus click on the first advised food; the number then shown in that row is the
        // amount the diary is expected to hold.
        list.getChildAt(0).findViewById(R.id.rmt_number_quantity_plus).performClick();
        double taken = Double.parseDouble(((TextView) list.getChildAt(0).findViewById(R.id.rmt_number_quantity)).getText().toString());
        TextView mealTime = a.findViewById(R.id.fmt_meal_time);
        mealTime.performClick();
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        TimePicker time = (TimePicker) ((ViewGroup) picker.findViewById(R.id.custom)).getChildAt(0);
        // Hour 0 and minute 0 is midnight, which the label must show in 12-hour form as 12:00 AM.
        time.setHour(0);
        time.setMinute(0);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs what the confirm button posted before the label is read.
        ShadowLooper.idleMainLooper();
        assertEquals("12:00 AM", mealTime.getText().toString());
        a.findViewById(R.id.fmt_button_submit).performClick();
        // The diary is read only once the screen is finishing after submit.
        AppTestSupport.waitFor(a::isFinishing);
        assertEquals(taken, servings(foodId), 0.001);
    }

    @Test
    public void aRecycledMealRowChangesTheFoodItShows() {
        ListView list = openMeal().findViewById(android.R.id.list);
        MealTimeAdapter adapter = (MealTimeAdapter) list.getAdapter();
        double first = adapter.getItem(0).getNoOfServingTaken();
        double second = adapter.getItem(1).getNoOfServingTaken();
        // The row built for position 0 is passed back as the convert view for position 1, as a
        // recycling ListView would do; the plus click on it must then act on item 1 only.
        View row = adapter.getView(1, adapter.getView(0, null, list), list);
        row.findViewById(R.id.rmt_number_quantity_plus).performClick();
        assertEquals(first, adapter.getItem(0).getNoOfServingTaken(), 0);
        // A plus click adds 0.5 servings, so an item at 1.0 becomes 1.5, while item 0 keeps its
        // value.
        assertEquals(second + 0.5, adapter.getItem(1).getNoOfServingTaken(), 0);
    }

    @Test
    public void aSearchedFoodIsAddedToTheMeal() throws Exception {
        MealTimeActivity a = openMeal();
        ListFragment search = searchFood(a, "egg");
        assertEquals("Boiled egg", ((FoodVO) search.getListAdapter().getItem(0)).getFoodName());
        search.getListView().performItemClick(null, 0, 0);
        ShadowLooper.idleMainLooper();
        // The add dialog is found by its tag; choosing position 1 of its serving spinner and
        // pressing Done is expected to store 2.0 servings under food id 2.
        DialogFragment dialog = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("AddNewMealFragment");
        ((Spinner) dialog.getView().findViewById(R.id.numberOfServing)).setSelection(1);
        ShadowLooper.idleMainLooper();
        dialog.getView().findViewById(R.id.buttonDone).performClick();
        AppTestSupport.waitFor(a::isFinishing);
        assertEquals(2.0, servings(2), 0.001);
    }

    @Test
    public void searchesThatFindNothingSaySo() {
        // An unmatched query leaves both result lists empty, and each screen shows its own empty
        // text.
        ListFragment food = searchFood(openMeal(), "zzz");
        assertEquals(0, food.getListAdapter().getCount());
        assertEquals("No food found", ((TextView) food.getListView().getEmptyView()).getText().toString());
        ListFragment medicine = searchMedicine("zzz");
        assertEquals(0, medicine.getListAdapter().getCount());
        assertEquals("No medicine found", ((TextView) medicine.getListView().getEmptyView()).getText().toString());
    }

    private Fragment chooseMedicine(ListFragment search) {
        // Clicking the first result swaps the content container to the add-medicine form, which is
        // read back after the looper has run that change.
        search.getListView().performItemClick(null, 0, 0);
        ShadowLooper.idleMainLooper();
        return search.getActivity().getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    private void pickDate(Fragment f, int id, int daysAhead) {
        Calendar c = Calendar.getInstance();
        // daysAhead is added to today, so 0 picks today and 5 picks five days on.
        c.add(Calendar.DAY_OF_MONTH, daysAhead);
        // Clicking the field opens a DatePickerDialog, which is then the latest dialog; the date
        // is set there and confirmed.
        f.getView().findViewById(id).performClick();
        DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
        d.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /**
     * Fills the strength and three spinners with fixed positions, then the start and end dates
     * relative to today, then confirms the time dialog with the time it opens with.
     */
    private void fillForm(Fragment f, int startIn, int endIn) {
        ((EditText) f.getView().findViewById(R.id.strengthEditText)).setText("500");
        ((Spinner) f.getView().findViewById(R.id.intakeSpinner)).setSelection(1);
        ((Spinner) f.getView().findViewById(R.id.dosageType)).setSelection(1);
        ((Spinner) f.getView().findViewById(R.id.whenToTake)).setSelection(2);
        pickDate(f, R.id.startDateLayout, startIn);
        pickDate(f, R.id.endDateLayout, endIn);
        f.getView().findViewById(R.id.timeButton).performClick();
        Dialog time = ShadowDialog.getLatestDialog();
        ((AlertDialog) time).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs work posted by the dialog buttons, so the form holds every value before it
        // is submitted.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void aChosenMedicineIsSavedAsAReminder() throws Exception {
        Fragment add = chooseMedicine(searchMedicine("glyc"));
        assertEquals("Glyciphage 500", ((EditText) add.getView().findViewById(R.id.medicineName)).getText().toString());
        // Starting today and ending in five days gives a valid range.
        fillForm(add, 0, 5);
        Activity a = add.getActivity();
        add.getView().findViewById(R.id.addMedicine).performClick();
        AppTestSupport.waitFor(a::isFinishing);
        // A saved medicine returns RESULT_OK and starts the nutrition update service, and its name
        // must then appear among the current plans.
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals(NutritionUpdateService.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
        boolean stored = false;
        for (MedicationVO m : DatabaseHandler.dbInit(context).getCurrentMedicationPlans(date)) {
            // OR-ing keeps stored true once any plan has the name.
            stored |= "Glyciphage 500".equals(m.getMedicationName());
        }
        assertTrue(stored);
    }

    @Test
    public void anAfternoonStartIsReadBackUnchanged() throws Exception {
        // Start is 14:05 today with seconds and milliseconds cleared, so the Date read back must
        // match the saved one exactly, afternoon hour included.
        Calendar start = Calendar.getInstance();
        start.set(Calendar.HOUR_OF_DAY, 14);
        start.set(Calendar.MINUTE, 5);
        start.set(Calendar.SECOND, 0);
        start.set(Calendar.MILLISECOND, 0);
        MedicationVO vo = new MedicationVO();
        // Id 777 is used to find this plan again among the current plans.
        vo.setId(777);
        vo.setPatientId(patientId);
        vo.setMedicationName("Atorlip 10");
        vo.setStartDate(start.getTime());
        // End is start plus 86400000 ms, which is one day.
        vo.setEndDate(new Date(start.getTimeInMillis() + 86400000L));
        vo.setTimes(Collections.singletonList(start.getTimeInMillis()));
        DatabaseHandler.dbInit(context).insertMedicationPlanToDB(vo);
        MedicationVO saved = null;
        for (MedicationVO m : DatabaseHandler.dbInit(context).getCurrentMedicationPlans(date)) {
            // The last plan with id 777 wins; if none comes back, saved stays null and the
            // assertion below throws.
            saved = m.getId() == 777 ? m : saved;
        }
        assertEquals(start.getTime(), saved.getStartDate());
    }

    @Test
    public void theFormShowsItsOwnMessages() {
        // An empty query must still list at least one medicine, since chooseMedicine clicks the
        // first row.
        Fragment add = chooseMedicine(searchMedicine(""));
        EditText name = add.getView().findViewById(R.id.medicineName);
        // With the name cleared, submit must set the required-field error on it.
        name.setText("");
        add.getView().findViewById(R.id.addMedicine).performClick();
        assertEquals("This field is required.", name.getError().toString());
        name.setText("Atorlip 10");
        // Start in three days and end in one puts the end before the start, which must raise the
        // toast and keep the screen open.
        fillForm(add, 3, 1);
        add.getView().findViewById(R.id.addMedicine).performClick();
        assertEquals("End date must be ahead of start", ShadowToast.getTextOfLatestToast());
        assertFalse(add.getActivity().isFinishing());
    }
}
