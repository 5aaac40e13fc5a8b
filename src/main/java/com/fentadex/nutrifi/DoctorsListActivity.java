/*
 * Lists an organisation's doctors and offers call, email and location shortcuts for the practice.
 * onCreate sends a member-list request for the org id held in a string resource. Because the
 * activity is the TaskListner, VolleyRequester answers through onTaskFinished, which matches on
 * the request path. That method parses the JSON array into OrgMembersVO objects and hands them to
 * a DoctorsAdapter. It shows text_status instead when the list is empty. The three contact views
 * share one onClick that switches on the view id.
 */
package com.fentadex.nutrifi;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.fentadex.muraliadari.R;
import com.fentadex.nutrifi.adapters.DoctorsAdapter;
import com.fentadex.nutrifi.firebase.BaseLogAnalyticsEvents;
import com.fentadex.nutrifi.firebase.FireBaseEvents;
import com.fentadex.nutrifi.util.AppUtil;
import com.fentadex.nutrifi.util.TaskListner;
import com.fentadex.nutrifi.util.VolleyRequester;
import com.fentadex.nutrifi.vo.OrgMembersVO;
import com.google.gson.Gson;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class DoctorsListActivity extends AppCompatActivity implements View.OnClickListener, TaskListner {

    /**
     * Receives its adapter only after a successful response, so it stays empty until then.
     */
    private RecyclerView recyclerView;
    /**
     * Hidden when members arrive and shown when the response parses to an empty list.
     */
    TextView text_status;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fentadex_list);

        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Shows the up arrow; a tap on it reaches onOptionsItemSelected as android.R.id.home.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        text_status = (TextView) findViewById(R.id.text_status);

        // All three views route to this activity's onClick, which tells them apart by id.
        findViewById(R.id.profile_call).setOnClickListener(this);
        findViewById(R.id.profile_message).setOnClickListener(this);
        findViewById(R.id.profile_location).setOnClickListener(this);

        HashMap<String, String> mapParams = new HashMap<>();
        mapParams.put("orgId", getResources().getString(R.string.doc_org_id));
        // The path passed here must equal the case label in onTaskFinished, or the response is
        // ignored.
        new VolleyRequester(DoctorsListActivity.this).StringRequester("/webservices/getOrgMemberList", 0, mapParams, 0);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.profile_call:
                // The number is shown in a confirmation dialog first. Only the positive button
                // logs the event and opens the dialer.
                new AlertDialog.Builder(DoctorsListActivity.this)
                        .setTitle(R.string.dialog_msg_call)
                        .setMessage(getString(R.string.doc_paytm_number))
                        .setPositiveButton(getString(R.string.alert_dialog_ok),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        BaseLogAnalyticsEvents.createCustomEvent(FireBaseEvents.DOCTORS_LIST_CALL_CLICKED);
                                        // ACTION_DIAL opens the dialer with the number filled in
                                        // and leaves placing the call to the user.
                                        startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + getString(R.string.doc_paytm_number))));
                                        dialog.dismiss();
                                    }
                                }).setNegativeButton(getString(R.string.cancel),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).create().show();
                break;
            case R.id.profile_message:
                BaseLogAnalyticsEvents.createCustomEvent(FireBaseEvents.DOCTORS_LIST_MAIL_CLICKED);
                // Sends to the address from resources with an empty subject.
                composeEmail(new String[]{getString(R.string.doc_email)}, "");
                break;
            case R.id.profile_location:
                BaseLogAnalyticsEvents.createCustomEvent(FireBaseEvents.DOCTORS_LIST_LOCATION_CLICKED);
                // The location resource is parsed as a URI and opened by whichever app handles
                // ACTION_VIEW for it.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.doc_location))));
                break;
        }
    }

    /**
     * ACTION_SENDTO with a bare "mailto:" URI limits the choice to email apps. The resolveActivity
     * check means nothing happens if none is installed, rather than startActivity failing.
     */
    public void composeEmail(String[] addresses, String subject) {
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setData(Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_EMAIL, addresses);
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
        }
    }

    @Override
    public void onTaskFinished(String methodName, String response, int tag) {
        Log.e("methodName", "" + methodName);
        Log.e("response", "--->" + response);
        switch (methodName) {
            case "/webservices/getOrgMemberList":
                Log.d("DoctorsListActivity", "my getOrgMemberList response : " + response);
            // A null response is treated as a network failure and shown as a toast.
            if (response != null) {
                OrgMembersVO[] orgMembersVOs = new Gson().fromJson(response, OrgMembersVO[].class);
                // Arrays.asList wraps the parsed array in a fixed-size list. A response of "[]"
                // gives size 0 and shows text_status.
                List<OrgMembersVO> postsList = Arrays.asList(orgMembersVOs);
                if (postsList != null && postsList.size() > 0) {
                    Log.d("DoctorsListActivity", "getOrgMemberList postsList : " + postsList.size());
                    text_status.setVisibility(View.GONE);
                    boolean fromClinic = false;
                    // The from_clinic extra defaults to false when absent and is passed through to
                    // the adapter.
                    if (getIntent() != null && getIntent().getBooleanExtra("from_clinic", false)) {
                        fromClinic = true;
                    }
                    DoctorsAdapter postsAdapter = new DoctorsAdapter(DoctorsListActivity.this, postsList, fromClinic);
                    recyclerView.setAdapter(postsAdapter);
                } else {
                    text_status.setVisibility(View.VISIBLE);
                }
            } else {
                AppUtil.showToast(getApplicationContext(), getString(R.string.network_error));
            }
            break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Up closes this screen instead of navigating to a parent.
                this.finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
