/*
 * Shows a swipeable sequence of full-screen help images, one for each feature whose enable flag is
 * set in resources. onCreate builds the static drawable list first, then attaches a
 * ScreenSlidePagerAdapter whose page count and fragments both read that list, so the list must be
 * filled before the pager asks for pages. Done opens MainActivity and finishes. Back steps to the
 * previous page until the first one. onCreate also starts NutrifiSyncService with an app action
 * and fetches the analytics tracker that onResume uses to report the screen view.
 */
package com.fentadex.nutrifi;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.fentadex.muraliadari.R;
import com.fentadex.nutrifi.services.NutrifiSyncService;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;

/**
 * Shows the enabled help screens in a swipeable pager.
 */
public class HelpPager extends FragmentActivity {

    /**
     * Simple class name, sent as the analytics screen name in onResume.
     */
    protected String TAG = getClass().getSimpleName();

    private static int NUM_PAGES = 4;
    /**
     * The pager widget, which handles animation and allows swiping horizontally to access previous and next
     * help screens.
     */
    private ViewPager mPager;
    private Tracker tracker;
    /**
     * The pager adapter, which provides the pages to the view pager widget.
     */
    private PagerAdapter mPagerAdapter;
    /**
     * Static so that the static ScreenSlidePageFragment can read it. It holds drawables in the
     * order medication, diet plan, exercise, vitals, with disabled ones left out, and is replaced
     * on each onCreate.
     */
    private static ArrayList<Drawable> screensDataToDisplay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_pager);
        screensDataToDisplay = getScreensDataToDisplay();
        // Instantiate a ViewPager and a PagerAdapter.
        mPager = (ViewPager) findViewById(R.id.pager);
        mPagerAdapter = new ScreenSlidePagerAdapter(getSupportFragmentManager());

        mPager.setAdapter(mPagerAdapter);

        CirclePageIndicator pagerIndicator = (CirclePageIndicator) findViewById(R.id.pagerIndicator);
        pagerIndicator.setViewPager(mPager);
        // These are all in pixels
        final float density = getResources().getDisplayMetrics().density;
        // 4 * density turns 4dp into pixels, for example 12px at density 3. The stroke width
        // converts 1dp the same way.
        pagerIndicator.setRadius(4 * density);
        pagerIndicator.setFillColor(getResources().getColor(com.paytm.pgsdk.R.color.white));
        pagerIndicator.setStrokeColor(getResources().getColor(com.paytm.pgsdk.R.color.white));
        pagerIndicator.setStrokeWidth(1 * density);

        Button doneButton = (Button) findViewById(R.id.done_button);
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Finishing after starting MainActivity removes the pager from the back stack.
                Intent intent = new Intent(HelpPager.this, MainActivity.class);
                startActivity(intent);
                finish();
            }
        });

        // Starts NutrifiSyncService through an explicit intent carrying the app action string;
        // what that action does is decided by the service.
        Intent serviceIntent = new Intent(getApplicationContext(),
                NutrifiSyncService.class);
        serviceIntent.setAction("com.fentadex.nutrifi.services.action.app");
        startService(serviceIntent);
        // tracker is set here and read in onResume, which runs after onCreate.
        tracker = ((NutritionApplication) getApplication()).getTracker(NutritionApplication.TrackerName.APP_TRACKER);
    }

    /**
     * Each of four resource flags adds one drawable, so the pager has between zero and four pages.
     */
    private ArrayList<Drawable> getScreensDataToDisplay() {
        ArrayList<Drawable> drawables = new ArrayList<>();
        if (getResources().getBoolean(R.bool.medicine_reminder_enable))
            drawables.add(getResources().getDrawable(R.drawable.help_screen_medication));
        if (getResources().getBoolean(R.bool.food_reminder_enable))
            drawables.add(getResources().getDrawable(R.drawable.help_screen_dietplan));
        if (getResources().getBoolean(R.bool.exercise_reminder_enable))
            drawables.add(getResources().getDrawable(R.drawable.help_screen_excercise));
        if (getResources().getBoolean(R.bool.track_vitals_enable))
            drawables.add(getResources().getDrawable(R.drawable.ic_vitals_help));
        return drawables;
    }

    @Override
    public void onResume() {
        // Sends a screen-view hit under TAG before calling super.onResume.
        tracker.setScreenName(TAG);
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        if (mPager.getCurrentItem() == 0) {
            // If the user is currently looking at the first step, allow the system to handle the
            // Back button. This calls finish() on this activity and pops the back stack.
            super.onBackPressed();
        } else {
            // Otherwise, select the previous step.
            mPager.setCurrentItem(mPager.getCurrentItem() - 1);
        }
    }

    /**
     * A simple pager adapter that represents one {@link ScreenSlidePageFragment} per help screen, in
     * sequence.
     */
    private class ScreenSlidePagerAdapter extends FragmentStatePagerAdapter {
        public ScreenSlidePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Fragment screenSlidePageFragment = new ScreenSlidePageFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("position", position);
            screenSlidePageFragment.setArguments(bundle);
            return screenSlidePageFragment;
        }

        @Override
        public int getCount() {
            // The page count follows the number of enabled screens.
            return screensDataToDisplay.size();
        }
    }

    public static class ScreenSlidePageFragment extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

            View rootView = inflater.inflate(R.layout.fragment_help_pager, container, false);
            ImageView imageViewHelpScreen = (ImageView) rootView.findViewById(R.id.imageViewHelpScreen);
            // Falls back to 0, the first screen, if the argument is missing.
            int position = getArguments().getInt("position", 0);
            imageViewHelpScreen.setImageDrawable(screensDataToDisplay.get(position));
            return rootView;
        }
    }
}
