/*
 * Shows a month calendar that marks predicted period, ovulation and fertile days, all computed
 * from a start date, cycle length, period length and mode stored in the "Nutrition" shared
 * preferences. onCreate builds the screen through init, which styles the legend for the mode,
 * fills the calendar once through addEvents, and installs a listener that retitles the toolbar and
 * shows the tapped day's percentage label. All date math goes through "yyyy-MM-dd" strings: each
 * helper parses a string, shifts it with Calendar by some days and formats it back, returning an
 * empty string or 0 when parsing fails, and callers skip marking on an empty string.
 */
package com.fentadex.nutrifi;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.fentadex.muraliadari.R;
import com.fentadex.nutrifi.util.AppUtil;
import com.github.sundeepk.compactcalendarview.CompactCalendarView;
import com.github.sundeepk.compactcalendarview.domain.Event;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class PeriodCalendarActivity extends BaseActivity {

    private static final String TAG = "PeriodCalendarActivity";
    Toolbar toolbar;
    CompactCalendarView compactCalendarView;
    int pregnancy = 0;// 1 - avoid pregnancy; 0 and 2 show ovulation days
    /**
     * Assigned in init before loadEventsForYear runs, because addEvents reads every setting from
     * it.
     */
    SharedPreferences preferences;
    TextView tvNextPeriod, tvPercentage;
    private SimpleDateFormat dateFormatForMonth = new SimpleDateFormat("MMM - yyyy", Locale.getDefault());
    /**
     * Turns Date values into date-only strings, so time of day never affects a comparison.
     */
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    private Calendar currentCalender = Calendar.getInstance(Locale.getDefault());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_period_calendar);
        init();
    }

    /**
     * Looks up views, so it must run after setContentView in onCreate.
     */
    private void init() {

        toolbar = findViewById(R.id.toolbar);
        compactCalendarView = findViewById(R.id.compactcalendar_view);
        tvNextPeriod = findViewById(R.id.tvNextPeriod);
        tvPercentage = findViewById(R.id.tvPercentage);

        View view = findViewById(R.id.viewPregnancy);
        TextView tvPregnancy = findViewById(R.id.tvPregnancy);

        View viewFertile = findViewById(R.id.viewFertile);
        TextView tvFertile = findViewById(R.id.tvFertile);

        // The title starts at the month the calendar first shows; the listener keeps it in step
        // afterwards.
        toolbar.setTitle(dateFormatForMonth.format(compactCalendarView.getFirstDayOfCurrentMonth()));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_navigation_icon);


        preferences = getSharedPreferences("Nutrition", 0);
        compactCalendarView.setFirstDayOfWeek(Calendar.SUNDAY);
        compactCalendarView.setUseThreeLetterAbbreviation(true);
        int periodCount = preferences.getInt("PERIOD_COUNT", 2);
        String periodDate = preferences.getString("PERIOD_DATE", "");
        pregnancy = preferences.getInt("PREGNANCY", 0);
        // Only mode 1 gets the red legend; every other value gets green, matching the event
        // colours chosen later.
        if (pregnancy == 1) {
            tvPregnancy.setText("Avoid Pregnancy");
            view.setBackground(getResources().getDrawable(R.drawable.bg_circle_dot_red));
            viewFertile.setBackground(getResources().getDrawable(R.drawable.bg_circle_dot_red_light));
        } else {
            tvPregnancy.setText("Ovulation Days");
            view.setBackground(getResources().getDrawable(R.drawable.bg_circle_dot_green));
            viewFertile.setBackground(getResources().getDrawable(R.drawable.bg_circle_dot_green_light));
        }


        loadEventsForYear();
        compactCalendarView.setListener(new CompactCalendarView.CompactCalendarViewListener() {
            @Override
            public void onDayClick(Date dateClicked) {
                List<Event> events;
                toolbar.setTitle(dateFormatForMonth.format(dateClicked));
                // Both sides are reduced to a calendar day before conversion, so tapping today
                // lands in the first branch.
                long selectedDate = AppUtil.getDateInMillis(dateFormat.format(dateClicked));
                long currentDate = AppUtil.getDateInMillis(dateFormat.format(new Date()));
                if (selectedDate >= currentDate) {
                    compactCalendarView.setCurrentSelectedDayBackgroundColor(ContextCompat.getColor(PeriodCalendarActivity.this, R.color.fentadex_dark_orange));
                    events = compactCalendarView.getEvents(dateClicked);
                    Log.d(TAG, "Day was clicked: " + dateClicked + " with events " + events);
                    // Every event this activity adds carries a String such as "95 %", so the cast
                    // holds; the first listed event supplies the label when a day has several.
                    if (events.size() > 0)
                        tvPercentage.setText((CharSequence) events.get(0).getData());
                    else {
                        // A today or future day with no marker still reads 10 %, the same label
                        // period days carry.
                        tvPercentage.setText("10 %");
                    }

                } else {
                    events = compactCalendarView.getEvents(dateClicked);
                    Log.d(TAG, "Day was clicked: " + dateClicked + " with events " + events);
                    if (events.size() > 0) {
                        // Only past days that carry a marker keep the orange highlight.
                        compactCalendarView.setCurrentSelectedDayIndicatorStyle(2);
                        compactCalendarView.setCurrentSelectedDayBackgroundColor(ContextCompat.getColor(PeriodCalendarActivity.this, R.color.fentadex_dark_orange));
                        tvPercentage.setText((CharSequence) events.get(0).getData());
                    } else {
                        // A colour int of 0 is fully transparent, so a past day with no marker
                        // shows no highlight and reads 0 %.
                        compactCalendarView.setCurrentSelectedDayBackgroundColor(0);
                        tvPercentage.setText("0 %");
                    }

                }

            }

            @Override
            public void onMonthScroll(Date firstDayOfNewMonth) {
                // All events are added up front, so scrolling only needs a new title.
                toolbar.setTitle(dateFormatForMonth.format(firstDayOfNewMonth));
                Log.d(TAG, "Month was scrolled to: " + firstDayOfNewMonth);
            }
        });
    }

    /**
     * Delegates to addEvents, which places every marker in a single pass.
     */
    private void loadEventsForYear() {
        addEvents();
    }

    /**
     * Builds every marker: the next-period label, period days repeated over 100 cycles, then
     * ovulation and fertile days for 100 cycles starting at the first predicted period.
     */
    private void addEvents() {
        int periodCount = preferences.getInt("PERIOD_COUNT", 2);
        String periodDate = preferences.getString("PERIOD_DATE", "");
        // Defaults when nothing is saved: 2 period days and a 15-day cycle.
        int cycleDays = preferences.getInt("PERIOD_CYCLE", 15);
        String nextDatePeriod = "";// Date of next Period...
        if (!periodDate.isEmpty()) {
            long startDateMillis = AppUtil.getDateInMillis(periodDate);
            long currentDate = AppUtil.getDateInMillis(dateFormat.format(new Date()));
            // First predicted period is start plus cycleDays; a 28-day cycle gives the day 28 days
            // after the start. It is empty if the saved date doesn't parse, which skips both
            // marking passes.
            nextDatePeriod = calculateCycleDays(periodDate, cycleDays);
            if (currentDate>startDateMillis) { // It is true if the start date selected is past date or not The start date is Future if it is False
                if (AppUtil.getDateInMillis(nextDatePeriod)>currentDate){
                    tvNextPeriod.setText(nextDatePeriod);
                }else {
                    // The first prediction is today or earlier, so whole cycles are stepped
                    // forward until one lies after today.
                    long nextDate=calculateNextPeriodDate(nextDatePeriod,cycleDays,currentDate);
                    tvNextPeriod.setText(AppUtil.getDate(nextDate,"yyyy-MM-dd"));
                }
            } else {
                tvNextPeriod.setText(nextDatePeriod);
            }

            if (!nextDatePeriod.isEmpty()) {
                // Each predicted period spans periodCount consecutive days; with 2, days N and N+1
                // are marked and allNextDays repeats each of them 100 cycles ahead.
                for (int i = 0; i < periodCount; i++) {
                    // Only the i argument shifts the date; the last two arguments are not used.
                    String date = calculateNoOfDays(nextDatePeriod, i, 0, cycleDays);
                    long startDate = AppUtil.getDateInMillis(date);
                    allNextDays(date, cycleDays);

                    addEventsForPeriod(startDate);
                }
            }

        }

        // Walks the same predicted starts again, one cycle per iteration, to mark the ovulation
        // and fertile days of each cycle.
        if (!nextDatePeriod.isEmpty()) {
            for (int i = 0; i < 100; i++) {// Note: only 100 cycles will be shown on calendar
                String date = nextDatePeriod;
                if (!date.isEmpty()) {
                    long ovulDays = calculateOvalDays(date);
                    addEventsForOval(ovulDays);
                    if (!nextDatePeriod.isEmpty()) {
                        // Moves to the next cycle by cycleDays; a parse failure yields an empty
                        // string, so later iterations mark nothing.
                        nextDatePeriod = addNextDays(nextDatePeriod, i, cycleDays);
                    }

                    // j = 0 in both loops marks the ovulation day itself twice at level 1, so each
                    // cycle gets fertile markers from four days before to four days after
                    // ovulation.
                    for (int j = 0; j < 5; j++) {
                        long fertilePlus = calculateFertileDaysPlus(ovulDays, j);
                        addEventForFertile(fertilePlus, j + 1);
                    }
                    for (int j = 0; j < 5; j++) {
                        long fertileMinus = calculateFertileDaysMinus(ovulDays, j);
                        addEventForFertile(fertileMinus, j + 1);
                    }
                }
            }
        }

    }

    /**
     * Returns the first cycle start strictly after currentDate. With a 28-day cycle and a
     * prediction 40 days ago, the first step gives 12 days ago and the second gives 16 days ahead,
     * which is returned. It returns 0 if 100 cycles never pass today.
     */
    private long calculateNextPeriodDate(String nextDatePeriod, int cycleDays, long currentDate) {
        long nextDate = 0;// Date of next Period...
        for (int i = 0; i < 100; i++) {// Note: only 100 cycles are checked
            // date1 is the same value nextDatePeriod takes on the next line, so each iteration
            // moves exactly one cycle.
            String date = calculateAllNextDays(nextDatePeriod, i, cycleDays);
            if (!date.isEmpty()) {
                 long date1= AppUtil.getDateInMillis(date);
                nextDatePeriod = addNextDays(nextDatePeriod, i, cycleDays);
                if (date1>currentDate) {
                    nextDate=date1;
                    break;
                }
            }
        }return nextDate;
    }

    private void addEventForFertile(long timeInMillis, int i) {
        Event ev2 = null;
        // Integer division runs before the multiply: level 1 gives 100/7=14, times 12 is 168;
        // level 2 gives 84; level 3 gives 48; level 4 gives 36; level 5 gives 24.
        int fertile = 100 / (i * 7) * 12;
        // Mode 1 uses pink markers; modes 0 and 2 share a second colour.
        switch (pregnancy) {
            case 1:
                ev2 = new Event(ContextCompat.getColor(this, R.color.colorPink), timeInMillis, fertile + " %");
                break;
            case 0:
            case 2:
                ev2 = new Event(ContextCompat.getColor(this, R.color.chat1), timeInMillis, fertile + " %");
                break;
        }
        compactCalendarView.addEvent(ev2);
    }

    /**
     * Returns ovulDays moved i days later; Calendar carries the shift across month and year ends.
     * It returns 0 on an exception.
     */
    private long calculateFertileDaysPlus(long ovulDays, int i) {
        try {
            SimpleDateFormat sdformat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(ovulDays);
            c.add(Calendar.DATE, i);
            return c.getTimeInMillis();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Mirror of calculateFertileDaysPlus, moving i days earlier.
     */
    private long calculateFertileDaysMinus(long ovulDays, int i) {
        try {
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(ovulDays);
            c.add(Calendar.DATE, -i);
            return c.getTimeInMillis();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Marks date plus one cycle through date plus 100 cycles, not date itself; date only advances
     * when the step parses, so a failed parse leaves the remaining iterations marking nothing.
     */
    private void allNextDays(String date, int cycleDays) {
        for (int i = 0; i < 100; i++) {// Note: only 100 cycles will be shown on calendar
            String nextDates = calculateAllNextDays(date, i, cycleDays);
            if (!nextDates.isEmpty()) {
                long startDate = AppUtil.getDateInMillis(nextDates);
                addEventsForPeriod(startDate);
                date = addNextDays(date, i, cycleDays);
            }
        }
    }

    /**
     * Adds a "95 %" ovulation marker, dark red in mode 1 and green in modes 0 and 2, and sets
     * event indicator style 1 on every call.
     */
    private void addEventsForOval(long ovulDays) {
        compactCalendarView.setEventIndicatorStyle(1);
        Event ev3 = null;
        switch (pregnancy) {
            case 1:
                ev3 = new Event(ContextCompat.getColor(this, R.color.colorDarkRed), ovulDays, "95 %");
                break;
            case 0:
            case 2:
                ev3 = new Event(ContextCompat.getColor(this, R.color.colorGreen), ovulDays, "95 %");
                break;
        }
        compactCalendarView.addEvent(ev3);
    }

    // Ovulation day is taken as 14 days before the given period date
    private long calculateOvalDays(String dateStr) {
        // A string that doesn't parse yields 0 instead of an exception.
        try {
            DateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            Date date = null;
            Calendar c = Calendar.getInstance();
            date = format.parse(dateStr);
            c.setTime(date);
            c.add(Calendar.DATE, -14);
            return c.getTimeInMillis();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Returns date plus cycleDays, or an empty string on parse failure; the i argument does not
     * change the result.
     */
    private String addNextDays(String date, int i, int cycleDays) {
        try {
            DateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            Date date1 = null;

            Calendar c = Calendar.getInstance();

            date1 = format.parse(date);

            c.setTime(date1);
            c.add(Calendar.DATE, cycleDays);

            return format.format(c.getTime());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Performs the same shift as addNextDays, so both calls on one input give the same string.
     */
    private String calculateAllNextDays(String date, int i, int cycleDays) {
        try {
            DateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            Date date1 = null;

            Calendar c = Calendar.getInstance();

            date1 = format.parse(date);

            c.setTime(date1);
            c.add(Calendar.DATE, cycleDays);

            return format.format(c.getTime());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Start date plus one cycle, formatted back; an empty string on parse failure.
     */
    private String calculateCycleDays(String periodDate, int cycleDays) {
        try {
            DateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            Date date = null;

            Calendar c = Calendar.getInstance();

            date = format.parse(periodDate);

            c.setTime(date);
            c.add(Calendar.DATE, cycleDays);

            return format.format(c.getTime());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Shifts the date by j days only; days and cycleDays do not affect the result.
     */
    private String calculateNoOfDays(String periodDate, int j, int days, int cycleDays) {
        try {
            DateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            Date date = null;
            Calendar c = Calendar.getInstance();
            date = format.parse(periodDate);
            c.setTime(date);
            c.add(Calendar.DATE, j);
            return format.format(c.getTime());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Period-day marker with the "10 %" label that onDayClick shows for such days.
     */
    private void addEventsForPeriod(long startDate) {
        Event ev1 = new Event(ContextCompat.getColor(this, R.color.colorDarkPink), startDate, "10 %");
        compactCalendarView.addEvent(ev1);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home arrow set up in init closes the screen; other items go to the superclass.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
