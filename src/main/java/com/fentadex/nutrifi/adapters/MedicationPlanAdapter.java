/*
 * Shows a medication plan as ListView rows, each with the first scheduled time, the name, the
 * before- or after-meal text, dosage and strength, and a checkbox. A medication whose timeConsumed
 * is 0 gets an enabled, unchecked box. Ticking it marks the item takenNow, copies it into a
 * MedicationDiaryVO with a random id, stores that with insertMedicationDiaryToDBLocally, sends a
 * MEDICATION local broadcast and records an analytics event. Other medications show a checked box
 * that cannot be clicked. Binding needs getTimes() to hold at least one entry, and the activity's
 * Application must be a NutritionApplication.
 */
package com.fentadex.nutrifi.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.fentadex.muraliadari.R;
import com.fentadex.nutrifi.NutritionApplication;
import com.fentadex.nutrifi.database.DatabaseHandler;
import com.fentadex.nutrifi.util.Log;
import com.fentadex.nutrifi.vo.MedicationDiaryVO;
import com.fentadex.nutrifi.vo.MedicationVO;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/**
 * Class medication adapter class
 */

public class MedicationPlanAdapter extends BaseAdapter {
    AppCompatActivity mContext;
    DataHolder mDataHolder;
    private ArrayList<MedicationVO> listMedicationPlanVOs;


    public MedicationPlanAdapter(AppCompatActivity context,
                                 ArrayList<MedicationVO> listMedicationPlanVOs) {
        this.listMedicationPlanVOs = listMedicationPlanVOs;
        this.mContext = context;
    }

    @Override
    public int getCount() {
        return listMedicationPlanVOs.size();
    }

    @Override
    public MedicationVO getItem(int i) {
        return listMedicationPlanVOs.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Each row's id is its position, so ids follow the list order rather than the medication.
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        MedicationVO mMedicationVO = getItem(position);
        mDataHolder = new DataHolder();
        // inflate view
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.medication_row_view,
                    parent, false);
            mDataHolder.time = (TextView) convertView.findViewById(R.id.medication_time);
            mDataHolder.medicationName = (TextView) convertView.findViewById(R.id.medication_name);
            mDataHolder.medicatioDetails = (TextView) convertView.findViewById(R.id.medication_detail);
            mDataHolder.checkBoxMedication = (CheckBox) convertView.findViewById(R.id.checkBoxMedication);
            mDataHolder.medication_session = (TextView) convertView.findViewById(R.id.medication_session);

            convertView.setTag(mDataHolder);
        } else {
            mDataHolder = (DataHolder) convertView.getTag();
        }
        // The pattern gives a 12-hour clock with an AM/PM marker from the default locale, so a
        // first time of 14:05 shows as "02:05 PM".
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("hh:mm a");
        Calendar calendar = Calendar.getInstance();
        // Only the first scheduled time is shown; setTimeInMillis treats it as epoch milliseconds.
        calendar.setTimeInMillis(mMedicationVO.getTimes().get(0));
        mDataHolder.time.setText(simpleDateFormat.format(calendar.getTime()));
        mDataHolder.medicationName.setText(mMedicationVO.getMedicationName());
        mDataHolder.medication_session.setText(mMedicationVO.getMealBeforeOrAfter());
        // Strength and measure are joined with no space and the text ends in a space, so "Tablet",
        // 500 and "mg" give "Tablet (500mg) ".
        mDataHolder.medicatioDetails.setText(mMedicationVO.getDosageType() + " "
                + "(" + mMedicationVO.getStrength() + mMedicationVO.getStrengthMeasure() + ")" + " ");


        if (mMedicationVO.getTimeConsumed() == 0) {

            mDataHolder.checkBoxMedication.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView,
                                             boolean isChecked) {

                    // The listener acts only while the box is clickable and being checked;
                    // setChecked(false) during binding passes isChecked false, so it does nothing.
                    if (buttonView.isClickable() && isChecked) {
                        // Only takenNow is set on the item; getView still decides the box state
                        // from getTimeConsumed(), which this code does not change.
                        getItem(position).setTakenNow(isChecked);
                        updateMedicationDiary(getItem(position));
                        buttonView.setChecked(true);
                        buttonView.setClickable(false);
                    }

                }
            });
            // The listener is attached first, then the box is made clickable and unchecked, so the
            // unchecking during a rebind does not log anything.
            mDataHolder.checkBoxMedication.setClickable(true);
            mDataHolder.checkBoxMedication.setChecked(false);

        } else {
            // The listener is removed before setChecked(true) so a listener left from the row's
            // previous use does not fire and log this medication again.
            mDataHolder.checkBoxMedication.setOnCheckedChangeListener(null);
            mDataHolder.checkBoxMedication.setChecked(true);
            mDataHolder.checkBoxMedication.setClickable(false);
        }

        return convertView;
    }

    /**
     * Update the medication diary in the DB
     *
     * @param medicationVO
     */
    private void updateMedicationDiary(MedicationVO medicationVO) {
        // Copies the medication's fields into a new diary entry. The consumed date is the current
        // time, while the consumed time is the first scheduled time, not the time of the tick.
        MedicationDiaryVO mMedicationDiaryVO = new MedicationDiaryVO();

        Random ran = new Random();
        mMedicationDiaryVO.setId(ran.nextInt());
        mMedicationDiaryVO.setMedicationId(medicationVO.getId());
        mMedicationDiaryVO.setPatientId(medicationVO.getPatientId());
        mMedicationDiaryVO.setMedicationName(medicationVO.getMedicationName());
        mMedicationDiaryVO.setRoute(medicationVO.getRoute());
        mMedicationDiaryVO.setDosageType(medicationVO.getDosageType());
        mMedicationDiaryVO.setStrength(medicationVO.getStrength());
        mMedicationDiaryVO.setStrengthMeasure(medicationVO.getStrengthMeasure());
        mMedicationDiaryVO.setDrugId(medicationVO.getDrugId());
        mMedicationDiaryVO.setFrequencyCode(medicationVO.getFrequencyCode());
        mMedicationDiaryVO.setMealBeforeOrAfter(medicationVO.getMealBeforeOrAfter());

        Calendar calendar = Calendar.getInstance();

        mMedicationDiaryVO.setDateConsumed(calendar.getTime());
        mMedicationDiaryVO.setTimeConsumed(medicationVO.getTimes().get(0));
        Log.d("", "time consumed : " + String.valueOf(medicationVO.getTimes().get(0)));
        DatabaseHandler mDatabaseHandle = DatabaseHandler.dbInit(mContext);
        // An insert failure is only printed; triggerUpdate still runs, and the box stays checked
        // and locked.
        try {

            mDatabaseHandle.insertMedicationDiaryToDBLocally(mMedicationDiaryVO);
            Log.d("MedicationPlanAdapter", "B");
        } catch (Exception e) {
            e.printStackTrace();
        }

        triggerUpdate();
    }

    private void triggerUpdate() {
        // trigger a broadcast to refresh UI if needed
        final Intent intent = new Intent("com.fentadex.nutrifi.services.action.MEDICATION");
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
        logMedicationHits();

    }

    /**
     * Casts the activity's Application to NutritionApplication, so this throws ClassCastException
     * in any other application class. It sends one Google Analytics event (category Medication,
     * action Medicine-logged, value 1); the map is only written to the debug log.
     */
    private void logMedicationHits() {
        Tracker mTracker;
        // Obtain the shared Tracker instance.
        NutritionApplication application = (NutritionApplication) mContext
                .getApplication();

        mTracker = application
                .getTracker(NutritionApplication.TrackerName.APP_TRACKER);
        mTracker.send(new HitBuilders.EventBuilder()
                .setCategory("Medication")
                .setAction("Medicine-logged").setLabel("Event-Logs").setValue(1)
                .build());

        Map<String, String> events = new HashMap<String, String>();
        events.put("Medicine-logged", "Yes");

        Log.d("BFSync bk data", events.toString());
    }

    static class DataHolder {
        TextView time;
        TextView medication_session;
        TextView medicationName;
        TextView medicatioDetails;
        CheckBox checkBoxMedication;

    }

}
