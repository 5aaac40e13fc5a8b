/*
 * Lists medication plans for one moment, made up of the "date" argument and a "timeConsumed"
 * value, for the patient stored in preferences. The list is rebuilt on every resume from
 * DatabaseHandler.getCurrentTimeMedicationPlan. The search icon works in two taps. The first, with
 * an empty field, reveals the search box. The next, with text, opens SearchMedicineFragment
 * through TodayPrescriptionActivityNew.switchFragment, with this fragment as its target. Unlike
 * the day list, there is no broadcast receiver, and a result from the search only gets logged. A
 * screen-view hit goes to the tracker on each resume.
 */
package com.fentadex.nutrifi.fragments;

import android.content.Context;
import android.content.Intent;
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
import androidx.fragment.app.ListFragment;

import com.android.volley.RequestQueue;
import com.fentadex.muraliadari.R;
import com.fentadex.nutrifi.NutritionApplication;
import com.fentadex.nutrifi.SearchMedicineFragment;
import com.fentadex.nutrifi.TodayPrescriptionActivityNew;
import com.fentadex.nutrifi.adapters.MedicationTimePlanAdapter;
import com.fentadex.nutrifi.database.DatabaseHandler;
import com.fentadex.nutrifi.util.AppVolley;
import com.fentadex.nutrifi.util.Log;
import com.fentadex.nutrifi.vo.MedicationVO;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;
import java.util.Calendar;

public class MedicationTimePlanFragment extends ListFragment {

	private String TAG = getClass().getSimpleName();
	private MedicationTimePlanAdapter medicationPlanAdapter;
	/**
	 * Read once in onCreate from the "Nutrition" preferences; it is 0 when no patient is stored.
	 * It is used both for the query and for the search screen.
	 */
	private long currentUserID;
	/**
	 * Keeps its creation time when no arguments are given.
	 */
	private Calendar calendar = Calendar.getInstance();
	private View mListView;
	private LinearLayout searchLayout;
	private EditText searchText;
	private Button submit;
	private RequestQueue mRequestQueue;
	private Tracker tracker;
	private View mLoaderStatusView;
	/**
	 * The request code handed to the search fragment as its target request code, and checked in
	 * onActivityResult.
	 */
	private int REQUEST_CODE_ADD_MEDICINE = 567;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SharedPreferences settings = getActivity()
				.getSharedPreferences("Nutrition", Context.MODE_PRIVATE);
		currentUserID = settings.getLong("K_CURRENT_PATIENT_ID",
				0);
		mRequestQueue = AppVolley.getRequestQueue();
	}

	@Override
	public View onCreateView(LayoutInflater mInflater, ViewGroup container,
	                         Bundle savedInstanceState) {
		View rootView = mInflater.inflate(R.layout.medication_time_plan_fragment, container, false);
		mLoaderStatusView = rootView.findViewById(R.id.fmp_loading_status);
		searchLayout = (LinearLayout) rootView.findViewById(R.id.searchFoodLayout);
		submit = (Button) rootView.findViewById(R.id.fmt_button_submit);

		searchText = (EditText) rootView.findViewById(R.id.search_food);

		ImageView imgBtn = (ImageView) rootView.findViewById(R.id.searchImage);
		imgBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Same two-step search as the day list, except the search opens as a fragment and
				// not as an activity.
				if (TextUtils.isEmpty(searchText.getText().toString())) {
					showSearchBar(true);
					InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
							Context.INPUT_METHOD_SERVICE);
					imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
				} else {
					InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
							Context.INPUT_METHOD_SERVICE);
					imm.toggleSoftInput(InputMethodManager.HIDE_IMPLICIT_ONLY, 0);

					SearchMedicineFragment searchMedicineFragment = SearchMedicineFragment.newInstance(
							searchText.getText().toString(), currentUserID );
					// The result target is this fragment, so onActivityResult here receives it.
					searchMedicineFragment.setTargetFragment( MedicationTimePlanFragment.this, REQUEST_CODE_ADD_MEDICINE );
					TodayPrescriptionActivityNew.switchFragment( searchMedicineFragment, TAG );
					searchText.setText("");
				}
			}
		});

		return rootView;
	}

	@Override
	public void onResume() {

		// Needs the view from onCreateView, so the list is loaded here and not in onCreate.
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
		// Stays 0 when there are no arguments. Otherwise it comes from "timeConsumed", and getLong
		// gives 0 if that key is missing.
		long timeConsumed = 0;
		if (getArguments() != null) {
			long date = getArguments().getLong("date");
			calendar.setTimeInMillis(date);
			timeConsumed = getArguments().getLong("timeConsumed");
		}
		String day = (String) DateFormat.format("EEEE", calendar.getTime());
		String currentDate = (String) DateFormat.format("yyyy-MM-dd hh:mm:ss", calendar.getTime());
		Log.d("CalendarTabFragment", "calendar check 3 : " + currentDate + " -- " + day);
		ArrayList<MedicationVO> medicationList = new ArrayList<MedicationVO>();
		DatabaseHandler db = DatabaseHandler.dbInit(getActivity());
		try {
			// Passes the patient id and the time value to the query. If it throws, the empty list
			// above is what gets displayed.
			medicationList = db.getCurrentTimeMedicationPlan(currentDate, currentUserID,
					timeConsumed);
			Log.d(TAG, "size medication : " + medicationList.size());
		} catch (Exception e) {
			e.printStackTrace();
		}

		// A new adapter is created on every reload, replacing the previous one.
		medicationPlanAdapter = new MedicationTimePlanAdapter((AppCompatActivity) getActivity(),
				medicationList);
		setListAdapter(medicationPlanAdapter);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only logs; the list is not reloaded from here.
		if (requestCode == REQUEST_CODE_ADD_MEDICINE) {
			Log.d( TAG, "search medicine returned" );
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
