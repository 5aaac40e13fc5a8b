/*
 * End-to-end Robolectric tests for the vitals, pregnancy, vaccine and period screens, each run
 * after setUp logs in and loads the FitnessVitals schema through AppTestSupport. The helpers build
 * on each other: tab switches HealthParameterActivity's tab and returns the fragment's list, row
 * finds a vital by schema key, and enterVital uses both to open the vital's dialog, type a value,
 * add it and submit. Most work runs asynchronously, so tests poll with AppTestSupport.waitFor
 * before asserting on views, toasts, started intents or the local database.
 */
package com.fentadex.nutrifi;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.fentadex.muraliadari.R;
import com.fentadex.nutrifi.database.DatabaseHandler;
import com.fentadex.nutrifi.database.SchemaDatabaseHandler;
import com.fentadex.nutrifi.util.AppUtil;
import com.fentadex.nutrifi.util.ComplexPreferences;
import com.fentadex.nutrifi.vo.ResponseVO;
import com.fentadex.nutrifi.vo.VitalListVO;
import com.github.sundeepk.compactcalendarview.CompactCalendarView;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Robolectric gives every test a fresh application, which is why login and schema loading sit in
 * setUp and are repeated each time.
 */
@RunWith(RobolectricTestRunner.class)
public class VitalsTrackerTest {
    /**
     * The Robolectric application; it is used for string resources, the login preferences and both
     * database handlers.
     */
    private Context context;

    @Before
    public void setUp() throws Exception {
        // Called before login and the schema request, both of which go through AppTestSupport; its
        // return value is unused.
        AppTestSupport.server();
        context = RuntimeEnvironment.getApplication();
        // After this, the "Nutrition" preferences hold the token_type and access_token read just
        // below.
        AppTestSupport.login(context);
        // What LoginActivity does with the getSchemaKeys reply.
        String auth = context.getSharedPreferences("Nutrition", 0).getString("token_type", "") + " "
                + context.getSharedPreferences("Nutrition", 0).getString("access_token", "");
        // The header is "<token_type> <access_token>", with a space between; the POST has an empty
        // body and an empty version parameter.
        ResponseVO schema = new Gson().fromJson(AppTestSupport.call("POST",
                "/webservices/getSchemaKeys?recordType=FitnessVitals&version=", "", auth), ResponseVO.class);
        // Stores the schema attributes under the same record type the request names.
        SchemaDatabaseHandler.dbInit(context).insertSchemaDataInDB(schema.getSchemaAttributeList(), "FitnessVitals");
        // Saves the label dictionary to a private preferences file (mode 0).
        new ComplexPreferences(context, "vitalsSchemaKeysPrefFileName", 0).putKey(schema.getLabelDictionary());
    }

    /** HealthParameterActivity on the given tab; the fragment's list. */
    private ListView tab(Activity activity, int position) {
        ((TabLayout) activity.findViewById(R.id.health_tabs)).getTabAt(position).select();
        // Lets the tab switch's fragment transaction run; without it findFragmentById can return
        // the previous tab's fragment.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Fragment f = ((HealthParameterActivity) activity).getSupportFragmentManager().findFragmentById(R.id.health_container);
        return f.getView().findViewById(android.R.id.list);
    }

    /**
     * Linear scan with the first match winning; items must be VitalListVO. A missing key throws
     * AssertionError carrying the key, so the failure names it.
     */
    private int row(ListAdapter adapter, String key) {
        for (int i = 0; i < adapter.getCount(); i++) {
            if (key.equals(((VitalListVO) adapter.getItem(i)).getShcema_key())) {
                return i;
            }
        }
        throw new AssertionError(key);
    }

    /** The vitals entry path: edit one vital in its dialog and submit. */
    private HealthParameterActivity enterVital(String key, String value) {
        // setup() drives create, start and resume, so the tabs and lists exist.
        HealthParameterActivity activity = Robolectric.buildActivity(HealthParameterActivity.class).setup().get();
        // Tab 1 is the entry list; the summary test reads tab 0.
        ListView list = tab(activity, 1);
        int pos = row(list.getAdapter(), key);
        // No row view is passed; position and id are both pos.
        list.performItemClick(null, pos, pos);
        // Lets the "dialog" fragment be shown so the lookup below finds it.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        View dialog = ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("dialog")).getView();
        ((EditText) dialog.findViewById(R.id.txt_value)).setText(value);
        // The value is added in the dialog first, and then the activity's form is submitted.
        dialog.findViewById(R.id.add_vital_button).performClick();
        activity.findViewById(R.id.fmt_button_submit).performClick();
        // Returns without waiting; each caller waits for its own outcome.
        return activity;
    }

    @Test
    public void enteredVitalIsPostedThenProfileRefreshed() throws Exception {
        HealthParameterActivity activity = enterVital("weight", "66.2");
        // Success is signalled by the activity finishing.
        AppTestSupport.waitFor(activity::isFinishing);
        // On success the activity restarts itself.
        assertEquals(HealthParameterActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        DatabaseHandler db = DatabaseHandler.dbInit(context);
        // The weight goes through a double, so it is compared with a 0.001 tolerance.
        assertEquals(66.2, db.getNutritionVitalsVO(db.getLoggedInPatientId()).getWeight(), 0.001);
    }

    @Test
    public void valueBreakingTheSchemaRuleIsRejected() {
        // Not a number, so the schema rule fails.
        HealthParameterActivity activity = enterVital("weight", "heavy");
        // Waits for any toast, then checks that it is the failure text.
        AppTestSupport.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(context.getString(R.string.responseFailureAddNutritionVitals), ShadowToast.getTextOfLatestToast());
        // A rejected value keeps the screen open.
        assertTrue(!activity.isFinishing());
    }

    @Test
    public void summaryShowsValuesDerivedFromNewWeight() {
        // Waits for the save to finish, then reads the summary (tab 0) from a new activity.
        AppTestSupport.waitFor(enterVital("weight", "70")::isFinishing);
        ListAdapter summary = tab(Robolectric.buildActivity(HealthParameterActivity.class).setup().get(), 0).getAdapter();
        // The measure comes back as a decimal string, so "70" shows as "70.0".
        assertEquals("70.0", ((VitalListVO) summary.getItem(row(summary, "weight"))).getMeasure());
        int i = 0;
        // Finds the first row whose label is the BMI string.
        while (!context.getString(R.string.bmi).equals(((VitalListVO) summary.getItem(i)).getContent())) {
            i++;
        }
        // BMI shown to one decimal; only the weight changed, so the height comes from the stored
        // profile.
        assertEquals("26.7", ((VitalListVO) summary.getItem(i)).getMeasure());
    }

    @Test
    public void graphListsTheStoredReadingsOfOneVital() {
        HealthParameterActivity activity = Robolectric.buildActivity(HealthParameterActivity.class).setup().get();
        ListView list = tab(activity, 1);
        int pos = row(list.getAdapter(), "weight");
        // Builds a row view outside the list and clicks its graph button.
        list.getAdapter().getView(pos, null, list).findViewById(R.id.view_graph).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // The intent carries the row's schema key as "type".
        assertEquals("weight", intent.getStringExtra("type"));
        GraphViewActivity graph = Robolectric.buildActivity(GraphViewActivity.class, intent).setup().get();
        ListView rows = graph.findViewById(R.id.graph_list);
        // The graph rows are loaded asynchronously.
        AppTestSupport.waitFor(() -> rows.getAdapter() != null);
        assertTrue(rows.getAdapter().getCount() >= 2);
        // Items are strings; the first one must end with " 67".
        assertTrue(((String) rows.getAdapter().getItem(0)).endsWith(" 67"));
    }

    private void pickDueDate(PregnancyTrackerActivity activity, int daysAhead) {
        RecyclerView schedule = activity.findViewById(R.id.vaccine_tracker_recycler_view);
        // The screen shows either the date picker or a schedule, so either state means it has
        // loaded.
        AppTestSupport.waitFor(() -> activity.findViewById(R.id.datePickerLay).getVisibility() == View.VISIBLE
                || schedule.getAdapter() != null);
        activity.findViewById(R.id.datePicker).performClick();
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, daysAhead);
        // Calls the date-set listener directly, without touching the dialog's widgets; Calendar's
        // zero-based month matches what DatePickerDialog passes.
        shadowOf((DatePickerDialog) ShadowDialog.getLatestDialog()).getOnDateSetListenerCallback()
                .onDateSet(null, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
    }

    @Test
    public void dueDateIsSavedThenWeeksAndScheduleShown() {
        PregnancyTrackerActivity activity = Robolectric.buildActivity(PregnancyTrackerActivity.class).setup().get();
        // 200 days ahead is accepted; the next test shows that 300 days is not.
        pickDueDate(activity, 200);
        RecyclerView schedule = activity.findViewById(R.id.vaccine_tracker_recycler_view);
        AppTestSupport.waitFor(() -> schedule.getAdapter() != null);
        // The schedule has ten entries.
        assertEquals(10, schedule.getAdapter().getItemCount());
        RecyclerView.ViewHolder row = schedule.getAdapter().createViewHolder(schedule, 0);
        ((RecyclerView.Adapter) schedule.getAdapter()).bindViewHolder(row, 0);
        assertEquals("6-10 Weeks", ((TextView) row.itemView.findViewById(R.id.info_date)).getText().toString());
        // Once a date is saved, the picker layout is hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.datePickerLay).getVisibility());
    }

    @Test
    public void dueDateTooFarAheadGetsTheAlert() {
        PregnancyTrackerActivity activity = Robolectric.buildActivity(PregnancyTrackerActivity.class).setup().get();
        pickDueDate(activity, 300);
        // Until then, the latest dialog is still the DatePickerDialog.
        AppTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof androidx.appcompat.app.AlertDialog);
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals(context.getString(R.string.future_date_so_far), message.getText().toString());
    }

    @Test
    public void vaccineMarkedGivenIsStoredAndReloaded() {
        VaccineTrackerActivity activity = Robolectric.buildActivity(VaccineTrackerActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.vaccine_tracker_recycler_view);
        AppTestSupport.waitFor(() -> list.getAdapter() != null);
        // Kept so the test can tell when a reload replaces the adapter.
        RecyclerView.Adapter first = list.getAdapter();
        RecyclerView.ViewHolder row = first.createViewHolder(list, 0);
        // The third row starts out not administered.
        first.bindViewHolder(row, 2);
        assertEquals("Not Administered", ((TextView) row.itemView.findViewById(R.id.info_complete)).getText().toString());
        row.itemView.findViewById(R.id.info_edit).performClick();
        // Clicking the heading leaves the record unchanged, as the rebind below confirms.
        ShadowDialog.getLatestDialog().findViewById(R.id.vaccine_details_heading).performClick();
        first.bindViewHolder(row, 2);
        assertEquals("Not Administered", ((TextView) row.itemView.findViewById(R.id.info_complete)).getText().toString());

        String token = AppUtil.getSP(context).getString("access_token", "");
        // commit() is synchronous, so the token is gone before the next click.
        AppUtil.getSP(context).edit().remove("access_token").commit();
        row.itemView.findViewById(R.id.info_edit).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_close).performClick();
        // Without a token, saving fails with the network-error toast.
        AppTestSupport.waitFor(() -> context.getString(R.string.networkError).equals(ShadowToast.getTextOfLatestToast()));
        AppUtil.getSP(context).edit().putString("access_token", token).commit();
        row.itemView.findViewById(R.id.info_edit).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_close).performClick();
        // A successful save reloads the list with a new adapter.
        AppTestSupport.waitFor(() -> list.getAdapter() != first);
        // Binds the new adapter's row into the old holder.
        list.getAdapter().bindViewHolder(row, 2);
        assertTrue(((TextView) row.itemView.findViewById(R.id.info_complete)).getText().toString().startsWith("Administered on :"));
    }

    @Test
    public void setupThenCalendarComputesNextPeriodAndOvulation() {
        GynaecologyActivity setup = Robolectric.buildActivity(GynaecologyActivity.class).setup().get();
        setup.findViewById(R.id.llCycle).performClick();
        // Accepts the cycle dialog as shown.
        ShadowDialog.getLatestDialog().findViewById(R.id.tvOk).performClick();
        setup.findViewById(R.id.llLuteal).performClick();
        Calendar last = Calendar.getInstance();
        // The last period is set to ten days ago.
        last.add(Calendar.DATE, -10);
        shadowOf((DatePickerDialog) ShadowDialog.getLatestDialog()).getOnDateSetListenerCallback()
                .onDateSet(null, last.get(Calendar.YEAR), last.get(Calendar.MONTH), last.get(Calendar.DAY_OF_MONTH));
        setup.findViewById(R.id.btnNext).performClick();
        // Next starts the calendar; building it with that intent carries the setup data over.
        Intent next = shadowOf(setup).getNextStartedActivity();
        PeriodCalendarActivity calendar = Robolectric.buildActivity(PeriodCalendarActivity.class, next).setup().get();
        // Uses the same pattern and locale the screen is expected to display.
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        Calendar expected = Calendar.getInstance();
        // Today plus 5 is 15 days after the picked date, so the accepted setup gives a 15-day gap.
        expected.add(Calendar.DATE, 5);
        assertEquals(f.format(expected.getTime()), ((TextView) calendar.findViewById(R.id.tvNextPeriod)).getText().toString());
        expected.add(Calendar.DATE, 1);
        CompactCalendarView view = calendar.findViewById(R.id.compactcalendar_view);
        // The day after the next period must hold an event whose data is "95 %".
        assertTrue(view.getEvents(expected.getTime()).stream().anyMatch(e -> "95 %".equals(e.getData())));
    }
}
