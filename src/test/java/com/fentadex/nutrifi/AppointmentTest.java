/*
 * Robolectric tests of the appointment screens, run against the stub server for the seed patient
 * that setUp signs in. They cover the list and its details dialog, cancelling, payment, booking a
 * slot, a slot already taken on the server, the doctors list and profile, feedback answers, and
 * the clinic geofence notification. setUp keeps the Authorization value, so helpers can read the
 * server's own appointment list and compare it with what the screens show and cache. rows waits
 * for a RecyclerView's first row, details opens the first row's dialog, and confirm presses the
 * positive button of the newest AlertDialog.
 */
package com.fentadex.nutrifi;

import android.Manifest;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.fentadex.muraliadari.R;
import com.fentadex.nutrifi.database.DatabaseHandler;
import com.fentadex.nutrifi.services.GeofenceTransitionsIntentService;
import com.fentadex.nutrifi.util.AppUtil;
import com.fentadex.nutrifi.vo.AppointmentQueueVO;
import com.fentadex.nutrifi.vo.OrgMembersVO;
import com.google.android.gms.location.Geofence;
import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import server.StubServer;

import static com.fentadex.nutrifi.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppointmentTest {
    private Application app;
    /**
     * Header value built in setUp: the token type, a space, then the access token.
     */
    private String auth;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.server();
        app = RuntimeEnvironment.getApplication();
        // Granted up front; the geofence test denies fine location again to see the home screen
        // ask for it.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE,
                Manifest.permission.ACCESS_FINE_LOCATION);
        // The database is emptied before signing in, so cached appointments come only from what
        // this test loads.
        DatabaseHandler.dbInit(app).deleteDatabaseAndClearStaticVariables(app);
        AppTestSupport.login(app);
        // Read from the Nutrition preferences that AppTestSupport.login has just written.
        auth = app.getSharedPreferences("Nutrition", 0).getString("token_type", "") + " "
                + app.getSharedPreferences("Nutrition", 0).getString("access_token", "");
    }

    /**
     * Reads the list from the server, not from the app's cache. Checked exceptions are rethrown
     * unchecked so the helper can be used inside waitFor lambdas.
     */
    private JSONArray serverAppointments() {
        try {
            return new JSONObject(AppTestSupport.call("GET", "/patientWebservices/getPatientAppointmentsList", null, auth))
                    .getJSONArray("appointments");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Counts appointments whose field, read as text, equals value. optString gives an empty string
     * for a missing field, so such entries never match a non-empty value.
     */
    private int count(String key, String value) {
        JSONArray list = serverAppointments();
        int n = 0;
        for (int i = 0; i < list.length(); i++) {
            n += value.equals(list.optJSONObject(i).optString(key)) ? 1 : 0;
        }
        return n;
    }

    /**
     * Waits for at least one laid-out row; with an empty list it ends in waitFor's timeout.
     */
    private RecyclerView rows(android.app.Activity a) {
        RecyclerView rv = a.findViewById(R.id.recyclerView);
        waitFor(() -> rv.getChildCount() > 0);
        return rv;
    }

    /**
     * Always uses the first visible row.
     */
    private Dialog details(RecyclerView rv) {
        rv.getChildAt(0).findViewById(R.id.appointment_more_details).performClick();
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Idles the looper afterwards, so work posted by the button's handler runs before the caller
     * checks its effects.
     */
    private void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Pops the next started intent and describes it: the class name for an explicit intent,
     * otherwise the action, a space and the data, e.g. android.intent.action.DIAL
     * tel:+91-4023456789.
     */
    private String next(android.app.Activity a) {
        Intent i = shadowOf(a).getNextStartedActivity();
        return i.getComponent() != null ? i.getComponent().getClassName() : i.getAction() + " " + i.getDataString();
    }

    @Test
    public void listShowsAppointmentsWithCallAndMapInDetails() {
        AppointmentListActivity a = Robolectric.buildActivity(AppointmentListActivity.class).setup().get();
        RecyclerView rv = rows(a);
        assertEquals("Dr. Arun Mehta", ((TextView) rv.getChildAt(0).findViewById(R.id.doctor_name)).getText().toString());
        Dialog d = details(rv);
        // Tapping the number first asks for confirmation; the dial intent is started only once
        // that is confirmed.
        d.findViewById(R.id.contact_number).performClick();
        confirm();
        assertEquals(Intent.ACTION_DIAL + " tel:+91-4023456789", next(a));
        assertEquals("Sunrise Clinic, Banjara Hills", ((TextView) d.findViewById(R.id.org_location)).getText().toString());
        d.findViewById(R.id.org_location).performClick();
        // The map intent carries the clinic's coordinates as a loc: query.
        assertTrue(next(a).contains("q=loc:17.4156,78.4347"));

        // An appointment missing from the cache is still shown on the next visit, from the server.
        int shown = rv.getAdapter().getItemCount();
        // Removes the first server appointment from the local cache only; the server still lists
        // it.
        DatabaseHandler.dbInit(app).removeAppointment(serverAppointments().optJSONObject(0).optLong("appointmentId"));
        RecyclerView again = rows(Robolectric.buildActivity(AppointmentListActivity.class).setup().get());
        // The new screen must reach the old count, which proves the missing row was reloaded from
        // the server.
        waitFor(() -> again.getAdapter().getItemCount() == shown);
    }

    @Test
    public void cancelSendsStatusFourAndDropsTheRow() throws Exception {
        AppointmentListActivity a = Robolectric.buildActivity(AppointmentListActivity.class).setup().get();
        RecyclerView rv = rows(a);
        // shown is the screen's count and listed is the server's; they can differ, so each is
        // checked against its own starting value.
        int shown = rv.getAdapter().getItemCount(), listed = serverAppointments().length();
        details(rv).findViewById(R.id.text_cancel).performClick();
        // After the confirmation, the row leaves the adapter and the database at once.
        confirm();
        assertEquals(shown - 1, rv.getAdapter().getItemCount());
        assertEquals(shown - 1, DatabaseHandler.dbInit(app).getAppointmentDetails().size());
        // The server list may shrink after the screen does, so this one is waited for.
        waitFor(() -> serverAppointments().length() == listed - 1);
        // Reloaded from the server through the date picker, the cancelled one stays away.
        RecyclerView.Adapter<?> before = rv.getAdapter();
        // Accepting the date picker reloads the list from the server and installs a new adapter,
        // which the wait below detects.
        a.findViewById(R.id.date_select).performClick();
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> rv.getAdapter() != before);
        // A null adapter counts as zero rows.
        assertEquals(shown - 1, rv.getAdapter() == null ? 0 : rv.getAdapter().getItemCount());
    }

    @Test
    public void payingEndsUnpaidAndShowsTheGatewayMessage() {
        AppointmentListActivity a = Robolectric.buildActivity(AppointmentListActivity.class).setup().get();
        Dialog d = details(rows(a));
        assertEquals("Payment : Not Done", ((TextView) d.findViewById(R.id.paid_status)).getText().toString());
        // Starts payment; the result the app receives is shown in a new dialog.
        d.findViewById(R.id.paid_btn).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != d);
        TextView msg = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals("User has not completed transaction.", msg.getText().toString());
        // No appointment on the server is marked with orderStatus 1.
        assertEquals(0, count("orderStatus", "1"));
        // An order reference beginning with ORD is stored even though the payment did not
        // complete.
        assertTrue(serverAppointments().toString().contains("\"orderRefId\":\"ORD"));
    }

    /** Clinic → tomorrow → Consultation → Morning → the first free slot → Book; the confirm dialog is left open. */
    private AddAppointmentActivity pickFreeSlotTomorrow() {
        AddAppointmentActivity a = Robolectric.buildActivity(AddAppointmentActivity.class).setup().get();
        Spinner clinic = a.findViewById(R.id.aaa_org_spinner);
        // Waits until the clinic spinner holds two entries, then picks the second.
        waitFor(() -> clinic.getCount() == 2);
        // The second appointment type is the one the route above calls Consultation.
        clinic.setSelection(1);
        ((Spinner) a.findViewById(R.id.aaa_appointmentType_spinner)).setSelection(1);
        GridView sessions = a.findViewById(R.id.gridview_sessions);
        // Each choice above loads today's slots again; tomorrow's grid is the one shown once all replies are in.
        waitFor(() -> sessions.getAdapter() != null && AppTestSupport.inFlight() == 0);
        ListAdapter today = sessions.getAdapter();
        // The right arrow moves to the next day; the grid's adapter is replaced once that day's
        // sessions arrive.
        a.findViewById(R.id.right_arrow).performClick();
        waitFor(() -> sessions.getAdapter() != today && AppTestSupport.inFlight() == 0);
        // The first session, Morning in the route above, opens the slots dialog.
        sessions.performItemClick(null, 0, 0);
        Dialog slots = ShadowDialog.getLatestDialog();
        GridView grid = slots.findViewById(R.id.gridview_slots);
        // Clicks slots from the first onward until one sets slotTime, skipping slots the screen
        // does not accept.
        for (int i = 0; a.slotTime == 0; i++) {
            grid.performItemClick(null, i, 0);
        }
        // Book opens the confirm dialog and leaves it open for the caller.
        slots.findViewById(R.id.btn_bookappointment).performClick();
        return a;
    }

    @Test
    public void bookingSavesTheAppointmentAndOpensTheList() throws Exception {
        AddAppointmentActivity a = pickFreeSlotTomorrow();
        int before = serverAppointments().length();
        // Confirming saves the appointment; a follow-up dialog with a Later button then appears.
        ShadowDialog.getLatestDialog().findViewById(R.id.text_confirm).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.btn_later) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_later).performClick();
        // Later finishes the screen and starts the list.
        waitFor(a::isFinishing);
        assertEquals(AppointmentListActivity.class.getName(), next(a));
        JSONArray list = serverAppointments();
        assertEquals(before + 1, list.length());
        // The highest appointmentId in the list is taken as the appointment just saved.
        JSONObject saved = list.getJSONObject(0);
        for (int i = 1; i < list.length(); i++) {
            saved = list.getJSONObject(i).getLong("appointmentId") > saved.getLong("appointmentId") ? list.getJSONObject(i) : saved;
        }
        // The server holds exactly the slot time the screen picked.
        assertEquals(a.slotTime, saved.getLong("slotTime"));
        boolean stored = false;
        // The app's cache must contain it too.
        for (AppointmentQueueVO vo : DatabaseHandler.dbInit(app).getAppointmentDetails()) {
            stored |= vo.getAppointmentId() == saved.getLong("appointmentId");
        }
        assertTrue(stored);
    }

    @Test
    public void aSlotTakenMeanwhileIsRefusedAsAlreadyExisting() throws Exception {
        AddAppointmentActivity a = pickFreeSlotTomorrow();
        // Books the same slot directly on the server first, with the doctor, location, type,
        // patient and time the screen would send, so the screen's own request clashes with it.
        // Date.toString contains spaces, so the time is URL-encoded.
        AppTestSupport.call("POST", "/patientWebservices/saveAppointmentFromMobile", "appointmentWith.id=83696&orgLocationId=11"
                + "&appointmentType=1&patientId=" + AppUtil.getLoggedInPatientId(app) + "&slotTime=" + a.slotTime
                + "&timeOfAppointment=" + URLEncoder.encode(String.valueOf(a.calendar.getTime()), "UTF-8"), auth);
        int before = serverAppointments().length();
        ShadowDialog.getLatestDialog().findViewById(R.id.text_confirm).performClick();
        waitFor(() -> "Appointment already exists.".equals(ShadowToast.getTextOfLatestToast()));
        // The slots dialog stays open so another slot can be picked, and the server list is
        // unchanged.
        assertTrue(a.dialog_slots.isShowing());
        assertEquals(before, serverAppointments().length());
    }

    @Test
    public void doctorsListOpensBookingProfileAndLocation() {
        DoctorsListActivity a = Robolectric.buildActivity(DoctorsListActivity.class).setup().get();
        View row = rows(a).getChildAt(0);
        assertEquals("Dr. Arun Mehta", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        row.findViewById(R.id.book_btn).performClick();
        Intent book = shadowOf(a).getNextStartedActivity();
        assertEquals(AddAppointmentActivity.class.getName(), book.getComponent().getClassName());
        // profileId is passed as a String, not a long.
        assertEquals("83696", book.getStringExtra("profileId"));
        // Tapping the photo opens the doctor's profile screen.
        row.findViewById(R.id.iv_user_pic).performClick();
        assertEquals(DoctorProfileActivity.class.getName(), next(a));
        // profile_location is looked up on the list activity; tapping it starts an ACTION_VIEW
        // intent.
        a.findViewById(R.id.profile_location).performClick();
        assertTrue(next(a).startsWith(Intent.ACTION_VIEW));
    }

    @Test
    public void doctorProfileShowsTheDoctorAndBooksWithThem() throws Exception {
        // Uses the first org member as the doctor, parsed straight from the server's reply.
        OrgMembersVO doctor = new Gson().fromJson(AppTestSupport.call("GET", "/webservices/getOrgMemberList?orgId=1", null, auth),
                OrgMembersVO[].class)[0];
        DoctorProfileActivity a = Robolectric.buildActivity(DoctorProfileActivity.class,
                new Intent(app, DoctorProfileActivity.class).putExtra("orgMembersVO", doctor)).setup().get();
        // For this doctor the age/gender field shows the doctor type.
        assertEquals("Clinical Nutritionist", ((TextView) a.findViewById(R.id.text_age_gender)).getText().toString());
        a.findViewById(R.id.btn_bookappointment).performClick();
        Intent book = shadowOf(a).getNextStartedActivity();
        assertEquals(AddAppointmentActivity.class.getName(), book.getComponent().getClassName());
        assertEquals("Arun Mehta", book.getStringExtra("displayName"));
        // Booking forwards the display name and picture id 901.
        assertEquals(901L, book.getLongExtra("profilePicId", 0));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void feedbackAnswerIsSentAsItIsGiven() throws Exception {
        FormFeedbackActivity a = Robolectric.buildActivity(FormFeedbackActivity.class).setup().get();
        RecyclerView rv = rows(a);
        // Waits until all three questions are laid out.
        waitFor(() -> rv.getChildCount() == 3);
        assertEquals("How would you rate your consultation?", ((TextView) rv.getChildAt(0).findViewById(R.id.text_question)).getText().toString());
        ((RatingBar) rv.getChildAt(0).findViewById(R.id.ratingstar)).setRating(4);
        // Setting the rating alone sends the answer, with no submit button; the saved toast
        // confirms it.
        waitFor(() -> app.getString(R.string.feedback_saved).equals(ShadowToast.getTextOfLatestToast()));
        // Reads the stub server's private db map by reflection to see exactly what was stored.
        Field db = StubServer.class.getDeclaredField("db");
        db.setAccessible(true);
        List<Map<String, Object>> saved = (List<Map<String, Object>>) ((Map<String, Object>) db.get(AppTestSupport.server())).get("feedback");
        Map<String, Object> last = saved.get(saved.size() - 1);
        // The rating is stored as the text 4.0, the float form of four stars.
        assertEquals("4.0", last.get("rating"));
        // questionId is stored as a Long, so the expected value is 1L, not 1.
        assertEquals(1L, last.get("questionId"));
    }

    @Test
    public void homeRegistersTheClinicGeofenceWhoseExitPostsTheFeedbackNotification() {
        // Denied first so that the home screen has to request it.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowActivity.PermissionsRequest asked = shadowOf(home).getLastRequestedPermission();
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, asked.requestedPermissions[0]);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Reports the grant as the system would, so the home screen goes on to register the
        // geofence.
        home.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        // Play services would fire the PendingIntent the home screen registered; here it is fired by hand.
        PendingIntent registered = PendingIntent.getService(app, 0, new Intent(app, GeofenceTransitionsIntentService.class), PendingIntent.FLAG_NO_CREATE);
        // Builds an exit-only fence with a 200 m radius at the clinic's coordinates, the same ones
        // the map link uses.
        Parcelable fence = (Parcelable) new Geofence.Builder().setRequestId("clinic").setCircularRegion(17.4156, 78.4347, 200)
                .setExpirationDuration(Geofence.NEVER_EXPIRE).setTransitionTypes(Geofence.GEOFENCE_TRANSITION_EXIT).build();
        // The fence is written to a Parcel and marshalled to bytes, because the fence list extra
        // holds byte arrays.
        Parcel p = Parcel.obtain();
        fence.writeToParcel(p, 0);
        ArrayList<byte[]> fences = new ArrayList<>();
        fences.add(p.marshall());
        // Adds the exit transition and the marshalled fence to the intent the home screen
        // registered, as the location service would.
        Intent event = shadowOf(registered).getSavedIntent()
                .putExtra("com.google.android.location.intent.extra.transition", Geofence.GEOFENCE_TRANSITION_EXIT)
                .putExtra("com.google.android.location.intent.extra.geofence_list", fences);
        // Runs the service's handling synchronously, in this thread.
        Robolectric.buildIntentService(GeofenceTransitionsIntentService.class, event).create().handleIntent();
        // The notification is looked up under id 3.
        Notification n = shadowOf((NotificationManager) app.getSystemService(NotificationManager.class)).getNotification(3);
        assertEquals("Thank you for visiting MAPLE CARE'S, Please Share your feedback!", n.extras.getString(Notification.EXTRA_TITLE));
        // Tapping the notification opens the feedback form.
        assertEquals(FormFeedbackActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
    }
}
