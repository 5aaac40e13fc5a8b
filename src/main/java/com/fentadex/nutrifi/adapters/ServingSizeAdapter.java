/*
 * Shows a food's serving sizes in a spinner, reading every row straight from the FoodVO handed to
 * the constructor. Both the closed view and the drop-down rows format each entry as size, then
 * quantity and measure in brackets.
 */
package com.fentadex.nutrifi.adapters;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fentadex.muraliadari.R;
import com.fentadex.nutrifi.vo.FoodVO;
import com.fentadex.nutrifi.vo.ServingSizeVO;

public class ServingSizeAdapter implements android.widget.SpinnerAdapter {
    Context context;
    FoodVO foodVo;

    /**
     * Instantiates a new serving size adapter.
     *
     * @param context        the context
     * @param foodVo         the food whose serving sizes are listed
     */
    public ServingSizeAdapter(Context context, FoodVO foodVo) {
        this.context = context;
        this.foodVo = foodVo;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver dataSetObserver) {

    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver dataSetObserver) {

    }

    /**
     * The count follows the food's current serving-size list, and getItem indexes the same list,
     * so valid positions run from 0 to count minus 1.
     */
    @Override
    public int getCount() {

        return foodVo.getServingSizes().size();
    }

    @Override
    public ServingSizeVO getItem(int i) {

        return foodVo.getServingSizes().get(i);
    }

    @Override
    public long getItemId(int i) {

        return 0;
    }

    @Override
    public boolean hasStableIds() {

        return false;
    }

    /**
     * Inflates a new row on every call and does not reuse convertView, so no state carries over
     * between positions.
     */
    @Override
    public View getView(int param, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View row = inflater.inflate(R.layout.adapter_spinner, null);
        TextView name = (TextView) row.findViewById(R.id.text_name);
        ImageView dropDownIconImageView = (ImageView) row.findViewById(R.id.dropdownicon);
        // For example, a size "1 cup", quantity 240 and measure "g" give "1 cup (240 g)". The
        // serving_size string is then put in front of it.
        String value = getItem(param).getSize() + " (" + getItem(param).getQuantity() + " " + getItem(param).getMeasure() + ")";
        name.setText(context.getString(R.string.serving_size) + value);

        // The drop-down icon is turned on only for position 0. Other positions leave it as the
        // layout declares it.
        if (param == 0) {
            dropDownIconImageView.setVisibility(View.VISIBLE);
        }
        return row;
    }


    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // Inflates the platform's simple drop-down item only when no recycled view is given. The
        // cast below depends on that layout's root being a TextView.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(android.R.layout.simple_spinner_dropdown_item, parent, false);
        }
        String value = getItem(position).getSize() + " (" + getItem(position).getQuantity() + " " + getItem(position).getMeasure() + ")";
        ((TextView) convertView).setText(value);
        return convertView;
    }

    @Override
    public int getItemViewType(int i) {
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public boolean isEmpty() {
        return false;
    }

}
