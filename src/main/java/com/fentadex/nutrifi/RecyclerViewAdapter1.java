/*
 * Binds question strings to check boxes and stores each box's state in a private preferences file,
 * keyed by the row position as a string. Binding reads the stored value and the change listener
 * writes it back, so the ticks survive view recycling and restarts.
 */
package com.fentadex.nutrifi;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.recyclerview.widget.RecyclerView;

import com.fentadex.muraliadari.R;

import java.util.List;

/**
 * One check box per question; each row's checked state is kept in the "questions" preferences
 * under its index, where ChildActivity counts them.
 */
public class RecyclerViewAdapter1 extends RecyclerView.Adapter<RecyclerViewAdapter1.ViewHolder> {
    private List<String> questions;
    private SharedPreferences sp;

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public CheckBox checkBox;

        public ViewHolder(CheckBox v) {
            super(v);
            checkBox = v;
        }
    }

    public RecyclerViewAdapter1(Context context, List<String> questions) {
        this.questions = questions;
        sp = context.getSharedPreferences("questions", Context.MODE_PRIVATE);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder((CheckBox) LayoutInflater.from(parent.getContext()).inflate(R.layout.question_check_row, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // The old listener is detached first: a recycled holder still carries the previous row's
        // listener, and the setChecked below would otherwise write this row's value under the old
        // row's key.
        holder.checkBox.setOnCheckedChangeListener(null);
        holder.checkBox.setText(questions.get(position));
        // Row 3 reads key "3"; a key that was never stored defaults to unchecked.
        holder.checkBox.setChecked(sp.getBoolean("" + position, false));
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // position is the value captured at bind time, so each box writes to the key of
                // the row it shows; commit blocks until the value is written.
                sp.edit().putBoolean("" + position, isChecked).commit();
            }
        });
    }

    @Override
    public int getItemCount() {
        return questions.size();
    }
}
