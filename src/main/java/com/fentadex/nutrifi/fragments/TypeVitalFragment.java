/*
 * Shows the logged-in patient's stored vitals as an editable list, lets the user change values in
 * dialogs, and posts the whole set to the server. onResume reads the patient's saved vitals from
 * the local database and builds a VitalsListAdapter; the keys shown depend on resource flags and
 * on which keys have labels in shared preferences. Tapping a row opens a time picker or the nested
 * MyDialogFragment, and either one edits the list item in place and marks it new. Submit posts the
 * record to the addRecord service. On success a verifyLogin request refreshes the stored patient
 * profile, and the app then opens HealthParameterActivity and finishes this activity.
 */
package com.fentadex.nutrifi.fragments;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.fentadex.muraliadari.R;
import com.fentadex.nutrifi.HealthParameterActivity;
import com.fentadex.nutrifi.adapters.VitalsListAdapter;
import com.fentadex.nutrifi.database.DatabaseHandler;
import com.fentadex.nutrifi.database.SchemaDatabaseHandler;
import com.fentadex.nutrifi.firebase.BaseLogAnalyticsEvents;
import com.fentadex.nutrifi.firebase.FireBaseEvents;
import com.fentadex.nutrifi.util.AppUtil;
import com.fentadex.nutrifi.util.AppVolley;
import com.fentadex.nutrifi.util.ComplexPreferences;
import com.fentadex.nutrifi.util.Constants;
import com.fentadex.nutrifi.util.Log;
import com.fentadex.nutrifi.vo.HealthRecordVO;
import com.fentadex.nutrifi.vo.NutritionVitalsVO;
import com.fentadex.nutrifi.vo.PatientUserVO;
import com.fentadex.nutrifi.vo.RecordSchemaAttributes;
import com.fentadex.nutrifi.vo.ResponseVO;
import com.fentadex.nutrifi.vo.VitalListVO;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Acts as its own list item listener, so every row tap is routed to onItemClick, which opens the
 * editor that matches the row's schema key.
 */
public class TypeVitalFragment extends Fragment implements AdapterView.OnItemClickListener{
    /**
     * The loading indicator and the content layout are cross-faded by showProgress while a network
     * request is in flight.
     */
    private View mLoaderStatusView;
    private View mNormalView;
    private RequestQueue mRequestQueue;
    /**
     * Static so that the static nested MyDialogFragment can reach the current list adapter by
     * position. It is reassigned each time onCreateView inflates a new layout and cleared when
     * that view is destroyed, so it holds no finished activity.
     */
    private static ListView mListView;
    /**
     * Holds a VitalsListAdapter; the submit button and updateNUtritionVitals both cast it back to
     * read the edited items. It is rebuilt on every onResume.
     */
    private BaseAdapter mAdapter;
    private String mParam1;
    private String mParam2;
    /**
     * Keeps a reference to the most recent value dialog; it is replaced on each non-time row tap.
     */
    private DialogFragment newFragment;

    /**
     * Takes the shared Volley queue and reads the optional arguments. Both params stay null when
     * the fragment was created without arguments.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mRequestQueue = AppVolley.getRequestQueue();
        if (getArguments() != null) {
            mParam1 = getArguments().getString("param1");
            mParam2 = getArguments().getString("param2");
        }
    }

    /**
     * Inflates the list layout, wires the submit button, and registers this fragment as the row
     * click listener. The adapter is attached later in onResume, because the data depends on the
     * database.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_typevital_list, container, false);
        Button button = view.findViewById(R.id.fmt_button_submit);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Submission goes ahead only if at least one row was edited in a dialog, which
                // sets isNewValue. Rows that were never touched do not count, even when they hold
                // values.
                boolean isDataUpdated = false;
                // These are the same item objects the dialogs mutate in place, so their flags
                // reflect every edit made since the last onResume.
                ArrayList<VitalListVO> vitalListVOS = ((VitalsListAdapter)mAdapter).getData();
                for (VitalListVO vo : vitalListVOS) {
                    if (vo.isNewValue) {
                        isDataUpdated = true;
                    }
                }
                // When there is a change, all rows are sent, not just the changed ones, because
                // updateNUtritionVitals serialises the whole adapter list.
                if(isDataUpdated){
                    BaseLogAnalyticsEvents.createCustomEvent(FireBaseEvents.VITALS_UPADTE_SUBMIT_CLICKED);
                    updateNUtritionVitals();
                } else{
                    AppUtil.showToast(getActivity(),"Please add or update any values");
                }
            }
        });
        mLoaderStatusView = view.findViewById(R.id.loading_status);
        mNormalView = view.findViewById(R.id.vitals_layout);
        // Uses the framework list id. The field is static, so the dialog fragment will read
        // whichever list was inflated last.
        mListView = (ListView)view.findViewById(android.R.id.list);
        mListView.setOnItemClickListener(this);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mListView = null;
    }

    /**
     * Rebuilds the list from the database on every resume. Items are new objects each time, so any
     * dialog edits not yet submitted are discarded when the fragment resumes. The pediatrician
     * flag is checked before the endocrinology flag, so it wins if both are true; otherwise the
     * full eighteen-key list is used.
     */
    @Override
    public void onResume() {
        DatabaseHandler databaseHandler = DatabaseHandler.dbInit(getActivity());
        try{
            long patientId = databaseHandler.getLoggedInPatientId();
            NutritionVitalsVO nutritionVitalsVO = databaseHandler.getNutritionVitalsVO(patientId);
            PatientUserVO patientUserVO = databaseHandler.getProfile(patientId);

            long gender = patientUserVO.getGender();
            // Pediatric builds show only height, weight and head circumference. Endocrinology
            // builds show six keys, through the Sailaja helpers.
            if(getResources().getBoolean(R.bool.is_pediatrician)){
                ArrayList<VitalListVO> allVitalValues = setNutritionVitalsValuesPediatrician(nutritionVitalsVO, gender);
                if(allVitalValues!=null){
                    mAdapter = new VitalsListAdapter(getActivity(), allVitalValues, true);
                }
            } else if(getResources().getBoolean(R.bool.is_endocrinology)){
                ArrayList<VitalListVO> allVitalValues = setNutritionVitalsValuesSailaja(nutritionVitalsVO, gender);
                mAdapter = new VitalsListAdapter(getActivity(), allVitalValues, true);
            } else {
                ArrayList<VitalListVO> allVitalValues = setNutritionVitalsValues(nutritionVitalsVO, gender);
                mAdapter = new VitalsListAdapter(getActivity(), allVitalValues, true);
            }
        } catch(Exception e){
            e.printStackTrace();
        }

        // notifyDataSetChanged forces a redraw even when the same adapter object is set again.
        if (mAdapter != null) {
            mListView.setAdapter(mAdapter);
            mAdapter.notifyDataSetChanged();
        }
        super.onResume();
    }

    /**
     * Looks up the display label for a schema key in the vitalsSchemaKeysPrefFileName preference
     * file. A key with no stored label returns an empty string, and the set* builders then leave
     * that vital out of the list.
     */
    private String getSchemaLableDictionaryName(String key){
        ComplexPreferences complexPreferences = new ComplexPreferences(getActivity(),
                "vitalsSchemaKeysPrefFileName", 0);
        SharedPreferences spaPref = complexPreferences.getPreferences();
        return spaPref.getString(key, "");
    }

    /**
     * Returns the schema attributes for a key, searching every fitness-vitals schema row loaded
     * from the schema database. It reloads the whole schema on each call and scans it in order,
     * returning the first match. It returns null when no row matches or the load throws;
     * setEditTextAttributes accepts null and then leaves the input type unchanged.
     */
    private RecordSchemaAttributes getAttributes(String key){
        SchemaDatabaseHandler schemaDatabaseHandler = SchemaDatabaseHandler.dbInit(getActivity());
        try{
            ArrayList<RecordSchemaAttributes> arrayList = schemaDatabaseHandler.getSchemaDataFromDB(Constants.RECORD_TYPE_FITNESS_VITALS);
            for( RecordSchemaAttributes r : arrayList){
                if(TextUtils.equals(r.getAttributeKey(),key)){
                    return r;
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Builds the default list of up to eighteen vitals in the order of mTxtKeys. With no stored
     * vitals record the list is empty, not null. Each item gets a label, the current value, the
     * schema key, its attributes, and is marked editable.
     */
    private ArrayList<VitalListVO> setNutritionVitalsValues(NutritionVitalsVO nutritionVitalsVO, long gender){
        ArrayList<VitalListVO> allVitalValues = new ArrayList<>();
        String[] mTxtKeys = {
                "height",
                "weight",
                "headCircumference",
                "metabolicAge",
                "waistCircumference",
                "hipCircumference",
                "neckCircumference",
                "sleepTime",
                "wakeUpTime",
                "BPSystolic",
                "BPDiostolic",
                "heartRate",
                "respiratoryRate",
                "SPO2",
                "fastingBloodSugar",
                "randomBloodSugar",
                "temperature",
                "ECGReading"
        };
        // The counter i is the 1-based position of tKey in mTxtKeys and selects the matching case
        // in getVitalValue. For example, BPSystolic is the tenth key, so i is 10 and the systolic
        // value is read.
        int i = 1;
        if(nutritionVitalsVO!=null) {
            for(String tKey : mTxtKeys){
                String dictionaryName = getSchemaLableDictionaryName(tKey);
                // Keys without a stored label are skipped, but i still advances below, so later
                // keys keep their positions in the switch.
                if (!TextUtils.isEmpty(dictionaryName)) {
                    VitalListVO vo = new VitalListVO();
                    vo.setContent(getSchemaLableDictionaryName(tKey));
                    vo.setMeasure(getVitalValue(i, nutritionVitalsVO));
                    Log.d("TypeVitalFragment", "Schema key : " + i + " : " + tKey + " : " + " = " + getVitalValue(i, nutritionVitalsVO) + "\n measure : " + getVitalValue(i, nutritionVitalsVO));
                    vo.setShcema_key(tKey);
                    vo.setRecordSchemaAttributes(getAttributes(tKey));
                    vo.setEditable(true);
                    allVitalValues.add(vo);
                }
                // Incremented outside the label check on purpose; moving it inside would shift
                // every later key onto the wrong getter.
                i++;
            }
            Log.d("TypeVitalFragment", "vitals array size : " + allVitalValues.size());
        }
        // Item order in the result decides row order on screen and key order in the submitted
        // record map.
        return allVitalValues;
    }

    /**
     * Endocrinology variant with six keys. Its counter indexes getVitalValueSailaja, whose cases
     * follow this array's order: 3 is systolic and 6 is random blood sugar.
     */
    private ArrayList<VitalListVO> setNutritionVitalsValuesSailaja(NutritionVitalsVO nutritionVitalsVO, long gender){
        ArrayList<VitalListVO> allVitalValues = new ArrayList<>();
        String[] mTxtKeys = {
                "height",
                "weight",
                "BPSystolic",
                "BPDiostolic",
                "fastingBloodSugar",
                "randomBloodSugar"
        };
        // Same position rule as the default builder: i counts array positions, not added rows.
        int i = 1;
        if(nutritionVitalsVO!=null) {
            for(String tKey : mTxtKeys){
                String dictionaryName = getSchemaLableDictionaryName(tKey);
                if (!TextUtils.isEmpty(dictionaryName)) {
                    VitalListVO vo = new VitalListVO();
                    vo.setContent(getSchemaLableDictionaryName(tKey));
                    vo.setMeasure(getVitalValueSailaja(i, nutritionVitalsVO));
                    Log.d("TypeVitalFragment", "Schema key : " + i + " : " + tKey + " : " + " = " + getVitalValueSailaja(i, nutritionVitalsVO) + "\n measure : " + getVitalValueSailaja(i, nutritionVitalsVO));
                    vo.setShcema_key(tKey);
                    vo.setRecordSchemaAttributes(getAttributes(tKey));
                    vo.setEditable(true);
                    allVitalValues.add(vo);
                }
                i++;
            }
            Log.d("TypeVitalFragment", "vitals array size : " + allVitalValues.size());
        }
        return allVitalValues;
    }


    /**
     * Pediatric variant with three keys, indexed into getVitalValuePediatrician by array position.
     */
    private ArrayList<VitalListVO> setNutritionVitalsValuesPediatrician(NutritionVitalsVO nutritionVitalsVO, long gender){
        ArrayList<VitalListVO> allVitalValues = new ArrayList<>();
        String[] mTxtKeys = {
                "height",
                "weight",
                "headCircumference"
        };
        int i = 1;
        if(nutritionVitalsVO!=null) {
            for(String tKey : mTxtKeys){
                String dictionaryName = getSchemaLableDictionaryName(tKey);
                if (!TextUtils.isEmpty(dictionaryName)) {
                    VitalListVO vo = new VitalListVO();
                    vo.setContent(getSchemaLableDictionaryName(tKey));
                    vo.setMeasure(getVitalValuePediatrician(i, nutritionVitalsVO));
                    Log.d("TypeVitalFragment", "Schema key : " + i + " : " + tKey + " : " + " = " + getVitalValuePediatrician(i, nutritionVitalsVO) + "\n measure : " + getVitalValuePediatrician(i, nutritionVitalsVO));
                    vo.setShcema_key(tKey);
                    vo.setRecordSchemaAttributes(getAttributes(tKey));
                    vo.setEditable(true);
                    allVitalValues.add(vo);
                }
                i++;
            }
            Log.d("TypeVitalFragment", "vitals array size : " + allVitalValues.size());
        }
        return allVitalValues;
    }

    /**
     * Maps a 1-based position in the pediatric key array to a formatted value. A stored 0.0
     * becomes an empty field, so an unset height shows blank while 98.5 shows "98.5". Positions
     * outside 1 to 3 return an empty string.
     */
    private String getVitalValuePediatrician ( int schemaKey,NutritionVitalsVO nutritionVitalsVO) {
        String measure = "";
        switch (schemaKey) {
            case 1:
                measure = nutritionVitalsVO.getHeight() == 0.0 ? "" : String.valueOf(nutritionVitalsVO.getHeight());
                break;
            case 2:
                measure = nutritionVitalsVO.getWeight() == 0.0 ? "" : String.valueOf(nutritionVitalsVO.getWeight());
                break;
            case 3:
                measure = nutritionVitalsVO.getHeadCircumference() == 0.0 ? "" : String.valueOf(nutritionVitalsVO.getHeadCircumference());
                break;
        }
        return measure;
    }

    /**
     * Maps positions in the six-key endocrinology array to values. The numbering differs from
     * getVitalValue, where systolic is 10 rather than 3, so each builder must use its own getter.
     */
    private String getVitalValueSailaja ( int schemaKey,NutritionVitalsVO nutritionVitalsVO){
        String measure = "";
        switch (schemaKey) {
            case 1:
                measure = nutritionVitalsVO.getHeight() == 0.0 ? "" : String.valueOf(nutritionVitalsVO.getHeight());
                break;
            case 2:
                measure = nutritionVitalsVO.getWeight() == 0.0 ? "" : String.valueOf(nutritionVitalsVO.getWeight());
                break;
            case 3:
                measure = nutritionVitalsVO.getBPSystolic() == 0.0 ? "" : String.valueOf(nutritionVitalsVO.getBPSystolic());
                break;
            case 4:
                measure = nutritionVitalsVO.getBPDiostolic() == 0.0 ? "" : String.valueOf(nutritionVitalsVO.getBPDiostolic());
                break;
            case 5:
                measure = nutritionVitalsVO.getFastingBloodSugar() == 0.0 ? "" : String.valueOf(nutritionVitalsVO.getFastingBloodSugar());
                break;
            case 6:
                measure = nutritionVitalsVO.getRandomBloodSugar() == 0.0 ? "" : String.valueOf(nutritionVitalsVO.getRandomBloodSugar());
                break;
        }
        return measure;
    }
    /**
     * Maps positions 1 to 18 of the default key array to display strings. Numeric vitals that
     * equal zero are shown as empty fields, so a real zero reading cannot be shown. The sleep,
     * wake-up and ECG entries are stored as text and passed through unless they are empty or null.
     */
    private String getVitalValue(int schemaKey,NutritionVitalsVO nutritionVitalsVO){
        String measure = "";
        switch(schemaKey){
            case 1 :
                measure = nutritionVitalsVO.getHeight() == 0.0 ? "" : String.valueOf(nutritionVitalsVO.getHeight());
                break;
            case 2 :
                measure = nutritionVitalsVO.getWeight() == 0.0 ? "" : String.valueOf(nutritionVitalsVO.getWeight());
                break;
            case 3 :
                measure = nutritionVitalsVO.getHeadCircumference() == 0.0 ? "" : String.valueOf(nutritionVitalsVO.getHeadCircumference());
                break;
            case 4 :
                // Metabolic age is compared with an integer zero, unlike the other numeric vitals.
                measure = nutritionVitalsVO.getMetabolicAge() == 0 ? "" : String.valueOf(nutritionVitalsVO.getMetabolicAge());
                break;
            case 5 :
                measure = nutritionVitalsVO.getWaistCircumference() == 0.0 ? "" : String.valueOf(nutritionVitalsVO.getWaistCircumference());
                break;
            case 6 :
                measure = nutritionVitalsVO.getHipCircumference() == 0.0 ? "" : String.valueOf(nutritionVitalsVO.getHipCircumference());
                break;
            case 7 :
                measure = nutritionVitalsVO.getNeckCircumference() == 0.0 ? "" : String.valueOf(nutritionVitalsVO.getNeckCircumference());
                break;
            case 8 :
                // Sleep and wake-up times are kept in the HH:mm form written by the time picker
                // dialog.
                measure = TextUtils.isEmpty(nutritionVitalsVO.getSleepTime()) ?  "" : nutritionVitalsVO.getSleepTime();
                break;
            case 9 :
                measure = TextUtils.isEmpty(nutritionVitalsVO.getWakeUpTime()) ?  "" : nutritionVitalsVO.getWakeUpTime();
                break;
            case 10 :
                measure = nutritionVitalsVO.getBPSystolic() == 0.0 ? "" : String.valueOf(nutritionVitalsVO.getBPSystolic());
                break;
            case 11 :
                measure = nutritionVitalsVO.getBPDiostolic() == 0.0 ? "" : String.valueOf(nutritionVitalsVO.getBPDiostolic());
                break;
            case 12 :
                measure = nutritionVitalsVO.getHeartRate() == 0.0 ? "" : String.valueOf(nutritionVitalsVO.getHeartRate());
                break;
            case 13 :
                measure = nutritionVitalsVO.getRespiratoryRate() == 0.0 ? "" : String.valueOf(nutritionVitalsVO.getRespiratoryRate());
                break;
            case 14 :
                measure = nutritionVitalsVO.getSPO2() == 0.0 ? "" : String.valueOf(nutritionVitalsVO.getSPO2());
                break;
            case 15 :
                measure = nutritionVitalsVO.getFastingBloodSugar() == 0.0 ? "" : String.valueOf(nutritionVitalsVO.getFastingBloodSugar());
                break;
            case 16 :
                measure = nutritionVitalsVO.getRandomBloodSugar() == 0.0 ? "" : String.valueOf(nutritionVitalsVO.getRandomBloodSugar());
                break;
            case 17 :
                measure = nutritionVitalsVO.getTemperature() == 0.0 ? "" : String.valueOf(nutritionVitalsVO.getTemperature());
                break;
            case 18 :
                measure = TextUtils.isEmpty(nutritionVitalsVO.getECGReading()) ?  "" : nutritionVitalsVO.getECGReading();
                break;
        }
        return measure;
    }

    /**
     * Looks the row up through the adapter view rather than the field, so the item is the one
     * actually displayed at that position. Rows not marked editable ignore taps.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        VitalListVO vitalListVO = (VitalListVO)adapterView.getItemAtPosition(position);
        Log.d(getTag(),"on list item click "+position);
        if(vitalListVO.isEditable){
            showDialog(position, vitalListVO);
        }
    }

    /**
     * Chooses the editor by schema key. The two time keys get an inline TimePicker alert, and
     * every other key gets MyDialogFragment, which finds its item by list position.
     */
    void showDialog(int i, VitalListVO vo) {
        if(TextUtils.equals(vo.getShcema_key(),"sleepTime") || TextUtils.equals(vo.getShcema_key(),"wakeUpTime")){
            //Stuff to do for a Time Picker
            final TimePicker timePicker = new TimePicker(getActivity());
            timePicker.setIs24HourView(false);
            // Only the minute is reset to zero; the hour starts at the picker's default.
            timePicker.setCurrentMinute(0);
            new AlertDialog.Builder(getActivity())
                    .setTitle("Add Time")
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The HH pattern prints hours 0 to 23, so HOUR_OF_DAY 19 with minute
                            // 30 gives 19:30, and hour 0 is printed as 00.
                            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
                            Calendar calendar = Calendar.getInstance();
                            calendar.set(Calendar.HOUR_OF_DAY, timePicker.getCurrentHour());
                            calendar.set(Calendar.MINUTE, timePicker.getCurrentMinute());

                            vo.setMeasure(sdf.format(calendar.getTime()));
                            // The item is the adapter's own object, so setting the value and flag
                            // here is what the submit check later finds.
                            vo.isNewValue = true;
                            ((BaseAdapter) mListView.getAdapter()).notifyDataSetChanged();
                        }
                    })
                    .setNegativeButton(android.R.string.cancel,new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Log.d("Picker", "Cancelled!");
                        }
                    })
                    .setView(timePicker).show();
        } else {
            // Removes any existing dialog tagged "dialog" before showing the new one, so two value
            // dialogs are never stacked.
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            Fragment prev = getFragmentManager().findFragmentByTag("dialog");
            if (prev != null) {
                ft.remove(prev);
            }
            // Adding to the back stack means Back dismisses the dialog, and the transaction is
            // popped when it closes.
            ft.addToBackStack(null);
            // Only the position is passed; the dialog reads the item from the static list's
            // adapter when it builds itself.
            newFragment = MyDialogFragment.newInstance(i);
            newFragment.show(ft, "dialog");
        }
    }

    /**
     * Cross-fades between the loader and the content. On newer SDKs both views are made visible
     * first so the fade can be seen, and each end listener then hides whichever view faded out.
     * With show true, the loader goes to alpha 1 and the content to alpha 0 and then GONE. Older
     * SDKs just swap visibility.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
    private void showProgress(final boolean show) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            int shortAnimTime = getResources().getInteger(android.R.integer.config_shortAnimTime);

            // Without this the loader could still be GONE from an earlier hide, and fading its
            // alpha would show nothing.
            mLoaderStatusView.setVisibility(View.VISIBLE);
            mLoaderStatusView.animate().setDuration(shortAnimTime).alpha(
                    show ? 1 : 0).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    mLoaderStatusView.setVisibility(show ? View.VISIBLE : View.GONE);
                }
            });

            mNormalView.setVisibility(View.VISIBLE);
            mNormalView.animate().setDuration(shortAnimTime).alpha(
                    show ? 0 : 1).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    mNormalView.setVisibility(show ? View.GONE : View.VISIBLE);
                }
            });
        } else {
            // Fallback for SDKs below HONEYCOMB_MR2, where view property animation is not used.
            mLoaderStatusView.setVisibility(show ? View.VISIBLE : View.GONE);
            mNormalView.setVisibility(show ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Edits one non-time vital. It stores the row position in its arguments, resolves the item in
     * onCreateDialog, and writes an edited value back into that same item.
     */
    public static class MyDialogFragment extends DialogFragment {
        /**
         * Assigned in onCreateDialog, which the DialogFragment lifecycle runs before onCreateView,
         * so the view code can rely on it.
         */
        VitalListVO vo;
        /**
         * The position is saved in the arguments bundle, so it survives fragment recreation.
         */
        static MyDialogFragment newInstance(int num) {
            MyDialogFragment f = new MyDialogFragment();
            Bundle args = new Bundle();
            args.putInt("position", num);
            f.setArguments(args);
            return f;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
        }

        /**
         * The system calls this only when creating the layout in a dialog.
         */
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Resolves the item through the outer fragment's static list, then titles the dialog
            // with the vital's label.
            Dialog dialog = super.onCreateDialog(savedInstanceState);
            vo = (VitalListVO) mListView.getAdapter().getItem(getArguments().getInt("position"));
            dialog.setTitle(vo.getContent());
            return dialog;
        }
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View v = inflater.inflate(R.layout.fragment_dialog_add_vitals, container, false);
            TextView name = (TextView)v.findViewById(R.id.lbl_name);
            Button button = (Button)v.findViewById(R.id.add_vital_button);
            final EditText valueEditText = (EditText)v.findViewById(R.id.txt_value);
            name.setText(""+vo.getContent());
            valueEditText.setHint(vo.getContent());

            // The field is set up with numeric input rules from the schema before the current
            // value is appended. Appending also leaves the cursor after the existing text.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.CUPCAKE){
                setEditTextAttributes(v,valueEditText,vo.getRecordSchemaAttributes());
            }

            valueEditText.append(vo.getMeasure());
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Logs an analytics event named after the upper-cased schema key for every
                    // press, whether or not the value changed.
                    BaseLogAnalyticsEvents.createCustomEvent("VITAL_"+vo.getShcema_key().toUpperCase().trim()+"_CLICKED");

                    // TextUtils.equals compares the editable's characters with the stored string,
                    // so pressing Add without changing the text leaves isNewValue untouched.
                    // Clearing the field counts as a change and stores an empty string.
                    if(!TextUtils.equals(valueEditText.getText(),vo.getMeasure())){
                        vo.setNewValue(true);
                        vo.setMeasure(valueEditText.getText().toString());
                        ((BaseAdapter) mListView.getAdapter()).notifyDataSetChanged();
                    }

                    // The dialog closes in both cases.
                    getDialog().dismiss();
                }
            });

            return v;
        }

        /**
         * Applies keyboard rules from the schema's regex description, matched after trimming and
         * ignoring case. "Decimal" allows a fractional number and "Numeric" allows whole numbers
         * only. Any other description, or no attributes at all, leaves the input type unchanged.
         */
        private void setEditTextAttributes(View parent, EditText view, RecordSchemaAttributes recordAttribute){
            if(recordAttribute!=null && !TextUtils.isEmpty(recordAttribute.getRegExDescription())){

                if("Decimal".equalsIgnoreCase(recordAttribute.getRegExDescription().trim())){
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.CUPCAKE){
                        view.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_CLASS_NUMBER);
                    }
                }else if("Numeric".equalsIgnoreCase(recordAttribute.getRegExDescription().trim())){
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.CUPCAKE){
                        view.setInputType(InputType.TYPE_CLASS_NUMBER);
                    }
                }
            }
        }
    }


    /**
     * Builds the POST that re-verifies the login after a successful record upload. A parsed
     * ResponseVO goes to loginResponseHandler. A null response or a transport error hides the
     * loader and shows the network error message.
     */
    private StringRequest createLoginRequest(final Context context){
        Log.d("TypeVitalFragment", "createLoginRequest");
        StringRequest jsObjRequest = new StringRequest(Request.Method.POST,
                "https://www.health-records.example/patientNutritionWebservices/verifyLogin",
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        Log.d("TypeVitalFragment", "login response : " + response);
                        // A parse failure is caught and treated like a missing body, so the user
                        // sees the network error message instead of a crash.
                        if (response != null) {
                            Log.d("TypeVitalFragment", "Got webservice response");
                            Gson gson = new Gson();
                            ResponseVO responseVO = null;
                            Type responseType = new TypeToken<ResponseVO>() {
                            }.getType();

                            try {
                                Log.d("TypeVitalFragment", "Parsing Response VO");
                                responseVO = gson.fromJson(response, responseType);
                            } catch (JsonParseException e) {
                                Log.e("TypeVitalFragment", "Exception Parsing Response VO : "+e.getMessage());
                                responseVO = null;
                            }
                            if (responseVO != null) {
                                Log.d("TypeVitalFragment", "ResponseVO not null");
                                // Uses the current activity rather than the captured context, so
                                // it depends on the fragment still being attached when the reply
                                // arrives.
                                loginResponseHandler(getActivity(), responseVO);
                            } else {
                                showProgress(false);
                                AppUtil.showToast(context, getString(R.string.networkError));
                            }
                        }else {
                            showProgress(false);
                            AppUtil.showToast(context, getString(R.string.networkError));
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("TypeVitalFragment", "Json response : "+error.getMessage());
                showProgress(false);
                AppUtil.showToast(context, context.getResources().getString(R.string.networkError));
            }
        })
        {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return AppUtil.addHeadersForApp(getActivity(), super.getHeaders());
            }
        };
        return jsObjRequest;
    }

    /**
     * Shows the loader before queueing, so the loader stays up until loginResponseHandler or an
     * error callback hides it.
     */
    private void makeLoginRequest(){
        try {
            StringRequest jsObjRequest = createLoginRequest(getActivity());
            showProgress(true);
            mRequestQueue.add(jsObjRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Code 0 means success. The returned patient profile is stored, the list is rebuilt from the
     * database, HealthParameterActivity is started, and the current activity finishes. Any other
     * code only shows the network error. The loader is hidden in both cases.
     */
    private void loginResponseHandler(final Context context, ResponseVO responseVO) {
        int responseCode = (int)responseVO.getCode();
        if(responseCode == 0){
            Log.d("TypeVitalFragment", "Response Success!!");
            DatabaseHandler databaseHandler = DatabaseHandler.dbInit(context);
            databaseHandler.insertUsers(responseVO.getPatientUserVO());
            AppUtil.showToast(getActivity(),"Update success");
            onResume();
            startActivity(new Intent(getActivity(), HealthParameterActivity.class));
            getActivity().finish();
        } else {
            AppUtil.showToast(context, context.getString(R.string.networkError));
        }
        showProgress(false);
    }

    /**
     * Collects every row's key and current value into an ordered map, wraps them in a new
     * patient-role fitness-vitals record for the logged-in patient, and posts it. Rows with empty
     * values are included as empty strings. With no connection, only a toast is shown and nothing
     * is queued.
     */
    private void updateNUtritionVitals(){
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        ArrayList<VitalListVO> allVitalValues = ((VitalsListAdapter)mAdapter).getData();
        // The keys come from the fixed arrays, so each one appears once; a repeated key would
        // overwrite the earlier value while keeping its original position.
        for(VitalListVO vo : allVitalValues){
            map.put(vo.getShcema_key(),vo.getMeasure());
        }
        HealthRecordVO vo = new HealthRecordVO();
        vo.setStartDate(Calendar.getInstance().getTime());
        vo.setHealthRecordMap(map);
        vo.setRole(Constants.ROLE_PATIENT);
        vo.setPatientId(AppUtil.getLoggedInPatientId(getActivity()));
        vo.setRecordType(Constants.RECORD_TYPE_FITNESS_VITALS);
        // An id of zero is sent with every submission.
        vo.setId(0L);
        String healthRecordJson = getHealthRecordJson(vo);
        Log.d("TypeVitalFragment", "healthRecordJson>" + healthRecordJson);
        // Connectivity is checked before the loader is shown, so an offline tap never leaves the
        // loader spinning.
        if(AppUtil.isOnline(getActivity())){
            showProgress(true);
            BaseLogAnalyticsEvents.createCustomEvent(FireBaseEvents.VACCINATION_RECORD_UPDATED);
            mRequestQueue.add(addNutritionVitalsRequest(healthRecordJson));
        }
        else{
            AppUtil.showToast(getActivity(),getString(R.string.noInternet));
        }
    }

    /**
     * Serialises the record with Gson using an explicit date pattern: day name, month name, day,
     * 24-hour time, zone offset, and year. This replaces Gson's locale-dependent default so the
     * start date has a fixed shape.
     */
    private String getHealthRecordJson(HealthRecordVO vo) {
        Gson g = new Gson();
        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.setDateFormat("EEE MMM d HH:mm:ss Z yyyy");
        Gson fbGson = gsonBuilder.create();
        Type aType = new TypeToken<HealthRecordVO>() {
        }.getType();
        return fbGson.toJson(vo, aType);
    }

    /**
     * Sends the record JSON and the patient id as form parameters. A reply goes to handleResponse
     * after the loader is hidden. An error only hides the loader and shows no message.
     */
    private StringRequest addNutritionVitalsRequest(final String healthRecordJson) {
        StringRequest sr = new StringRequest(Request.Method.POST,
                "https://www.health-records.example/webservices/addRecord", new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.d("TypeVitalFragment", "Update response vitals : " + response);
                showProgress(false);
                handleResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showProgress(false);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // The patient id is read again when Volley builds the body, not when the request
                // is created.
                Map<String, String> params = new HashMap<String, String>();
                params.put("record", healthRecordJson);
                params.put("patientId",String.valueOf(AppUtil.getLoggedInPatientId(getActivity())));
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return AppUtil.addHeadersForApp(getActivity(), super.getHeaders());
            }
        };
        return sr;
    }

    /**
     * Acts on the server's result code. -1 means the vitals were not added. 0 starts the login
     * refresh, which leads on to the next screen. 500 and 501 show the not-logged-in and server
     * error messages. Any other code, a null response, or an unparsable one shows nothing.
     */
    private void handleResponse(String response) {
        if (response != null) {
            ResponseVO responseVO = AppUtil.parseResponseVO(response, getActivity());
            if(responseVO != null) {
                switch ((int) responseVO.getCode()) {
                    case -1:
                        AppUtil.showToast(getActivity(), getString(R.string.responseFailureAddNutritionVitals));
                        break;
                    case 0:
                        // Connectivity is checked again, because time may have passed since the
                        // upload was queued.
                        if (AppUtil.isOnline(getActivity())) {
                            try {
                                makeLoginRequest();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            AppUtil.showToast(getActivity(), getString(R.string.networkError));
                        }
                        break;
                    case 500:
                        AppUtil.showToast(getActivity(), getString(R.string.responseNotLoggedIn));
                        break;
                    case 501:
                        AppUtil.showToast(getActivity(), getString(R.string.responseServerError));
                        break;
                }
            }
        }
    }
}
