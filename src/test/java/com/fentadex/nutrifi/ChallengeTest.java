/*
 * Robolectric tests of the group-challenge screens, run against the local stub server that
 * AppTestSupport.server() starts. Each test logs in during setUp and keeps the Authorization value
 * built from the stored token. It then drives the screens, the push-message service and the
 * WebViews, and reads the server's state back through AppTestSupport.call. The helpers todaysLog
 * and challenges set and read the first patient challenge on the server. The helper row forces a
 * RecyclerView layout so that list rows exist as views.
 */
package com.fentadex.nutrifi;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.fentadex.muraliadari.R;
import com.fentadex.nutrifi.database.ChallengesDbUtil;
import com.fentadex.nutrifi.fcm.MyFirebaseMessagingService;
import com.fentadex.nutrifi.util.AppVolley;
import com.fentadex.nutrifi.vo.DailyChallengeLog;
import com.fentadex.nutrifi.vo.PatientChallengeVo;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChallengeTest {
    private Context context;
    /**
     * Header value sent with each direct server call: the stored token type and access token
     * joined by one space.
     */
    private String auth;

    @Before
    public void setUp() throws Exception {
        // The stub server must be up before login, because login posts to it.
        AppTestSupport.server();
        context = RuntimeEnvironment.getApplication();
        AppTestSupport.login(context);
        SharedPreferences sp = context.getSharedPreferences("Nutrition", Context.MODE_PRIVATE);
        auth = sp.getString("token_type", "") + " " + sp.getString("access_token", "");
    }

    /** Today's log of group 31, set to the given status on the server. */
    private DailyChallengeLog todaysLog(int status) throws Exception {
        // Reads the server's challenge list first, so the returned log still carries its status
        // from before the PUT below.
        PatientChallengeVo vo = challenges();
        DailyChallengeLog log = vo.getPatientChallenges().get(0);
        AppTestSupport.call("PUT", "/groupChallenge/updateStatus?status=" + status + "&challengeLogId=" + log.getId() + "&groupId=31", null, auth);
        return log;
    }

    private PatientChallengeVo challenges() throws Exception {
        // Gson maps the server's JSON reply onto PatientChallengeVo, which the tests and
        // ChallengesDbUtil share.
        return new Gson().fromJson(AppTestSupport.call("GET", "/groupChallenge/getPatientChallenges", null, auth), PatientChallengeVo.class);
    }

    private static View row(RecyclerView list, int i) {
        // Robolectric runs no real layout pass, so measure and layout are forced here. Without
        // them findViewByPosition has no attached children and returns null.
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        return list.getLayoutManager().findViewByPosition(i);
    }

    @Test
    public void myChallengesAcceptUpdatesStatusAndReloads_qaOpensFeed() throws Exception {
        ActivityController<MyChallengesActivity> controller = Robolectric.buildActivity(MyChallengesActivity.class).setup().visible();
        MyChallengesActivity activity = controller.get();
        // Nothing is stored locally yet, so the empty-list message shows.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.challenge_empty_msg).getVisibility());
        // Status 2 is shown as "Opened" below. It is stored locally, and pause/resume makes the
        // screen reload from the local store.
        todaysLog(2);
        ChallengesDbUtil.storeAllDailyChallenges(challenges(), context);
        controller.pause().resume();
        assertEquals(View.GONE, activity.findViewById(R.id.challenge_empty_msg).getVisibility());
        RecyclerView list = activity.findViewById(R.id.challenges_recycler_view);
        View row = row(list, 0);
        assertEquals("Walk 10,000 steps", ((TextView) row.findViewById(R.id.group_name)).getText().toString());
        assertEquals("Opened", ((TextView) row.findViewById(R.id.status)).getText().toString());

        // The row's details view opens a confirmation dialog, and its positive button accepts the
        // challenge.
        row.findViewById(R.id.profile_details).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Rows are looked up again on each poll because a reload can rebind or replace the earlier
        // row view. The server then holds status 3, which matches "Accepted".
        AppTestSupport.waitFor(() -> "Accepted".equals(((TextView) row(list, 0).findViewById(R.id.status)).getText().toString()));
        assertEquals(3, challenges().getPatientChallenges().get(0).getStatus());

        row(list, 0).findViewById(R.id.info_qa).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChallengeFeedActivity.class.getName(), next.getComponent().getClassName());
        // The feed activity's content root has the WebView as its first child.
        WebView feed = (WebView) ((android.view.ViewGroup) Robolectric.buildActivity(ChallengeFeedActivity.class, next).setup().get()
                .findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(AppVolley.rewriteUrl("https://qa.health-portal.example/8/questions"), shadowOf(feed).getLastLoadedUrl());
    }

    @Test
    public void groupSearchJoinStoresTheNewGroupsChallenge() {
        GroupSearchActivity activity = Robolectric.buildActivity(GroupSearchActivity.class).setup().visible().get();
        RecyclerView list = activity.findViewById(R.id.groups_recycler_view);
        // The group list arrives from the server asynchronously, so the test polls until the
        // adapter holds both groups.
        AppTestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        Button join = row(list, 1).findViewById(R.id.join_button);
        assertEquals("Join", join.getText().toString());
        join.performClick();
        // Joining stores the new group's challenge locally, so the local log count grows to 2. The
        // button label and member count then refresh.
        AppTestSupport.waitFor(() -> ChallengesDbUtil.getDailyChallengesLog().size() == 2);
        AppTestSupport.waitFor(() -> "Joined".equals(((Button) row(list, 1).findViewById(R.id.join_button)).getText().toString()));
        assertEquals("13 members", ((TextView) row(list, 1).findViewById(R.id.subscribers_count)).getText().toString());
    }

    @Test
    public void challengePushOpensTheAnimationWhichMarksTheChallengeOpened() throws Exception {
        // The log starts at status 3 so that the later wait for status 2 proves that opening the
        // animation changed it.
        DailyChallengeLog log = todaysLog(3);
        // The data map names the activity to open under goTo, and carries a JSON payload with the
        // log id, group 31 and an owner name.
        RemoteMessage message = new RemoteMessage.Builder("clinic@fcm.googleapis.com")
                .addData("gcm.n.e", "1")
                .addData("gcm.n.title", "Challenge")
                .addData("goTo", AnimationActivity.class.getName())
                .addData("GCMGroupChallangeMessage", "{\"challengeLogId\":" + log.getId() + ",\"groupId\":31,\"ownerName\":\"Dr. Arun Mehta\"}")
                .build();
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onMessageReceived(message);
        // The test expects the service to post its notification under id 123.
        Notification n = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(123);
        // The last saved intent of the content PendingIntent is the one a tap would start, so it
        // builds the animation screen.
        Intent[] tapped = shadowOf(n.contentIntent).getSavedIntents();
        AnimationActivity activity = Robolectric.buildActivity(AnimationActivity.class, tapped[tapped.length - 1]).setup().get();
        assertEquals("Dr. Arun Mehta", ((TextView) activity.findViewById(R.id.owner_name_text)).getText().toString());
        // The poll predicate cannot throw checked exceptions, so the call's exception is rethrown
        // unchecked.
        AppTestSupport.waitFor(() -> {
            try {
                return challenges().getPatientChallenges().get(0).getStatus() == 2;
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        // Tapping the image leaves the animation for the challenge list.
        activity.findViewById(R.id.imageview).performClick();
        assertEquals(MyChallengesActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void forumAndAskExpertPagesComeFromTheStubServer() throws Exception {
        // rewriteUrl sends the portal host to the loopback stub, so every WebView here loads from
        // it.
        String url = AppVolley.rewriteUrl("https://qa.health-portal.example/8/questions");
        assertTrue(url.startsWith("http://127.0.0.1:"));
        WebView forum = (WebView) ((android.view.ViewGroup) Robolectric.buildActivity(EmergencyForumActivity.class).setup().get()
                .findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(url, shadowOf(forum).getLastLoadedUrl());
        assertTrue(AppTestSupport.call("GET", "/8/questions", null, null).contains("Ask the nutritionist"));

        WebView expert = Robolectric.buildActivity(AskExpertActivity.class).setup().get().findViewById(R.id.webview);
        assertEquals(url, shadowOf(expert).getLastLoadedUrl());
        // The ask-expert page is loaded with the logged-in Authorization header, equal to the one
        // built in setUp.
        assertEquals(auth, shadowOf(expert).getLastAdditionalHttpHeaders().get("Authorization"));
    }
}
