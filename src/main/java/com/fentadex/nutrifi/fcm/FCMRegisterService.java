/*
 * Registers this device's Firebase messaging token with the backend, then fetches the current
 * patient's topic list and subscribes the device to the mandatory topics. onHandleIntent loads the
 * "Nutrition" preferences and starts an asynchronous token fetch. If the "sent" flag is false, the
 * token is POSTed and the topic list is requested only after the reply parses; if the flag is
 * true, the topic list is requested directly. The topic list comes back through onTaskFinished,
 * keyed by request path. That method stores the topics, subscribes to the mandatory ones and
 * reports their ids in a second POST, whose reply updates each topic's status in the database
 * through the shared mDatabaseHandler field.
 */
package com.fentadex.nutrifi.fcm;

import android.Manifest;
import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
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
import com.fentadex.nutrifi.util.TaskListner;
import com.fentadex.nutrifi.util.VolleyRequester;
import com.fentadex.nutrifi.vo.FirebaseSubscribedTopics;
import com.fentadex.nutrifi.vo.FirebaseTopics;
import com.fentadex.nutrifi.vo.ResponseVO;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class FCMRegisterService extends IntentService implements TaskListner {
    private static final String TAG = FCMRegisterService.class.getSimpleName();
    /**
     * Holds the most recently used queue: a fresh one from sendRegistrationToServer, or the
     * app-wide queue once the subscribe POST is sent. onDestroy cancels requests only in whichever
     * queue this field holds.
     */
    RequestQueue mRequestQueue;
    /**
     * Assigned in onHandleIntent before anything else runs, because getTopicList and
     * onTaskFinished read K_CURRENT_PATIENT_ID from it.
     */
    SharedPreferences sharedPreferences;

    /**
     * IntentService requires a worker-thread name; an empty one is passed.
     */
    public FCMRegisterService() {
        super("");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Mode 0 is private access. The preferences are loaded before the token fetch because the
        // fetch's callbacks read them later.
        sharedPreferences = getSharedPreferences("Nutrition", 0);
        registerFcmToken();
    }


    /**
     * Returns at once; the listener runs when the token fetch completes. If the fetch fails, the
     * error is logged and neither registration nor the topic fetch happens.
     */
    private void registerFcmToken() {
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                    @Override
                    public void onComplete(Task<InstanceIdResult> task) {
                        if (!task.isSuccessful()) {
                            Log.e(TAG, "getInstanceId failed", task.getException());
                            return;
                        }

                        // Get new Instance ID token
                        String token = task.getResult().getToken();
                        // Only the boolean flag decides this; the token is not compared with the
                        // stored registration_id. On first registration, getTopicList runs from
                        // the server-response listener rather than here.
                        if (!isTokenAlreadySentToServer()) {
                            sendRegistrationToServer(token);
                            Log.e(TAG, "TOKEN====> received");
                        }else
                            {
                                getTopicList();
                            }


                    }
                });
    }

    /**
     * Reads the separate GCM preference file written by storeRegistrationId. The flag defaults to
     * false, so a fresh install always registers.
     */
    private boolean isTokenAlreadySentToServer() {
        final SharedPreferences prefs = AppUtil.getGcmPreferences(getApplicationContext());
        return prefs.getBoolean("FCM_TOKEN_SENT_TO_SERVER", false);
    }

    private void sendRegistrationToServer(String registrationId) {
        com.fentadex.nutrifi.util.Log.d(TAG, "sendRegistrationIdToBackend");

        final String apiKey = getString(R.string.apiKey);

        DatabaseHandler db = DatabaseHandler.dbInit(this);

        // If the user lookup throws, the id stays 0 and the request is still sent with
        // userProfileId "0".
        long userProfileId = 0;
        try {
            userProfileId = db.getLoggedInUserId();
        } catch (Exception e) {
            e.printStackTrace();
        }


        BaseLogAnalyticsEvents.createCustomEvent(FireBaseEvents.GCM_INFO_SAVED);
        // A new queue is created for each registration and kept in the field so onDestroy can
        // cancel it.
        mRequestQueue = Volley.newRequestQueue(this);
        mRequestQueue.add(createRegistrationRequest(userProfileId, registrationId, apiKey));
    }


    /**
     * Builds the form POST for the token. Only a reply that parses marks the token as sent and
     * moves on to the topic list. Network errors are only logged, so the flag stays false and the
     * next run tries again.
     */
    private StringRequest createRegistrationRequest(final long userProfileId, final String registrationId, final String apiKey) {
        return new StringRequest(Request.Method.POST, AppVolley.rewriteUrl("https://www.service-host.example/webservices/saveGCMInfo"),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        com.fentadex.nutrifi.util.Log.d(TAG, "login response : " + response);
                        if (response != null) {
                            Gson gson = AppUtil.getGson();
                            Type responseVOType = new TypeToken<ResponseVO>() {
                            }.getType();
                            try {
                                // The parsed object is not inspected. Any reply that parses is
                                // treated as success.
                                ResponseVO responseVO = gson.fromJson(response, responseVOType);
                                storeRegistrationId(FCMRegisterService.this, registrationId);
                                getTopicList();
                            } catch (JsonParseException e) {
                                com.fentadex.nutrifi.util.Log.e(TAG, "Exception Parsing Response VO : " + e.getMessage());
                            }

                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                com.fentadex.nutrifi.util.Log.d(TAG, "Json response : " + error.getMessage());
            }
        }) {
            // Volley calls this when it builds the request body, so the phone-state permission is
            // checked at send time, not when the request is queued.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("registrationId", registrationId);
                params.put("apiKey", apiKey);
                params.put("isFcmEnabled", "true");
                params.put("appPackageName", "com.sample.clinicapp");
                params.put("userProfileId", userProfileId + "");

                TelephonyManager telephonyManager = ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE));
                boolean canReadPhoneState = true;
                // Below API 23, permissions are granted at install, so the default of true stands.
                // From API 23 on, the runtime grant is checked.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                    canReadPhoneState = checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;

                }
                // Without the permission the deviceId key is left out entirely rather than sent
                // empty.
                if (canReadPhoneState) {
                    params.put("deviceId", telephonyManager.getDeviceId());
                }


                // Only the parameter names are logged; the values include the API key
                Log.e(TAG, "Params==> " + params.keySet());

                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Starts from Volley's default headers and lets the app helper add its own
                // headers.
                Map<String, String> headers = super.getHeaders();
                headers = AppUtil.addHeadersForApp(FCMRegisterService.this, headers);
                return headers;
            }
        };
    }


    /**
     * apply() writes to disk asynchronously but updates the in-memory values at once. A later
     * isTokenAlreadySentToServer call therefore sees true straight away.
     */
    private void storeRegistrationId(Context context, String regId) {
        final SharedPreferences prefs = AppUtil.getGcmPreferences(context);
        // The stored version is a fixed literal, not read from the package.
        String appVersion = "1.0.5";
        com.fentadex.nutrifi.util.Log.i(TAG, "Saving regId on app version " + appVersion);

        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("registration_id", regId);
        editor.putBoolean("FCM_TOKEN_SENT_TO_SERVER", true);
        editor.putString("appVersion", appVersion);
        editor.apply();
    }


    /**
     * Sends a request only when the device is online and a patient is selected (id not 0). The
     * reply arrives in onTaskFinished under the same path string.
     */
    private void getTopicList() {


        if (AppUtil.isOnline(getApplicationContext())) {

            final HashMap<String, String> data = new HashMap<>();
            // A value of 0, the default, means no patient is stored, and no request is sent.
            long currentPatiendId = sharedPreferences.getLong("K_CURRENT_PATIENT_ID", 0);

            data.put("patientId", String.valueOf(currentPatiendId));
            data.put("appPackageName", "com.sample.clinicapp");
            HashMap<String, String> header = (HashMap<String, String>) AppUtil.addHeadersForApp(FCMRegisterService.this, null);

            if(currentPatiendId!=0)
            {
                // This path must match the case label in onTaskFinished exactly, or the reply is
                // ignored.
                new VolleyRequester(this).StringRequester("/firebaseTopics/getFirebaseTopicsList", 0, data, header, 0, false);

            }

        } else
            Log.d("FCM_TOPICS_LIST","INTERNET ISSUE");
    }


    /**
     * Dispatches on the request path, so each path string here must equal the one used when the
     * request was sent.
     */
    @Override
    public void onTaskFinished(String requestUrl, String responseString, int statusCode) {

        switch (requestUrl) {
            case "/firebaseTopics/getFirebaseTopicsList":
                Log.e(TAG, "TOPICS==> " + responseString);
                try {
                    // The body is parsed as a JSON array only to check its length. A body that is
                    // not an array throws JSONException, caught below, and nothing is stored or
                    // subscribed.
                    JSONArray jsonArray = new JSONArray(responseString);



                    // An empty array stores nothing and sends no subscribe POST.
                    if (responseString != null && jsonArray.length() > 0) {
                        ArrayList<FirebaseTopics> firebaseTopicsList = new Gson().fromJson(responseString, new TypeToken<ArrayList<FirebaseTopics>>() {
                        }.getType());

                        // The handler is kept in a field because the save responses, both here and
                        // in subscribeToTopics, use it later to update subscription status.
                        mDatabaseHandler = DatabaseHandler.dbInit(getApplicationContext());
                        mDatabaseHandler.insertFCMTopics(firebaseTopicsList);
                        Log.e("TOPICS_LIST_SIZE",""+firebaseTopicsList.size());
                        final ArrayList<String> topicIds = new ArrayList();
                        long currentPatiendId = sharedPreferences.getLong("K_CURRENT_PATIENT_ID", 0);


                        for (final FirebaseTopics topics : firebaseTopicsList) {

                            // If the patient id is 0, the method returns on the first topic, so
                            // the subscribe POST below is never sent.
                            if(currentPatiendId!=0)
                            {
                                // Only mandatory topics are subscribed and reported. The others
                                // are only stored in the database.
                                if (topics.isMandatory() ){
                                    topicIds.add(Integer.toString(topics.getId()));
                                    // The subscription is asynchronous and the loop does not wait
                                    // for it, so the ids are reported to the server before
                                    // Firebase confirms them.
                                    FirebaseMessaging.getInstance().subscribeToTopic(topics.getTopicName())
                                            .addOnCompleteListener(new OnCompleteListener<Void>() {
                                                @Override
                                                public void onComplete(Task<Void> task) {
                                                    String msg = topics.getTopicName() + " " + getString(R.string.msg_subscribed);
                                                    if (!task.isSuccessful()) {
                                                        msg = topics.getTopicName() + " " + getString(R.string.msg_subscribe_failed);
                                                    }

                                                }
                                            });

                                }
                            }
                            else
                            {
                                return;

                            }

                        }



                        //----Call Subscribe Service
                        final HashMap<String, String> data = new HashMap<>();
                        // Ids are joined with commas: mandatory ids 3 and 7 give "3,7". With no
                        // mandatory topics, an empty string is still sent.
                        data.put("topicsList", TextUtils.join(",", topicIds));
                        data.put("orgId", getString(R.string.doc_org_id));
                        data.put("patientId", String.valueOf(sharedPreferences.getLong("K_CURRENT_PATIENT_ID", 0)));
                        data.put("status", "1");

                        Log.d(TAG, "REQUEST DATA=" + data.entrySet());


                        // After this line, onDestroy cancels every request in the app-wide queue,
                        // not just this one.
                        mRequestQueue = AppVolley.getRequestQueue();
                        mRequestQueue.add(subscribeToTopics(data));

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;

            // Handles a save reply delivered through this listener in the same way as the response
            // listener in subscribeToTopics.
            case "/FirebaseSubscribedTopics/save":
                Log.e(TAG, "SAVE==> " + responseString);
                if (responseString != null) {
                    FirebaseSubscribedTopics subscribedTopics = new Gson().fromJson(responseString, new TypeToken<FirebaseSubscribedTopics>() {
                    }.getType());
                    Log.d("TOPIC_ID", "" + subscribedTopics.getTopic().getId());
                    Log.d("TOPIC_SUBSCRIBED", "" + subscribedTopics.getStatus());
                    // Depends on mDatabaseHandler having been set by an earlier topic-list reply.
                    mDatabaseHandler.updateFCMTopicSubscriptionStatus(subscribedTopics.getTopic().getId(), subscribedTopics.getStatus());
                }
                break;
        }
    }


    //DATABASE
    private DatabaseHandler mDatabaseHandler;

    /**
     * Builds the POST that reports the subscribed topic ids. The reply names one topic and its
     * status, and that status is written to the database.
     */
    private StringRequest subscribeToTopics(final HashMap<String, String> params) {
        com.fentadex.nutrifi.util.Log.d(TAG, "url : " + "https://www.service-host.example/FirebaseSubscribedTopics/save");
        StringRequest parseRequest = new StringRequest(Request.Method.POST, "https://www.service-host.example/FirebaseSubscribedTopics/save",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        com.fentadex.nutrifi.util.Log.d(TAG, "SAVE_SUBSCRIBE_RESPONSE : " + response);
                        Log.e(TAG, "SAVE==> " + response);
                        if (response != null) {
                            FirebaseSubscribedTopics subscribedTopics = new Gson().fromJson(response, new TypeToken<FirebaseSubscribedTopics>() {
                            }.getType());
                            mDatabaseHandler.updateFCMTopicSubscriptionStatus(subscribedTopics.getTopic().getId(), subscribedTopics.getStatus());
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                com.fentadex.nutrifi.util.Log.d(TAG, "onErrorResponse");
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return AppUtil.addHeadersForApp(getApplicationContext(), super.getHeaders());
            }
        };
        // The first attempt waits 10 s, and there is one retry. Volley grows the timeout by
        // timeout × multiplier, so the retry waits 10000 + 10000 × 1.0 = 20 s.
        parseRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1.0f));
        return parseRequest;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();

        if (mRequestQueue != null) {
            mRequestQueue.cancelAll(new RequestQueue.RequestFilter() {
                @Override
                public boolean apply(final Request<?> request) {
                    // Matching every request cancels everything still pending in the queue the
                    // field refers to.
                    return true;
                }
            });
        }
    }
}
