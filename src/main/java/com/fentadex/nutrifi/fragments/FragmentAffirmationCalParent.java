/*
 * Shows one day's affirmations, starting from today, and lets the user step a day at a time
 * through dates. A single Calendar field holds the selected date. Each arrow tap shifts that date,
 * rewrites the header label and swaps in a fresh FragmentAffirmationCalendarView. That child gets
 * the date as epoch milliseconds under "date". A screen-view hit goes to the tracker on each
 * resume, and the back arrow closes the host activity.
 */
package com.fentadex.nutrifi.fragments;

import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.fentadex.muraliadari.R;
import com.fentadex.nutrifi.NutritionApplication;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.Calendar;
import java.util.Date;

public class FragmentAffirmationCalParent extends Fragment {

	/**
	 * The selected date is shared by setDate, loadChildFragment and both arrow listeners. It
	 * starts at the moment the fragment is built and is changed in place.
	 */
	Calendar calendar = Calendar.getInstance();
	Date currentDate;
	TextView dateView;
	private Tracker tracker;
	private String TAG = "CalendarParentFragment";

	@Override
	public View onCreateView(LayoutInflater mInflater, ViewGroup container,
	                         Bundle savedInstanceState) {
		View rootView = mInflater.inflate(R.layout.fragment_parent_calendar, container, false);

		dateView = (TextView) rootView.findViewById(R.id.date_view);
		// dateView must be assigned first, because setDate writes straight into it.
		setDate();

		ImageView backOneDay = (ImageView) rootView.findViewById(R.id.left_arrow);
		// Holds the instant the view was first built. Arrow taps move calendar but leave this
		// value unchanged.
		currentDate = calendar.getTime();

		//add the child fragment below
		loadChildFragment();

		backOneDay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Calendar.add rolls across month and year boundaries, so stepping back from the
				// first of a month lands on the last day of the month before.
				calendar.add(Calendar.DATE, -1);
				setDate();
				loadChildFragment();
			}
		});

		ImageView forwardOneDay = (ImageView) rootView.findViewById(R.id.right_arrow);
		forwardOneDay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				calendar.add(Calendar.DATE, 1);
				setDate();
				loadChildFragment();
			}
		});

		ImageView backArrow = (ImageView) rootView.findViewById(R.id.back_arrow);
		backArrow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});

		return rootView;
	}

	@Override
	public void onResume() {
		// tracker is set in onActivityCreated, which the lifecycle runs before onResume.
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

	private void setDate(){

		String todaysDate = formatToYesterdayOrToday(calendar);
		dateView.setText(todaysDate.toUpperCase());
	}
	/**
	 * Builds three reference calendars from the current clock on every call, so the label is
	 * relative to the time the call is made. Both year and day of year must match, because day of
	 * year alone repeats every year. The three word labels end with a space. Any other day uses
	 * the weekday name, a pipe, the two-digit day, short month and four-digit year.
	 */
	public String formatToYesterdayOrToday(Calendar date) {
		Calendar todayDate = Calendar.getInstance();
		Calendar yesterdayDate = Calendar.getInstance();
		yesterdayDate.add(Calendar.DATE, -1);
		Calendar TomorowDate = Calendar.getInstance();
		TomorowDate.add(Calendar.DATE, 1);
		String todayOrYesterday;
		if (date.get(Calendar.YEAR) == todayDate.get(Calendar.YEAR) && date.get(Calendar.DAY_OF_YEAR) == todayDate.get(Calendar.DAY_OF_YEAR)) {
			todayOrYesterday = "Today ";
		} else if (date.get(Calendar.YEAR) == yesterdayDate.get(Calendar.YEAR) && date.get(Calendar.DAY_OF_YEAR) == yesterdayDate.get(Calendar.DAY_OF_YEAR)) {
			todayOrYesterday = "Yesterday ";
		} else if (date.get(Calendar.YEAR) == TomorowDate.get(Calendar.YEAR) && date.get(Calendar.DAY_OF_YEAR) == TomorowDate.get(Calendar.DAY_OF_YEAR)) {
			todayOrYesterday = "Tomorrow ";
		}else {
			todayOrYesterday = (String) DateFormat.format("EEEE | dd MMM yyyy", date.getTime());
		}
		return todayOrYesterday;
	}
	/**
	 * A new child is built on every call and replaces whatever sits in calendar_container, so only
	 * one day list is shown at a time. The "date" key must match what the child reads in its
	 * onCreate.
	 */
	private void loadChildFragment(){
		FragmentAffirmationCalendarView frag = new FragmentAffirmationCalendarView();
		Bundle bundle = new Bundle();
		bundle.putLong("date", calendar.getTimeInMillis());
		frag.setArguments(bundle);
		getChildFragmentManager().beginTransaction().replace(R.id.calendar_container, frag).commit();
	}

}
