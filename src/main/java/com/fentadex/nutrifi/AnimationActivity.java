/*
 * Plays a looping four-frame box animation for a group-challenge message that is passed as JSON in
 * the "GCMGroupChallangeMessage" extra. When the message parses, the screen shows the organization
 * logo and owner name if they are present. If the message carries both a challenge log id and a
 * group id, it also sends a PUT that sets that challenge's status to 2. Tapping the animation
 * opens MyChallengesActivity and closes this screen. The server's reply is only logged, while a
 * failure logs the message and shows a network-error toast.
 */
package com.fentadex.nutrifi;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.fentadex.muraliadari.R;
import com.fentadex.nutrifi.util.AppUtil;
import com.fentadex.nutrifi.util.AppVolley;
import com.fentadex.nutrifi.util.Log;
import com.fentadex.nutrifi.vo.GCMGroupChallangeMessageVO;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.Map;

public class AnimationActivity extends AppCompatActivity {
    ImageView iv1;
    AnimationDrawable Anim;
    GCMGroupChallangeMessageVO gcmGroupChallangeMessageVO;
    private ImageView orgLogo;
    private TextView ownerName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent() == null) {
            finish();
        }
        setContentView(R.layout.animation_layout);
        orgLogo = (ImageView) findViewById(R.id.org_logo);
        ownerName = (TextView) findViewById(R.id.owner_name_text);

        // Date fields in the message JSON must match this pattern for Gson to parse them.
        Gson gsonObj = new GsonBuilder().setDateFormat("E, MMM dd, yyyy").create();
        gcmGroupChallangeMessageVO = gsonObj.fromJson(getIntent().getExtras().getString("GCMGroupChallangeMessage", ""), GCMGroupChallangeMessageVO.class);

        // Both the header step here and the status update at the end are skipped when parsing
        // yields null.
        if (gcmGroupChallangeMessageVO != null) {
            // A logo file id of 0 means no logo. Any other id is appended to the image path that
            // AppUtil loads into the view.
            if (gcmGroupChallangeMessageVO.getOrgLogoFileId() != 0) {
                String uri = "/webservices/getUploadedImage/" + gcmGroupChallangeMessageVO.getOrgLogoFileId();
                AppUtil.loadImageFromServer(orgLogo.getContext(), uri, orgLogo);
            }
            if (!TextUtils.isEmpty(gcmGroupChallangeMessageVO.getOwnerName()))
                ownerName.setText(gcmGroupChallangeMessageVO.getOwnerName());
        }

        iv1 = (ImageView) findViewById(R.id.imageview);

        // The drawables are cast to BitmapDrawable, so a frame resource of another type throws.
        // The exception is printed and the animation is skipped, but the click listener below is
        // still attached.
        try {
            BitmapDrawable frame1 = (BitmapDrawable) ContextCompat.getDrawable(AnimationActivity.this, R.drawable.anim_box1);
            BitmapDrawable frame2 = (BitmapDrawable) ContextCompat.getDrawable(AnimationActivity.this, R.drawable.anim_box2);
            BitmapDrawable frame3 = (BitmapDrawable) ContextCompat.getDrawable(AnimationActivity.this, R.drawable.anim_box3);
            BitmapDrawable frame4 = (BitmapDrawable) ContextCompat.getDrawable(AnimationActivity.this, R.drawable.anim_box4);

            Anim = new AnimationDrawable();
            // Each of the four frames shows for 200 ms, so one cycle lasts 800 ms.
            // setOneShot(false) makes the cycle repeat until the activity ends.
            Anim.addFrame(frame1, 200);
            Anim.addFrame(frame2, 200);
            Anim.addFrame(frame3, 200);
            Anim.addFrame(frame4, 200);
            Anim.setOneShot(false);
            iv1.setBackgroundDrawable(Anim);
            // Starting is posted 100 ms later rather than called directly in onCreate, while the
            // view is not yet attached to a window.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    Anim.start();

                }
            }, 100);

        } catch (Exception e) {
            e.printStackTrace();
        }
        iv1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AnimationActivity.this, MyChallengesActivity.class);
                startActivity(intent);
                // finishAffinity closes this activity and those below it in the task that share
                // its affinity, so Back from the challenges screen does not return here.
                finishAffinity();
                finish();
            }
        });

        // The status update is sent only when both ids are nonzero.
        if (gcmGroupChallangeMessageVO != null
                && gcmGroupChallangeMessageVO.getChallengeLogId() != 0
                && gcmGroupChallangeMessageVO.getGroupId() != 0) {
            AppVolley.getRequestQueue().add(updateChallengeStatus(2, gcmGroupChallangeMessageVO.getChallengeLogId(), gcmGroupChallangeMessageVO.getGroupId()));
        }
    }

    /**
     * Builds a PUT request that carries the logged-in patient id, the status, the challenge log id
     * and the group id as query parameters. The caller must add the request to the queue for it to
     * be sent.
     */
    private StringRequest updateChallengeStatus(int status, long challengeLogId, long groupId) {

        String uri = "https://www.health-api.example/groupChallenge/updateStatus?patientId=" + AppUtil.getLoggedInPatientId(getApplicationContext())
                + "&status=" + status + "&challengeLogId=" + challengeLogId + "&groupId=" + groupId;

        return new StringRequest(Request.Method.PUT, uri, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("AnimationActivity", "status update : " + response);
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("AnimationActivity", "Json response : " + error.getMessage());
                AppUtil.showToast(getApplicationContext(), getString(R.string.networkError));
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                // App-specific headers from AppUtil are layered onto Volley's default headers for
                // this request.
                return AppUtil.addHeadersForApp(getApplicationContext(), super.getHeaders());
            }
        };
    }
}
