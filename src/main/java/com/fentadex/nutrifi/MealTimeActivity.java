/*
 * Shows MealTimeFragment full screen, passing whatever extras started the activity straight
 * through as the fragment's arguments.
 */
package com.fentadex.nutrifi;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.fentadex.nutrifi.fragments.MealTimeFragment;

/**
 * Hosts MealTimeFragment, handing it this screen's extras as its arguments.
 */
public class MealTimeActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs only on first creation, because after a rotation the fragment manager restores the
        // existing fragment and adding another would stack a duplicate.
        if (savedInstanceState == null) {
            MealTimeFragment fragment = new MealTimeFragment();
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        }
    }
}
