/*
 * Switches one container between a vitals summary fragment and a vitals entry fragment using two
 * tabs, starting on the summary.
 */
package com.fentadex.nutrifi;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.fentadex.muraliadari.R;
import com.fentadex.nutrifi.fragments.TypeVitalFragment;
import com.fentadex.nutrifi.fragments.VitalSummaryFragment;
import com.google.android.material.tabs.TabLayout;

/**
 * Vitals screen: a summary tab (VitalSummaryFragment) and an entry tab (TypeVitalFragment).
 */
public class HealthParameterActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_health_parameter);
        TabLayout tabs = findViewById(R.id.health_tabs);
        tabs.addTab(tabs.newTab().setText(R.string.health_tab_summary));
        tabs.addTab(tabs.newTab().setText(R.string.health_tab_vitals));
        // After recreation, the fragment manager has already restored the shown fragment;
        // selecting the second tab here, before the listener is added, matches the tab to that
        // fragment without replacing it.
        if (savedInstanceState != null
                && getSupportFragmentManager().findFragmentById(R.id.health_container) instanceof TypeVitalFragment) {
            tabs.getTabAt(1).select();
        }
        tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                show(tab.getPosition() == 0 ? new VitalSummaryFragment() : new TypeVitalFragment());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        // Only a fresh start adds the summary; otherwise it would replace the fragment restored
        // after recreation.
        if (savedInstanceState == null) {
            show(new VitalSummaryFragment());
        }
    }

    private void show(Fragment fragment) {
        // Each tab change builds a new fragment and replace drops the old one, so switching tabs
        // does not keep a fragment's state.
        getSupportFragmentManager().beginTransaction().replace(R.id.health_container, fragment).commit();
    }
}
