/*
 * Fills the whole window with SettingsFragment and has no layout of its own.
 */
package com.fentadex.nutrifi;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.fentadex.nutrifi.fragments.SettingsFragment;

/** Settings screen from the dashboard menu: hosts the notification preferences. */
public class SettingsNewActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs only on first creation; after recreation the fragment manager already holds the
        // restored fragment, which replace would discard.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new SettingsFragment())
                    .commit();
        }
    }
}
