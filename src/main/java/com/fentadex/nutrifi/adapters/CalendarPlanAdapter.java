/*
 * Shows each NutritionTimePlanVO as one row of a list: the planned time, an optional time
 * description, the planned food names and their serving sizes. The row layout, the DataHolder
 * caching and the slide-in animation work the same way as for the actual-diary rows. Here the
 * foods come from the TimeFoodVO list, and each name is read through the entry's nested food
 * object. Of the constructor's values, getView reads only the context and the list.
 */
package com.fentadex.nutrifi.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.fentadex.muraliadari.R;
import com.fentadex.nutrifi.util.AppUtil;
import com.fentadex.nutrifi.vo.NutritionTimePlanVO;
import com.fentadex.nutrifi.vo.ServingSizeVO;
import com.fentadex.nutrifi.vo.TimeFoodVO;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class CalendarPlanAdapter extends BaseAdapter {

    Context mContext;
    DataHolder mDataHolder;
    ArrayList<NutritionTimePlanVO> data;
    Calendar calendar;
    String day;
    long patientId;

    public CalendarPlanAdapter(Context context, ArrayList<NutritionTimePlanVO> data, String day, Calendar calendar, long patientId) {
        this.mContext = context;
        this.data = data;
        this.calendar = calendar;
        this.day = day;
        this.patientId = patientId;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public NutritionTimePlanVO getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        mDataHolder = new DataHolder();

        // A new row is inflated only when no recycled view is offered; attachToRoot false lets the
        // ListView attach it while parent still supplies layout params.
        if (convertView == null) {

            LayoutInflater inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.calendar_row_view_v3,
                    parent, false);
            mDataHolder.time = (TextView)convertView.findViewById(R.id.time);
            mDataHolder.timeDesc = (TextView)convertView.findViewById(R.id.timeDesc);
            mDataHolder.rc_food_item = (TextView)convertView.findViewById(R.id.rc_food_item);
            mDataHolder.rc_food_item_details = (TextView)convertView.findViewById(R.id.rc_food_item_details);
            convertView.setTag(mDataHolder);

        } else {

            // A recycled row already carries the DataHolder set when it was inflated, so no
            // lookups are repeated.
            mDataHolder = (DataHolder) convertView.getTag();
        }
        NutritionTimePlanVO item = data.get(position);

        // The pattern hh pads the hour to two digits, so 7:05 in the morning shows as 07:05 AM.
        // The Calendar reads the stored millisecond timestamp in the device's default time zone.
        SimpleDateFormat formatTime = new SimpleDateFormat("hh:mm a");
        Calendar mCalendar = Calendar.getInstance();
        mCalendar.setTimeInMillis(item.getTimeConsumedTimeStamp());
        mDataHolder.time.setText(formatTime.format(mCalendar.getTime()));

        // timeDesc is written in both branches, even with an empty string, because a recycled row
        // would otherwise keep the description of the item it showed before.
        if(!TextUtils.isEmpty(item.getTimeConsumedDescription())){
            mDataHolder.timeDesc.setText(item.getTimeConsumedDescription());
        } else {

            mDataHolder.timeDesc.setText("");
        }

        List<TimeFoodVO> foodList = item.getTimeFoods();
        String foods = "";

        // Each name gets a preceding newline and a leading space before truncation to 25, so the
        // text starts with an empty line and has one line per planned food.
        for(int i=0;i<foodList.size();i++){

            TimeFoodVO diary = foodList.get(i);
            foods = foods + "\n" + AppUtil.truncateString(" " + diary.getFood().getFoodName(),25);
        }

        mDataHolder.rc_food_item.setText(foods);

        String servingSize = "";

        // This pass walks the same list in the same order with one newline per entry, so each
        // detail line lines up with its food name; each line reads servings, size, then quantity
        // and measure in parentheses, with truncation limit 30.
        for(int i=0;i<foodList.size();i++){

            TimeFoodVO diary = foodList.get(i);
            ServingSizeVO diaryServingSizeVO = diary.getServingSize();
            servingSize = servingSize + "\n" + AppUtil.truncateString(diary.getNoOfServings() + " " + diaryServingSizeVO.getSize() + " ("+ diaryServingSizeVO.getQuantity() + " " + diaryServingSizeVO.getMeasure() + ")",30);
        }

        mDataHolder.rc_food_item_details.setText(servingSize);

        // The animation replays on every bind, so recycled rows slide in again as they scroll into
        // view; the duration is fixed at 500 ms here.
        Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.push_up_in);
        animation.setBackgroundColor(ContextCompat.getColor(mContext,R.color.fentadex_blue));
        animation.setDuration(500);
        convertView.startAnimation(animation);

        return convertView;
    }

    /**
     * Caches the row's four TextViews so each recycled row skips findViewById.
     */
    static class DataHolder {

        TextView time;
        TextView timeDesc;
        TextView rc_food_item;
        TextView rc_food_item_details;
    }
}
