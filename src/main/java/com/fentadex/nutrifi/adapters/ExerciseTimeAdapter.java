/*
 * Shows exercise diary entries in ListView rows, each with the exercise name, a duration, sets,
 * reps and weight summary, a YouTube icon and a checkbox. An entry whose id is 0 counts as not yet
 * logged and gets an enabled, unchecked box. Ticking it gives the entry a random id and the
 * current time, stores it with DatabaseHandler.insertExerciseLocally, sends two local refresh
 * broadcasts and records an analytics event. An entry with a non-zero id shows a checked box that
 * cannot be clicked. The listener finds its entry through the position tag on the checkbox, not
 * through a captured index, so it follows row recycling.
 */
package com.fentadex.nutrifi.adapters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.fentadex.muraliadari.R;
import com.fentadex.nutrifi.NutritionApplication;
import com.fentadex.nutrifi.database.DatabaseHandler;
import com.fentadex.nutrifi.util.AppUtil;
import com.fentadex.nutrifi.util.Log;
import com.fentadex.nutrifi.vo.ExerciseDiaryVO;
import com.fentadex.nutrifi.vo.ExerciseVO;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/**
 * Class adapter for Exercises type
 */

public class ExerciseTimeAdapter extends BaseAdapter {


    private String TAG = ExerciseTimeAdapter.class.getName();
    /**
     * Reassigned on every getView call; the checkbox listener works from the CompoundButton it
     * receives and that button's tag, not from this field.
     */
    Holder mDataHolder;
    ArrayList<ExerciseDiaryVO> mexerciseDiaryVOs;
    private FragmentActivity mContext;


    public ExerciseTimeAdapter(FragmentActivity mContext, ArrayList<ExerciseDiaryVO> exerciseDiaryVOs) {
        this.mContext = mContext;
        this.mexerciseDiaryVOs = exerciseDiaryVOs;
    }

    @Override
    public int getCount() {
        return mexerciseDiaryVOs.size();
    }

    @Override
    public ExerciseDiaryVO getItem(int i) {
        return mexerciseDiaryVOs.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {

        mDataHolder = new Holder();
        // inflate row view
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.adapter_exercise_time, viewGroup, false);
            mDataHolder.exerciseName = (TextView) view.findViewById(R.id.tv_exercise_name);
            mDataHolder.exerciseSetsAndReps = (TextView) view.findViewById(R.id.tv_exercise_counts);
            mDataHolder.exerciseYoutubeUrl = (ImageView) view.findViewById(R.id.iv_youtube_url);
            mDataHolder.exerciseStatus = (CheckBox) view.findViewById(R.id.checkbox_exercise_result);
            view.setTag(mDataHolder);
        } else
            mDataHolder = (Holder) view.getTag();
        // recycled rows must point at the current position
        mDataHolder.exerciseStatus.setTag(i);

        // The entry must have an ExerciseVO with an ExerciseCollectionVO; the name and YouTube
        // lookups below dereference both without a null check.
        ExerciseDiaryVO exerciseDiaryVO = mexerciseDiaryVOs.get(i);
        ExerciseVO exerciseVO = exerciseDiaryVO.getExerciseVO();

        mDataHolder.exerciseName.setText(exerciseVO.getExerciseCollectionVO().getExerciseName());
        mDataHolder.exerciseSetsAndReps.setText(getExerciseSetsAndReps(exerciseVO));


        // An id of 0 means the entry is not logged yet, and the box is offered for ticking.
        if (exerciseDiaryVO.getId() == 0) {
            // The listener is attached before setChecked(false) below, so unchecking a box
            // recycled from a logged row calls it with checked false, which only writes a debug
            // log.
            mDataHolder.exerciseStatus.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                    if (checked) {
                        compoundButton.setChecked(true);
                        // Locks the box once ticked so the entry cannot be unticked or logged
                        // twice from this row.
                        compoundButton.setClickable(false);

                        DatabaseHandler mDatabaseHandle = DatabaseHandler.dbInit(mContext);
                        boolean stored = false;
                        try {

                            Random ran = new Random();
                            Log.d(TAG, "3");
                            Calendar calendar = Calendar.getInstance();
                            // Read at click time, so the entry matches whatever position this
                            // recycled row shows now.
                            int position = (Integer) compoundButton.getTag();
                            ExerciseDiaryVO mExerciseDiaryVO = getItem(position);
                            // The random int replaces 0, and on later binds a non-zero id makes
                            // getView show the entry as logged.
                            mExerciseDiaryVO.setId(ran.nextInt());
                            mExerciseDiaryVO.setDateOfExercise(calendar.getTime());
                            mDatabaseHandle.insertExerciseLocally(mExerciseDiaryVO);
                            // Set right after the insert, so an exception thrown later in
                            // triggerUpdate leaves the stored entry logged and its box checked.
                            stored = true;
                            triggerUpdate();
                            Log.d(TAG, "4");
                        } catch (Exception e) {
                            // If nothing was stored, the item and box go back to the unlogged
                            // state so the exercise can be ticked again.
                            e.printStackTrace();
                            if (!stored) {
                                getItem((Integer) compoundButton.getTag()).setId(0);
                                compoundButton.setChecked(false);
                                compoundButton.setClickable(true);
                            }
                        }
                    }
                    Log.d(TAG, "Exercise check box status : " + checked);
                }
            });
            mDataHolder.exerciseStatus.setChecked(false);
            mDataHolder.exerciseStatus.setClickable(true);
        } else {
            // The listener is removed before setChecked(true) so a listener left from the row's
            // previous use does not fire and log this entry again.
            mDataHolder.exerciseStatus.setOnCheckedChangeListener(null);
            mDataHolder.exerciseStatus.setChecked(true);
            mDataHolder.exerciseStatus.setClickable(false);
        }
        // Reattached on every bind so the click captures this entry's link rather than the one
        // from the row's previous use.
        setYouTubeLink(mDataHolder.exerciseYoutubeUrl, exerciseDiaryVO.getExerciseVO().getExerciseCollectionVO().getYouTubeVideoUrl());
        return view;
    }

    private void triggerUpdate() {
        // Two local broadcasts, an exercise action and a general app refresh;
        // LocalBroadcastManager delivers them only inside this process, to receivers registered
        // with it.
        final Intent intent = new Intent("com.fentadex.nutrifi.services.action.EXERCISE");
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
        Intent nutritionIntent = new Intent("com.fentadex.nutrifi.services.action.app.refresh");
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(nutritionIntent);
        logExerciseHits();
    }


    /**
     * Send Exercise event and category to Google Analytics Server
     */
    private void logExerciseHits() {
        // Casts the activity's Application to NutritionApplication, so this throws
        // ClassCastException in any other application class. It sends one Google Analytics event
        // (category Exercise, action Exercise-logged, value 1); the map is only written to the
        // debug log.
        Tracker mTracker;
        // Obtain the shared Tracker instance.
        NutritionApplication application = (NutritionApplication) mContext
                .getApplication();

        mTracker = application
                .getTracker(NutritionApplication.TrackerName.APP_TRACKER);
        mTracker.send(new HitBuilders.EventBuilder()
                .setCategory("Exercise")
                .setAction("Exercise-logged").setLabel("Event-Logs").setValue(1)
                .build());

        Map<String, String> events = new HashMap<String, String>();
        events.put("Exercise-logged", "Yes");

        Log.d("BFSync bk data", events.toString());
    }


    /**
     * Open the exercise's YouTube link on click, or show a toast if there is none
     *
     * @param appHeaderBadge
     * @param youTubeLink
     */
    private void setYouTubeLink(ImageView appHeaderBadge, final String youTubeLink) {
        // TextUtils.isEmpty is true for both null and "", so either case shows the toast instead
        // of starting an ACTION_VIEW intent.
        appHeaderBadge.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(youTubeLink)) {

                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(youTubeLink));
                    mContext.startActivity(intent);
                } else {
                    AppUtil.showToast(mContext, mContext.getString(R.string.noYouTubeLink));
                }
            }
        });
    }


    /**
     * Builds the summary from the non-zero fields in a fixed order: minutes, sets, reps, then
     * weight. Sets come from getSets and reps from getRepetition. For example, a duration of 20, 3
     * sets, 10 reps and weight 5.0 give "20Mins 3Sets,10 Reps,5.0 Kg"; a null VO or all-zero
     * fields give an empty builder, which setText accepts as a CharSequence.
     */
    public StringBuilder getExerciseSetsAndReps(ExerciseVO mExerciseVO) {
        StringBuilder setsAndReps = new StringBuilder();
        if (mExerciseVO != null) {
            int mNoOfRepetitions = mExerciseVO.getSets();
            int mNoOfRepsPerSet = mExerciseVO.getRepetition();
            long mTimeInMinutes = mExerciseVO.getDuration();
            double mWeightInKg = mExerciseVO.getWeight();

            if (mTimeInMinutes != 0) {
                setsAndReps.append(mTimeInMinutes + "Mins ");
            }

            if (mNoOfRepetitions != 0) {
                setsAndReps.append(mNoOfRepetitions + "Sets");
            }
            if (mNoOfRepsPerSet != 0) {
                setsAndReps.append("," + mNoOfRepsPerSet + " Reps");
            }

            if (mWeightInKg != 0.0) {
                setsAndReps.append("," + mWeightInKg + " Kg");
            }
        }

        return setsAndReps;
    }

    static class Holder {
        TextView exerciseName;
        TextView exerciseSetsAndReps;
        ImageView exerciseYoutubeUrl;
        CheckBox exerciseStatus;
    }
}
