/*
 * Obtains a GCM token on the IntentService worker thread, announces the outcome by local broadcast
 * and posts the token to the backend with Volley. registerGCM fetches the token from InstanceID
 * for the sender id resource and then calls sendRegistrationIdToBackend. That method reads the
 * logged-in user id and builds a one-request queue that stops itself when the request finishes.
 * The success broadcast is sent once the request is queued, not when the backend answers. The
 * token is written to the GCM preferences only after the backend response body parses as a
 * ResponseVO.
 */
package com.fentadex.nutrifi.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.fentadex.muraliadari.R;
import com.fentadex.nutrifi.database.DatabaseHandler;
import com.fentadex.nutrifi.firebase.BaseLogAnalyticsEvents;
import com.fentadex.nutrifi.firebase.FireBaseEvents;
import com.fentadex.nutrifi.util.AppUtil;
import com.fentadex.nutrifi.util.AppVolley;
import com.fentadex.nutrifi.vo.ResponseVO;
import com.google.android.gms.iid.InstanceID;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class GCMRegistrationIntentService extends IntentService {
    private static final String TAG = "GCMRegistrationIntentService";

    /**
     * Holds the queue from the most recent sendRegistrationIdToBackend call; it is replaced on
     * every call.
     */
    RequestQueue mRequestQueue;
    public GCMRegistrationIntentService() {
        // The string passed to IntentService names its worker thread; here the name is empty.
        super("");

    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // onHandleIntent runs off the main thread, which is what lets the blocking token call
        // inside registerGCM run here; the incoming intent's contents are not read.
        registerGCM();
    }

    private void registerGCM() {

        Intent registrationComplete = null;
        String token = null;
        try {
            InstanceID instanceID = InstanceID.getInstance(getApplicationContext());
            // getToken blocks while it contacts the service; any exception it throws, or one
            // thrown synchronously by sendRegistrationIdToBackend, replaces the success intent
            // with a "RegistrationError" intent in the catch below.
            token = instanceID.getToken(getString(R.string.gcm_defaultSenderId), "GCM", null);
            Log.w("GCMRegIntentService", "token received");
            registrationComplete = new Intent("RegistrationSuccess");
            registrationComplete.putExtra("token", token);
            sendRegistrationIdToBackend(token);
        }
        catch (Exception e) {
            Log.w("GCMRegIntentService", "Registration error");
            registrationComplete = new Intent("RegistrationError");
        }
        // Listeners register with LocalBroadcastManager for "RegistrationSuccess" or
        // "RegistrationError"; only the success intent carries the "token" extra.
        LocalBroadcastManager.getInstance(this).sendBroadcast(registrationComplete);
    }

    private void sendRegistrationIdToBackend(final String token) {
        com.fentadex.nutrifi.util.Log.d(TAG, "sendRegistrationIdToBackend");

        final String apiKey = getString(R.string.apiKey);

        DatabaseHandler databaseHandler = DatabaseHandler.dbInit(this);
        // If the database lookup throws, the id stays 0 and the request is still sent with
        // userProfileId "0".
        long userProfileId = 0;
        try {
            userProfileId = databaseHandler.getLoggedInUserId();
        } catch (Exception e) {
            e.printStackTrace();
        }

        BaseLogAnalyticsEvents.createCustomEvent(FireBaseEvents.GCM_INFO_SAVED);
        // Get a RequestQueue
        final RequestQueue requestQueue = Volley.newRequestQueue(GCMRegistrationIntentService.this);
        mRequestQueue = requestQueue;
        requestQueue.addRequestFinishedListener(new RequestQueue.RequestFinishedListener<Object>() {
            @Override
            public void onRequestFinished(Request<Object> request) {
                requestQueue.stop();
            }
        });

        StringRequest registrationRequest =  createRegistrationRequest(userProfileId, token, apiKey);
        mRequestQueue.add(registrationRequest);

    }

    private StringRequest createRegistrationRequest(final long userProfileId, final String token, final String apiKey ) {

        // POST request whose URL is passed through AppVolley.rewriteUrl before use; Volley
        // delivers both listener callbacks on the main thread.
        StringRequest registrationReq = new StringRequest(Request.Method.POST, AppVolley.rewriteUrl("https://www.backend.example/webservices/saveGCMInfo"),
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {

                        // successfully received response
                        com.fentadex.nutrifi.util.Log.d(TAG, "login response : " + response);

                        // Convert jsonResponse to VO object
                        if (response != null) {
                            com.fentadex.nutrifi.util.Log.d(TAG, "Got webservice response");
                            // create gson
                            Gson gson = AppUtil.getGson();
                            Type responseType = new TypeToken<ResponseVO>() {
                            }.getType();
                            try {
                                com.fentadex.nutrifi.util.Log.d(TAG, "Parsing Response VO");
                                // The token is stored only when this parse completes without a
                                // JsonParseException; a null body or a parse failure leaves the
                                // previously stored registration untouched, and the fields of the
                                // parsed object are not examined.
                                ResponseVO responseVO= gson.fromJson(response, responseType);

                                storeRegistrationId(GCMRegistrationIntentService.this, token);

                            } catch (JsonParseException e) {
                                com.fentadex.nutrifi.util.Log.e(TAG, "Exception Parsing Response VO : " + e.getMessage() );
                            }
                        }
                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // error occurred
                        com.fentadex.nutrifi.util.Log.d(TAG, "Json response : " + volleyError.getMessage());
                    }
                }) {

            /**
             * Form parameters of the registration request
             */
            @Override
            protected Map<String, String> getParams() {
                // For a POST, Volley sends these as a URL-encoded form body. The id is sent as its
                // decimal string, so a user id of 42 becomes "42".
                Map<String, String> params = new HashMap<String, String>();

                params.put("registrationId",token);
                params.put("apiKey",apiKey);
                params.put("userProfileId",""+ userProfileId);

                Log.e(TAG, "Params==> userProfileId="
                        + userProfileId);
                return params;
            }

            @Override
            public Map<String, String> getHeaders()
                    throws AuthFailureError {
                // The headers from the base request are handed to AppUtil.addHeadersForApp, which
                // returns the map actually sent.
                return AppUtil.addHeadersForApp(
                        GCMRegistrationIntentService.this, super.getHeaders());
            }
        };
        return registrationReq;
    }

    /**
     * Writes the token and an app version string into the GCM preferences; apply() commits to
     * memory at once and writes to disk asynchronously.
     */
    private void storeRegistrationId(Context context, String regId) {
        final SharedPreferences prefs = AppUtil.getGcmPreferences(context);
        com.fentadex.nutrifi.util.Log.i(TAG, "Saving regId on app version " + "1.0.5");
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("registration_id", regId);
        editor.putString("appVersion", "1.0.5");
        editor.apply();
    }
}
