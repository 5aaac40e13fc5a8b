/*
 * Shows one day's food for the patient stored in the "Nutrition" preferences, either as the
 * planned meals or as the diary of food actually logged. The day comes from the "date" argument in
 * milliseconds. onCreate fixes the calendar and the weekday name, and onResume zeroes the time of
 * day and loads one of the two lists, chosen by the "showActuals" argument. populateData reads
 * plan time slots and their foods from DatabaseHandler, sorts them by clock time and fills the
 * goal and actual protein and calorie totals. showActualScreen groups diary entries by consumption
 * time. The switch and the coffee button flip between the two lists, and tapping a planned slot
 * opens MealTimeActivity for that slot.
 */
package com.fentadex.nutrifi.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.fentadex.muraliadari.R;
import com.fentadex.nutrifi.MealTimeActivity;
import com.fentadex.nutrifi.NutritionApplication;
import com.fentadex.nutrifi.adapters.CalendarActualPlanAdapter;
import com.fentadex.nutrifi.adapters.CalendarPlanAdapter;
import com.fentadex.nutrifi.database.DatabaseHandler;
import com.fentadex.nutrifi.util.AppUtil;
import com.fentadex.nutrifi.util.AppVolley;
import com.fentadex.nutrifi.util.Log;
import com.fentadex.nutrifi.vo.GroupNutritionDiaryVO;
import com.fentadex.nutrifi.vo.NutritionDiaryVO;
import com.fentadex.nutrifi.vo.NutritionTimePlanVO;
import com.fentadex.nutrifi.vo.TimeFoodVO;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;

public class CalendarFoodFragment extends BaseListFragment implements
		View.OnClickListener {
	private String TAG = getClass().getSimpleName();
	/**
	 * Holds the displayed day and is shared by every loader; each one formats it into the date
	 * string it passes to the database, so the zeroing done in onResume affects all later queries.
	 */
	private Calendar calendar = Calendar.getInstance();
	private long currentUserID;
	private String day;
	private RequestQueue mRequestQueue;
	private TextView proteinGoal, calorieGoal, proteinActual, calorieActual;
	private View mLoaderStatusView;
	private ListView mListView;
	private ImageView coffeeButton, summaryButton;
	private View summaryView;
	/**
	 * Tracks whether the summary panel is expanded; only the summaryButton branch of onClick flips
	 * it.
	 */
	private boolean showSummary = false;

	/**
	 * Assigned in onActivityCreated, which the fragment lifecycle runs before onResume uses it.
	 */
	private Tracker tracker;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		SharedPreferences sharedPreferences = getActivity()
				.getSharedPreferences("Nutrition",
						Activity.MODE_PRIVATE);
		// Falls back to 0 when no patient id is stored, and every query then runs with id 0.
		currentUserID = sharedPreferences.getLong(
                "K_CURRENT_PATIENT_ID", 0l);
		mRequestQueue = AppVolley.getRequestQueue();
		// Requires arguments to be set; a missing "date" reads as 0, which puts the calendar at
		// the epoch.
		long millis = getArguments().getLong("date");
		calendar.setTimeInMillis(millis);
		// Full weekday name, for example "Monday", used by the plan queries to select that
		// weekday's plan.
		day = (String) DateFormat.format("EEEE",
				calendar.getTime());
		Log.d("CalendarTabFragment", "calendar check 3 : " + millis +" -- "+day);
		super.onCreate(savedInstanceState);
	}

	/**
	 * Checked means the actual diary is shown and unchecked means the plan; showActualScreen
	 * unchecks it itself when nothing was logged.
	 */
	Switch switchbutton;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_calendar_food_v2,
				container, false);

		mLoaderStatusView = rootView.findViewById(R.id.loading_status);
		proteinGoal = (TextView) rootView.findViewById(R.id.GoalProtein);
		calorieGoal = (TextView) rootView.findViewById(R.id.GoalCalorie);
		proteinActual = (TextView) rootView.findViewById(R.id.ActualProtein);
		calorieActual = (TextView) rootView.findViewById(R.id.ActualCalorie);
		ListView listView = (ListView) rootView.findViewById(android.R.id.list);

		TextView emptyText = (TextView) rootView.findViewById(android.R.id.empty);
		coffeeButton = (ImageView) rootView.findViewById(R.id.imageViewCoffee);
		coffeeButton.setOnClickListener(this);

		summaryView = rootView.findViewById(R.id.summary_view);
		summaryButton = (ImageView) rootView.findViewById(R.id.summaryButton);
		summaryButton.setOnClickListener(this);

		switchbutton = (Switch) rootView.findViewById(R.id.switchbutton);
		switchbutton
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Formatted on every toggle, so it reflects the calendar after onResume
						// has zeroed its time fields.
						String date = (String) DateFormat.format(
								"yyyy-MM-dd hh:mm:ss",
								calendar.getTime());
						if (isChecked == true) {
							showActualScreen(date);
						} else {
							populateData(currentUserID, date, day.trim());
						}
					}
				});
		return rootView;
	}

	@Override
	public void onResume() {
		// Relies on tracker having been set in onActivityCreated.
		tracker.setScreenName("settingsScreen ");
		tracker.send(new HitBuilders.ScreenViewBuilder().build());

		// Cached for onClick, which inspects its adapter to decide which list to switch to.
		mListView = getListView();
		// Clears the time of day so that every later formatted date string refers to the start of
		// the day.
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		final String date = (String) DateFormat.format(
				"yyyy-MM-dd hh:mm:ss", calendar.getTime());
		// A missing "showActuals" reads as false, so the plan list is shown by default.
		boolean showActual = getArguments().getBoolean("showActuals");
        if (showActual) {
            showActualScreen(date);
        } else {
            populateData(currentUserID, date, day);
        }
		super.onResume();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// The cast requires the app's Application class to be NutritionApplication.
		NutritionApplication app = (NutritionApplication) getActivity()
				.getApplication();
		tracker = app.getTracker(NutritionApplication.TrackerName.APP_TRACKER);
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onListItemClick(ListView listView, View view, int index, long id) {

		final String date = (String) DateFormat.format(
				"yyyy-MM-dd hh:mm:ss", calendar.getTime());
		// Only rows of the plan list open a meal screen; taps on the actual-diary list fall
		// through to super only.
		if (listView.getAdapter() instanceof CalendarPlanAdapter) {
			NutritionTimePlanVO nutritionTimePlanVO = (NutritionTimePlanVO) listView
					.getAdapter().getItem(index);
			MealTimeFragment mealTimeFragment = new MealTimeFragment();
			Bundle bundle = new Bundle();
			bundle.putLong("planId",
					nutritionTimePlanVO.getPlanId());
			bundle.putString("dayPlanID",
					nutritionTimePlanVO.getDayPlanId());
			bundle.putString("param0",
					nutritionTimePlanVO.getTimePlanId());
			bundle.putString("param1",
					nutritionTimePlanVO.getTimeConsumed());
			// param2 carries the formatted date string and param3 the weekday name, while "date"
			// passes on the original millisecond argument unchanged.
			bundle.putString("param2", date);
			bundle.putString("param3", day);
			bundle.putLong("param4", currentUserID);
			bundle.putLong("date",
					getArguments().getLong("date"));

			mealTimeFragment.setArguments(bundle);
			Log.d(TAG, "time plan id : "
					+ nutritionTimePlanVO.getTimePlanId());
			Intent intent = new Intent(getActivity(), MealTimeActivity.class);
			intent.putExtras(bundle);
			startActivity(intent);

		}

		super.onListItemClick(listView, view, index, id);
	}

	/**
	 * Builds the plan list in three stages: it loads the day's time slots, attaches each slot's
	 * foods, then queries the goal and actual totals for the summary fields.
	 */
	private void populateData(long patientID, String date, String day) {
		DatabaseHandler databaseHandler = DatabaseHandler
				.dbInit(getActivity());
		try {
			ArrayList<NutritionTimePlanVO> listTimePlan = databaseHandler
					.getTimeOfServingsForDay(patientID, date, day.trim());
			// Sorts in place and returns the same list.
			listTimePlan = shortByTime(listTimePlan);
			Log.d(TAG, "Checking nutrition time size : "
					+ listTimePlan.size());

			// Runs one database query per time slot to fill in that slot's foods.
			for (NutritionTimePlanVO timePlan : listTimePlan) {
				ArrayList<TimeFoodVO> foods = databaseHandler
						.getTimePlan(patientID, date, day.trim(),
								timePlan.getTimeConsumed());
				timePlan.setTimeFoods(foods);
				Log.d(TAG, "Checking nutrition time-food size time : "
						+ timePlan.getTimeConsumed() + " , size :"
						+ foods.size());
			}
			CalendarPlanAdapter adapter = new CalendarPlanAdapter(
					getActivity(), listTimePlan, day, calendar, patientID);
			setListAdapter(adapter);
			// The plan id comes from the earliest slot after sorting; with no slots it stays 0,
			// and the actuals are then queried with "0".
			long planId=0;
			if(listTimePlan.size()!=0){
				planId = listTimePlan.get(0)
						.getPlanId();
			}
			NutritionTimePlanVO planProteinAndCalorieVO = databaseHandler
					.getPlanProteinAndCalorieGoalForTheDay(patientID, date,
							day);
			proteinGoal.setText(""
					+ planProteinAndCalorieVO.getTargetProtein());
			calorieGoal.setText(""
					+ planProteinAndCalorieVO.getTargetCalorie());

			// Actual
			planProteinAndCalorieVO = databaseHandler
					.getPlanProteinAndCalorieActualsForTheDay(patientID,
							planId + "", date);
			// The actuals query returns the same VO type, so its totals are read through the
			// target getters.
			proteinActual.setText(""
					+ planProteinAndCalorieVO.getTargetProtein());
			calorieActual.setText(""
					+ planProteinAndCalorieVO.getTargetCalorie());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Parses each slot's time with "hh:mm a", so "07:30 PM" becomes 19:30, moves it onto today's
	 * date, stores it as timeConsumedDateTime and sorts the list by it in ascending order. One
	 * unparseable time raises ParseException, which skips the sort and returns the list in its
	 * loaded order.
	 */
	@SuppressLint("SimpleDateFormat")
	private ArrayList<NutritionTimePlanVO> shortByTime(
			ArrayList<NutritionTimePlanVO> list) {
		try {
			for (NutritionTimePlanVO timePlanVO : list) {
				String time = timePlanVO.getTimeConsumed();
				SimpleDateFormat sdf1 = new SimpleDateFormat("hh:mm a");
				Date date = sdf1.parse(time);
				Calendar calendar = Calendar.getInstance();
				calendar.setTime(date);

				Calendar calendar1 = Calendar.getInstance();
				int year = calendar1.get(Calendar.YEAR);
				int month = calendar1.get(Calendar.MONTH);
				int day = calendar1.get(Calendar.DAY_OF_MONTH);
				// Replaces the parse's default date with today's date while keeping the parsed
				// hour and minute.
				calendar.set(year, month, day);
				timePlanVO.setTimeConsumedDateTime(calendar.getTime());
			}

			Collections.sort(list, new Comparator<NutritionTimePlanVO>() {
				@Override
				public int compare(NutritionTimePlanVO lhs,
						NutritionTimePlanVO rhs) {
					return lhs.getTimeConsumedDateTime().compareTo(
							rhs.getTimeConsumedDateTime());
				}
			});
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return list;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageViewCoffee:
			String date = (String) DateFormat.format(
					"yyyy-MM-dd hh:mm:ss", calendar.getTime());
			// The coffee button switches to whichever list is not currently shown, decided by the
			// adapter's type.
			if (mListView.getAdapter() instanceof CalendarPlanAdapter) {
				showActualScreen(date);
			} else if (mListView.getAdapter() instanceof CalendarActualPlanAdapter) {
				populateData(currentUserID, date, day.trim());
			}
			break;
		case R.id.summaryButton:
			if(!showSummary){
				summaryButton.setImageResource(R.drawable.arrow_up);
				showSummary = true;
				Animation slideUp = AnimationUtils.loadAnimation(getActivity(),
						R.anim.push_left_in);
				// Overrides the duration the animation resource sets, making the slide-in last 650
				// ms.
				slideUp.setDuration(650);
				summaryView.setAnimation(slideUp);
				summaryView.setVisibility(View.VISIBLE);
			}else{
				summaryButton.setImageResource(R.drawable.arrow_down);
				showSummary = false;
				// Hiding the panel is immediate, with no animation.
				summaryView.setVisibility(View.GONE);
			}
			
			
			Log.d(TAG, "summary visible");
			break;

		default:
			break;
		}

	}

	/**
	 * Loads the diary for the day, groups the entries by consumption time and shows the groups in
	 * ascending time order. When no entries are found it unchecks the switch and shows a toast. If
	 * the switch was checked, unchecking it triggers its listener, which reloads the plan list.
	 */
	private void showActualScreen(String date) {
		DatabaseHandler databaseHandler = DatabaseHandler
				.dbInit(getActivity());
		try {
			ArrayList<NutritionDiaryVO> nutritionDiaryVOs = databaseHandler
					.getNutritionDiaryForDay(currentUserID, date);

			if (nutritionDiaryVOs != null
					&& nutritionDiaryVOs.size() != 0) {
				ArrayList<GroupNutritionDiaryVO> groupNutritionDiaryVOs=groupNutritionDiary(nutritionDiaryVOs);
				
				Collections.sort(groupNutritionDiaryVOs, new Comparator<GroupNutritionDiaryVO>() {
					@Override
					public int compare(GroupNutritionDiaryVO lhs, GroupNutritionDiaryVO rhs) {
						
						// Compares the parsed long times of the groups, which the HashSet leaves
						// in no particular order.
						return lhs.getTimeConsumed() > rhs.getTimeConsumed() ? 1 : -1;
					}
				});
				CalendarActualPlanAdapter adapter = new CalendarActualPlanAdapter(getActivity(), groupNutritionDiaryVOs);
				setListAdapter(adapter);
			} else {
				if (!switchbutton.isChecked()) {
					populateData(currentUserID, date, day.trim());
				}
				switchbutton.setChecked(false);
				AppUtil.showToast(getActivity(),
						"No actual food logged for the day");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Collects the time strings that are neither empty nor the text "null", removes duplicates
	 * with a HashSet, and gathers the entries for each distinct time into one group. For example,
	 * times "100", "200" and "100" give two groups, with two entries under 100. Entries without a
	 * time join no group. A non-numeric time makes Long.valueOf throw, and showActualScreen's
	 * catch handles it.
	 */
	private ArrayList<GroupNutritionDiaryVO> groupNutritionDiary(ArrayList<NutritionDiaryVO> nutritionDiaryVOs){
		
		ArrayList<GroupNutritionDiaryVO> groupNutritionDiaryVOs=new ArrayList<GroupNutritionDiaryVO>();

		ArrayList<String> timeConsumedList=new ArrayList<String>();
		for (NutritionDiaryVO nutritionDiaryVO : nutritionDiaryVOs) {
			if(!TextUtils.isEmpty(nutritionDiaryVO.getTimeConsumed()) && !TextUtils.equals("null", nutritionDiaryVO.getTimeConsumed())){
				timeConsumedList.add(nutritionDiaryVO.getTimeConsumed());
			}
		}
		
		HashSet<String> distinctTimeList=new HashSet<String>(timeConsumedList);
	
		for (String timeConsumed : distinctTimeList) {
			ArrayList<NutritionDiaryVO> tmpNutritionDiaryVOs=new ArrayList<NutritionDiaryVO>();
			for (NutritionDiaryVO nutritionDiaryVO : nutritionDiaryVOs) {
				if(TextUtils.equals(timeConsumed, nutritionDiaryVO.getTimeConsumed())){
					tmpNutritionDiaryVOs.add(nutritionDiaryVO);
				}
			}
			
			GroupNutritionDiaryVO groupNutritionDiaryVO=new GroupNutritionDiaryVO();
			groupNutritionDiaryVO.setDiaryList(tmpNutritionDiaryVOs);
			groupNutritionDiaryVO.setTimeConsumed(Long.valueOf(timeConsumed));
			groupNutritionDiaryVOs.add(groupNutritionDiaryVO);
		}
		

		
		
		return groupNutritionDiaryVOs;
		
	} 
}
