/*
 * Shows one day's exercises for the logged-in patient: the count planned for that weekday, the
 * count already logged on that date, the preferred exercise time and the list itself. The day
 * comes from the "date" argument in milliseconds, or today when it is absent. It is turned into a
 * weekday name and a yyyy-MM-dd string that key the queries. The counts are filled once in
 * onViewCreated. The list and current plan id reload on each resume and on each local refresh
 * broadcast, through a receiver registered in onCreate and removed in onDetach.
 */
package com.fentadex.nutrifi.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.fentadex.muraliadari.R;
import com.fentadex.nutrifi.NutritionApplication;
import com.fentadex.nutrifi.adapters.ExerciseTimeAdapter;
import com.fentadex.nutrifi.database.DatabaseHandler;
import com.fentadex.nutrifi.util.Log;
import com.fentadex.nutrifi.vo.ExerciseDiaryVO;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.sql.Time;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class ExerciseFragment extends BaseListFragment {

    private String TAG = getClass().getSimpleName();
    private ExerciseTimeAdapter mAdapter;
    private TextView goal,actual,exerciseTime;
    /**
     * Starts at the current time and is moved to the argument date in onViewCreated.
     */
    private Calendar calendar = Calendar.getInstance();
    private long dateInMillis;
    private String dateString;
    private String day;
    private long planId;
    private ImageView showExerciseList;
    private View listView;
    /**
     * Starts true; each tap on the toggle flips it together with the details list's visibility.
     */
    private boolean isVisible = true;
	/**
	 * Set in onActivityCreated, which runs before onResume uses it.
	 */
	private Tracker tracker;
    
    private long loggedInPatientId = 0;
	/**
	 * Reloads the list using the patient, date and weekday fields set in onViewCreated.
	 */
	private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			
			String message = intent.getAction();
			Log.d(TAG, "Got message: " + message);
			if (message.equals("com.fentadex.nutrifi.services.action.app.refresh")) {
				getDataFromDB(loggedInPatientId, dateString, day);
			}
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mMessageReceiver,
                new IntentFilter("com.fentadex.nutrifi.services.action.app.refresh"));
	}

	@Override
	public void onDetach() {
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mMessageReceiver);
		super.onDetach();
	}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_exercise_calendar_view, container, false);
        goal = (TextView) rootView.findViewById(R.id.tv_goal);
        actual = (TextView) rootView.findViewById(R.id.tv_actual);
        exerciseTime = (TextView) rootView.findViewById(R.id.info_exercise_time);
        showExerciseList = (ImageView) rootView.findViewById(R.id.show_exercise_details);
        listView = rootView.findViewById(R.id.exercise_details);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getArguments() != null) {
            dateInMillis = getArguments().getLong("date");
            calendar.setTimeInMillis(dateInMillis);

        }
        // EEEE gives the full weekday name in the default locale, and the goal query compares that
        // name against plan_day_week.
        day = (String) DateFormat.format("EEEE", calendar.getTime());
        DatabaseHandler dh = DatabaseHandler.dbInit(getActivity());

         try {
            // If a lookup throws, the id stays 0 and the later queries run with 0.
            loggedInPatientId = dh.getLoggedInPatientId();
        } catch (Exception e) {
            e.printStackTrace();
        }
        dateString = (String) DateFormat.format("yyyy-MM-dd", calendar.getTime());
         try {
             planId = dh.getCurrentExercisePlanId(dateString, loggedInPatientId);
         } catch (Exception e) {
             e.printStackTrace();
         }
         // Both counts run before onResume calls getDataFromDB, so planId is loaded here first;
         // the list load updates it afterwards.
         setExerciseCountForTheDay(goal);
         setActualExerciseCountForTheDay(actual, dateString);
         showExerciseList.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {
                    if(isVisible){
                        listView.setVisibility(View.GONE);
                        isVisible = false;
                    }

                 else {
                        listView.setVisibility(View.VISIBLE);
                        isVisible = true;

                    }
             }
         });
    }
    
    @Override
    public void onResume() {
    	Log.d(TAG, "onResume");
    	// A screen hit is sent on each resume before the list reloads.
    	tracker.setScreenName(TAG);
    	tracker.send(new HitBuilders.ScreenViewBuilder().build());
        getDataFromDB(loggedInPatientId, dateString, day);
    	super.onResume();
    }

    @Override
	public void onActivityCreated(Bundle savedInstanceState) {
    	// Get tracker.
    	NutritionApplication application = (NutritionApplication) getActivity().getApplication();
    	tracker = application.getTracker(
				NutritionApplication.TrackerName.APP_TRACKER);
    	super.onActivityCreated(savedInstanceState);
    }
    
    private void setActualExerciseCountForTheDay(TextView exerciseCountView,String displayDate){
    	 DatabaseHandler dh = DatabaseHandler.dbInit(getActivity());
         // Counts diary rows for this plan and patient dated on displayDate; SQLite date() drops
         // the time part, so rows at any hour of that day match.
         String exerciseCountQuery = "select count(*) as exercise_count from exercise_diary_tbl where plan_id=" + planId + " and patient_id=" + loggedInPatientId + " AND  date(date_of_exercise) = date('" + displayDate + "')";
         try {
             int count = dh.getCount(exerciseCountQuery);
             // A count of 0 leaves the view's existing text; a non-zero count runs the query again
             // to fill the view.
             if (count != 0) {
                 exerciseCountView.setText(String.valueOf(dh.getCount(exerciseCountQuery)));
             }
         } catch (Exception e) {
             e.printStackTrace();
         }
    }
    
    private void setExerciseCountForTheDay(TextView exerciseCountView) {
        DatabaseHandler dh = DatabaseHandler.dbInit(getActivity());
        // Counts this plan's time entries for the current weekday, joined to the patient's plan
        // row; for example, three Monday entries with one matching plan row show 3 on a Monday.
        String exerciseCountQuery = "select count(*) as exercise_count from exercise_plan_tbl a,exercise_time_tbl b where b.plan_id=" + planId + " and a.plan_id=" + planId + " and a.patient_id=" + loggedInPatientId + " and b.plan_day_week='" + day + "'";
        try {
            int count = dh.getCount(exerciseCountQuery);
            if (count != 0) {
                exerciseCountView.setText(String.valueOf(dh.getCount(exerciseCountQuery)));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Refreshes planId for the date before listing the exercises. It then shows the first entry's
     * preferred time as hh:mm a (12-hour clock with AM/PM) and replaces the adapter with a new one
     * over the fresh rows. An exception is only printed, so the previous list and time stay on
     * screen.
     */
    private void getDataFromDB(long userId, String date, String day) {
        DatabaseHandler dh = DatabaseHandler.dbInit(getActivity());
        try {
        	planId = dh.getCurrentExercisePlanId(date, userId);
            ArrayList<ExerciseDiaryVO> exerciseDiaryVOs = dh.getExerciseListForSpecifiedTime(userId, planId, day, date);
            Log.d(TAG, "number of exercises :" + exerciseDiaryVOs.size());
            if (exerciseDiaryVOs != null) {
                if (exerciseDiaryVOs.size() != 0) {
                    if (exerciseDiaryVOs.get(0).getExerciseVO().getExerciseCollectionVO() != null) {
                        Time timeTaken = exerciseDiaryVOs.get(0).getExerciseVO().getExerciseCollectionVO().getPreferredTime();
                        SimpleDateFormat formatter = new SimpleDateFormat("hh:mm a");
                        exerciseTime.setText(formatter.format(timeTaken));
                    }
                }
                if (mAdapter != null) {
                    mAdapter = null;
                    mAdapter = new ExerciseTimeAdapter(getActivity(), exerciseDiaryVOs);
                    setListAdapter(mAdapter);
                } else {
                    mAdapter = new ExerciseTimeAdapter(getActivity(), exerciseDiaryVOs);
                    setListAdapter(mAdapter);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        mAdapter.getItem(position);
    }

}
