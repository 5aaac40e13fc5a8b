/*
 * Searches challenge groups by name, lists them with a join button each, and joins a group on tap.
 * The calls chain: a successful joinGroup calls loadChallenges, which stores the patient's
 * challenges through ChallengesDbUtil when any come back, then runs searchGroups again so the list
 * shows the new joined state. Every request is built by request, which adds the app headers and a
 * shared network-error toast. All of them use the logged-in patient id.
 */
package com.fentadex.nutrifi;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.fentadex.muraliadari.R;
import com.fentadex.nutrifi.database.ChallengesDbUtil;
import com.fentadex.nutrifi.util.AppUtil;
import com.fentadex.nutrifi.util.AppVolley;
import com.fentadex.nutrifi.util.Log;
import com.fentadex.nutrifi.vo.PatientChallengeVo;
import com.fentadex.nutrifi.vo.PatientGroupVo;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;
import java.util.Map;

/**
 * Finds challenge groups by name and joins them. After a join the patient's challenges are
 * fetched and stored, so MyChallengesActivity shows them when it resumes.
 */
public class GroupSearchActivity extends AppCompatActivity {

    private RecyclerView mRecyclerView;
    private EditText mSearchText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_search);
        mSearchText = findViewById(R.id.search_text);
        mRecyclerView = findViewById(R.id.groups_recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        findViewById(R.id.search_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchGroups();
            }
        });
        // The first search runs with an empty name, so the screen opens on whatever the server
        // returns for an empty query.
        searchGroups();
    }

    private void searchGroups() {
        // Uri.encode escapes the typed name, so "run club" is sent as "run%20club".
        String url = "https://www.service.example/groupChallenge/searchGroups?patientId="
                + AppUtil.getLoggedInPatientId(getApplicationContext())
                + "&name=" + Uri.encode(mSearchText.getText().toString().trim());
        AppVolley.getRequestQueue().add(request(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                List<PatientGroupVo> groups = new Gson().fromJson(response, new TypeToken<List<PatientGroupVo>>() {
                }.getType());
                // Each reply replaces the adapter, so the list always shows the latest search.
                mRecyclerView.setAdapter(new GroupAdapter(groups));
            }
        }));
    }

    private void joinGroup(long groupId) {
        String url = "https://www.service.example/groupChallenge/joinGroup?patientId="
                + AppUtil.getLoggedInPatientId(getApplicationContext()) + "&groupId=" + groupId;
        // Joining is a PUT with both ids in the query string and no body; its reply is only
        // logged.
        AppVolley.getRequestQueue().add(request(Request.Method.PUT, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("GroupSearchActivity", "join : " + response);
                loadChallenges();
            }
        }));
    }

    private void loadChallenges() {
        String url = "https://www.service.example/groupChallenge/getPatientChallenges?patientId="
                + AppUtil.getLoggedInPatientId(getApplicationContext());
        AppVolley.getRequestQueue().add(request(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                PatientChallengeVo patientChallengeVo = new Gson().fromJson(response, PatientChallengeVo.class);
                // Storing is skipped when no challenges come back, so a null or empty list leaves
                // the stored challenges as they were.
                if (patientChallengeVo != null && patientChallengeVo.getPatientChallenges() != null && patientChallengeVo.getPatientChallenges().size() != 0) {
                    ChallengesDbUtil.storeAllDailyChallenges(patientChallengeVo, getApplicationContext());
                }
                // The repeated search uses the search box's current text, so the joined group
                // reappears only if it still matches that text.
                searchGroups();
            }
        }));
    }

    /**
     * Builds every request this screen sends: callers supply only the method, URL and success
     * listener, and every error gets the same log line and toast.
     */
    private StringRequest request(int method, String url, Response.Listener<String> listener) {
        return new StringRequest(method, url, listener, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("GroupSearchActivity", "Json response : " + error.getMessage());
                AppUtil.showToast(getApplicationContext(), getString(R.string.networkError));
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return AppUtil.addHeadersForApp(getApplicationContext(), super.getHeaders());
            }
        };
    }

    /**
     * Binds the search results to rows inflated from group_search_row, reading the list passed to
     * its constructor.
     */
    public class GroupAdapter extends RecyclerView.Adapter<GroupAdapter.ViewHolder> {
        private List<PatientGroupVo> groups;

        public class ViewHolder extends RecyclerView.ViewHolder {
            public TextView tvName, tvDetails, tvSubscribers;
            public Button btnJoin;

            public ViewHolder(View v) {
                super(v);
                tvName = v.findViewById(R.id.group_name);
                tvDetails = v.findViewById(R.id.group_details);
                tvSubscribers = v.findViewById(R.id.subscribers_count);
                btnJoin = v.findViewById(R.id.join_button);
            }
        }

        public GroupAdapter(List<PatientGroupVo> groups) {
            this.groups = groups;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.group_search_row, parent, false));
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            final PatientGroupVo patientGroupVo = groups.get(position);
            holder.tvName.setText(patientGroupVo.getGroup().getName());
            holder.tvDetails.setText(patientGroupVo.getGroup().getDescription());
            // The subscriber count fills a placeholder in R.string.group_members.
            holder.tvSubscribers.setText(getString(R.string.group_members, patientGroupVo.getSubscribersCount()));
            holder.btnJoin.setText(patientGroupVo.isJoined() ? R.string.joined_group : R.string.join_group);
            // A joined group shows the joined label with its button disabled, so only groups not
            // yet joined can be tapped.
            holder.btnJoin.setEnabled(!patientGroupVo.isJoined());
            holder.btnJoin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each bind sets a new listener, so a recycled holder joins the group it
                    // currently shows, not the one it showed before.
                    joinGroup(patientGroupVo.getGroup().getId());
                }
            });
        }

        @Override
        public int getItemCount() {
            return groups.size();
        }
    }
}
