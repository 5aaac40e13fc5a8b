/*
 * Lists appointment slots for one date, showing each slot's timing and how many bookings remain.
 * The slot whose position is saved as "sel_position" in the "Slots" shared preferences is drawn as
 * selected, and a slot with no bookings left, or whose time on the appointment date has passed, is
 * drawn as full. getView applies the selected or normal style first and may then replace the
 * background with the full one, so full wins over selected. isSlotPast builds the current time and
 * the slot time as "dd-MM-yyyy h:mm a" strings and compares them after parsing both through
 * getDate.
 */
package com.fentadex.nutrifi.adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fentadex.muraliadari.R;
import com.fentadex.nutrifi.vo.AppointmentSlotsVO;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class AdapterSlots extends ArrayAdapter<String> {
    private int resource;
    private Context context;
    List<AppointmentSlotsVO> appointmentSlotsVOs;
    /**
     * Read on every getView, so a new selection saved by another component shows after
     * notifyDataSetChanged; the default -1 matches no position, so nothing is selected until a
     * value is stored.
     */
    SharedPreferences slot_pref;
    /**
     * Must be in dd-MM-yyyy form, because it is joined with a time and parsed with the "dd-MM-yyyy
     * h:mm a" pattern.
     */
    String appointmentDate;

    public AdapterSlots(Context context, int resource, List<AppointmentSlotsVO> appointmentSlotsVOs, String appointmentDate) {
        super(context, resource);
        this.resource = resource;
        this.appointmentDate = appointmentDate;
        this.context = context;
        this.appointmentSlotsVOs = appointmentSlotsVOs;
        slot_pref = context.getSharedPreferences("Slots", 0);
    }

    @Override
    public int getCount() {
        return appointmentSlotsVOs.size();
    }

    @Override
    public String getItem(int position) {
        // Every position returns null; slot data is read from appointmentSlotsVOs instead.
        return null;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View row_view = convertView;
        listHolder holder = null;

        if (row_view == null) {
            LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            row_view = vi.inflate(resource, parent, false);

            holder = new listHolder();
            holder.slottime_text = (TextView) row_view.findViewById(R.id.slottime_text);
            holder.stoltcount_text = (TextView) row_view.findViewById(R.id.stoltcount_text);
            holder.ll_slot = (LinearLayout) row_view.findViewById(R.id.ll_slot);

            row_view.setTag(holder);
        } else {
            holder = (listHolder) row_view.getTag();
        }


        // Both branches set the background and text colours, so a recycled row never keeps the
        // previous slot's selected look.
        if (slot_pref.getInt("sel_position", -1) == position) {
            holder.ll_slot.setBackgroundResource(R.drawable.custom_edittext_slot_select);
            holder.slottime_text.setTextColor(Color.parseColor("#ffffff"));
            holder.stoltcount_text.setTextColor(Color.parseColor("#ffffff"));
        } else {
            holder.ll_slot.setBackgroundResource(R.drawable.custom_edittext_slot);
            holder.slottime_text.setTextColor(Color.parseColor("#000000"));
            holder.stoltcount_text.setTextColor(Color.parseColor("#000000"));
        }

        AppointmentSlotsVO appointmentSlotsVO = appointmentSlotsVOs.get(position);
        holder.slottime_text.setText(appointmentSlotsVO.getSlotTiming());
        // A full or past slot gets the full background even when selected, while its text keeps
        // the white selected colour.
        if (appointmentSlotsVO.getNoOfApptsAvailable() == 0 || isSlotPast(appointmentSlotsVO, appointmentDate)) {
            holder.ll_slot.setBackgroundResource(R.drawable.custom_edittext_slot_full);
            holder.stoltcount_text.setText("Queue full");
        } else {
            holder.stoltcount_text.setText(appointmentSlotsVO.getNoOfApptsAvailable() + " booking(s) available");
        }
        return row_view;
    }

    // Returns true once the current time has passed the slot time on the given date
    public boolean isSlotPast(AppointmentSlotsVO appointmentSlotsVO, String appointmentDate) {
        // Both formats use the device's default locale for parsing and formatting, so the AM/PM
        // marker matches between them.
        SimpleDateFormat localDateFormat = new SimpleDateFormat("h:mm a");

        SimpleDateFormat currentDateFormat = new SimpleDateFormat("dd-MM-yyyy");

        String currentDate = currentDateFormat.format(Calendar.getInstance().getTime()) + " " + localDateFormat.format(Calendar.getInstance().getTime());

        Log.e("current_date==>", currentDate);

        // The zone is switched only after the current time was formatted, so the current time uses
        // the device zone and the slot time uses GMT.
        localDateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));

        // The slot time is read as milliseconds and only its GMT time of day is kept, so 34200000
        // (9.5 hours) becomes appointmentDate followed by "9:30 AM".
        String slotDate = appointmentDate + " " + localDateFormat.format(Long.valueOf(appointmentSlotsVO.getSlotTime()));

        Log.e("slot_date==>", slotDate);

        // after is strict and the pattern has no seconds, so a slot counts as past only from the
        // minute after its start; in its own minute it is still open.
        boolean status = getDate(currentDate).after(getDate(slotDate));

        Log.e("status==>", String.valueOf(status));

        return status;
    }

    /**
     * Parses in the device's default zone and returns null after printing the stack trace when the
     * text does not match the pattern.
     */
    private Date getDate(String OurDate) {
        Date dateToReturn = null;
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy h:mm a");

        try {
            dateToReturn = sdf.parse(OurDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return dateToReturn;
    }

    static class listHolder {
        TextView slottime_text;
        TextView stoltcount_text;
        LinearLayout ll_slot;
    }
}
