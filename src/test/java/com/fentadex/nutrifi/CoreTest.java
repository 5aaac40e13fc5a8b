/*
 * Robolectric tests of the app's core plumbing against the local stub server. They check that the
 * login reply is stored in the local database and read back, and that daily challenges fetched
 * from the server persist through ChallengesDbUtil. They also check that AppVolley sends requests
 * for the portal host to the stub instead.
 */
package com.fentadex.nutrifi;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.fentadex.nutrifi.database.ChallengesDbUtil;
import com.fentadex.nutrifi.database.DatabaseHandler;
import com.fentadex.nutrifi.util.AppVolley;
import com.fentadex.nutrifi.vo.DailyChallengeLog;
import com.fentadex.nutrifi.vo.PatientChallengeVo;
import com.fentadex.nutrifi.vo.ResponseVO;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CoreTest {
    private Context context;

    @Before
    public void setUp() {
        AppTestSupport.server();
        context = RuntimeEnvironment.getApplication();
    }

    @Test
    public void verifyLoginReplyIsStoredAndReadBack() throws Exception {
        // Code 0 is the reply the stub gives for a successful login. The patient id the handler
        // reports must equal the one nested in the reply, and the profile and vitals for that id
        // must exist.
        ResponseVO vo = AppTestSupport.login(context);
        assertEquals(0, vo.getCode());
        DatabaseHandler db = DatabaseHandler.dbInit(context);
        long patientId = db.getLoggedInPatientId();
        assertEquals(vo.getPatientUserVO().get(0).getRecordVO().getUserInfoVO().getPatientId(), patientId);
        assertNotNull(db.getProfile(patientId));
        assertNotNull(db.getNutritionVitalsVO(patientId));
    }

    @Test
    public void dailyChallengesAreSavedThroughDbFlowAndReadBack() throws Exception {
        AppTestSupport.login(context);
        // Same header format as the other tests: token type, a space, then the access token.
        String auth = context.getSharedPreferences("Nutrition", Context.MODE_PRIVATE).getString("token_type", "")
                + " " + context.getSharedPreferences("Nutrition", Context.MODE_PRIVATE).getString("access_token", "");
        String json = AppTestSupport.call("GET", "/groupChallenge/getPatientChallenges", null, auth);
        PatientChallengeVo challenges = new Gson().fromJson(json, PatientChallengeVo.class);
        assertFalse(challenges.getPatientChallenges().isEmpty());
        // Stores the fetched challenges, then reads them back. The first log must carry its nested
        // challenge name after the round trip.
        ChallengesDbUtil.storeAllDailyChallenges(challenges, context);
        List<DailyChallengeLog> logs = ChallengesDbUtil.getDailyChallengesLog();
        assertFalse(logs.isEmpty());
        assertNotNull(logs.get(0).getDailyChallenge().getChallenge().getName());
    }

    @Test
    public void requestsGoToTheServerOfTheSetting() {
        assertEquals("http://127.0.0.1:" + AppTestSupport.server().port() + "/x/y?z=1",
                AppVolley.rewriteUrl("https://www.health-portal.example/x/y?z=1"));
        AtomicReference<String> reply = new AtomicReference<>();
        AtomicReference<Integer> status = new AtomicReference<>();
        // The request names the portal host, yet the queue delivers it to the stub. There an
        // unknown path gets 404, which reaches the error listener through networkResponse.
        AppVolley.getRequestQueue().add(new StringRequest(Request.Method.GET, "https://www.health-portal.example/no/such/path",
                reply::set, error -> status.set(error.networkResponse.statusCode)));
        // Volley answers on another thread, so the test polls until the error listener has run.
        AppTestSupport.waitFor(() -> status.get() != null);
        assertEquals(404, (int) status.get());
        // The success listener never fired.
        assertTrue(reply.get() == null);
    }
}
