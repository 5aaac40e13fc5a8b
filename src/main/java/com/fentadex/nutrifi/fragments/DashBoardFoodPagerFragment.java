/*
 * Shows one meal slot's foods for a patient and date as a checkable list, and records each check
 * or uncheck in the local nutrition diary. On every resume a background task reads the slot's
 * planned foods and its diary entries from the database. It merges them so planned foods carry the
 * servings already logged, and unplanned diary foods appear as extra rows. It then installs the
 * adapter and swaps the loader for the list. The queries and the diary writes take their keys
 * (patient, plan, slot, date) from the fragment arguments, which onCreate stores before any of
 * them run.
 */
package com.fentadex.nutrifi.fragments;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.ListFragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.volley.RequestQueue;
import com.fentadex.muraliadari.R;
import com.fentadex.nutrifi.NutritionApplication;
import com.fentadex.nutrifi.database.DatabaseHandler;
import com.fentadex.nutrifi.firebase.BaseLogAnalyticsEvents;
import com.fentadex.nutrifi.firebase.FireBaseEvents;
import com.fentadex.nutrifi.util.AppUtil;
import com.fentadex.nutrifi.util.AppVolley;
import com.fentadex.nutrifi.util.Log;
import com.fentadex.nutrifi.vo.FoodGroupVO;
import com.fentadex.nutrifi.vo.FoodVO;
import com.fentadex.nutrifi.vo.NutritionDiaryVO;
import com.fentadex.nutrifi.vo.TimeFoodVO;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * The list view and the loading view are captured in onViewCreated, and showProgress needs both;
 * the task that calls it starts in onResume, after the views exist.
 */
public class DashBoardFoodPagerFragment extends ListFragment{

	/**
	 * Created in onCreate and read by the background task's doInBackground on a worker thread.
	 */
	private DatabaseHandler dh;
	private RequestQueue mRequestQueue;
	private PagerDataAsync pagerDataAsync;
	private DashBoardDietListAdapter mAdapter;
	private View mLoaderStatusView;
	private View  mListView;
	/**
	 * Stays null when no arguments were passed; the database calls in doInBackground then throw
	 * and are caught, so the list is never loaded.
	 */
	private Bundle mBundle;
	private long currentUserID;
   
    public DashBoardFoodPagerFragment() {
        
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
    	
        super.onCreate(savedInstanceState);
        if(getArguments()!=null){
        	mBundle=getArguments();
        }

        dh = DatabaseHandler.dbInit(getActivity());
        
    }

    
    
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.dashboard_diet_fragment_layout, container, false);
		Log.d("DashBoardFoodPagerFragment", "onCreateView");
		return rootView;
	}



	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		   mListView = getListView();
		   mLoaderStatusView=view.findViewById(R.id.loading_status);
	}



	@Override
	public void onResume() {
		super.onResume();
		Log.d("DashBoardFoodPagerFragment", "onResume");
		mRequestQueue = AppVolley.getRequestQueue();
		SharedPreferences settings = getActivity().getSharedPreferences("Nutrition", Context.MODE_PRIVATE);
		currentUserID = settings.getLong("K_CURRENT_PATIENT_ID", 0);
		// A new task is made on each resume because an AsyncTask instance can run only once; this
		// also reloads the list from the database whenever the screen comes back.
		pagerDataAsync=new PagerDataAsync();
		pagerDataAsync.execute();
		
	}

  
   

	@Override
	public void onDetach() {
		super.onDetach();
		// cancel(true) makes AsyncTask call onCancelled instead of onPostExecute, so a task that
		// finishes after detach does not touch getActivity() or the detached fragment's views.
		if (pagerDataAsync != null)
			pagerDataAsync.cancel(true);

	}
	
    /**
     * timeFoodVOs is written in doInBackground on a worker thread and read in onPostExecute, which
     * AsyncTask runs on the main thread after the background step completes.
     */
    private class PagerDataAsync extends AsyncTask<Void,Void,Void>{
    	ArrayList<TimeFoodVO> timeFoodVOs;
		@Override
		protected void onPreExecute() {
			
			super.onPreExecute();
			// Fades the loader in and the list out before the query starts.
			showProgress(true);
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				
				// Any exception from these calls is caught below and leaves timeFoodVOs null.
				ArrayList<TimeFoodVO> timePlanVOs = dh.getTimePlan(mBundle.getLong("patientId"), mBundle.getString("date"), mBundle.getString("day"), mBundle.getString("timeConsumed"));
				ArrayList<NutritionDiaryVO> nutritionDiaryVOs =dh.getNutritionDiary(mBundle.getLong("patientId"), String.valueOf(mBundle.getLong("planId")),
						String.valueOf(mBundle.getString("timePlanId")),mBundle.getString("date"));
				timeFoodVOs=addExtraFoodTaken(timePlanVOs,nutritionDiaryVOs);
				
			} catch (Exception e) {
				
				e.printStackTrace();
			}
			
			return null;
		}
		
		@Override
		protected void onPostExecute(Void aVoid){
			
			super.onPostExecute(aVoid);
			// A null result means loading failed; in that case no adapter is set and the loader
			// stays shown.
			if(timeFoodVOs!=null){
				mAdapter=new DashBoardDietListAdapter(getActivity(),timeFoodVOs);
				setListAdapter(mAdapter);	
				showProgress(false);
			}

		}
		
		/**
		 * Returns every planned item flagged as advised, followed by one new non-advised item for
		 * each diary entry whose food id matches no planned item. The planned items are the input
		 * objects themselves, so servings taken written in the second loop appear in the result.
		 * Example: plan foods 10 and 20, diary food 20 with 1.5 servings and food 30 with 2 gives
		 * food 10 unchanged, food 20 with 1.5 taken, and an extra row for food 30 with 2 advised
		 * and 2 taken.
		 */
		private ArrayList<TimeFoodVO> addExtraFoodTaken(ArrayList<TimeFoodVO> timeFoodVOList,ArrayList<NutritionDiaryVO> diaryFoodList){

			ArrayList<TimeFoodVO> timeFoodsNew=new ArrayList<TimeFoodVO>();
			
			for(TimeFoodVO t:timeFoodVOList){
				t.setAdvisedFood(true);
				timeFoodsNew.add(t);
				
			}
			for(NutritionDiaryVO d:diaryFoodList){
				String lastPlanTime="";
				boolean isExtraFood=true;
				
				// The scan has no break, so lastPlanTime ends as the time of the last planned
				// item, or empty when the plan is empty. If a food id appears twice in the plan,
				// both items get the diary servings. A later diary entry for the same food
				// overwrites an earlier one.
				for(TimeFoodVO f:timeFoodVOList) {
					lastPlanTime=f.getTimeConsumed();
					if(f.getFood().getFoodId()==d.getFoodId()){
						f.setNoOfServingTaken(d.getNoOfServings());
						isExtraFood=false;
						
					}

				}
				// Diary entries not in the plan are added as extra, non-advised food
				if(isExtraFood){
					TimeFoodVO timeFoodVO=new TimeFoodVO();
					timeFoodVO.setAdvisedFood(false);
					timeFoodVO.setNoOfServings(d.getNoOfServings());
					timeFoodVO.setFoodGroupId(d.getFoodGroup().getFoodGroupId());
					timeFoodVO.setServingSize(d.getServingSize());
					// Advised and taken servings are equal, so getView shows this extra row
					// checked and locked.
					timeFoodVO.setNoOfServingTaken(d.getNoOfServings());
					// An extra food takes the slot time of the last planned item, not a time from
					// its diary entry.
					timeFoodVO.setTimeConsumed(lastPlanTime);
					timeFoodVO.setTimeFoodKey(d.getTimeKey());
					FoodVO f=new FoodVO();
					f.setFoodName(d.getFoodName());
					f.setFoodId(d.getFoodId());
					f.setFoodGroup(d.getFoodGroup());
					timeFoodVO.setFood(f);
					timeFoodsNew.add(timeFoodVO);
				}

			}
			return timeFoodsNew;

		}

    	
    }
    
    /**
     * Each merged item is a row whose checkbox marks it as eaten; a toggle writes the diary
     * through updateNutritionDiary, which reads the outer fragment's arguments.
     */
    public class DashBoardDietListAdapter extends BaseAdapter {

    	Context mContext;
    	List<TimeFoodVO> data;
    	public DashBoardDietListAdapter (Context context, List<TimeFoodVO> data){
    		
    		mContext=context;
    		this.data=data;

    	}

    	@Override
    	public int getCount() {

    		return data.size();
    	}

    	@Override
    	public TimeFoodVO getItem(int position) {
    		return data.get(position);
    	}

    	@Override
    	public long getItemId(int arg0) {

    		return 0;
    	}

    	@Override
    	public View getView(final int position, View convertView, ViewGroup parent) {
    		Holder holder=new Holder();
    		final TimeFoodVO timeFoodVO=data.get(position);
    		// Child views are looked up once per inflated row and cached in a Holder tag; recycled
    		// rows reuse that holder.
    		if (convertView == null) {
    			
    			LayoutInflater inflater = (LayoutInflater) mContext
    					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    			convertView = inflater.inflate(R.layout.row_diet_dashboard_layout,
    					parent, false);
    			holder.foodCheckBox=(CheckBox)convertView.findViewById(R.id.food_checkBox);
    			holder.foodName=(TextView)convertView.findViewById(R.id.food_name);
    			holder.foodDetails=(TextView)convertView.findViewById(R.id.food_quantity);
    			holder.info_image=(ImageView)convertView.findViewById(R.id.info_image);
    			holder.foodPhoto=(ImageView)convertView.findViewById(R.id.food_photo);
    			
    			convertView.setTag(holder);
    		} else {

    			holder=(Holder)convertView.getTag();
    		}
    		holder.foodName.setText(AppUtil.truncateString(timeFoodVO.getFood().getFoodName(), 50));
    		holder.foodDetails.setText(timeFoodVO.getNoOfServings()+" "+timeFoodVO.getServingSize().getSize()+" (" +
    				timeFoodVO.getServingSize().getQuantity()+" "+timeFoodVO.getServingSize().getMeasure()+")");
  
    		// Detach the listener of a recycled row so setting its state doesn't log food
    		holder.foodCheckBox.setOnCheckedChangeListener(null);
    		// Exact comparison: with 2 servings advised, 2 taken checks and locks the box so it
    		// cannot be unchecked, while 0 or 1.5 taken leaves it unchecked and clickable.
    		if(timeFoodVO.getNoOfServingTaken()==timeFoodVO.getNoOfServings()){
    			holder.foodCheckBox.setChecked(true);
    			holder.foodCheckBox.setClickable(false);
    		}
    		else{
    			holder.foodCheckBox.setChecked(false);
    			holder.foodCheckBox.setClickable(true);
    		}
    		
    		// The listener captures this row's current position, so a recycled view writes to the
    		// item it now shows.
    		holder.foodCheckBox.setOnCheckedChangeListener(updateCount(holder,position));
    		
    		if(timeFoodVO.getRemarks()!=null){
    			holder.info_image.setVisibility(View.VISIBLE);
    		}
    		else{
    			holder.info_image.setVisibility(View.GONE);
    		}
    		
    		holder.info_image.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The dialog shows the item's remarks and is not cancelable, so Back does not
					// close it; only its cancel text dismisses it.
					final Dialog dialog = new Dialog(v.getContext());
					
	                 dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			         dialog.setContentView(R.layout.dietsca_desc_dialog);
			         dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			         TextView text = (TextView) dialog.findViewById(R.id.desctext);
	                  TextView cancelButton = (TextView) dialog.findViewById(R.id.tv_cancel_button);
	                  TextView headertext = (TextView) dialog.findViewById(R.id.headertext);
	                  text.setText("\t\t"+timeFoodVO.getRemarks());
	                  headertext.setText(getString(R.string.instructinfo));
	                  cancelButton.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								dialog.dismiss();
								
							}
						});
	                 
	                  dialog.setCancelable(false);
	                 
	                  dialog.show();
				}
			});
 
    		return convertView;  
    	}
    	
    	/**
    	 * Checking sets servings taken to the advised servings and unchecking sets it to 0; either
    	 * way a diary row is written. The box becomes locked only the next time getView binds the
    	 * row.
    	 */
    	private CompoundButton.OnCheckedChangeListener updateCount(final Holder viewHolder,final int position){
    		return new CompoundButton.OnCheckedChangeListener() {
    			
    			@Override
    			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    				DatabaseHandler.dbInit(mContext);
    				if(isChecked){
    					BaseLogAnalyticsEvents.createCustomEvent(FireBaseEvents.FOOD_LOGGING_CHECKED);
    					data.get(position).setNoOfServingTaken(data.get(position).getNoOfServings());
    				}
    				else{
    					BaseLogAnalyticsEvents.createCustomEvent(FireBaseEvents.FOOD_LOGGING_UNCHECKED);
    					data.get(position).setNoOfServingTaken(0.0);
    				}
    				updateNutritionDiary(data.get(position));
    			

    			}
    		};
    	}

    	class Holder{
    		CheckBox foodCheckBox;
    		TextView foodName;
    		TextView foodDetails;
    		ImageView info_image;
    		ImageView foodPhoto;
    	}
    	
    	/**
    	 * Builds a diary entry from the item and the fragment arguments and passes it to the
    	 * database along with the slot date. Its id is a random int and its food group an empty
    	 * FoodGroupVO. The date argument is parsed with the pattern yyyy-MM-dd hh:mm:ss. A string
    	 * that does not match throws ParseException and skips the database write, but
    	 * triggerUpdate still runs afterwards.
    	 */
    	private void updateNutritionDiary(TimeFoodVO timeFoodVO){
    		Log.d("DashBoardFoodPagerFragment", "local value inserted time food vo:"+AppUtil.convertToJsonString(timeFoodVO));
    		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
    		NutritionDiaryVO nutritionDiaryVO=new NutritionDiaryVO();
    		Random random = new Random();
    		nutritionDiaryVO.setNutritionDiaryId(random.nextInt());
    		nutritionDiaryVO.setPatientId(mBundle.getLong("patientId"));
    		nutritionDiaryVO.setFoodId((int)timeFoodVO.getFood().getFoodId());
    		nutritionDiaryVO.setDayPlanId(getArguments().getString("dayPlanId"));
    		nutritionDiaryVO.setFoodName(timeFoodVO.getFood().getFoodName());
    		nutritionDiaryVO.setEnergy(timeFoodVO.getFood().getEnergy());
    		nutritionDiaryVO.setPlanId(String.valueOf(mBundle.getLong("planId")));
    		nutritionDiaryVO.setTimeConsumed(mBundle.getString("timeConsumed"));
    		nutritionDiaryVO.setTimeKey(mBundle.getString("timePlanId"));
    		// These are the servings the checkbox listener just set, so an uncheck records 0.
    		nutritionDiaryVO.setNoOfServings(timeFoodVO.getNoOfServingTaken());
    		nutritionDiaryVO.setFoodGroup(new FoodGroupVO());
    		nutritionDiaryVO.setMacroNutrients(timeFoodVO.getFood().getMacroNutrients());
    		nutritionDiaryVO.setServingSize(timeFoodVO.getServingSize());
    		DatabaseHandler dh=DatabaseHandler.dbInit(getActivity());
			try {
				nutritionDiaryVO.setDateConsumed(dateFormat.parse(mBundle.getString("date")));
				Log.d("DashBoardFoodPagerFragment", "local value inserted :"+AppUtil.convertToJsonString(nutritionDiaryVO));
				Log.d("DashBoardFoodPagerFragment", "local value inserted date consumed:"+mBundle.getString("date"));
				dh.localNutritionDiaryTableUpdate(nutritionDiaryVO, mBundle.getString("date"));
			} catch (Exception e) {
				e.printStackTrace();
			} 
			triggerUpdate();
    		
    	}
    	
    	/**
    	 * Only receivers registered through LocalBroadcastManager in this app get the food action
    	 * broadcast; the analytics hit is sent after it.
    	 */
    	private void triggerUpdate() {
    		Intent streamsIntent = new Intent(
    				"AppSyncReciever").putExtra(
    						"AppSyncReciever_DATA", "1");
    		Intent intent = new Intent("com.fentadex.nutrifi.services.action.FOOD");
    		LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
    		logFoodHits();
    	}



    }
    
    /**
     * Cross-fades the loader and the list over the platform's short animation time. Both views are
     * made visible first so the fade can be seen, and each end listener hides whichever view faded
     * out.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
	private void showProgress(final boolean show) {
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
			
			int shortAnimTime = getResources().getInteger(
					android.R.integer.config_shortAnimTime);

			mLoaderStatusView.setVisibility(View.VISIBLE);
			mLoaderStatusView.animate().setDuration(shortAnimTime)
					.alpha(show ? 1 : 0)
					.setListener(new AnimatorListenerAdapter() {
						@Override
						public void onAnimationEnd(Animator animation) {
							mLoaderStatusView.setVisibility(show ? View.VISIBLE
									: View.GONE);
						}
					});

			mListView.setVisibility(View.VISIBLE);
			mListView.animate().setDuration(shortAnimTime)
					.alpha(show ? 0 : 1)
					.setListener(new AnimatorListenerAdapter() {
						@Override
						public void onAnimationEnd(Animator animation) {
							mListView.setVisibility(show ? View.GONE
									: View.VISIBLE);
						}
					});
		} else {
			// The ViewPropertyAnimator APIs are not available, so simply show
			// and hide the relevant UI components.
			mLoaderStatusView.setVisibility(show ? View.VISIBLE : View.GONE);
			mListView.setVisibility(show ? View.GONE : View.VISIBLE);
		}
	}
    
	/**
	 * Sends one event hit (category Food, action food-logged, value 1) to the app tracker; the map
	 * built afterwards is only written to the log.
	 */
	private void logFoodHits() {
		NutritionApplication application = (NutritionApplication) getActivity().getApplication();
		Tracker mTracker = application.getTracker(NutritionApplication.TrackerName.APP_TRACKER);
		mTracker.send(new HitBuilders.EventBuilder()
                .setCategory("Food")
                .setAction("food-logged")
                .setLabel("Event-Logs")
                .setValue(1)
                .build());
		
		Map<String, String> params2 = new HashMap<String, String>();
		params2.put("Food-logged", "Yes");
		Log.d("BFSync bk data",  ""+params2.toString());
	}

}
