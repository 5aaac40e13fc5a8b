/*
 * Binds a list of planned medication doses to rows that show the first planned time, the
 * medication name and a dosage line, with a checkbox for marking the dose as taken. Checking a row
 * whose consumed time is zero marks the item taken and builds a diary record from it. That record
 * is inserted into the local database, then a local broadcast and an analytics hit follow. Rows
 * whose consumed time is nonzero are shown checked and locked. On a check the calls run getView's
 * listener, updateMedicationDiary, triggerUpdate, then logMedicationHits, and a failed insert ends
 * the chain before the broadcast.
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
import com.fentadex.nutrifi.firebase.BaseLogAnalyticsEvents;
import com.fentadex.nutrifi.firebase.FireBaseEvents;
import com.fentadex.nutrifi.util.Log;
import com.fentadex.nutrifi.vo.MedicationDiaryVO;
import com.fentadex.nutrifi.vo.MedicationVO;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Random;

public class MedicationTimePlanAdapter extends BaseAdapter{
	private ArrayList<MedicationVO> listMedicationPlanVOs;
	AppCompatActivity mContext;
	/**
	 * Overwritten on every getView call, so it refers only to the most recently bound row; each
	 * row's own holder is the one stored in its view tag.
	 */
	DataHolder mDataHolder;
	
	public MedicationTimePlanAdapter(AppCompatActivity mContext, ArrayList<MedicationVO> list) {
		this.listMedicationPlanVOs = list;
		this.mContext = mContext;
	}

	@Override
	public int getCount() {
		return listMedicationPlanVOs.size();
	}

	@Override
	public MedicationVO getItem(final int position) {
		return listMedicationPlanVOs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final MedicationVO data = getItem(position);

		// This fresh holder is thrown away when a recycled view is passed in, because the tagged
		// holder replaces it below.
		mDataHolder = new DataHolder();

		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) mContext.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
			convertView = inflater.inflate(R.layout.medication_time_row_view, parent, false);
			mDataHolder.time = (TextView) convertView.findViewById(R.id.time);
			mDataHolder.medicationName = (TextView) convertView.findViewById(R.id.medication_name);
			mDataHolder.medicatioDetails = (TextView) convertView.findViewById(R.id.medication_detail);
			mDataHolder.checkBoxMedication = (CheckBox) convertView.findViewById(R.id.checkBoxMedication);
			convertView.setTag(mDataHolder);
		} else {
			mDataHolder = (DataHolder) convertView.getTag();
		}
		// The hh:mm a pattern gives a 12-hour clock with AM/PM, so a first planned time of 14:05
		// local shows as 02:05 PM; only the first entry of getTimes is displayed.
		SimpleDateFormat sdf = new SimpleDateFormat("hh:mm a");
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(data.getTimes().get(0));
		mDataHolder.time.setText(sdf.format(calendar.getTime()));
		mDataHolder.medicationName.setText(data.getMedicationName());
		// Strength and measure are joined with no space, so Tablet, 500, mg and a meal text give
		// "Tablet (500mg) " followed by that meal text.
		mDataHolder.medicatioDetails.setText(
				data.getDosageType() + " (" + data.getStrength() + data.getStrengthMeasure() + ") " + data.getMealBeforeOrAfter());

		// A consumed time of zero means the dose has not been logged yet; any other value shows
		// the row as already done.
		if(data.getTimeConsumed()==0l) {
			// The old listener is cleared and the box reset before attaching, so resetting a
			// recycled row that was checked does not log an "unchecked" event.
			mDataHolder.checkBoxMedication.setOnCheckedChangeListener(null);
			mDataHolder.checkBoxMedication.setChecked(false);
			mDataHolder.checkBoxMedication.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					// Once the box is made unclickable below, any later checked change on it takes
					// the else branch, so the diary write happens only while the box is still
					// clickable.
					if (buttonView.isClickable() && isChecked) {
						BaseLogAnalyticsEvents.createCustomEvent(FireBaseEvents.MEDICINE_LOGGING_CHECKED);
						// The position captured at bind time picks the item, so the list must not
						// be reordered between binding and the tap.
						getItem(position).setTakenNow(isChecked);
						updateMedicationDiary(getItem(position));
						buttonView.setChecked(true);
						buttonView.setClickable(false);
					}else {
						BaseLogAnalyticsEvents.createCustomEvent(FireBaseEvents.MEDICINE_LOGGING_UNCHECKED);
					}
				}
			});
			// Clickability is restored because a recycled row may come from a logged dose whose
			// box was locked.
			mDataHolder.checkBoxMedication.setClickable(true);
			mDataHolder.checkBoxMedication.setChecked(false);
		}else{
			// The listener is removed before the box is forced checked, so showing the locked
			// state raises no analytics event.
			mDataHolder.checkBoxMedication.setOnCheckedChangeListener(null);
			mDataHolder.checkBoxMedication.setChecked(true);
			mDataHolder.checkBoxMedication.setClickable(false);
		}

		return convertView;
	}

	/**
	 * Copies the medication's identifying and dosage fields into a new diary record, stamps
	 * today's date and the first planned time, and stores it locally before notifying listeners.
	 */
	private void updateMedicationDiary(MedicationVO medicationVO) {
		MedicationDiaryVO medicationDiaryVO = new MedicationDiaryVO();
		// The diary id is a new random int rather than a value taken from the medication.
		medicationDiaryVO.setId(new Random().nextInt());
		medicationDiaryVO.setMedicationId(medicationVO.getId());
		medicationDiaryVO.setPatientId(medicationVO.getPatientId());
		medicationDiaryVO.setMedicationName(medicationVO.getMedicationName());
		medicationDiaryVO.setRoute(medicationVO.getRoute());
		medicationDiaryVO.setDosageType(medicationVO.getDosageType());
		medicationDiaryVO.setStrength(medicationVO.getStrength());
		medicationDiaryVO.setStrengthMeasure(medicationVO.getStrengthMeasure());
		medicationDiaryVO.setDrugId(medicationVO.getDrugId());
		medicationDiaryVO.setFrequencyCode(medicationVO.getFrequencyCode());
		medicationDiaryVO.setMealBeforeOrAfter(medicationVO.getMealBeforeOrAfter());
		medicationDiaryVO.setDateConsumed(Calendar.getInstance().getTime());

		// The consumed time records the planned dose time, while the moment of the check is kept
		// separately in the consumed date.
		medicationDiaryVO.setTimeConsumed(medicationVO.getTimes().get(0));

		Log.d("", "time consumed : "+medicationVO.getTimes().get(0));

		DatabaseHandler dbHandler = DatabaseHandler.dbInit(mContext);
		// An insert failure is printed and the broadcast and analytics hit below are skipped.
		try {
			dbHandler.insertMedicationDiaryToDBLocally(medicationDiaryVO);
			Log.d("MedicationPlanAdapter", "B");
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		triggerUpdate();
	}

	/**
	 * Notifies in-process receivers registered for the MEDICATION action through
	 * LocalBroadcastManager, then logs the analytics hit; it runs only after a successful insert.
	 */
	private void triggerUpdate() {
		Intent intent =
				new Intent("com.fentadex.nutrifi.services.action.MEDICATION");
		LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);

		logMedicationHits();
	}

	/**
	 * Sends one Medication / Medicine-logged event with value 1 through the app tracker; the cast
	 * requires the activity's application to be a NutritionApplication.
	 */
	private void logMedicationHits() {
		Tracker mTracker = ((NutritionApplication) mContext.getApplication()).getTracker(
				NutritionApplication.TrackerName.APP_TRACKER);
		mTracker.send(new HitBuilders.EventBuilder()
				.setCategory("Medication")
				.setAction("Medicine-logged")
				.setLabel("Event-Logs")
				.setValue(1)
				.build());
		// The map is only turned into a string for a debug log, giving {Medicine-logged=Yes}.
		HashMap<String, String> eventLog = new HashMap<>();
		eventLog.put("Medicine-logged", "Yes");

		String customEvent = eventLog.toString();
		Log.d("BFSync bk data", customEvent);
	}

	/**
	 * Keeps a row's child views in its tag so recycled rows skip the findViewById lookups.
	 */
	static class DataHolder {
		TextView time;
		TextView medicationName;
		TextView medicatioDetails;
		CheckBox checkBoxMedication;
	}
}
