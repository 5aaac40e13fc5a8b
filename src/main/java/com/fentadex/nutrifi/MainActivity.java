/*
 * Home menu that maps each list row to a screen and registers a geofence around the clinic.
 * onItemClick looks up the row's position in SCREENS, then adds the affirmation fragment over the
 * list, asks which questionnaire to open, or starts the activity. Registration needs fine
 * location: onCreate registers at once when the permission is held and otherwise requests it, and
 * onRequestPermissionsResult registers after a grant. GeofenceTransitionsIntentService receives
 * the transitions through a PendingIntent.
 */
package com.fentadex.nutrifi;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import com.fentadex.muraliadari.R;
import com.fentadex.nutrifi.fragments.FragmentAffirmationCalParent;
import com.fentadex.nutrifi.services.GeofenceTransitionsIntentService;
import com.fentadex.nutrifi.util.AppUtil;
import com.fentadex.nutrifi.util.Constants;
import com.fentadex.nutrifi.util.Log;
import com.fentadex.nutrifi.webservices.ChildActivity;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnFailureListener;

/**
 * Home screen after login: one entry per screen that nothing else opens (R.array.main_entries,
 * in the order of SCREENS). FoodDetailsActivity is not listed: nothing in the app builds the cart
 * ("cartItems") it needs. Once the location permission is held it registers the clinic's geofence,
 * whose transitions GeofenceTransitionsIntentService handles.
 */
public class MainActivity extends AppCompatActivity implements AdapterView.OnItemClickListener {

    /**
     * Entry i here must be the screen for row i of R.array.main_entries; adding to one without the
     * other sends every later row to the wrong screen.
     */
    private static final Class<?>[] SCREENS = {TodayPrescriptionActivityNew.class,
            AppointmentListActivity.class, DoctorsListActivity.class, MyChallengesActivity.class,
            PregnancyTrackerActivity.class, VaccineTrackerActivity.class, GynaecologyActivity.class,
            EmergencyForumActivity.class, ChildActivity.class, HealthParameterActivity.class,
            MyUploadReportsActivity.class, AskExpertActivity.class, ChatActivity.class,
            SettingsNewActivity.class, FragmentAffirmationCalParent.class};

    /**
     * Request code that onRequestPermissionsResult checks for.
     */
    private static final int REQUEST_LOCATION = 7;
    private static final float CLINIC_RADIUS_METERS = 100;
    /**
     * 5 × 60 × 1000 = 300000 ms, so a dwell transition fires after five minutes inside the circle.
     */
    private static final int DWELL_MILLIS = 5 * 60 * 1000;

    private ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        listView = findViewById(R.id.main_list);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1,
                getResources().getStringArray(R.array.main_entries)));
        listView.setOnItemClickListener(this);
        if (AppUtil.hasPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
            addClinicGeofence();
        } else {
            AppUtil.requestPermissionsSafely(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_LOCATION);
        }
        getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                // The list is hidden while any fragment is on the back stack and shown again when
                // back pops the last one.
                listView.setVisibility(getSupportFragmentManager().getBackStackEntryCount() == 0 ? View.VISIBLE : View.GONE);
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Class<?> screen = SCREENS[position];
        if (screen == FragmentAffirmationCalParent.class) {
            // Added with a back-stack entry, so back removes it and the listener above shows the
            // list again.
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.main_container, new FragmentAffirmationCalParent(), Constants.TAG_FRAGMENT_AFFIRMATION_CAL_PARENT)
                    .addToBackStack(null).commit();
        } else if (screen == ChildActivity.class) {
            new AlertDialog.Builder(this).setTitle(R.string.title_questionnaires)
                    .setItems(R.array.questionnaires, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The chosen item's index becomes the "position" extra, so the third
                            // questionnaire gives 2.
                            startActivity(new Intent(MainActivity.this, ChildActivity.class).putExtra("position", which));
                        }
                    }).show();
        } else {
            Intent intent = new Intent(this, screen);
            if (screen == ChatActivity.class) {
                // The doctor profile id is passed explicitly; it is the same value ChatActivity
                // falls back to when the extra is absent.
                intent.putExtra("userProfileId", Long.parseLong(getString(R.string.doc_profile_id)));
            }
            startActivity(intent);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The permission is checked again instead of reading grantResults, so a denied or
        // cancelled request just skips registration.
        if (requestCode == REQUEST_LOCATION && AppUtil.hasPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
            addClinicGeofence();
        }
    }

    /**
     * Both callers check the fine-location permission before calling this.
     */
    @SuppressLint("MissingPermission")
    private void addClinicGeofence() {
        // The clinic organisation id names the geofence, and the coordinates come from string
        // resources parsed as doubles.
        Geofence clinic = new Geofence.Builder().setRequestId(getString(R.string.doc_org_id))
                .setCircularRegion(Double.parseDouble(getString(R.string.clinic_latitude)),
                        Double.parseDouble(getString(R.string.clinic_longitude)), CLINIC_RADIUS_METERS)
                .setExpirationDuration(Geofence.NEVER_EXPIRE)
                .setLoiteringDelay(DWELL_MILLIS)
                .setTransitionTypes(Geofence.GEOFENCE_TRANSITION_ENTER | Geofence.GEOFENCE_TRANSITION_DWELL
                        | Geofence.GEOFENCE_TRANSITION_EXIT)
                .build();
        // INITIAL_TRIGGER_ENTER fires an enter transition at once if the device is already inside
        // the circle when the geofence is added.
        GeofencingRequest request = new GeofencingRequest.Builder()
                .setInitialTrigger(GeofencingRequest.INITIAL_TRIGGER_ENTER).addGeofence(clinic).build();
        // The intent is mutable so the location service can add the transition details to it;
        // FLAG_UPDATE_CURRENT keeps a single PendingIntent for request code 0 across
        // registrations.
        PendingIntent transitions = PendingIntent.getService(this, 0,
                new Intent(this, GeofenceTransitionsIntentService.class),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
        LocationServices.getGeofencingClient(this).addGeofences(request, transitions)
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        // A failure is only logged; the menu works without the geofence, and
                        // registration is tried again only the next time onCreate or a permission
                        // grant reaches it.
                        Log.e("MainActivity", "clinic geofence not registered: " + e.getMessage());
                    }
                });
    }
}
