/*
 * Lists the affirmation plans for the single day passed in by the parent as epoch milliseconds.
 * onCreate turns those milliseconds into a weekday name and a "yyyy-MM-dd HH:mm:ss" string. It
 * then looks up the logged-in patient and queries DatabaseHandler for that patient's plans on that
 * date. The result goes into AdapterAffirmationCalendarView, together with a bundle holding the
 * patient id, date string, weekday and plan id. The adapter is set before the view exists, which
 * ListFragment allows; the list picks it up once onCreateView has run. A screen-view hit is sent
 * on each resume.
 */
package com.fentadex.nutrifi.fragments;

import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.ListFragment;

import com.fentadex.muraliadari.R;
import com.fentadex.nutrifi.NutritionApplication;
import com.fentadex.nutrifi.adapters.AdapterAffirmationCalendarView;
import com.fentadex.nutrifi.database.DatabaseHandler;
import com.fentadex.nutrifi.util.Log;
import com.fentadex.nutrifi.vo.AffirmationVO;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;
import java.util.Calendar;

public class FragmentAffirmationCalendarView  extends ListFragment {

    /**
     * The runtime simple class name, also used as the analytics screen name.
     */
    private String TAG = getClass().getSimpleName();
    private long planId;
    private Calendar calendar = Calendar.getInstance();
    private String day;
    private Tracker tracker;
    /**
     * Stays 0 when the patient lookup throws.
     */
    private long loggedInPatientId = 0;

    @Override
    public void onCreate(Bundle bundle) {
        // Arguments are required here. getLong returns 0 when "date" is absent, which would show
        // the epoch day.
        long date = getArguments().getLong("date");
        calendar.setTimeInMillis(date);
        // "EEEE" gives the full weekday name in the device locale.
        day = (String) DateFormat.format("EEEE", calendar.getTime());
        // HH is the 24-hour clock, so a 14:05 selection formats as 14:05:00.
        String currentDate = (String) DateFormat.format("yyyy-MM-dd HH:mm:ss", calendar.getTime());
        DatabaseHandler db = DatabaseHandler.dbInit(getActivity());
        // If the patient lookup fails, the list is not queried and the user is told.
        try {
            loggedInPatientId = db.getLoggedInPatientId();
            populateList(loggedInPatientId, currentDate, day);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getActivity(), "Could not load affirmation plans.", Toast.LENGTH_LONG).show();
        }
        super.onCreate(bundle);
    }


    @Override
    public View onCreateView(LayoutInflater mInflater, ViewGroup parent,
                             Bundle savedInstanceState) {
        View rootView = mInflater.inflate(R.layout.fragment_affirmation_cal_view, parent, false);
        return rootView;
    }

    @Override
    public void onResume() {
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

    /**
     * Catches its own failures and shows a toast, so a throwing query never reaches onCreate. If
     * the database returns null, the size() call throws and lands in the same catch.
     */
    private void populateList(long patientId, String currentDate, String day){
        try {
            ArrayList<AffirmationVO> affirmationList = getAffirmationPlanForTheDay(patientId, currentDate);
            Bundle args = new Bundle();
            // Uses the field, not the patientId parameter. The two hold the same value when called
            // from onCreate.
            args.putLong("patient_id", loggedInPatientId);
            args.putString("date", currentDate);
            args.putString("day", day);
            args.putLong("plan_id", planId);
            Log.d( TAG,"Affiramtions>>" + affirmationList.size() );
            setListAdapter(new AdapterAffirmationCalendarView(getActivity(), affirmationList, args));
        }catch ( Exception e){
            e.printStackTrace();
            Toast.makeText(getActivity(), "Could not load affirmation plans.", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The second parameter receives the formatted date-time string, not the weekday. The empty
     * list created first is always replaced by the database result.
     */
    private ArrayList<AffirmationVO> getAffirmationPlanForTheDay(long patientId, String day) throws Exception {
        DatabaseHandler  db = DatabaseHandler.dbInit(getActivity());
        ArrayList<AffirmationVO> affirmationList = new ArrayList<AffirmationVO>();
        affirmationList = db.getAffirmationPlansForTheDay(patientId, day);
        return affirmationList;
    }
    @Override
    public void onDetach() {
        super.onDetach();
    }
}
