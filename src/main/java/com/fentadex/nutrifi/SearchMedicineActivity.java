/*
 * Adds the medicine search list, built from the launching intent, on first creation only, since
 * after a restore the fragment manager brings the existing one back.
 */
package com.fentadex.nutrifi;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Hosts SearchMedicineFragment for the extras "query" and "patientID".
 */
public class SearchMedicineActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            // A missing "patientID" extra is passed on as 0.
            getSupportFragmentManager().beginTransaction().add(android.R.id.content,
                    SearchMedicineFragment.newInstance(getIntent().getStringExtra("query"), getIntent().getLongExtra("patientID", 0))).commit();
        }
    }
}
