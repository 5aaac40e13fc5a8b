/*
 * Shows a list of strings in a spinner. The first entry gets an icon, and gets extra styling when
 * it is a "Select…" prompt.
 */
package com.fentadex.nutrifi.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import com.fentadex.muraliadari.R;

import java.util.ArrayList;

/**
 * Adapter class for Spinner
 */
public class SpinnerAdapter extends BaseAdapter {
    /**
     * The List.
     */
    ArrayList<String> list;
    Context mContext;

    public SpinnerAdapter(Context context, ArrayList<String> list) {
        this.list = list;
        this.mContext = context;
    }

    @Override
    public int getCount() {

        return list.size();
    }

    /**
     * Returns null instead of the string, so callers must read the selected text from the list
     * they supplied, by position.
     */
    @Override
    public Object getItem(int i) {

        return null;
    }

    @Override
    public long getItemId(int i) {

        return 0;
    }

    /**
     * Inflates a fresh row each time and ignores convertView, so styling set for position 0 never
     * leaks into other rows.
     */
    @Override
    public View getView(int param, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View row = inflater.inflate(R.layout.adapter_spinner, null);
        TextView name = (TextView) row.findViewById(R.id.text_name);
        AppCompatImageView dropDownIconImageView = (AppCompatImageView) row.findViewById(R.id.dropdownicon);
        name.setText(list.get(param));
        // The first entry is treated as a prompt only when it contains "Select". For example, with
        // ["Select gender", "Male"], position 0 is shown in bold in fentadex_blue with the icon.
        if (param == 0 && list.get(param).contains("Select")) {
            name.setTextColor(ContextCompat.getColor(mContext, R.color.fentadex_blue));
            name.setTypeface(Typeface.DEFAULT_BOLD);
            dropDownIconImageView.setVisibility(View.VISIBLE);
        }
        // A first entry with no "Select" in it, such as "Male", still shows the drop-down icon but
        // keeps the layout's default text style.
        if (param == 0 && !list.get(param).contains("Select")) {
            dropDownIconImageView.setVisibility(View.VISIBLE);
        }
        return row;
    }

}
