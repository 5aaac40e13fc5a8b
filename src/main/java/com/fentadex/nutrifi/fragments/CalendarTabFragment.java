/*
 * Hosts three tabs, for food, exercise and medicine, each built with the same arguments bundle.
 * The selected tab is saved to the "CalendarTab" preferences whenever it changes and restored on
 * every resume.
 */
package com.fentadex.nutrifi.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTabHost;

import com.fentadex.muraliadari.R;
import com.fentadex.nutrifi.util.Log;

public  class CalendarTabFragment extends Fragment  {

	private FragmentTabHost mTabHost;
	private SharedPreferences sharedPreferences;
	/**
	 * Index 0 to 2, matching "tab1" to "tab3".
	 */
	private int currentTab;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		sharedPreferences = getActivity().getSharedPreferences("CalendarTab", Activity.MODE_PRIVATE);
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.d("CalendarTabFragment", "onCreateView --currentTab : " + currentTab);
		mTabHost = new FragmentTabHost(getActivity());

		// Tab content goes into the container with id R.id.tabhost.
		mTabHost.setup(getActivity(), getChildFragmentManager(), R.id.tabhost);

		// All three tabs share this bundle; CalendarFoodFragment reads "date" and "showActuals"
		// from it.
		Bundle bundle = getArguments();
		setNewTab(mTabHost, "tab1", R.string.food, R.drawable.ic_tab_food,
				CalendarFoodFragment.class, bundle);
		setNewTab(mTabHost, "tab2", R.string.exercise,
				R.drawable.ic_tab_exercise, ExerciseFragment.class, bundle);
		setNewTab(mTabHost, "tab3", R.string.medicine,
				R.drawable.ic_tab_medication,
				MedicationPlanFragment.class, bundle);
		
		mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			
			@Override
			public void onTabChanged(String tabId) {
				// Logs the previous index, because the log runs before the index is updated.
				Log.d("CalendarTabFragment", "Current tab id : " + currentTab);
				if (TextUtils.equals(tabId, "tab1")) {
					currentTab = 0;
				} else if (TextUtils.equals(tabId, "tab2")) {
					currentTab = 1;
				} else if (TextUtils.equals(tabId, "tab3")) {
					currentTab = 2;
				}
				// commit writes synchronously; an unrecognised tab id keeps the previous index and
				// stores it again.
				sharedPreferences.edit().putInt("currentTab", currentTab).commit();
			}
		});
		
		return mTabHost;
	}
	
	@Override
	public void onResume() {
		// Defaults to the first tab when nothing has been saved yet.
		currentTab = sharedPreferences.getInt("currentTab", 0);		
		mTabHost.setCurrentTab(currentTab);		
		super.onResume();
	}

	private void setNewTab(FragmentTabHost tabHost, String tabSpec,
			int tabTitle, int icon, Class<?> clss, Bundle bundle) {

		TabHost.TabSpec tab = tabHost.newTabSpec(tabSpec);

		tab.setIndicator(getTabIndicator(tabHost.getContext(), tabTitle, icon));
		tabHost.addTab(tab, clss, bundle);
	}

	private View getTabIndicator(Context context, int title, int icon) {
		View view = LayoutInflater.from(context).inflate(R.layout.tab_layout,
				null);
		ImageView iv = (ImageView) view.findViewById(R.id.tab_imageView);
		iv.setImageResource(icon);
		TextView tv = (TextView) view.findViewById(R.id.tab_textView);
		tv.setText(title);
		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		
		// Releases the tab host together with the destroyed view; onCreateView builds a new one
		// before the next onResume uses it.
		mTabHost=null;
	}

}
