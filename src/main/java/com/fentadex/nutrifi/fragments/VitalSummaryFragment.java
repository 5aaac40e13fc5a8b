/*
 * Shows the logged-in patient's stored vitals as a list, lets the user edit editable rows, and
 * posts the rows to a web service as one health record. onResume reads the vitals and profile from
 * the local database and builds one of three row lists, chosen by resource flags. Each list has
 * one editable row per schema key that has a label in a preferences file, followed by five
 * read-only derived rows. Tapping an editable row opens a time picker or a value dialog that
 * writes into that row and flags it as new. A submit that succeeds with code 0 triggers a login
 * request, whose returned profile is stored before the list is rebuilt, and the list view sits in
 * a static field so the nested dialog fragment can read rows by position.
 */
package com.fentadex.nutrifi.fragments;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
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
 * A fragment representing a list of vitals.
 */
public class VitalSummaryFragment extends Fragment implements AdapterView.OnItemClickListener {

    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Static so the static nested MyDialogFragment can reach the current rows by position. It
     * holds the list view from the most recent onCreateView.
     */
    private static ListView mListView;
    /**
     * Set in onResume to a VitalsListAdapter. The submit handler and updateNUtritionVitals cast it
     * back to read the rows they send.
     */
    private BaseAdapter mAdapter;
    /**
     * Copied from the fragment arguments in onCreate when arguments exist, otherwise left null.
     */
    private String mParam1;
    private String mParam2;
    /**
     * Shared queue obtained in onCreate. Both the record upload and the follow-up login request
     * are added to it.
     */
    private RequestQueue mRequestQueue;
    /**
     * Holds the value dialog most recently created by showDialog.
     */
    private DialogFragment newFragment;
    /**
     * The loading view, swapped with mNormalView by showProgress.
     */
    private View mLoaderStatusView;
    private View mNormalView;
    private String TAG = "VitalSummaryFragment";

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the fragment (e.g. upon screen orientation changes).
     */
    public VitalSummaryFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fetched before any view exists, so the queue is ready before the first request can be
        // built.
        mRequestQueue = AppVolley.getRequestQueue();

        // Arguments are null when the fragment was created through the empty constructor without
        // setArguments.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View v = inflater.inflate(R.layout.fragment_vital_summary_list, container,
                false);
        Button submit = (Button) v.findViewById(R.id.fmt_button_submit);
        // The button starts hidden, but its listener is still registered, so it acts once the
        // button is made visible.
        submit.setVisibility(View.GONE);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Scans every row, and a single row flagged by a dialog is enough to send. For
                // example, ten rows with one edited weight triggers an update, while ten untouched
                // rows only show the toast and queue nothing.
                boolean isNewValues = false;
                ArrayList<VitalListVO> data = ((VitalsListAdapter) mAdapter).getData();
                for(VitalListVO vitalListVO : data) {
                    if(vitalListVO.isNewValue)
                        isNewValues = true;
                }
                if(isNewValues)
                    updateNUtritionVitals();
                else
                    AppUtil.showToast(getActivity(), "Please add or update any values");
            }
        });
        mLoaderStatusView = v.findViewById(R.id.loading_status);
        mNormalView  = v.findViewById(R.id.vitals_layout);
        // The list uses the platform list id, and taps are routed to onItemClick on this fragment.
        mListView = (ListView) v.findViewById(android.R.id.list);
        mListView.setOnItemClickListener(this);
        return v;
    }

    @Override
    public void onResume() {

        // The list is rebuilt from the database on every resume. Because loginResponseHandler
        // calls onResume directly, values saved after a successful upload appear here.
        DatabaseHandler databaseHandler = DatabaseHandler.dbInit(getActivity());
        try {
            NutritionVitalsVO nutritionVitalsVO = databaseHandler.getNutritionVitalsVO(databaseHandler.getLoggedInPatientId());
            PatientUserVO patientUserVO = databaseHandler.getProfile(databaseHandler.getLoggedInPatientId());
            // The pediatrician flag is checked first, so it wins if both flags are true. With
            // neither flag set, the full eighteen-key list is used.
            if (getActivity().getResources().getBoolean(R.bool.is_pediatrician)) {
                mAdapter = new VitalsListAdapter(getActivity(), setNutritionVitalsValuesPediatrician(nutritionVitalsVO, patientUserVO.getGender()), false);
            } else if (getActivity().getResources().getBoolean(R.bool.is_endocrinology)) {
                mAdapter = new VitalsListAdapter(getActivity(), setNutritionVitalsValuesSailaja(nutritionVitalsVO, patientUserVO.getGender()), false);
            } else {
                mAdapter = new VitalsListAdapter(getActivity(), setNutritionVitalsValues(nutritionVitalsVO, patientUserVO.getGender()), false);
            }

        } catch (Exception e) {
            // A failure reading the database, or a missing profile, is only printed, and mAdapter
            // keeps whatever value it had before.
            e.printStackTrace();
        }

        // Setting the adapter again makes the list show the freshly built rows.
        mListView.setAdapter(mAdapter);
        ((BaseAdapter) mListView.getAdapter()).notifyDataSetChanged();
        Log.d(TAG, "onResume");

        // super.onResume runs only after the list has been rebuilt.
        super.onResume();
    }

    @Override
    public void onStart() {
        Log.d(TAG, "onStart");
        super.onStart();
    }

    @Override
    public void onPause() {
        Log.d(TAG, "onPause");
        super.onPause();
    }

    /**
     * Returns the label stored under the schema key in the vitals preferences file, or "" when the
     * key is absent. The list builders drop any key whose label is empty, so this file decides
     * which rows appear. A new ComplexPreferences is created on each call.
     */
    private String getSchemaLableDictionaryName(String schema_key) {
        return new ComplexPreferences(getActivity(), "vitalsSchemaKeysPrefFileName", Context.MODE_PRIVATE).getPreferences().getString(schema_key, "");
    }

    /**
     * Loads every fitness-vitals schema attribute and returns the first one whose key equals the
     * given key exactly. It returns null when nothing matches or the database read throws. It is
     * called once per shown row, so the schema list is read again for each row.
     */
    private RecordSchemaAttributes getAttributes(String key) {
        SchemaDatabaseHandler schemaDatabaseHandler = SchemaDatabaseHandler.dbInit(getActivity());
        try {
            ArrayList<RecordSchemaAttributes> recordSchemaAttributesList = schemaDatabaseHandler.getSchemaDataFromDB(Constants.RECORD_TYPE_FITNESS_VITALS);
            for(RecordSchemaAttributes schemaAttributes : recordSchemaAttributesList) {
                if(TextUtils.equals(schemaAttributes.getAttributeKey(), key))
                    return schemaAttributes;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Builds the full list. Rows follow the array order, and each labelled key becomes an editable
     * row carrying its label, current value, schema key and schema attributes. The five derived
     * rows come after them. A null nutritionVitalsVO yields an empty list with no derived rows
     * either.
     */
    private ArrayList<VitalListVO> setNutritionVitalsValues(NutritionVitalsVO nutritionVitalsVO, long userGender) {
        ArrayList<VitalListVO> vitalVOs = new ArrayList<>();
        String[] nutritionVitalKeys = new String[]{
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
        // Counts from 1 through 5 to select the derived rows in addPreCalCulatedValues.
        int nutritionPreCaluculatedKeyIndex = 1;
        if (nutritionVitalsVO != null) {
            // A 1-based position in nutritionVitalKeys that must match the case numbers in
            // getVitalValue.
            int schema_key_index = 1;
            for (String nutritionVitalSchemaKey : nutritionVitalKeys) {
                // A key with no stored label produces no row at all.
                if (!TextUtils.isEmpty(getSchemaLableDictionaryName(nutritionVitalSchemaKey))) {
                    VitalListVO graphContentVO = new VitalListVO();
                    graphContentVO.setContent(getSchemaLableDictionaryName(nutritionVitalSchemaKey));
                    // For example, "weight" is at position 2 and maps to getWeight(). A stored 0.0
                    // is shown as "", while 65.5 is shown as "65.5".
                    graphContentVO.setMeasure(getVitalValue(schema_key_index, nutritionVitalsVO));
                    Log.d(TAG, "Schema key : " + schema_key_index + " : " + nutritionVitalSchemaKey + " :  = " + getVitalValue(schema_key_index, nutritionVitalsVO) + "\n measure : " + getVitalValue(schema_key_index, nutritionVitalsVO));
                    graphContentVO.setShcema_key(nutritionVitalSchemaKey);
                    graphContentVO.setRecordSchemaAttributes(getAttributes(nutritionVitalSchemaKey));
                    graphContentVO.setEditable(true);
                    vitalVOs.add(graphContentVO);
                }
                // The index advances for skipped keys too, so it stays aligned with the array. If
                // "headCircumference" has no label, "metabolicAge" still maps to case 4. Advancing
                // only for shown rows would move every later key onto the wrong getter.
                schema_key_index++;
            }

            /*
             * Add the precalculated values
             */
            while (nutritionPreCaluculatedKeyIndex < 6) {
                vitalVOs.add(addPreCalCulatedValues(nutritionPreCaluculatedKeyIndex, nutritionVitalsVO));
                nutritionPreCaluculatedKeyIndex++;

            }
            Log.d(TAG, "vitals array size : " + vitalVOs.size());
        }
        return vitalVOs;
    }

    /**
     * @param nutritionVitalsVO
     * @param userGender
     * @return array list of nutrition vitals vo
     */
    private ArrayList<VitalListVO> setNutritionVitalsValuesSailaja(NutritionVitalsVO nutritionVitalsVO, long userGender) {
        ArrayList<VitalListVO> vitalVOs = new ArrayList<>();
        // This order must match cases 1 to 6 in getVitalValueSailaja.
        String[] nutritionVitalKeys = new String[]{
                "height",
                "weight",
                "BPSystolic",
                "BPDiostolic",
                "fastingBloodSugar",
                "randomBloodSugar",
        };
        int nutritionPreCaluculatedKeyIndex = 1;
        if (nutritionVitalsVO != null) {
            // A 1-based position that must match the case numbers in getVitalValueSailaja.
            int schema_key_index = 1;
            for (String nutritionVitalSchemaKey : nutritionVitalKeys) {
                if (!TextUtils.isEmpty(getSchemaLableDictionaryName(nutritionVitalSchemaKey))) {
                    VitalListVO graphContentVO = new VitalListVO();
                    graphContentVO.setContent(getSchemaLableDictionaryName(nutritionVitalSchemaKey));
                    graphContentVO.setMeasure(getVitalValueSailaja(schema_key_index, nutritionVitalsVO));
                    Log.d(TAG, "Schema key : " + schema_key_index + " : " + nutritionVitalSchemaKey + " :  = " + getVitalValueSailaja(schema_key_index, nutritionVitalsVO) + "\n measure : " + getVitalValueSailaja(schema_key_index, nutritionVitalsVO));
                    graphContentVO.setShcema_key(nutritionVitalSchemaKey);
                    graphContentVO.setRecordSchemaAttributes(getAttributes(nutritionVitalSchemaKey));
                    graphContentVO.setEditable(true);
                    vitalVOs.add(graphContentVO);
                }
                // The index advances for unlabelled keys too, keeping each key on its own case.
                schema_key_index++;
            }

            /*
             * Add the precalculated values
             */
            while (nutritionPreCaluculatedKeyIndex < 6) {
                vitalVOs.add(addPreCalCulatedValues(nutritionPreCaluculatedKeyIndex, nutritionVitalsVO));
                nutritionPreCaluculatedKeyIndex++;

            }
            Log.d(TAG, "vitals array size : " + vitalVOs.size());
        }
        return vitalVOs;
    }

    /**
     * Maps a position in the six-key list to the stored field. A value of 0.0 is shown as "", and
     * a position outside 1 to 6 gives "".
     */
    private String getVitalValueSailaja(int keyIndex, NutritionVitalsVO nutritionVitalsVO) {
        switch (keyIndex) {
            case 1:
                return nutritionVitalsVO.getHeight() != 0.0 ? String.valueOf(nutritionVitalsVO.getHeight()) : "";
            case 2:
                return nutritionVitalsVO.getWeight() != 0.0 ? String.valueOf(nutritionVitalsVO.getWeight()) : "";
            case 3:
                return nutritionVitalsVO.getBPSystolic() != 0.0 ? String.valueOf(nutritionVitalsVO.getBPSystolic()) : "";
            case 4:
                return nutritionVitalsVO.getBPDiostolic() != 0.0 ? String.valueOf(nutritionVitalsVO.getBPDiostolic()) : "";
            case 5:
                return nutritionVitalsVO.getFastingBloodSugar() != 0.0 ? String.valueOf(nutritionVitalsVO.getFastingBloodSugar()) : "";
            case 6:
                return nutritionVitalsVO.getRandomBloodSugar() != 0.0 ? String.valueOf(nutritionVitalsVO.getRandomBloodSugar()) : "";

        }
        return "";
    }

    /**
     * Builds the pediatrician list: height, weight and head circumference from
     * getVitalValuePediatrician, followed by five derived rows from
     * addPreCalCulatedValuesPediatrician. Null input yields an empty list.
     */
    private ArrayList<VitalListVO> setNutritionVitalsValuesPediatrician(NutritionVitalsVO nutritionVitalsVO, long userGender) {
        ArrayList<VitalListVO> vitalVOs = new ArrayList<>();
        String[] nutritionVitalKeys = new String[]{
                "height",
                "weight",
                "headCircumference",
        };
        int nutritionPreCaluculatedKeyIndex = 1;
        if (nutritionVitalsVO != null) {
            // A 1-based position that must match the three cases in getVitalValuePediatrician.
            int schema_key_index = 1;
            for (String nutritionVitalSchemaKey : nutritionVitalKeys) {
                if (!TextUtils.isEmpty(getSchemaLableDictionaryName(nutritionVitalSchemaKey))) {
                    VitalListVO graphContentVO = new VitalListVO();
                    graphContentVO.setContent(getSchemaLableDictionaryName(nutritionVitalSchemaKey));
                    graphContentVO.setMeasure(getVitalValuePediatrician(schema_key_index, nutritionVitalsVO));
                    Log.d(TAG, "Schema key : " + schema_key_index + " : " + nutritionVitalSchemaKey + " :  = " + getVitalValuePediatrician(schema_key_index, nutritionVitalsVO) + "\n measure : " + getVitalValuePediatrician(schema_key_index, nutritionVitalsVO));
                    graphContentVO.setShcema_key(nutritionVitalSchemaKey);
                    graphContentVO.setRecordSchemaAttributes(getAttributes(nutritionVitalSchemaKey));
                    graphContentVO.setEditable(true);
                    vitalVOs.add(graphContentVO);
                }
                // The index advances even when a key has no label, so later keys keep their case.
                schema_key_index++;
            }

            /*
             * Add the precalculated values
             */
            while (nutritionPreCaluculatedKeyIndex < 6) {
                vitalVOs.add(addPreCalCulatedValuesPediatrician(nutritionPreCaluculatedKeyIndex, nutritionVitalsVO));
                nutritionPreCaluculatedKeyIndex++;

            }
            Log.d(TAG, "vitals array size : " + vitalVOs.size());
        }
        return vitalVOs;
    }

    /**
     * Builds one read-only derived row for an index from 1 to 5, with its label from string
     * resources and its value from the matching stored field. A value of 0.0 is shown as "". No
     * schema key is set, so updateNUtritionVitals leaves these rows out of the upload. An index
     * outside 1 to 5 returns a row with neither label nor value set.
     */
    private VitalListVO addPreCalCulatedValues(int key, NutritionVitalsVO healthVO) {
        VitalListVO vitalVO = new VitalListVO();
        // Not editable, so onItemClick ignores taps on this row.
        vitalVO.setEditable(false);
        switch (key) {
            case 1:
                vitalVO.setContent(getActivity().getString(R.string.bmi));
                vitalVO.setMeasure(healthVO.getBodyMassIndex() != 0.0 ? String.valueOf(healthVO.getBodyMassIndex()) : "");
                break;

            case 2:
                vitalVO.setContent(getActivity().getString(R.string.fat));
                vitalVO.setMeasure(healthVO.getFatPercentage() != 0.0 ? String.valueOf(healthVO.getFatPercentage()) : "");
                break;

            case 3:
                vitalVO.setContent(getActivity().getString(R.string.ibw));
                vitalVO.setMeasure(healthVO.getIdealBodyWeight() != 0.0 ? String.valueOf(healthVO.getIdealBodyWeight()) : "");
                break;

            case 4:
                vitalVO.setContent(getActivity().getString(R.string.bmr));
                vitalVO.setMeasure(healthVO.getBaseMetabolismRate() != 0.0 ? String.valueOf(healthVO.getBaseMetabolismRate()) : "");
                break;

            case 5:
                vitalVO.setContent(getActivity().getString(R.string.dcr));
                vitalVO.setMeasure(healthVO.getDailyCalorieRequirement() != 0.0 ? String.valueOf(healthVO.getDailyCalorieRequirement()) : "");
                break;
        }
        return vitalVO;
    }

    /**
     * Produces the same five rows as addPreCalCulatedValues, with the same labels and fields, for
     * the pediatrician list.
     */
    private VitalListVO addPreCalCulatedValuesPediatrician(int key, NutritionVitalsVO healthVO) {
        VitalListVO vitalVO = new VitalListVO();
        vitalVO.setEditable(false);
        switch (key) {
            case 1:
                vitalVO.setContent(getActivity().getString(R.string.bmi));
                vitalVO.setMeasure(healthVO.getBodyMassIndex() != 0.0 ? String.valueOf(healthVO.getBodyMassIndex()) : "");
                break;

            case 2:
                vitalVO.setContent(getActivity().getString(R.string.fat));
                vitalVO.setMeasure(healthVO.getFatPercentage() != 0.0 ? String.valueOf(healthVO.getFatPercentage()) : "");
                break;

            case 3:
                vitalVO.setContent(getActivity().getString(R.string.ibw));
                vitalVO.setMeasure(healthVO.getIdealBodyWeight() != 0.0 ? String.valueOf(healthVO.getIdealBodyWeight()) : "");
                break;

            case 4:
                vitalVO.setContent(getActivity().getString(R.string.bmr));
                vitalVO.setMeasure(healthVO.getBaseMetabolismRate() != 0.0 ? String.valueOf(healthVO.getBaseMetabolismRate()) : "");
                break;

            case 5:
                vitalVO.setContent(getActivity().getString(R.string.dcr));
                vitalVO.setMeasure(healthVO.getDailyCalorieRequirement() != 0.0 ? String.valueOf(healthVO.getDailyCalorieRequirement()) : "");
                break;
        }
        return vitalVO;
    }

    /**
     * Maps a 1-based position in the full eighteen-key array to a display string. A numeric field
     * equal to zero gives "", and any other value is passed through String.valueOf, so 36.6
     * becomes "36.6". Sleep time, wake-up time and the ECG reading are text, and null or empty
     * text gives "". An unknown position gives "".
     */
    private String getVitalValue(int key, NutritionVitalsVO healthVO) {
        String vitalValue = "";
        switch (key) {

            case 1:
                vitalValue = healthVO.getHeight() != 0.0 ? String.valueOf(healthVO.getHeight()) : "";
                break;
            case 2:
                vitalValue = healthVO.getWeight() != 0.0 ? String.valueOf(healthVO.getWeight()) : "";
                break;

            case 3:
                vitalValue = healthVO.getHeadCircumference() !=0.0 ? String.valueOf(healthVO.getHeadCircumference()) : "";
                break;

            case 4:
                vitalValue = healthVO.getMetabolicAge() != 0 ? String.valueOf(healthVO.getMetabolicAge()) : "";
                break;

            case 5:
                vitalValue = healthVO.getWaistCircumference() != 0.0 ? String.valueOf(healthVO.getWaistCircumference()) : "";
                break;

            case 6:
                vitalValue = healthVO.getHipCircumference() != 0.0 ? String.valueOf(healthVO.getHipCircumference()) : "";
                break;

            case 7:
                vitalValue = healthVO.getNeckCircumference() != 0.0 ? String.valueOf(healthVO.getNeckCircumference()) : "";
                break;

            case 8:
                // Sleep and wake-up times are stored as text, in the "HH:mm" form that the time
                // picker in showDialog writes.
                vitalValue = !TextUtils.isEmpty(healthVO.getSleepTime()) ? healthVO.getSleepTime() : "";
                break;

            case 9:
                vitalValue = !TextUtils.isEmpty(healthVO.getWakeUpTime()) ? healthVO.getWakeUpTime() : "";
                break;

            case 10:
                vitalValue = healthVO.getBPSystolic() != 0.0 ? String.valueOf(healthVO.getBPSystolic()) : "";
                break;

            case 11:
                vitalValue = healthVO.getBPDiostolic() != 0.0 ? String.valueOf(healthVO.getBPDiostolic()) : "";
                break;

            case 12:
                vitalValue = healthVO.getHeartRate() != 0.0 ? String.valueOf(healthVO.getHeartRate()) : "";
                break;

            case 13:
                vitalValue = healthVO.getRespiratoryRate() != 0.0 ? String.valueOf(healthVO.getRespiratoryRate()) : "";
                break;

            case 14:
                vitalValue = healthVO.getSPO2() != 0.0 ? String.valueOf(healthVO.getSPO2()) : "";
                break;

            case 15:
                vitalValue = healthVO.getFastingBloodSugar() != 0.0 ? String.valueOf(healthVO.getFastingBloodSugar()) : "";
                break;

            case 16:
                vitalValue = healthVO.getRandomBloodSugar() != 0.0 ? String.valueOf(healthVO.getRandomBloodSugar()) : "";
                break;

            case 17:
                vitalValue = healthVO.getTemperature() != 0.0 ? String.valueOf(healthVO.getTemperature()) : "";
                break;

            case 18:
                vitalValue = !TextUtils.isEmpty((healthVO.getECGReading())) ? String.valueOf(healthVO.getECGReading()) : "";
                break;
        }
        return vitalValue;
    }

    /**
     * Covers positions 1 to 3 of the pediatrician array. Zero values and any other position give
     * "".
     */
    private String getVitalValuePediatrician(int key, NutritionVitalsVO healthVO) {
        String vitalValue = "";
        switch (key) {
            case 1:
                vitalValue = healthVO.getHeight() != 0.0 ? String.valueOf(healthVO.getHeight()) : "";
                break;
            case 2:
                vitalValue = healthVO.getWeight() != 0.0 ? String.valueOf(healthVO.getWeight()) : "";
                break;
            case 3:
                vitalValue = healthVO.getHeadCircumference() != 0.0 ? String.valueOf(healthVO.getHeadCircumference()) : "";
                break;
        }
        return vitalValue;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Every row in the adapter is a VitalListVO. Only schema rows are editable.
        VitalListVO vitalListVO = (VitalListVO) parent.getItemAtPosition(position);
        Log.d(getTag(), "on list item click " + position);
        // Taps on derived rows do nothing.
        if(vitalListVO.isEditable) {
            showDialog(position, vitalListVO);
        }
    }

    /**
     * Shows a time picker for sleep/wake-up times, otherwise the value entry dialog.
     * @param position
     */
    void showDialog(final int position, final VitalListVO vitalListVO) {
        // Rows are matched by their exact schema key, and both time keys use the time picker
        // instead of the value dialog.
        if(TextUtils.equals(vitalListVO.getShcema_key(), "sleepTime")
                || TextUtils.equals(vitalListVO.getShcema_key(), "wakeUpTime")) {
            // The picker shows a 12-hour clock. Its minute is reset to 0, while the hour keeps the
            // picker's starting value.
            final TimePicker picker = new TimePicker(getActivity());
            picker.setIs24HourView(false);
            picker.setCurrentMinute(0);
            new AlertDialog.Builder(getActivity())
                    .setTitle("Add Time")
                    .setPositiveButton(android.R.string.ok,new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            // The pattern "HH" prints hours from 0 to 23, so a time picked just
                            // after midnight comes out as "00:xx". For example, 00:30 stays
                            // "00:30". Only the hour and minute fields are set, and the rest of
                            // the date is today's.
                            SimpleDateFormat df = new SimpleDateFormat("HH:mm");
                            Calendar cal = Calendar.getInstance();
                            cal.set(Calendar.HOUR_OF_DAY, picker.getCurrentHour());
                            cal.set(Calendar.MINUTE, picker.getCurrentMinute());
                            // Writes the picked time into the row and flags it so the submit check
                            // sees a change. For example, 10 PM with minute 0 is stored as
                            // "22:00".
                            vitalListVO.setMeasure(df.format(cal.getTime()));
                            vitalListVO.setNewValue(true);
                            ((BaseAdapter)mListView.getAdapter()).notifyDataSetChanged();

                        }
                    })
                    .setNegativeButton(android.R.string.cancel,new DialogInterface.OnClickListener() {
                        // Cancel leaves the row and its new-value flag unchanged.
                        public void onClick(DialogInterface dialog, int whichButton) {
                            //user clicked cancel
                            Log.d("Picker", "Cancelled!");
                        }
                    })
                    .setView(picker)
                    .show();
        }else {
            // Removes any earlier "dialog" fragment so that only one value dialog is open. The
            // back-stack entry lets Back dismiss the dialog.
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            Fragment prev = getFragmentManager().findFragmentByTag("dialog");
            if (prev != null) {
                ft.remove(prev);
            }
            ft.addToBackStack(null);
            // Create and show the dialog.
            newFragment = MyDialogFragment.newInstance(position);
            newFragment.show(ft, "dialog");
        }
    }

    /**
     * Shows the progress UI and hides the vitals view.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
    private void showProgress(final boolean show) {
        // On Honeycomb MR2 we have the ViewPropertyAnimator APIs, which allow
        // for very easy animations. If available, use these APIs to fade-in
        // the progress spinner.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            // The fade uses the platform's short animation duration.
            int shortAnimTime = getResources().getInteger(android.R.integer.config_shortAnimTime);

            // Both views are made visible before fading so the fade can be seen. onAnimationEnd
            // then sets the final visibility, using GONE for whichever view faded out.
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
            // The ViewPropertyAnimator APIs are not available, so simply show
            // and hide the relevant UI components.
            mLoaderStatusView.setVisibility(show ? View.VISIBLE : View.GONE);
            // Without animation, the views swap visibility at once.
            mNormalView.setVisibility(show ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * make login web service request
     */
    private void makeLoginRequest() {
        // Any exception while building or queuing the request is only printed.
        try {
            StringRequest jsonObjectRequest = createLoginRequest(getActivity());
            // Progress is shown before queuing, and every response and error path of the login
            // request hides it again.
            showProgress(true);
            mRequestQueue.add(jsonObjectRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds a POST request whose response body is parsed into a ResponseVO with Gson. A parse
     * error leaves responseVO null, which leads to the network-error toast. Headers come from
     * AppUtil.addHeadersForApp applied to Volley's default headers. A parsed response goes to
     * loginResponseHandler, which hides the progress view.
     */
    private StringRequest createLoginRequest(final Context context) {
        Log.d(TAG, "createLoginRequest");
        StringRequest loginStringRequest = new StringRequest(Request.Method.POST, "https://api.example/patientNutritionWebservices/verifyLogin", new Response.Listener<String>() {
            @Override
            public void onResponse(String responseString) {
                Log.d(TAG, "login response : " + responseString);
                ResponseVO responseVO = null;
                // A null body is treated the same way as a failed parse.
                if (responseString != null) {
                    Log.d(TAG, "Got webservice response");
                    Gson gson = new Gson();
                    Type responseType = new TypeToken<ResponseVO>() {
                    }.getType();
                    try {
                        Log.d(TAG, "Parsing Response VO");
                        // Only JsonParseException is caught here. The response is treated as
                        // failed when it cannot be parsed.
                        responseVO = gson.fromJson(responseString, responseType);
                    } catch (JsonParseException e) {
                        Log.e(TAG, "Exception Parsing Response VO : " + e.getMessage());
                    }
                    if (responseVO != null) {
                        Log.d(TAG, "ResponseVO not null" + responseVO.toString());
                        loginResponseHandler(getActivity(), responseVO);
                    } else {
                        showProgress(false);
                        AppUtil.showToast(context, getString(R.string.networkError));
                    }
                } else {
                    showProgress(false);
                    AppUtil.showToast(context, getString(R.string.networkError));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Any Volley error, such as a timeout or an HTTP failure, hides progress and shows
                // the network-error toast.
                Log.d(TAG, "Json response : " + error.getMessage());
                showProgress(false);
                AppUtil.showToast(context, context.getResources().getString(R.string.networkError));
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Volley's default header map is passed to the app helper, and the map it returns
                // is used as the request headers.
                Map<String, String> headers = super.getHeaders();
                return AppUtil.addHeadersForApp(getActivity(), headers);
            }
        };

        return loginStringRequest;

    }


    /**
     * Code 0 stores the returned patient profile with insertUsers and then calls onResume to
     * rebuild the list from the database. Any other code only shows the network-error toast.
     * Progress is hidden on both paths, and the long code is cast to int before the comparison.
     */
    private void loginResponseHandler(final Context context, ResponseVO responseVO) {
        int responseCode = (int) responseVO.getCode();
        if (responseCode != 0) {
            AppUtil.showToast(context, context.getString(R.string.networkError));
        } else {
            Log.d(TAG, "Response Success!!");
            DatabaseHandler.dbInit(context).insertUsers(responseVO.getPatientUserVO());
            AppUtil.showToast(getActivity(), "Update success");
            // Re-runs the list building in onResume so the rows show the stored values.
            onResume();
        }
        showProgress(false);
    }

    /**
     * update vitals
     */
    private void updateNUtritionVitals() {
        // Every schema row is sent, edited or not, so the record carries the full current set, for
        // example height=170.0, weight=65.5, with "" for empty rows.
        LinkedHashMap<String, String> linkedHashMap = new LinkedHashMap<>();
        for (VitalListVO vitalVO : ((VitalsListAdapter) mAdapter).getData()) {
            // Keys are schema keys in list order. Derived rows never set a schema key, so they are
            // skipped.
            if (vitalVO.getShcema_key() != null)
                linkedHashMap.put(vitalVO.getShcema_key(), vitalVO.getMeasure());
        }
        HealthRecordVO healthRecordVO = new HealthRecordVO();
        // The record is stamped with the current time, and id 0 is used for every upload.
        healthRecordVO.setStartDate(Calendar.getInstance().getTime());
        healthRecordVO.setHealthRecordMap(linkedHashMap);
        healthRecordVO.setRole(Constants.ROLE_PATIENT);
        healthRecordVO.setPatientId(AppUtil.getLoggedInPatientId(getActivity()));
        healthRecordVO.setRecordType(Constants.RECORD_TYPE_FITNESS_VITALS);

        healthRecordVO.setId(0L);
        // The record is serialized once here, and the resulting string is what the request sends.
        String hrjson = getHealthRecordJson(healthRecordVO);
        Log.d(TAG, "healthRecordJson>" + hrjson);

        // When offline, nothing is queued and the rows keep their new-value flags, so the user can
        // submit again later.
        if (AppUtil.isOnline(getActivity())) {
            showProgress(true);
            BaseLogAnalyticsEvents.createCustomEvent(FireBaseEvents.VACCINATION_RECORD_UPDATED);
            // Progress stays visible until the upload's response or error listener hides it.
            mRequestQueue.add(addNutritionVitalsRequest(hrjson));
        } else {
            AppUtil.showToast(getActivity(), getString(R.string.noInternet));
        }
    }

    /**
     * get HealthRecordVO in json format
     *
     * @param healthRecordVO VO to covert to json
     * @return json string
     */
    private String getHealthRecordJson(HealthRecordVO healthRecordVO) {
        // The configured Gson replaces the plain one so that dates are written with the pattern:
        // abbreviated day name, month name, day of month, 24-hour time, zone offset and year.
        Gson gson = new Gson();
        gson = new GsonBuilder()
                .setDateFormat("EEE MMM d HH:mm:ss Z yyyy")
                .create();
        Type type = new TypeToken<HealthRecordVO>() {
        }.getType();
        return gson.toJson(healthRecordVO, type);
    }

    /**
     * Builds a POST form request with two fields: the record JSON and the patient id. A response
     * hides progress and passes the body to handleResponse. An error only hides progress and shows
     * no message.
     */
    private StringRequest addNutritionVitalsRequest(final String hrjson) {

        StringRequest register_request = new StringRequest(Request.Method.POST, "https://api.example/webservices/addRecord", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d(TAG, "Update response vitals : " + response);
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
                // Volley calls getParams when the request is sent, so the patient id is read at
                // that point.
                Map<String, String> params = new HashMap<>();
                params.put("record", hrjson);
                params.put("patientId", String.valueOf(AppUtil.getLoggedInPatientId(getActivity())));
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = super.getHeaders();
                // Uses the same header helper as the login request.
                return AppUtil.addHeadersForApp(getActivity(), headers);

            }
        };

        return register_request;
    }

    /**
     * Parses the body with AppUtil.parseResponseVO, and a null body or a null result does nothing.
     * Code 0 starts a login request that refreshes the stored profile and shows progress again.
     * Codes -1, 501 and 500 each show their own toast, and any other code is silently ignored.
     */
    private void handleResponse(String responseString) {
        if (responseString != null) {
            ResponseVO responseVO = AppUtil.parseResponseVO(responseString, getActivity());
            if (responseVO != null) {
                switch ((int) responseVO.getCode()) {
                    case 0:
                        // The refresh runs only when online. Otherwise the upload succeeded but
                        // the list is not rebuilt, and only a toast is shown.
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

                    case -1:
                        AppUtil.showToast(getActivity(), getString(R.string.responseFailureAddNutritionVitals));
                        break;

                    case 501:
                        AppUtil.showToast(getActivity(), getString(R.string.responseServerError));
                        break;

                    case 500:
                        AppUtil.showToast(getActivity(), getString(R.string.responseNotLoggedIn));
                        break;

                }

            }
        }

    }


    /**
     * Value-entry dialog for one row. newInstance stores only the position, and onCreateDialog
     * resolves the row through the outer static list view. onCreateView relies on that lookup,
     * which works because DialogFragment calls onCreateDialog before onCreateView when shown as a
     * dialog. The button writes the text back into the same row object that the adapter holds and
     * then refreshes the list.
     */
    public static class MyDialogFragment extends DialogFragment {
        /**
         * The row being edited, which is the same object the adapter holds, so setMeasure changes
         * the list directly.
         */
        VitalListVO mVitalListVO;

        /**
         * Only the row position is stored in the arguments.
         */
        static MyDialogFragment newInstance(int position) {
            MyDialogFragment frag = new MyDialogFragment();
            Bundle args = new Bundle();
            args.putInt("position", position);
            frag.setArguments(args);
            return frag;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            Dialog dialog = super.onCreateDialog(savedInstanceState);
            // Reads the row at the stored position from the adapter currently on the static list
            // view.
            mVitalListVO = (VitalListVO) mListView.getAdapter().getItem(getArguments().getInt("position"));
            dialog.setTitle(mVitalListVO.getContent());
            return dialog;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View v = inflater.inflate(R.layout.fragment_dialog_add_vitals, container, false);
            TextView label = (TextView) v.findViewById(R.id.lbl_name);
            // The label is cleared, and the row name appears as the hint in the field instead.
            label.setText("");
            final EditText et = (EditText) v.findViewById(R.id.txt_value);
            et.setHint(mVitalListVO.getContent());
            // The input type is set before the current value is appended.
            setEditTextAttributes(et, mVitalListVO.getRecordSchemaAttributes());
            // append puts the existing value into the field with the cursor after it.
            et.append(mVitalListVO.getMeasure());
            Button button = (Button) v.findViewById(R.id.add_vital_button);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The row changes only when the text differs from the current measure. For
                    // example, with a measure of "65.5", the text "65.5" changes nothing, while
                    // "66" flags the row and stores "66". The dialog is dismissed either way.
                    if (!TextUtils.equals(et.getText(), mVitalListVO.getMeasure())) {
                        mVitalListVO.setNewValue(true);
                        mVitalListVO.setMeasure(et.getText().toString());
                        ((BaseAdapter) mListView.getAdapter()).notifyDataSetChanged();
                    }
                    getDialog().dismiss();
                }
            });

            return v;
        }

        /**
         * Reads the schema's regex description, trimmed and compared case-insensitively. "Decimal"
         * allows digits with a decimal point, and "Numeric" allows digits only. Null attributes,
         * an empty description or any other text keep the layout's input type.
         */
        private void setEditTextAttributes(EditText editText, RecordSchemaAttributes schemaAttributes) {
            if (schemaAttributes != null && !TextUtils.isEmpty(schemaAttributes.getRegExDescription())) {
                if ("Decimal".equalsIgnoreCase(schemaAttributes.getRegExDescription().trim())) {
                    editText.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_CLASS_NUMBER);
                }

                if ("Numeric".equalsIgnoreCase(schemaAttributes.getRegExDescription().trim())) {
                    editText.setInputType(InputType.TYPE_CLASS_NUMBER);
                }
            }

        }

    }


}
