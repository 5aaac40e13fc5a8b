/*
 * Lists the foods of one meal time, each row showing the food name cut to 50 characters, a serving
 * description and a servings-taken count with plus and minus buttons. The buttons step the count
 * by 0.5 and write the new value straight into the TimeFoodVO in the data list, so callers read
 * the user's choices back through getData(). The buttons respond only for foods marked as advised.
 */
package com.fentadex.nutrifi.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fentadex.muraliadari.R;
import com.fentadex.nutrifi.util.AppUtil;
import com.fentadex.nutrifi.util.Log;
import com.fentadex.nutrifi.vo.NutritionDiaryVO;
import com.fentadex.nutrifi.vo.TimeFoodVO;

import java.util.ArrayList;

public class MealTimeAdapter extends BaseAdapter {
    ArrayList<TimeFoodVO> data;
    ArrayList<NutritionDiaryVO> diaryList;
    Context mContext;

    public MealTimeAdapter(Context context, ArrayList<TimeFoodVO> data,
                           ArrayList<NutritionDiaryVO> diaryList) {

        this.mContext = context;
        this.data = data;
        this.diaryList = diaryList;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    public ArrayList<TimeFoodVO> getData() {
        return data;
    }

    @Override
    public TimeFoodVO getItem(int i) {
        return data.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        // A fresh holder is used only when a row is inflated; a recycled row takes the holder
        // stored in its tag.
        Holder mDataHolder = new Holder();
        // inflate row view
        TimeFoodVO foodVO = data.get(position);
        // The click listeners are attached again on every bind, so a recycled row's buttons update
        // the item it now shows.
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.row_meal_time, parent, false);

            mDataHolder.foodName = (TextView) view
                    .findViewById(R.id.rmt_food_name);
            mDataHolder.details = (TextView) view
                    .findViewById(R.id.rmt_food_details);
            mDataHolder.foodTakenCount = (TextView) view.findViewById(R.id.rmt_number_quantity);

            mDataHolder.plusButton = (ImageView) view.findViewById(R.id.rmt_number_quantity_plus);
            // Each listener captures this holder and position, and both are replaced again
            // whenever the row is reused.
            mDataHolder.plusButton.setOnClickListener(updateCount(mDataHolder, true, position));

            mDataHolder.minusButton = (ImageView) view.findViewById(R.id.rmt_number_quantity_minus);
            mDataHolder.minusButton.setOnClickListener(updateCount(mDataHolder, false, position));
            view.setTag(mDataHolder);

        } else {
            mDataHolder = (Holder) view.getTag();
            mDataHolder.plusButton.setOnClickListener(updateCount(mDataHolder, true, position));
            mDataHolder.minusButton.setOnClickListener(updateCount(mDataHolder, false, position));
        }

        // Clickability is set after the listeners because setOnClickListener makes a view
        // clickable again; in the reverse order, buttons for non-advised foods would still
        // respond.
        if (foodVO.isAdvisedFood()) {
            mDataHolder.plusButton.setClickable(true);
            mDataHolder.minusButton.setClickable(true);
        } else {
            mDataHolder.plusButton.setClickable(false);
            mDataHolder.minusButton.setClickable(false);
        }

        mDataHolder.foodName.setText(AppUtil.truncateString(foodVO.getFood().getFoodName(), 50));
        // Joins servings, serving size, quantity and measure, so values 2, "cup", 240 and "ml"
        // show as "2 cup (240 ml)".
        mDataHolder.details.setText(foodVO.getNoOfServings() + " " + foodVO.getServingSize()
                .getSize() + " " + "(" + foodVO.getServingSize()
                .getQuantity() + " " + foodVO.getServingSize().getMeasure() + ")");
        // The holder keeps its own copy of the count; clicks change this copy and then write it
        // back to the item.
        mDataHolder.foodCount = foodVO.getNoOfServingTaken();
        mDataHolder.foodTakenCount.setText(foodVO.getNoOfServingTaken() + "");

        return view;
    }

    private android.view.View.OnClickListener updateCount(final Holder mDataHolder, final boolean inc, final int position) {
        return new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Log.d("MealTimeAdapter", "inc the count :" + mDataHolder.foodCount);
                // Plus adds 0.5 when the count is 0 or more, and minus takes 0.5 only when it is
                // above 0. Starting from 1.0, plus gives 1.5 and minus gives 0.5; at 0.0 minus
                // leaves it at 0.0. The double is shown with Java's default text, such as "1.5" or
                // "2.0".
                if (inc) {
                    if (mDataHolder.foodCount >= 0)
                        mDataHolder.foodCount += 0.5;
                } else {
                    if (mDataHolder.foodCount > 0)
                        mDataHolder.foodCount -= 0.5;
                }
                mDataHolder.foodTakenCount.setText(mDataHolder.foodCount + "");
                // Writes the count back to the item at the position captured when the listener was
                // attached.
                data.get(position).setNoOfServingTaken(mDataHolder.foodCount);

            }


        };
    }

    static class Holder {
        TextView foodName;
        TextView foodTakenCount;
        TextView details;
        ImageView plusButton;
        ImageView minusButton;
        double foodCount;
    }

}
