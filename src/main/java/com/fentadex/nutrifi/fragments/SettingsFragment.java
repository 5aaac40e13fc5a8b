/*
 * Builds the settings screen from the general and notification preference XML, then keeps
 * preference summaries in step with stored values. The general XML is inflated first, then a
 * notifications category header is appended, then the notification XML, so the header sits above
 * those entries rather than containing them. Seven reminder preferences are each kept or removed
 * according to a boolean resource flag. While the fragment is resumed it listens for
 * shared-preference changes and rewrites the changed preference's summary. The same handler is
 * also called once by hand for the ringtone key, so that summary is filled before any change
 * happens.
 */
package com.fentadex.nutrifi.fragments;

import android.content.SharedPreferences;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;
import androidx.preference.PreferenceScreen;

import com.fentadex.muraliadari.R;
import com.fentadex.nutrifi.util.Log;

public class SettingsFragment extends PreferenceFragmentCompat implements SharedPreferences.OnSharedPreferenceChangeListener{


	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
			String key) {
		// findPreference returns null for a key that is stored in the same SharedPreferences but
		// is not on this screen, such as a reminder preference removed below; such changes fall
		// through every branch and are ignored.
		Preference pref = findPreference(key);

		if (pref instanceof ListPreference) {
			Log.d("1>>","1>>");
			ListPreference listPref = (ListPreference) pref;
			// findIndexOfValue returns -1 when the stored value is not one of the list's entry
			// values, including the empty default, and the summary is then left as it was. For
			// example, with entries {"Daily","Weekly"} and values {"1","7"}, a stored "7" gives
			// index 1 and the summary "Weekly".
			int prefIndex = listPref.findIndexOfValue(sharedPreferences.getString(key, ""));
			if (prefIndex >= 0) {
				pref.setSummary(listPref.getEntries()[prefIndex]);
			}
		}else if(pref != null)
		{
			Log.d("2>>","2>>");
			if (pref.getKey().equals("notifications_new_message_ringtone")) {
				// An empty stored value means the silent ringtone was chosen.
				if (TextUtils.isEmpty(sharedPreferences.getString(key, ""))) {
					pref.setSummary(R.string.pref_ringtone_silent);
				}
				else {
					// The URI is built from the saved ringtone value.
					Ringtone ringtone = RingtoneManager.getRingtone(
							pref.getContext(), Uri.parse(sharedPreferences.getString(key, "")));

					// getRingtone can return null when the URI does not resolve to a playable
					// ringtone, and the summary is then cleared rather than showing a stale title.
					if (ringtone == null) {
						pref.setSummary(null);
					}
					else {
						String name = ringtone.getTitle(pref.getContext());
						pref.setSummary(name);
					}
				}

			}
			else {
				Log.d("3>>","3>>");
				// Any other preference that is not a ListPreference shows its own key string as
				// its summary.
				pref.setSummary(key);
			}
		}
	}

	@Override
	public void onCreatePreferences(Bundle bundle, String s) {
		// Load the general and notification preferences
		addPreferencesFromResource(R.xml.pref_general);

		// The category is added at the screen root before pref_notification is inflated, and the
		// second addPreferencesFromResource call appends after it, so the category works as a
		// visual divider.
		PreferenceCategory preferenceCategory = new PreferenceCategory(getActivity());
		preferenceCategory.setTitle(R.string.pref_header_notifications );
		getPreferenceScreen().addPreference(preferenceCategory);
		addPreferencesFromResource(R.xml.pref_notification);

		SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
		PreferenceScreen screen = getPreferenceScreen();
		// This has to run after both XML files are inflated, otherwise findPreference cannot see
		// the ringtone preference; the listener is not registered yet, so this direct call is the
		// only thing that sets the initial summary.
		onSharedPreferenceChanged(sharedPrefs, "notifications_new_message_ringtone");

		// findPreference has to run before removal, because once a preference is off the screen it
		// can no longer be found by key. The same add-or-remove pattern repeats for each reminder
		// flag, and adding a preference the XML has already placed keeps it shown.
		if (getResources().getBoolean(R.bool.medicine_reminder_enable)) {
			screen.addPreference(findPreference("notifications_medicine"));
		} else {
			screen.removePreference(findPreference("notifications_medicine"));
		}

		if (getResources().getBoolean(R.bool.food_reminder_enable)) {
			screen.addPreference(findPreference("notifications_food"));
		} else {
			screen.removePreference(findPreference("notifications_food"));
		}

		if (getResources().getBoolean(R.bool.exercise_reminder_enable)) {
			screen.addPreference(findPreference("notifications_exercise"));
		} else {
			screen.removePreference(findPreference("notifications_exercise"));
		}

		if (getResources().getBoolean(R.bool.dental_reminder_enable)) {
			screen.addPreference(findPreference("notifications_brush"));
		} else {
			screen.removePreference(findPreference("notifications_brush"));
		}

		if (getResources().getBoolean(R.bool.water_reminder_enable)) {
			screen.addPreference(findPreference("notifications_water"));
		} else {
			screen.removePreference(findPreference("notifications_water"));
		}

		if (getResources().getBoolean(R.bool.affirmations_reminder_enable)) {
			screen.addPreference(findPreference("notifications_affirmations"));
		} else {
			screen.removePreference(findPreference("notifications_affirmations"));
		}

		if (getResources().getBoolean(R.bool.challenges_reminder_enable)) {
			screen.addPreference(findPreference("notifications_challenges"));
		} else {
			screen.removePreference(findPreference("notifications_challenges"));
		}

	}

	@Override
	public void onResume() {
		super.onResume();

		// Listen for preference changes while visible
		getPreferenceScreen().getSharedPreferences()
				.registerOnSharedPreferenceChangeListener(this);
	}

	@Override
	public void onPause() {
		super.onPause();

		// Stop listening for preference changes while paused
		getPreferenceScreen().getSharedPreferences()
				.unregisterOnSharedPreferenceChangeListener(this);
	}
}
