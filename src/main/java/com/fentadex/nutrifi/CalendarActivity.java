/*
 * Shows one day at a time in a CalendarTabFragment, with arrows that step that day back or forward
 * and a header that reads Today, Yesterday, Tomorrow or a full date. The day lives in the calendar
 * field. It is seeded from saved state, then from the launching intent's "date" extra, and
 * otherwise left at the current time. Each change runs setDate and then loadChildFragment, which
 * hands the day's millis to a new fragment through mBundle. The static switchFragment relies on
 * the static fragmentManager set in onCreate.
 */
package com.fentadex.nutrifi;

import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.fentadex.muraliadari.R;
import com.fentadex.nutrifi.fragments.CalendarTabFragment;
import com.fentadex.nutrifi.util.Log;
import com.github.amlcurran.showcaseview.ShowcaseView;
import com.github.amlcurran.showcaseview.targets.ViewTarget;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.Calendar;
import java.util.Date;

public class CalendarActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Static, so the last loaded fragment outlives this instance until onDestroy clears it.
     */
    public static Fragment curreFragment;
    public static FragmentManager fragmentManager;
    Calendar calendar = Calendar.getInstance();
    Date currentDate;
    TextView dateView;
    private Bundle mBundle;
    private String TAG = "CalendarActivity";
    private ShowcaseView showcaseView;
    private int counter = 0;
    private Tracker tracker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calendar);
        fragmentManager = getSupportFragmentManager();
        dateView = (TextView) findViewById(R.id.date_view);
        mBundle = getIntent().getExtras();
        // Saved state takes precedence over the intent extra. A missing key reads as 0, which
        // leaves calendar at the current time.
        long date = savedInstanceState != null ? savedInstanceState.getLong("date")
                : mBundle != null ? mBundle.getLong("date") : 0;
        if (date != 0) calendar.setTimeInMillis(date);
        setDate();
        ImageView leftArrow = (ImageView) findViewById(R.id.left_arrow);
        // Read after the stored date is applied, so it holds the starting day rather than the
        // current time.
        currentDate = calendar.getTime();
        loadChildFragment();
        leftArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Calendar.add rolls over month and year boundaries, so the first day of a month
                // steps back to the last day of the previous month.
                calendar.add(Calendar.DATE, -1);
                setDate();
                loadChildFragment();
            }
        });


        ((ImageView) findViewById(R.id.right_arrow)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                calendar.add(Calendar.DATE, 1);
                setDate();
                loadChildFragment();
            }
        });

        ((ImageView) findViewById(R.id.back_arrow)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });

        tracker = ((NutritionApplication) getApplication()).getTracker(
                NutritionApplication.TrackerName.APP_TRACKER);

    }

    @Override
    public void onResume() {
        tracker.setScreenName(TAG);
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
        super.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets onCreate restore the day being viewed instead of the intent's original date when
        // the activity is recreated.
        outState.putLong("date", calendar.getTimeInMillis());
    }

    private void setDate() {
        String text = formatToYesterdayOrToday(calendar);
        dateView.setText(text.toUpperCase());

    }

    /**
     * Compares year and day of year with calendars built from the current time. The three relative
     * labels end in a space. Any other day is formatted as weekday name, a pipe, then two-digit
     * day, short month and four-digit year.
     */
    public String formatToYesterdayOrToday(final Calendar dateToConvert) {

        Calendar today = Calendar.getInstance();
        Calendar yesterday = Calendar.getInstance();
        // Year and day of year come from the shifted calendar, so the comparison still matches
        // across a year boundary.
        yesterday.add(Calendar.DATE, -1);
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DATE, 1);

        if (dateToConvert.get(Calendar.YEAR) == today.get(Calendar.YEAR)
                && dateToConvert.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR)) {
            return "Today ";
        } else if (dateToConvert.get(Calendar.YEAR) == yesterday.get(Calendar.YEAR)
                && dateToConvert.get(Calendar.DAY_OF_YEAR) == yesterday.get(Calendar.DAY_OF_YEAR)) {
            return "Yesterday ";
        } else if (dateToConvert.get(Calendar.YEAR) == tomorrow.get(Calendar.YEAR)
                && dateToConvert.get(Calendar.DAY_OF_YEAR) == tomorrow.get(Calendar.DAY_OF_YEAR)) {
            return "Tomorrow ";
        } else {
            return (String) DateFormat.format("EEEE | dd MMM yyyy", dateToConvert.getTime());
        }
    }

    private void loadChildFragment() {
        Fragment fragment;
        com.fentadex.nutrifi.util.Log.d(TAG, "loading child fragment>>");
        // When the intent had extras, they ride along in the fragment arguments. The same Bundle
        // object is reused and updated for every fragment.
        if (mBundle == null) mBundle = new Bundle();
        mBundle.putLong("date", calendar.getTimeInMillis());
        // A new CalendarTabFragment for each day: replace() with the fragment already shown does
        // nothing, so its tabs would keep the first day.
        fragment = new CalendarTabFragment();
        curreFragment = fragment;
        fragment.setArguments(mBundle);
        switchFragment(curreFragment, curreFragment.getClass().getSimpleName());
    }

    public static void switchFragment(Fragment fragment, String name) {
        curreFragment = fragment;
        // replace drops whatever currently sits in calendar_container. commit schedules the
        // transaction rather than running it at once.
        fragmentManager.beginTransaction()
                .replace(R.id.calendar_container, fragment)
                .commit();
    }


    @Override
    protected void onStop() {
        super.onStop();
        // Resets the stored tab index to 0 every time the activity stops. getPreferences uses a
        // file private to this activity.
        getPreferences(MODE_PRIVATE).edit().putInt("currentTab", 0).commit();
    }

    @Override
    protected void onDestroy() {
        // Clears the statics only while they still hold this activity's manager, so references set
        // by a later instance are left alone.
        if (fragmentManager == getSupportFragmentManager()) {
            fragmentManager = null;
            curreFragment = null;
        }
        super.onDestroy();
    }


    @Override
    public void onClick(View v) {
        // counter walks a help overlay. The first click targets the left arrow, the second targets
        // the right arrow and relabels the button Close, and the third hides it. Later clicks only
        // increment counter.
        switch (counter) {
            case 0:
                showcaseView.setShowcase(new ViewTarget(findViewById(R.id.left_arrow)), true);
                showcaseView.setContentTitle("Help");
                showcaseView.setContentText("You Daily Food goes here");
                break;
            case 1:
                showcaseView.setShowcase(new ViewTarget(findViewById(R.id.right_arrow)), true);
                showcaseView.setContentTitle("Help");
                showcaseView.setContentText("You medicine list will be here");
                showcaseView.setButtonText("Close");
                break;
            case 2:
                showcaseView.hide();
                break;
        }
        counter++;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Logs the request code under its own tag, then defers to the base handling.
        Log.d("Nutrifi-Debug", "onActivityResult-" + requestCode);
        super.onActivityResult(requestCode, resultCode, data);
    }

}
