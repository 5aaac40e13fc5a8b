/*
 * Binds a list of affirmation value objects to list rows, showing each item's time through
 * AppUtil.getTimeInHoursMinutesFormat and its description. getView inflates
 * adapter_affirmation_cal_view only for new rows, caches the looked-up views in a DataHolder
 * stored as the row's tag, and reads them back from the tag when the list hands in a recycled row.
 */
package com.fentadex.nutrifi.adapters;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.fentadex.muraliadari.R;
import com.fentadex.nutrifi.util.AppUtil;
import com.fentadex.nutrifi.vo.AffirmationVO;

import java.util.ArrayList;

public class AdapterAffirmationCalendarView extends BaseAdapter {

    private String TAG = AdapterAffirmationCalendarView.class.getName();
    private ArrayList<AffirmationVO> affirmationList;
    Context mContext;
    private Bundle mBundle;

    /**
     * The list is kept by reference rather than copied, so edits to it appear after
     * notifyDataSetChanged; the bundle is only stored here.
     */
    public AdapterAffirmationCalendarView(FragmentActivity activity, ArrayList<AffirmationVO> AffirmationVOs, Bundle mBundle) {

        this.affirmationList = AffirmationVOs;
        this.mContext = activity;
        this.mBundle = mBundle;
    }

    @Override
    public int getCount() {
        return affirmationList.size();
    }

    @Override
    public AffirmationVO getItem(int position) {
        return affirmationList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are just positions, so an id follows the slot in the list rather than the
        // affirmation in it.
        return position;
    }

    /**
     * Holds one row's views so findViewById runs once per inflated row instead of on every bind.
     */
    static class DataHolder {
        TextView time, tv1;
        Button moreButton;
    }

    DataHolder mDataHolder;

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        mDataHolder = new DataHolder();

        View view = convertView;

        // A null convertView means no recycled row exists, so the layout is inflated and its views
        // cached as the tag; otherwise the tag already holds that row's views.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.adapter_affirmation_cal_view, parent, false);

            mDataHolder.time = (TextView) view.findViewById(R.id.time);
            mDataHolder.tv1 = (TextView) view.findViewById(R.id.tv_exercises);
            mDataHolder.moreButton = (Button) view.findViewById(R.id.moreButton);

            view.setTag(mDataHolder);
        } else {
            mDataHolder = (DataHolder) view.getTag();
        }

        // The more button is hidden on every row.
        mDataHolder.moreButton.setVisibility(View.GONE);
        // The time text is derived from getAffirmationTime, formatted with the adapter's context.
        mDataHolder.time.setText(AppUtil.getTimeInHoursMinutesFormat(mContext,affirmationList.get(position).getAffirmationTime()));
        mDataHolder.tv1.setText(affirmationList.get(position).getAffirmationDesc());
        mDataHolder.moreButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

            }
        });

        return view;
    }

}
