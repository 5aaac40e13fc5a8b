/*
 * Collects a user's menstrual settings (period length, cycle length, date of last period and one
 * of three mutually exclusive goals) and saves each one to the "Nutrition" shared preferences as
 * soon as it is chosen. init() reads the stored values, or defaults, into the three summary
 * TextViews and check boxes, then routes the rows and the Next button to onClick. onClick opens a
 * number-picker dialog, a date picker or PeriodCalendarActivity. Each dialog writes its choice and
 * updates the matching TextView on confirm. The selectedValue field carries the picker index from
 * its change listener to the OK handler, and calendar carries the last chosen date into the next
 * date picker.
 */
package com.fentadex.nutrifi;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.fentadex.muraliadari.R;
import com.fentadex.nutrifi.util.Log;
import com.shawnlin.numberpicker.NumberPicker;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class GynaecologyActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "GynaecologyActivity";
    TextView tvPeriodDays, tvCycleDays, tvLutealDays;
    SharedPreferences preferences;
    /**
     * Zero-based index into the open dialog's selection array. Each picker dialog resets it to 0
     * and its change listener updates it, so pressing OK without scrolling stores the first entry.
     */
    int selectedValue = 0;
    private static final SimpleDateFormat dateFormatWithName = new SimpleDateFormat("dd MMMM yyyy");
    /**
     * Produces the default PERIOD_DATE string in the same yyyy-MM-dd pattern that
     * startDateSetListener stores, so the label has one format whether a date was picked or not.
     */
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Seeds the date picker's initial day. It starts as now and is replaced by the date chosen in
     * startDateSetListener, so reopening the picker shows the previous choice.
     */
    Calendar calendar = Calendar.getInstance();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gynaecology);
        init();
    }

    private void init() {
        LinearLayout llPeriod, llCycle, llLuteal;
        llPeriod = findViewById(R.id.llPeriod);
        llCycle = findViewById(R.id.llCycle);
        llLuteal = findViewById(R.id.llLuteal);
        tvPeriodDays = findViewById(R.id.tvPeriodDays);
        tvCycleDays = findViewById(R.id.tvCycleDays);
        tvLutealDays = findViewById(R.id.tvLutealDays);
        CheckBox cbConceive = findViewById(R.id.cbConceive);
        CheckBox cbPregnancy = findViewById(R.id.cbPregnancy);
        CheckBox cbCycles = findViewById(R.id.cbCycles);
        Button btnNext = findViewById(R.id.btnNext);


        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setToolBar(toolbar);

        // Mode 0 is Context.MODE_PRIVATE. The keys read here are the same ones the dialogs and
        // check boxes write, so the screen reopens in its last saved state.
        preferences = getSharedPreferences("Nutrition", 0);
        // Defaults when nothing is stored yet: 2 period days, 15 cycle days and today's date.
        int days = preferences.getInt("PERIOD_COUNT", 2);
        int cycleDays = preferences.getInt("PERIOD_CYCLE", 15);
        String dateOfLastPeriod = preferences.getString("PERIOD_DATE", dateFormat.format(new Date()));
        tvPeriodDays.setText(String.format("%d days", days));
        tvCycleDays.setText(String.format("%d days", cycleDays));
        tvLutealDays.setText(dateOfLastPeriod);
        // PREGNANCY holds 0, 1 or 2 for the three check boxes in order; any other stored value
        // leaves all three unchecked.
        int pregnancy = preferences.getInt("PREGNANCY", 0);

        if (pregnancy == 0) {
            cbConceive.setChecked(true);
        } else if (pregnancy == 1) {
            cbPregnancy.setChecked(true);
        } else if (pregnancy == 2) {
            cbCycles.setChecked(true);
        }


        // These three listeners make the check boxes behave like radio buttons: checking one
        // unchecks the other two and stores its code. Only the isChecked branch acts, so the
        // unchecks it triggers re-enter the other listeners with false and do nothing. Tapping a
        // checked box to clear it stores nothing, so PREGNANCY keeps its last value.
        cbConceive.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    cbConceive.setChecked(true);
                    cbPregnancy.setChecked(false);
                    cbCycles.setChecked(false);
                    preferences.edit().putInt("PREGNANCY", 0).apply();
                }
            }
        });


        cbPregnancy.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    cbConceive.setChecked(false);
                    cbPregnancy.setChecked(true);
                    cbCycles.setChecked(false);
                    preferences.edit().putInt("PREGNANCY", 1).apply();
                }
            }
        });
        cbCycles.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    cbConceive.setChecked(false);
                    cbPregnancy.setChecked(false);
                    cbCycles.setChecked(true);
                    preferences.edit().putInt("PREGNANCY", 2).apply();
                }
            }
        });
        llPeriod.setOnClickListener(this);
        llCycle.setOnClickListener(this);
        llLuteal.setOnClickListener(this);
        btnNext.setOnClickListener(this);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        // The three rows open their editors. Next opens PeriodCalendarActivity without finishing
        // this screen, so Back returns here.
        switch (v.getId()) {
            case R.id.llPeriod:
                showPeriodDialog();
                break;
            case R.id.llCycle:
                showCycleDialog();
                break;
            case R.id.llLuteal:
                showDatePickerDialog();
                break;
            case R.id.btnNext:
                startActivity(new Intent(GynaecologyActivity.this, PeriodCalendarActivity.class));
                break;
        }
    }

    private void showDatePickerDialog() {

        // Opens on the date held in calendar, using the gyeanicDatePicker style. Choosing a date
        // calls startDateSetListener.
        DatePickerDialog datePickerDialog = new DatePickerDialog(this, R.style.gyeanicDatePicker, startDateSetListener, calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        Calendar dateSelectedPreviously = Calendar.getInstance();
        // The maximum is the current moment, so days after today cannot be chosen.
        datePickerDialog.getDatePicker().setMaxDate(dateSelectedPreviously.getTimeInMillis());
        Calendar calendarStartTime = Calendar.getInstance();
        datePickerDialog.setTitle("Date of Last Period");
        // Replaces the default window background with a transparent one, so only the dialog's own
        // content is drawn.
        datePickerDialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(android.graphics.Color.TRANSPARENT));
        datePickerDialog.show();
    }

    private void showCycleDialog() {
        // Fills 46 values starting at 15, so index i holds 15 + i and the last entry is 60.
        int[] cycleDays = new int[46];
        int startValue = 15;
        for (int i = 0; i < cycleDays.length; i++) {
            cycleDays[i] = startValue;
            startValue++;
        }
        // Converts the ints into picker labels. Arrays.toString gives "[15, 16, ..., 60]",
        // splitting on the brackets leaves the inner text at index 1, and splitting that on ", "
        // yields "15" through "60".
        final String[] selection = Arrays.toString(cycleDays).split("[\\[\\]]")[1].split(", ");
        Log.e(TAG, Arrays.toString(cycleDays));
        selectedValue = 0;
        // Theme 0 makes the dialog use the context's default dialog theme.
        final Dialog dialog = new Dialog(GynaecologyActivity.this, 0);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The dialog is not cancelable, so Back and outside taps do nothing. It closes through OK,
        // or through a tap on the heading, which saves nothing.
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_cycle_selection);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setGravity(Gravity.CENTER);
        final TextView headingView = (TextView) dialog.findViewById(R.id.details_heading);
        final NumberPicker numberPicker = (NumberPicker) dialog.findViewById(R.id.number_picker);
        final TextView okView = (TextView) dialog.findViewById(R.id.tvOk);

        // Picker values run from 1 to 46 while selection is zero-based, hence newVal - 1 in the
        // listener. For example, picking "28" gives value 14 and selectedValue 13.
        numberPicker.setMinValue(1);
        numberPicker.setMaxValue(selection.length);
        numberPicker.setDisplayedValues(selection);

        numberPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                Log.d(TAG, String.format(Locale.US, "oldVal: %d, newVal: %d", oldVal, newVal));
                selectedValue = newVal - 1;
            }
        });
        okView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Parses the chosen label back to an int before storing it; for example,
                // selectedValue 13 stores 28. The summary text is then updated to match.
                preferences.edit().putInt("PERIOD_CYCLE", Integer.parseInt(selection[selectedValue])).apply();
                tvCycleDays.setText(String.format("%s days", selection[selectedValue]));
                dialog.dismiss();
                Log.e(TAG, String.valueOf(numberPicker.getValue()));

            }
        });
        headingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        // dimAmount is written into the shown window's attribute object, and addFlags then applies
        // the attributes, dimming the screen behind the dialog to half.
        dialog.show();
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.dimAmount = 0.5f;
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    private void showPeriodDialog() {
        // Choices come from the period_days string array. Each entry must parse as an int, because
        // OK passes it to Integer.parseInt.
        final String[] selection = getResources().getStringArray(R.array.period_days);
        selectedValue = 0;
        final Dialog dialog = new Dialog(GynaecologyActivity.this, 0);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_period_selection);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setGravity(Gravity.CENTER);
        final TextView headingView = (TextView) dialog.findViewById(R.id.details_heading);
        NumberPicker numberPicker = (NumberPicker) dialog.findViewById(R.id.number_picker);
        final TextView okView = (TextView) dialog.findViewById(R.id.tvOk);

        numberPicker.setMinValue(1);
        numberPicker.setMaxValue(selection.length);
        numberPicker.setDisplayedValues(selection);
        // Starts on the first entry, which matches selectedValue = 0.
        numberPicker.setValue(1);
        numberPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                Log.e(TAG, String.format(Locale.US, "oldVal: %d, newVal: %d", oldVal, newVal));
                selectedValue = newVal - 1;

            }
        });
        okView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the same index mapping as the cycle dialog: picker value n maps to
                // selection[n - 1].
                tvPeriodDays.setText(String.format("%s days", selection[selectedValue]));
                preferences.edit().putInt("PERIOD_COUNT", Integer.parseInt(selection[selectedValue])).apply();
                dialog.dismiss();

            }
        });
        headingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.dimAmount = 0.5f;
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

    }

    /**
     * Receives the date chosen in showDatePickerDialog. monthOfYear is zero-based, the same as
     * Calendar.MONTH.
     */
    private DatePickerDialog.OnDateSetListener startDateSetListener = new DatePickerDialog.OnDateSetListener() {

        @Override
        @SuppressLint("NewApi")
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            Log.e("date--->", year + " " + monthOfYear + " " + dayOfMonth);

            // A fresh instance keeps the current time of day, and only year, month and day are
            // replaced. For example, monthOfYear 2 becomes "03" in the formatted string.
            calendar = Calendar.getInstance();
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, monthOfYear);
            calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            String dateinString = (String) DateFormat.format("yyyy-MM-dd", calendar.getTime());
            // Saved as yyyy-MM-dd under PERIOD_DATE, the same format init() uses for its default,
            // and shown unchanged in the label.
            preferences.edit().putString("PERIOD_DATE", dateinString).apply();
            tvLutealDays.setText(dateinString);
            android.util.Log.e("dateis>>>>>>>", "" + DateFormat.format("dd MMMM yyyy", calendar.getTime()));
        }
    };
}
