/*
 * Shows the logged-in patient's daily challenges as a list and lets the patient accept, reject or
 * complete them. On each resume the rows come from ChallengesDbUtil, and the per-group figures
 * come from a JSON string kept in shared preferences, parsed into patientChallengeVo. Tapping a
 * row opens a dialog that sends a PUT status update. A successful update triggers a GET of the
 * patient's challenges, which are stored through ChallengesDbUtil and then reloaded from the
 * database. The adapter's bind step reads patientChallengeVo through the outer lookup helpers, so
 * it must be assigned before rows are bound. showProgress cross-fades a loader view against the
 * list while requests are in flight.
 */
package com.fentadex.nutrifi;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.fentadex.muraliadari.R;
import com.fentadex.nutrifi.database.ChallengesDbUtil;
import com.fentadex.nutrifi.util.AppUtil;
import com.fentadex.nutrifi.util.AppVolley;
import com.fentadex.nutrifi.util.Log;
import com.fentadex.nutrifi.vo.DailyChallenge;
import com.fentadex.nutrifi.vo.DailyChallengeLog;
import com.fentadex.nutrifi.vo.Group;
import com.fentadex.nutrifi.vo.Organization;
import com.fentadex.nutrifi.vo.PatientChallengeVo;
import com.fentadex.nutrifi.vo.UserUploadedMedia;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import java.util.List;
import java.util.Map;

/**
 * Both the adapter and the group lookup helpers read the shared patientChallengeVo field, so a
 * reload replaces the data behind every visible row at once.
 */
public class MyChallengesActivity extends BaseActivity {

    private RecyclerView mRecyclerView;
    /**
     * A new adapter is created on every database load instead of updating this one.
     */
    private RecyclerView.Adapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;
    /**
     * Loader view that showProgress fades in while the list fades out, and the reverse.
     */
    private View mLoaderStatusView;
    /**
     * Set in onCreate so the dialog handlers can queue updates before any fetch has run;
     * loadCurrentChallenges sets it again from AppVolley.
     */
    private RequestQueue mRequestQueue;
    /**
     * Assigned both by loadChallengesFromDB and by a server response; the helpers near the end of
     * the class read its per-group maps keyed by group id.
     */
    private PatientChallengeVo patientChallengeVo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_challenges);
        Toolbar toolbar = findViewById(R.id.toolbar);
        // The toolbar must be installed as the action bar before getSupportActionBar is used
        // further down.
        setSupportActionBar(toolbar);

        mRequestQueue = AppVolley.getRequestQueue();

        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        // The floating button opens GroupSearchActivity; the list refreshes from the database when
        // this activity resumes.
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MyChallengesActivity.this, GroupSearchActivity.class);
                startActivity(intent);
            }
        });
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mRecyclerView = (RecyclerView) findViewById(R.id.challenges_recycler_view);
        mLoaderStatusView = findViewById(R.id.loading_status);
        // use this setting to improve performance if you know that changes
        // in content do not change the layout size of the RecyclerView
        mRecyclerView.setHasFixedSize(true);

        // use a linear layout manager
        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);
    }

    /**
     * Every return to the screen reloads rows from the local database only; no network request is
     * made here.
     */
    @Override
    protected void onResume() {
        //Update from DB
        loadChallengesFromDB();
        super.onResume();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_my_challenges, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the info item is handled here; every other item, including the up arrow, goes to
        // the base class.
        switch (item.getItemId()) {
            case R.id.menu_info:
                showInfo();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void showInfo() {
        final DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int which) {
                switch (which) {
                    case DialogInterface.BUTTON_NEGATIVE:
                        dialog.dismiss();
                        break;
                    default:
                        break;
                }
            }
        };

        // The dialog is created with create() and a custom view, so the layout's own OK button
        // dismisses it rather than a builder button.
        final AlertDialog infoDialog = new AlertDialog.Builder(this).create();
        final View v = getLayoutInflater().inflate(R.layout.challenges_info, null);
        final TextView title = (TextView) v.findViewById(R.id.title);
        final TextView details = (TextView) v.findViewById(R.id.details);
        final Button ok = (Button) v.findViewById(R.id.button_ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                infoDialog.dismiss();
            }
        });
        title.setText("Daily Challenges");
        details.setText(this.getString(R.string.info_challenges));
        infoDialog.setView(v);
        infoDialog.show();
    }

    /**
     * Progress stays visible until one of getChallenges' listeners calls showProgress(false).
     */
    private void loadCurrentChallenges() {
        showProgress(true);
        mRequestQueue = AppVolley.getRequestQueue();
        mRequestQueue.add(getChallenges());
    }

    /**
     * Row data is the database log list, while the counts and percentiles come from the
     * preferences JSON. The parsed object's challenge list is replaced with the database logs so
     * both agree. Any exception is only logged, and the list and empty message stay as they were.
     */
    private void loadChallengesFromDB() {
        try {
            List<DailyChallengeLog> dailyChallengeLogList = ChallengesDbUtil.getDailyChallengesLog();
            Log.d("MyChallengesActivity", "dailyChallengeLogList : " + dailyChallengeLogList.size());
            // A null or empty log list swaps the list for the empty-state message.
            if (dailyChallengeLogList != null && dailyChallengeLogList.size()!=0){
                SharedPreferences preferences = getSharedPreferences("Nutrition", Context.MODE_PRIVATE);
                String challengeJson = preferences.getString("challengesmaps", "");
                // The date pattern must match how dates were written into the stored JSON, or
                // parsing fails and lands in the catch below.
                Gson gson = new GsonBuilder().setDateFormat("E, MMM dd, yyyy").create();
                patientChallengeVo = gson.fromJson(challengeJson, PatientChallengeVo.class);
                patientChallengeVo.setPatientChallenges(dailyChallengeLogList);
                mRecyclerView.setVisibility(View.VISIBLE);
                findViewById(R.id.challenge_empty_msg).setVisibility(View.GONE);
                // The adapter wraps the same list object that was just set on patientChallengeVo.
                mAdapter = new MyAdapter(dailyChallengeLogList);
                mRecyclerView.setAdapter(mAdapter);
            } else {
                mRecyclerView.setVisibility(View.GONE);
                findViewById(R.id.challenge_empty_msg).setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            Log.d("MyChallengesActivity", "Exception : " + e.getMessage());
        }
    }

    /**
     * Builds, but does not queue, a GET for the logged-in patient's challenges;
     * loadCurrentChallenges queues it.
     */
    private StringRequest getChallenges() {
        String url = "https://www.service.example/groupChallenge/getPatientChallenges?patientId=" + AppUtil.getLoggedInPatientId(getApplicationContext());
        Log.d("MyChallengesActivity", "get challenges url : " + url);
        StringRequest stringRequest = new StringRequest(url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("MyChallengesActivity", "my campaign response : " + response);
                        if (response != null) {
                            Gson gson = new Gson();
                            try {
                                Log.d("MyChallengesActivity", "Parsing Response VO");
                                // The raw response is parsed first only to decide whether anything
                                // should be stored. The rows shown afterwards come from
                                // loadChallengesFromDB, which reassigns this field.
                                patientChallengeVo = gson.fromJson(response, PatientChallengeVo.class);
                                Log.d("MyChallengesActivity", "--->" + (patientChallengeVo == null || patientChallengeVo.getPatientChallenges() == null ? 0 : patientChallengeVo.getPatientChallenges().size()));
                                // Only a non-empty list is written to the database, so an empty
                                // response leaves the stored challenges untouched.
                                if (patientChallengeVo != null && patientChallengeVo.getPatientChallenges() != null && patientChallengeVo.getPatientChallenges().size()!=0) {
                                    //Store in DB
                                    ChallengesDbUtil.storeAllDailyChallenges(patientChallengeVo, MyChallengesActivity.this.getApplicationContext());
                                    //Update from DB
                                    loadChallengesFromDB();
                                }
                            } catch (JsonParseException parseException) {
                                // Only JSON parse errors are caught here; the finally block still
                                // settles the empty state.
                                Log.e("MyChallengesActivity", "Exception Parsing Response VO : " + parseException.getMessage());
                            } finally {
                                // The finally block runs after success and after a parse error. A
                                // null object or an empty list shows the empty message, and a
                                // non-empty list was already shown by the reload above.
                                if (patientChallengeVo != null){
                                    if (patientChallengeVo.getPatientChallenges() == null || patientChallengeVo.getPatientChallenges().size() == 0) {
                                        mRecyclerView.setVisibility(View.GONE);
                                        findViewById(R.id.challenge_empty_msg).setVisibility(View.VISIBLE);
                                    }
                                } else {
                                    mRecyclerView.setVisibility(View.GONE);
                                    findViewById(R.id.challenge_empty_msg).setVisibility(View.VISIBLE);
                                }
                            }
                        }
                        // Runs for every successful response, including a null body, for which
                        // nothing else happens.
                        showProgress(false);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network error only a toast is shown, and the list keeps whatever the last
                // database load produced.
                Log.d("MyChallengesActivity", "Json response : " + error.getMessage());
                AppUtil.showToast(getApplicationContext(), getString(R.string.networkError));
                showProgress(false);
            }
        }
        ) {
            // Adds the app's headers on top of Volley's defaults each time the request is sent.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return AppUtil.addHeadersForApp(getApplicationContext(), super.getHeaders());
            }
        };
        return stringRequest;
    }

    /**
     * Cross-fades the loader and the list. For example, show=true animates the loader's alpha to
     * 1, leaving it visible, and the list's alpha to 0, after which it becomes GONE. show=false
     * does the reverse.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
    private void showProgress(final boolean show) {
        // On Honeycomb MR2 we have the ViewPropertyAnimator APIs, which allow
        // for very easy animations. If available, use these APIs to fade-in
        // the progress spinner.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            // The platform's short animation duration is used for both fades so they finish
            // together.
            int shortAnimTime = getResources().getInteger(android.R.integer.config_shortAnimTime);

            // Both views are made visible before animating so that the fading-in view can be seen;
            // the end listeners then set the final visibility.
            mLoaderStatusView.setVisibility(View.VISIBLE);
            mLoaderStatusView.animate().setDuration(shortAnimTime).alpha(
                    show ? 1 : 0).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    mLoaderStatusView.setVisibility(show ? View.VISIBLE : View.GONE);
                }
            });

            mRecyclerView.setVisibility(View.VISIBLE);
            mRecyclerView.animate().setDuration(shortAnimTime).alpha(
                    show ? 0 : 1).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    mRecyclerView.setVisibility(show ? View.GONE : View.VISIBLE);
                }
            });
        } else {
            // The ViewPropertyAnimator APIs are not available, so simply show
            // and hide the relevant UI components.
            mLoaderStatusView.setVisibility(show ? View.VISIBLE : View.GONE);
            // Below API 18 the views are simply swapped without animation.
            mRecyclerView.setVisibility(show ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Binds each DailyChallengeLog to a row. The challenge and group text come from the log
     * itself, while the score, percentile and forum count are looked up by group id in the outer
     * patientChallengeVo.
     */
    public class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder> {
        // Provide a reference to the views for each data item
        // Complex data items may need more than one view per item, and
        // you provide access to all the views for a data item in a view holder
        private List<DailyChallengeLog> dailyChallenges;

        /**
         * Looks up each row's child views once, when the row is inflated, so binding does not
         * repeat findViewById.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            public TextView tvGroupName, tvChallengeTitle, tvChallengeSubTitle, tvScore, tvPercentile, tvStatus, tvForum;
            public ImageView ivGroupInfo, ivChallengePic;
            public LinearLayout profileLayout;

            public ViewHolder(View v) {
                super(v);
                tvGroupName = (TextView) v.findViewById(R.id.group_name);
                tvChallengeTitle = (TextView) v.findViewById(R.id.info_text);
                tvChallengeSubTitle = (TextView) v.findViewById(R.id.info_details);
                tvScore = (TextView) v.findViewById(R.id.score_completed);
                tvPercentile = (TextView) v.findViewById(R.id.percentile);
                tvStatus = (TextView) v.findViewById(R.id.status);
                tvForum = (TextView) v.findViewById(R.id.info_qa);
                ivGroupInfo = (ImageView) v.findViewById(R.id.info_group_icon);
                ivChallengePic = (ImageView) v.findViewById(R.id.challenge_pic);
                profileLayout = (LinearLayout) v.findViewById(R.id.profile_details);
            }
        }

        // Provide a suitable constructor (depends on the kind of dataset)
        public MyAdapter(List<DailyChallengeLog> dailyChallengeLogList) {
            // Keeps the given list reference; getItemCount and binding read from it directly.
            dailyChallenges = dailyChallengeLogList;
        }

        // Create new views (invoked by the layout manager)
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent,
                                             int viewType) {
            // create a new view
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.challenges_row_view, parent, false);
            // The row is inflated with attachToRoot false, because the RecyclerView attaches it
            // itself.
            ViewHolder vh = new ViewHolder(v);
            return vh;
        }

        // Replace the contents of a view (invoked by the layout manager)
        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // - get element from your dataset at this position
            // - replace the contents of the view with that element
            final DailyChallengeLog dailyChallengeLog = dailyChallenges.get(position);
            // All the binding below is skipped when the log has no daily challenge.
            final DailyChallenge dailyChallenge = dailyChallenges.get(position).getDailyChallenge();

            if (dailyChallenge != null) {
                final Group group = dailyChallenge.getGroup();

                holder.tvChallengeTitle.setText(dailyChallenge.getChallenge().getName());
                holder.tvChallengeSubTitle.setText(dailyChallenge.getChallenge().getDescription());
                holder.tvGroupName.setText(group.getName());

                // The challenge URL decides whether the picture is shown at all; it is captured
                // final for the click handler.
                final String youtubeLink = dailyChallenge.getChallenge().getUrl();

                holder.ivGroupInfo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (group != null) {
                            showGroupInfo(group);
                        } else {
                            AppUtil.showToast(getApplicationContext(), "Information not available");
                        }
                    }
                });

                // An empty count means the group id is missing from the forum map, so "N/A" is
                // shown. Otherwise a count of 7 gives "7" and "Q&A" on two lines.
                if (TextUtils.isEmpty(getForumCount(group.getId()))) {
                    holder.tvForum.setText("N/A");
                } else {
                    holder.tvForum.setText(getForumCount(group.getId()) + "\nQ&A");
                }

                holder.tvForum.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A missing forum or a forum id of 0 both count as having no Q&A.
                        if (group.getForum() != null && group.getForum().getId() != 0) {
                            Intent intent = new Intent(MyChallengesActivity.this, ChallengeFeedActivity.class);
                            intent.putExtra("forum_id", group.getForum().getId());
                            startActivity(intent);
                        } else {
                            AppUtil.showToast(getApplicationContext(),
                                    MyChallengesActivity.this.getString(R.string.qa_not_available));
                        }
                    }
                });

                // Without a link the picture is made INVISIBLE rather than GONE, so the row layout
                // keeps its space.
                if (!TextUtils.isEmpty(youtubeLink)) {
                    holder.ivChallengePic.setVisibility(View.VISIBLE);
                    holder.ivChallengePic.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!TextUtils.isEmpty(youtubeLink)) {
                                // The link opens in whatever app handles ACTION_VIEW for that URI.
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse(youtubeLink));
                                startActivity(intent);
                            } else {
                                AppUtil.showToast(getApplicationContext(), MyChallengesActivity.this.getString(R.string.noYouTubeLink));
                            }
                        }
                    });
                } else {
                    holder.ivChallengePic.setVisibility(View.INVISIBLE);
                }

                // With 3 completed and 10 total this shows "3/10"; if a group id is missing from a
                // map, that side is empty.
                holder.tvScore.setText(getChallengeCompleted(group.getId())
                        + "/" + getTotalChallengeCount(group.getId()));
                // A percentile of 45 is shown as "45 %".
                holder.tvPercentile.setText(getPercentile(group.getId()) + " %");

                // The status is captured final so the click handler below uses the value from bind
                // time.
                final int challengeStatus = dailyChallenges.get(position).getStatus();
                holder.tvStatus.setText(getChallengeStatus(challengeStatus));
                holder.profileLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 1 = new, 2 = opened, 3 = accepted
                        switch (challengeStatus) {
                            case 1:
                            case 2:
                                showAcceptReject(dailyChallengeLog, group.getId());
                                break;
                            case 3:
                                showCompleted(dailyChallengeLog, group.getId());
                                break;
                        }
                    }
                });
            }
        }

        // Return the size of your dataset (invoked by the layout manager)
        @Override
        public int getItemCount() {
            return dailyChallenges.size();
        }


        /**
         * Fills the group info dialog from the Group object; its OK button is the only dismiss
         * handler set here.
         */
        private void showGroupInfo(final Group group) {
            final AlertDialog infoDialog = new AlertDialog.Builder(
                    MyChallengesActivity.this).create();
            infoDialog.setTitle("");
            View v = MyChallengesActivity.this.getLayoutInflater().inflate(R.layout.group_info, null);
            TextView groupName = (TextView) v.findViewById(R.id.group_name);
            TextView groupDetails = (TextView) v.findViewById(R.id.group_details);
            TextView groupOwner = (TextView) v.findViewById(R.id.owner_name_text);
            TextView difficultyLevel = (TextView) v.findViewById(R.id.difficulty_level_text);
            TextView ageLimit = (TextView) v.findViewById(R.id.age_qualified_text);
            Button button = (Button) v.findViewById(R.id.button_ok);

            // Minimum 18 and maximum 40 give "Age Group : 18 yrs-40 yrs".
            ageLimit.setText("Age Group : " + group.getMinAge() + " yrs-"
                    + group.getMaxAge() + " yrs");

            ImageView orgLogo = (ImageView) v.findViewById(R.id.org_logo);
            TextView orgNameText = (TextView) v.findViewById(R.id.group_org_name);

            groupName.setText(group.getName());
            groupDetails.setText(group.getDescription());
            groupOwner.setText("By: " + group.getOwner().getDisplayName());
            difficultyLevel.setText("Difficulty: " + getChallengeComplexity(group.getComplexity()));
            Organization org = group.getOrganization();
            orgNameText.setText(org.getName());
            UserUploadedMedia media = org.getOrgLogo();
            // A null logo or a logo id of 0 falls back to the launcher icon. Otherwise the logo is
            // loaded from a relative image path ending in the media id.
            if (media != null && media.getId() != 0) {
                String imageUrl = "/webservices/getUploadedImage/" + media.getId();
                AppUtil.loadImageFromServer(orgLogo.getContext(), imageUrl, orgLogo);
            } else {
                orgLogo.setImageResource(R.mipmap.launcher_icon);
            }
            infoDialog.setView(v);
            button.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    infoDialog.dismiss();
                }
            });
            infoDialog.show();
        }

        /**
         * Accept sends status 3 and Reject sends status 4 for this log and group. The builder
         * dialog closes on either button, and the progress view stays up until the update request
         * answers.
         */
        private void showAcceptReject(final DailyChallengeLog dailyChallengeLog, final long groupId) {
            DialogInterface.OnClickListener acceptRejectListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(final DialogInterface dialog, final int which) {
                    switch (which) {
                        case DialogInterface.BUTTON_POSITIVE:
                            showProgress(true);
                            // set status as accepted
                            mRequestQueue.add(updateChallengeStatus(3, dailyChallengeLog.getId(), groupId));
                            break;
                        case DialogInterface.BUTTON_NEGATIVE:
                            showProgress(true);
                            // set status as rejected
                            mRequestQueue.add(updateChallengeStatus(4, dailyChallengeLog.getId(), groupId));
                            break;
                        default:
                            break;
                    }
                }
            };
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(MyChallengesActivity.this);
            alertDialog.setTitle("Today's Challenge");
            alertDialog.setMessage(dailyChallengeLog.getDailyChallenge().getChallenge().getDescription());
            alertDialog.setPositiveButton("Accept", acceptRejectListener)
                    .setNegativeButton("Reject", acceptRejectListener).show();
        }

        /**
         * Completed sends status 5. Cancel only dismisses, and nothing is sent.
         */
        private void showCompleted(final DailyChallengeLog dailyChallengeLog, final long groupId) {
            DialogInterface.OnClickListener acceptRejectListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(final DialogInterface dialog, final int which) {
                    switch (which) {
                        case DialogInterface.BUTTON_POSITIVE:
                            showProgress(true);
                            // set status as completed
                            mRequestQueue.add(updateChallengeStatus(5, dailyChallengeLog.getId(), groupId));
                            break;
                        case DialogInterface.BUTTON_NEGATIVE:
                            dialog.dismiss();
                        default:
                            break;
                    }
                }
            };
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(MyChallengesActivity.this);
            alertDialog.setTitle("Today's Challenge");
            alertDialog.setMessage(dailyChallengeLog.getDailyChallenge().getChallenge().getDescription());
            alertDialog.setPositiveButton("Completed", acceptRejectListener)
                    .setNegativeButton("Cancel", acceptRejectListener).show();
        }
    }

    /**
     * Scans the percentile map for an entry whose unboxed key equals the group id. If no entry
     * matches it returns an empty string, which the row shows as " %".
     */
    private String getPercentile(long id) {
        for (Map.Entry<Long, Integer> percentList : patientChallengeVo.getGroupPercentile().entrySet()) {
            if (percentList.getKey().longValue() == id) {
                return String.valueOf(percentList.getValue());
            }
        }
        return "";
    }

    /**
     * Same scan over the total-challenge map, used as the right side of the score text.
     */
    private String getTotalChallengeCount(long id) {
        for (Map.Entry<Long, Integer> totalList : patientChallengeVo.getGroupTotalChallengeCount().entrySet()) {
            if (totalList.getKey().longValue() == id) {
                return String.valueOf(totalList.getValue());
            }
        }
        return "";
    }

    /**
     * Same scan over the completed-challenge map, used as the left side of the score text.
     */
    private String getChallengeCompleted(long id) {
        for (Map.Entry<Long, Integer> completedList : patientChallengeVo.getGroupCompletedChallengeCount().entrySet()) {
            if (completedList.getKey().longValue() == id) {
                return String.valueOf(completedList.getValue());
            }
        }
        return "";
    }

    /**
     * Same scan over the forum question map; the empty result is what makes the row show "N/A".
     */
    private String getForumCount(long id) {
        for (Map.Entry<Long, Integer> forumCount : patientChallengeVo.getGroupForumQuestionsCount().entrySet()) {
            if (forumCount.getKey().longValue() == id) {
                return String.valueOf(forumCount.getValue());
            }
        }
        return "";
    }

    /**
     * Builds a PUT with every value in the query, for example status=3, challengeLogId=12 and
     * groupId=7. On success the progress view is hidden, and loadCurrentChallenges shows it again
     * while fetching the updated challenges and group figures.
     */
    private StringRequest updateChallengeStatus(final int status, long challengeLogId, long groupId) {
        String url = "https://www.service.example/groupChallenge/updateStatus?patientId="
                + AppUtil.getLoggedInPatientId(getApplicationContext())
                + "&status=" + status
                + "&challengeLogId=" + challengeLogId
                + "&groupId=" + groupId;
        StringRequest stringRequest = new StringRequest(Request.Method.PUT, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("MyChallengesActivity", "status update : " + response);
                        showProgress(false);
                        loadCurrentChallenges();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure the list is not reloaded, so the row keeps its old status.
                Log.d("MyChallengesActivity", "Json response : " + error.getMessage());
                AppUtil.showToast(getApplicationContext(), getString(R.string.networkError));
                showProgress(false);
            }
        }
        ) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return AppUtil.addHeadersForApp(getApplicationContext(), super.getHeaders());
            }
        };
        return stringRequest;
    }

    /**
     * Only 1 and 2 have labels; any other complexity value gives an empty difficulty text.
     */
    private String getChallengeComplexity(int complexity) {
        switch (complexity) {
            case 1:
                return "Easy";
            case 2:
                return "Difficult";
        }
        return "";
    }

    /**
     * Codes 3, 4 and 5 are the values sent by the accept, reject and completed dialogs; unknown
     * codes give an empty status.
     */
    private String getChallengeStatus(int status) {
        switch (status) {
            case 1:
                return "New";
            case 2:
                return "Opened";
            case 3:
                return "Accepted";
            case 4:
                return "Rejected";
            case 5:
                return "Completed";
        }
        return "";
    }

}
