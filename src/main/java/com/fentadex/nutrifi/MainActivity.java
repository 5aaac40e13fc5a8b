package com.fentadex.nutrifi;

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
import com.fentadex.nutrifi.util.Constants;
import com.fentadex.nutrifi.webservices.ChildActivity;

/**
 * Home screen after login: one entry per screen that nothing else opens (R.array.main_entries,
 * in the order of SCREENS). FoodDetailsActivity is not listed: nothing in the app builds the cart
 * ("cartItems") it needs.
 */
public class MainActivity extends AppCompatActivity implements AdapterView.OnItemClickListener {

    private static final Class<?>[] SCREENS = {TodayPrescriptionActivityNew.class,
            AppointmentListActivity.class, DoctorsListActivity.class, MyChallengesActivity.class,
            PregnancyTrackerActivity.class, VaccineTrackerActivity.class, GynaecologyActivity.class,
            EmergencyForumActivity.class, ChildActivity.class, HealthParameterActivity.class,
            MyUploadReportsActivity.class, AskExpertActivity.class, ChatActivity.class,
            SettingsNewActivity.class, FragmentAffirmationCalParent.class};

    private ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        listView = findViewById(R.id.main_list);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1,
                getResources().getStringArray(R.array.main_entries)));
        listView.setOnItemClickListener(this);
        getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                listView.setVisibility(getSupportFragmentManager().getBackStackEntryCount() == 0 ? View.VISIBLE : View.GONE);
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Class<?> screen = SCREENS[position];
        if (screen == FragmentAffirmationCalParent.class) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.main_container, new FragmentAffirmationCalParent(), Constants.TAG_FRAGMENT_AFFIRMATION_CAL_PARENT)
                    .addToBackStack(null).commit();
        } else if (screen == ChildActivity.class) {
            new AlertDialog.Builder(this).setTitle(R.string.title_questionnaires)
                    .setItems(R.array.questionnaires, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            startActivity(new Intent(MainActivity.this, ChildActivity.class).putExtra("position", which));
                        }
                    }).show();
        } else {
            Intent intent = new Intent(this, screen);
            if (screen == ChatActivity.class) {
                intent.putExtra("userProfileId", Long.parseLong(getString(R.string.doc_profile_id)));
            }
            startActivity(intent);
        }
    }
}
