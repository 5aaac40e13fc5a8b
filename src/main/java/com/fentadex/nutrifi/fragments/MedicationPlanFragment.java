/*
 * Shows the patient's medication plans for a date taken from the "date" argument, or for the
 * current time when there are no arguments. The list is sorted by time of day. It reloads on every
 * resume, on each local broadcast with the medicine refresh action, and whenever
 * SearchMedicineActivity returns for request code 567. The floating button and the search icon
 * both start that activity with the typed query and patient id. The broadcast receiver is
 * registered in onCreate and removed in onDetach, so reloads can arrive at any point between the
 * two.
 */
package com.fentadex.nutrifi.fragments;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.volley.RequestQueue;
import com.fentadex.muraliadari.R;
import com.fentadex.nutrifi.NutritionApplication;
import com.fentadex.nutrifi.SearchMedicineActivity;
import com.fentadex.nutrifi.adapters.MedicationPlanAdapter;
import com.fentadex.nutrifi.database.DatabaseHandler;
import com.fentadex.nutrifi.firebase.BaseLogAnalyticsEvents;
import com.fentadex.nutrifi.firebase.FireBaseEvents;
import com.fentadex.nutrifi.util.AppVolley;
import com.fentadex.nutrifi.util.Log;
import com.fentadex.nutrifi.vo.MedicationVO;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;

public class MedicationPlanFragment extends BaseListFragment {

	private String TAG = getClass().getSimpleName();
	private MedicationPlanAdapter medicationPlanAdapter;
	/**
	 * Read from the "Nutrition" preferences and 0 when no patient is stored. It is passed to the
	 * search screen, not to the plan query.
	 */
	private long currentUserID;
	/**
	 * Keeps the last date it was given. Without arguments it stays at the moment the fragment was
	 * built.
	 */
	private Calendar calendar = Calendar.getInstance();
	private View mListView;
	private LinearLayout searchLayout;
	private EditText searchText;
	private Button submit;
	private FloatingActionButton fab;
	private RequestQueue mRequestQueue;
	private Tracker tracker;
	private View mLoaderStatusView;
	/**
	 * Checked in onActivityResult to tell a return from the medicine search apart from other
	 * results.
	 */
	private int REQUEST_CODE_ADD_MEDICINE = 567;

	private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			Log.d(TAG, "Got message: " + action);
			// The filter only admits this action, so every registered delivery passes this test.
			if ( action.equals( "com.fentadex.nutrifi.services.action.medicine.refresh" )) {
				populateMedicationList();
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SharedPreferences settings = getActivity()
				.getSharedPreferences("Nutrition", Context.MODE_PRIVATE);
		currentUserID = settings.getLong("K_CURRENT_PATIENT_ID", 0);
		mRequestQueue = AppVolley.getRequestQueue();
		// Uses the local broadcast manager, so only broadcasts sent inside this app through it
		// reach the receiver.
		LocalBroadcastManager.getInstance(getActivity()).
				registerReceiver( mMessageReceiver, new IntentFilter( "com.fentadex.nutrifi.services.action.medicine.refresh" ));
	}

	@Override
	public void onDetach() {

		// getActivity is still set here because super.onDetach has not run yet.
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mMessageReceiver);
		super.onDetach();
	}

	@Override
	public View onCreateView(LayoutInflater mInflater, ViewGroup container,
	                         Bundle savedInstanceState) {
		View rootView = mInflater.inflate(R.layout.fragment_medication_plan, container, false);
		mLoaderStatusView = rootView.findViewById(R.id.fmp_loading_status);
		searchLayout = (LinearLayout) rootView.findViewById(R.id.searchFoodLayout);
		submit =  (Button) rootView.findViewById(R.id.fmt_button_submit);
		fab = (FloatingActionButton) rootView.findViewById(R.id.add_medicine_fab);
		fab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BaseLogAnalyticsEvents.createCustomEvent(FireBaseEvents.SEARCH_MEDICINE_CLICKED);
				Bundle args = new Bundle();
				// searchText is assigned only after this listener, but a tap cannot happen before
				// onCreateView returns, so the field is set by then.
				args.putString("query", searchText.getText().toString());
				args.putLong("patientID", currentUserID);
				Intent intent = new Intent( getActivity(), SearchMedicineActivity.class );
				intent.putExtras( args );
				startActivityForResult( intent, REQUEST_CODE_ADD_MEDICINE );
			}
		});

		searchText = (EditText) rootView.findViewById(R.id.search_food);

		ImageView imgBtn = (ImageView) rootView.findViewById(R.id.searchImage);
		imgBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// A first tap with an empty field reveals the search box and forces the keyboard
				// open. A tap with text hides the keyboard, launches the search and clears the
				// field.
				if (TextUtils.isEmpty(searchText.getText().toString())) {
					showSearchBar(true);
					InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
							Context.INPUT_METHOD_SERVICE);
					imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
				} else {
					BaseLogAnalyticsEvents.createCustomEvent(FireBaseEvents.SEARCH_MEDICINE_CLICKED);
					InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
							Context.INPUT_METHOD_SERVICE);
					imm.toggleSoftInput(InputMethodManager.HIDE_IMPLICIT_ONLY, 0);
					Bundle args = new Bundle();
					args.putString("query", searchText.getText().toString());
					args.putLong("patientID", currentUserID);
					Intent intent = new Intent( getActivity(), SearchMedicineActivity.class );
					intent.putExtras( args );
					startActivityForResult( intent, REQUEST_CODE_ADD_MEDICINE );
					searchText.setText("");
				}
			}
		});

		return rootView;
	}

	@Override
	public void onResume() {

		// getListView needs the view created in onCreateView, which is why this runs in onResume
		// and not onCreate.
		mListView = getListView();
		populateMedicationList();
		tracker.setScreenName(TAG);
		tracker.send(new HitBuilders.ScreenViewBuilder().build());
		super.onResume();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		NutritionApplication application = (NutritionApplication) getActivity().getApplication();
		tracker = application.getTracker(NutritionApplication.TrackerName.APP_TRACKER);
		super.onActivityCreated(savedInstanceState);
	}

	private void showSearchBar(boolean isVisible) {
		TextView textView = (TextView) searchLayout.findViewById(R.id.info_text_medicine);
		EditText search = (EditText) searchLayout.findViewById(R.id.search_food);
		if (isVisible) {
			textView.setVisibility( View.GONE );
			search.setVisibility( View.VISIBLE );
			search.requestFocus();
		} else {
			textView.setVisibility( View.VISIBLE );
			search.setVisibility( View.GONE );
		}
	}

	private void populateMedicationList() {

		// The arguments are read again on every reload, so the calendar is reset to the same
		// "date" each time.
		if (getArguments() != null) {
			long date = getArguments().getLong("date");
			calendar.setTimeInMillis(date);
			long timeConsumed = getArguments().getLong("timeConsumed");
		}
		String day = (String) DateFormat.format("EEEE", calendar.getTime());
		// HH is the 24-hour clock, the same as used by the affirmation view.
		String currentDate = (String) DateFormat.format("yyyy-MM-dd HH:mm:ss", calendar.getTime());
		Log.d("CalendarTabFragment", "calendar check 3 : " + currentDate + " -- " + day);
		ArrayList<MedicationVO> medicationList = new ArrayList<MedicationVO>();
		DatabaseHandler db = DatabaseHandler.dbInit(getActivity());
		try {
			// If the query throws, the empty list is kept. If only the sort throws, the list the
			// query returned is kept.
			medicationList = db.getCurrentMedicationPlans(currentDate);
			medicationList = shortByTime(medicationList);
			Log.d(TAG, "size medication : " + medicationList.size());
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Both branches build a new adapter over the fresh list and install it.
		if (medicationPlanAdapter != null) {
			medicationPlanAdapter = null;
			medicationPlanAdapter = new MedicationPlanAdapter((AppCompatActivity) getActivity(),
					medicationList);
			setListAdapter(medicationPlanAdapter);
		} else {
			medicationPlanAdapter = new MedicationPlanAdapter((AppCompatActivity) getActivity(),
					medicationList);
			setListAdapter(medicationPlanAdapter);
		}
	}

	/**
	 * Sorts by time of day alone. Each plan's first entry in times is moved onto today's date,
	 * keeping its hour, minute, second and millisecond, and is stored as the plan's start date.
	 * Then the list is sorted in ascending order. For example, plans first timed 08:30 and 07:00
	 * on different days both land on today, and 07:00 comes first. An empty times list makes
	 * get(0) throw, which the caller catches.
	 */
	@SuppressLint("SimpleDateFormat")
	private ArrayList<MedicationVO> shortByTime(ArrayList<MedicationVO> medicationVOList) {

		for (MedicationVO medicationVO : medicationVOList) {
			// This local calendar hides the field of the same name, so the displayed date is not
			// touched.
			Calendar calendar = Calendar.getInstance();
			calendar.setTimeInMillis(medicationVO.getTimes().get(0));
			Calendar current = Calendar.getInstance();
			// set(year, month, day) leaves the time fields as they are. "Today" here means the
			// current clock date, not the date being displayed.
			calendar.set(current.get(Calendar.YEAR), current.get(Calendar.MONTH), current.get(Calendar.DAY_OF_MONTH));
			medicationVO.setStartDate(calendar.getTime());
		}

		Collections.sort(medicationVOList, new Comparator<MedicationVO>() {
			@Override
			public int compare(MedicationVO s1, MedicationVO s2) {
				// Equal times compare as equal, so two plans at the same time keep their order.
				return s1.getStartDate().compareTo(s2.getStartDate());
			}
		});
		return medicationVOList;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Reloads whatever the result code is, so a cancelled search also refreshes the list.
		if (requestCode == REQUEST_CODE_ADD_MEDICINE) {
			Log.d( "Nutrifi-Debug", TAG + "onActivityResult-" + requestCode );
			populateMedicationList();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
