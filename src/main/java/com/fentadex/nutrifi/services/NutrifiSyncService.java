/*
 * Pushes locally logged food, medication and exercise diary entries to the diet web service, and
 * pulls back challenges, profile and user data, by adding every call to one shared Volley queue.
 * The action of each started intent decides which uploads run. The general app action runs all of
 * them, and each online pass also queues the profile and nutritionist requests. When an upload's
 * response has code 0, the local dirty rows are cleared and the patient data the server returns is
 * written to the database; the exercise and general sync paths then post a local refresh
 * broadcast. Requests are only queued inside onHandleIntent, so their listeners run later and
 * independently of each other.
 */
package com.fentadex.nutrifi.services;

import android.app.IntentService;
import android.content.Intent;
import android.text.format.DateFormat;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.fentadex.muraliadari.R;
import com.fentadex.nutrifi.database.ChallengesDbUtil;
import com.fentadex.nutrifi.database.DatabaseHandler;
import com.fentadex.nutrifi.gcm.GCMRegistrationIntentService;
import com.fentadex.nutrifi.util.AppUtil;
import com.fentadex.nutrifi.util.AppVolley;
import com.fentadex.nutrifi.util.Log;
import com.fentadex.nutrifi.vo.ExerciseDiariesVO;
import com.fentadex.nutrifi.vo.MedicationDiariesVO;
import com.fentadex.nutrifi.vo.NutritionDiaryVO;
import com.fentadex.nutrifi.vo.PatientChallengeVo;
import com.fentadex.nutrifi.vo.ResponseVO;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * As an IntentService it handles intents one at a time off the main thread. The work here only
 * enqueues network requests, and their callbacks fire after onHandleIntent has returned.
 */
public class NutrifiSyncService extends IntentService {
    /**
     * Patient id read once from the Nutrition preferences, 0 when the key is absent. The
     * medication and exercise uploads send it as patientId.
     */
    private long currentUserID;
    private String TAG = getClass().getSimpleName();
    /**
     * Shared queue from AppVolley. Every request built below is added here; none is sent
     * synchronously.
     */
    private RequestQueue mRequestQueue;

    public NutrifiSyncService() {
        super("NutrifiSyncService");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Both fields are set here, before any intent is handled, so the request builders and
        // listeners can read them.
        mRequestQueue = AppVolley.getRequestQueue();
        currentUserID = getSharedPreferences("Nutrition", MODE_PRIVATE).getLong("K_CURRENT_PATIENT_ID", 0);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // A null intent skips all syncing, but the GCM registration below still starts.
        if (intent != null)
            handleActionAppSync(intent.getAction());
        // register for the GCM token
        sendGCMKey();
    }

    /**
     * Called once per handled intent whatever its action, so the registration service is started
     * once for each intent.
     */
    private void sendGCMKey() {
        // Start IntentService to register this application with GCM.
        Intent intent = new Intent(this, GCMRegistrationIntentService.class);
        startService(intent);
    }

    private void handleActionAppSync(String actionAppServerSync) {

        // When offline, a toast is shown and nothing is queued, including the profile and
        // nutritionist requests further down.
        if (!AppUtil.isOnline(getApplicationContext())) {
            AppUtil.showToast(getApplicationContext(), getString(R.string.noInternet));
            return;
        }
        try {
            // The literal is on the left of equals, so a null or unknown action matches no branch
            // without an exception; only the profile and nutritionist requests are then queued.
            // For the general action the order is challenges, medication, exercise, then food.
            // Each request has its own listener, and none waits on another's result.
            if ("com.fentadex.nutrifi.services.action.app".equals(actionAppServerSync)) {

                //get challenges
                mRequestQueue.add(getChallenges());

                //upload medication
                uploadMedicationLogs();

                //upload exercise
                uploadExerciseLog();

                //upload food diary entries
                handleActionFoodDiarySync(actionAppServerSync);

            } else if ("com.fentadex.nutrifi.services.action.FOOD".equals(actionAppServerSync)) {
                // The food action runs only the food path, and its verifyLogin response updates
                // the nutrition diary instead of the user table.
                handleActionFoodDiarySync(actionAppServerSync);
            } else if ("com.fentadex.nutrifi.services.action.MEDICATION".equals(actionAppServerSync)) {
                uploadMedicationLogs();
            } else if ("com.fentadex.nutrifi.services.action.EXERCISE".equals(actionAppServerSync)) {
                uploadExerciseLog();
            }

            //for profile update server sync
            mRequestQueue.add(AppUtil.createProfileDetailsRequest(getApplicationContext()));
            // Queued on every online pass regardless of action, including an action that matched
            // no branch above.
            mRequestQueue.add(AppUtil.createNutritionistDetailsRequest(getApplicationContext()));

        } catch (Exception e) {
            // An exception while building or queuing stops the remaining steps of this pass and is
            // only printed.
            e.printStackTrace();
        }
    }

    private void handleActionFoodDiarySync(String actionFoodDiary) {
        // Repeats the caller's connectivity check, so losing the connection in between skips the
        // food step and shows the toast a second time.
        if (!AppUtil.isOnline(getApplicationContext())) {
            AppUtil.showToast(getApplicationContext(), getString(R.string.noInternet));
            return;
        }
        // Reads the same preference key as currentUserID, again defaulting to 0.
        long userId = getApplicationContext().getSharedPreferences("Nutrition", MODE_PRIVATE).getLong("K_CURRENT_PATIENT_ID", 0);
        try {
            DatabaseHandler db = DatabaseHandler.dbInit(getApplicationContext());
            ArrayList<NutritionDiaryVO> foodList = db.getLocalNutritionDiary();
            // Both branches queue the verifyLogin request. When meals are pending, it is queued
            // after one POST per meal.
            if (foodList.size() != 0) {
                for (int i = 0; i < foodList.size(); i++) {
                    NutritionDiaryVO diaryVO = foodList.get(i);
                    // One POST per dirty meal. A success removes only that meal's row, so a meal
                    // that fails stays dirty for the next sync.
                    mRequestQueue.add(logFoodRequest(userId, diaryVO));
                }

                mRequestQueue.add(createAppSyncRequest(actionFoodDiary));
            } else {
                mRequestQueue.add(createAppSyncRequest(actionFoodDiary));
            }


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds the POST for a single meal. Its response decides whether that meal's local row is
     * removed.
     */
    private StringRequest logFoodRequest(final long userId, final NutritionDiaryVO diaryListItemVO) {

        return new StringRequest(Request.Method.POST, "https://www.diet-service.example/patientNutritionWebservices/logAMeal", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                Log.d(TAG, "logFoodRequest response : " + response);
                if (response != null) {
                    ResponseVO responseVO = null;
                    Gson gson = AppUtil.getGson();
                    Type type = new TypeToken<ResponseVO>() {
                    }.getType();
                    try {
                        responseVO = gson.fromJson(response, type);
                    } catch (JsonParseException ex) {
                        Log.e(TAG, "Exception Parsing Response VO : " + ex.getMessage());
                    }

                    if (responseVO != null) {
                        // The numeric code is cast to int. Code 0 deletes the row; any other code
                        // leaves it and shows nothing.
                        switch ((int) responseVO.getCode()) {
                            case 0:
                                Log.d(TAG, "Updated Successfully on server (food : " + diaryListItemVO.getFoodName() + ")");
                                DatabaseHandler database = DatabaseHandler.dbInit(getApplication());
                                try {
                                    Log.d(TAG, "food deleted status : A");
                                    // A failure here is only printed, so the meal stays dirty and
                                    // is sent again on a later sync.
                                    database.removeDirtyEntryFromNutritionDiary(diaryListItemVO);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                break;
                            default:
                                break;
                        }

                    } else {
                        //show error
                        AppUtil.showToast(getApplicationContext(), getString(R.string.networkError));
                    }

                } else {
                    AppUtil.showToast(getApplicationContext(), getString(R.string.networkError));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d(TAG, "Json response : " + error.getMessage());
                // Any Volley failure, such as a timeout or an HTTP error status, shows the network
                // toast and keeps the row.
                AppUtil.showToast(getApplicationContext(), getString(R.string.networkError));
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> mMap = new HashMap<>();
                // Formats the consumed date as two-digit day, two-digit month and four-digit year
                // separated by slashes. The empty-string prefix turns each value into text, so a
                // null field becomes the text null.
                mMap.put("dateConsumed", "" + DateFormat.format("dd/MM/yyyy", (diaryListItemVO.getDateConsumed())));
                mMap.put("orgId", "" + diaryListItemVO.getOrgId());
                mMap.put("planId", "" + diaryListItemVO.getPlanId());
                // dayPlanId and timeKey are put as their getters return them, since they are
                // already strings.
                mMap.put("dayPlanId", diaryListItemVO.getDayPlanId());
                mMap.put("timeKey", diaryListItemVO.getTimeKey());
                mMap.put("foodId", "" + diaryListItemVO.getFoodId());
                mMap.put("noOfServings", "" + diaryListItemVO.getNoOfServings());
                // The id is read through the serving size object, so each meal sent needs a
                // non-null serving size.
                mMap.put("servingSizeId", "" + diaryListItemVO.getServingSize().getServingSizeId());
                mMap.put("patientId", "" + userId);
                mMap.put("timeConsumed", "" + diaryListItemVO.getTimeConsumed());
                Log.d(TAG, "Food params : " + mMap);
                return mMap;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Adds the app's headers to those the base request supplies; every request in this
                // service does the same.
                return AppUtil.addHeadersForApp(getApplicationContext(), super.getHeaders());
            }
        };
    }

    /**
     * GET to verifyLogin, whose parsed response is routed by the action the request was built
     * with. Only the app and FOOD actions reach here.
     */
    private StringRequest createAppSyncRequest(final String action) {
        Log.d(TAG, "createAppSyncRequest");
        return new StringRequest(Request.Method.GET, "https://www.diet-service.example/patientNutritionWebservices/verifyLogin", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                if (response != null) {
                    ResponseVO responseVO = null;
                    Log.d(TAG, "Response : " + response);
                    Gson gson = AppUtil.getGson();
                    Type type = new TypeToken<ResponseVO>() {
                    }.getType();
                    try {
                        responseVO = gson.fromJson(response, type);
                    } catch (JsonParseException ex) {
                        Log.e(TAG, "Exception Parsing Response VO : " + ex.getMessage());
                    }

                    if (responseVO != null) {
                        responseHandler(responseVO, action);


                    } else {
                        AppUtil.showToast(getApplicationContext(), getString(R.string.networkError));
                        Log.e(TAG, "Network error : " + getString(R.string.networkError));
                    }

                } else {
                    AppUtil.showToast(getApplicationContext(), getString(R.string.networkError));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Unlike the upload requests, a failure here is only logged, with no toast.
                Log.d(TAG, "Json response : " + error.getMessage());
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return AppUtil.addHeadersForApp(getApplicationContext(), super.getHeaders());
            }
        };
    }

    /**
     * Only code 0 writes to the database; any other code shows the network toast.
     */
    private void responseHandler(ResponseVO responseVO, String action) {
        switch ((int) responseVO.getCode()) {
            case 0:
                Log.d(TAG, "Response Success!!");
                DatabaseHandler db = DatabaseHandler.dbInit(getApplicationContext());
                try {
                    // FOOD refreshes the nutrition diary from the returned patient data. The app
                    // action stores the whole user and then tells listeners to refresh. No other
                    // action is passed in.
                    if (action.equals("com.fentadex.nutrifi.services.action.FOOD")) {
                        db.updateNutritionDiary(responseVO.getPatientUserVO());

                    } else if (action.equals("com.fentadex.nutrifi.services.action.app")) {
                        db.insertUsers(responseVO.getPatientUserVO());

                        //send update broadcast message
                        sendUpdateRefershRequest();

                    }
                } catch (Exception e) {
                    // The broadcast sits in the same try as the insert, so a database failure
                    // skips it as well.
                    e.printStackTrace();
                }

                break;
            default:
                AppUtil.showToast(getApplicationContext(), getString(R.string.networkError));
                break;
        }
    }

    /**
     * Collects every dirty medication row into one wrapper and sends it in a single POST, unlike
     * food, which is sent one meal per request.
     */
    private void uploadMedicationLogs() {
        DatabaseHandler databaseHandler = DatabaseHandler.dbInit(getApplicationContext());
        MedicationDiariesVO vo = new MedicationDiariesVO();
        try {
            vo.setMedicationDiaryVOs(databaseHandler.getDirtyMedicationEnteries());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // With no dirty entries nothing is queued, so no response handler runs and the local
        // tables stay untouched.
        if (vo.getMedicationDiaryVOs().size() != 0) {
            // The pattern "HH" is the 24-hour hour field, the same as the exercise upload uses.
            Gson gson = new GsonBuilder().setDateFormat("EEE MMM d HH:mm:ss Z yyyy").create();
            // Dates inside the entries are written as text in the pattern above, the same format
            // the exercise batch uses.
            String medicationEnteriesToSend = gson.toJson(vo);
            Log.d(TAG, "MedicationDiariesVO json : " + medicationEnteriesToSend);
            mRequestQueue.add(createLogMedicineRequest(medicationEnteriesToSend));
        }
    }

    private StringRequest createLogMedicineRequest(final String medicationDiariesJson) {
        // Posts the whole medication list as one JSON form field beside the patient id.
        // medicationResponseHandler handles the parsed response.
        return new StringRequest(Request.Method.POST, "https://www.diet-service.example/patientExerciseWebservices/logMedication", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d(TAG, "response : " + response);
                if (response != null) {
                    ResponseVO responseVO = null;
                    Gson gson = AppUtil.getGson();
                    Type type = new TypeToken<ResponseVO>() {
                    }.getType();
                    try {
                        responseVO = gson.fromJson(response, type);
                    } catch (JsonParseException ex) {
                        Log.e(TAG, "Exception Parsing Response VO : " + ex.getMessage());
                    }

                    // A response that cannot be parsed is only logged here, with no toast, while
                    // the exercise request shows one.
                    if (responseVO != null) {
                        medicationResponseHandler(responseVO);
                    }
                } else {
                    AppUtil.showToast(getApplicationContext(), getString(R.string.networkError));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d(TAG, "Json response : " + error.getMessage());
                AppUtil.showToast(getApplicationContext(), getString(R.string.networkError));
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                final Map<String, String> params = new HashMap<>();
                params.put("medicationDiariesVO", medicationDiariesJson);
                // Uses currentUserID from onCreate, not the logged-in id that the challenges
                // request uses.
                params.put("patientId", currentUserID + "");
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return AppUtil.addHeadersForApp(getApplicationContext(), super.getHeaders());
            }
        };
    }

    private void medicationResponseHandler(ResponseVO responseVO) {
        // Code 0 clears every dirty medication row, not only those in this batch, then writes the
        // server's data back from the returned patient record.
        switch ((int) responseVO.getCode()) {
            case 0:
                DatabaseHandler dbConnection = DatabaseHandler.dbInit(getApplicationContext());
                try {
                    // The removal runs first in the same try, so if it throws the update is
                    // skipped too. Errors here are dropped without logging.
                    dbConnection.removeAllDirtyEntryFromMedicationDiaryDiary();
                    dbConnection.updateMedicationDiary(responseVO.getPatientUserVO());
                } catch (Exception ignored) {
                }
                break;
            // Code 501 changes nothing and shows no toast, so the dirty rows remain for a later
            // sync.
            case 501:
                break;
            default:
                AppUtil.showToast(getApplicationContext(), getString(R.string.networkError));
                break;
        }
    }

    /**
     * Same batching as the medication upload: all dirty exercise rows go in one POST.
     */
    private void uploadExerciseLog() {
        Log.d(TAG, "uploadExerciseLog");
        DatabaseHandler databaseHandler = DatabaseHandler.dbInit(getApplicationContext());

        // Stays null if reading throws; the size check below treats that like an empty list.
        ArrayList exerciseDiaryVOs = null;
        try {
            exerciseDiaryVOs = databaseHandler.getDirtyExerciseLog();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Nothing is sent unless at least one dirty exercise row exists.
        if (exerciseDiaryVOs != null && exerciseDiaryVOs.size() != 0) {
            ExerciseDiariesVO exerciseDiariesVO = new ExerciseDiariesVO();
            exerciseDiariesVO.setExerciseDiaryVOs(exerciseDiaryVOs);

            Log.d(TAG, "Total exrcise to log : " + exerciseDiaryVOs.size());
            Gson gson = new GsonBuilder().setDateFormat("EEE MMM d HH:mm:ss Z yyyy").create();
            String exerciseJson = gson.toJson(exerciseDiariesVO);
            Log.d(TAG, "All exercise to send " + exerciseJson);

            mRequestQueue.add(createLogAnExerciseRequest(exerciseJson));

        }
    }

    private StringRequest createLogAnExerciseRequest(final String eDiarieVOs) {

        // Sends the batch as the eDiaries field with the patient id. exerciseResponseHandler
        // handles parsed responses.
        StringRequest request = new StringRequest(Request.Method.POST, "https://www.diet-service.example/patientExerciseWebservices/logExercises", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (response != null) {
                    Log.e(TAG, "Exercise log response : " + response);

                    ResponseVO responseVO = null;
                    Gson gson = AppUtil.getGson();
                    Type type = new TypeToken<ResponseVO>() {
                    }.getType();
                    try {
                        responseVO = gson.fromJson(response, type);
                    } catch (JsonParseException ex) {
                        Log.e(TAG, "Exception Parsing Response VO : " + ex.getMessage());
                    }

                    if (responseVO != null) {
                        exerciseResponseHandler(responseVO);
                    } else {
                        AppUtil.showToast(getApplicationContext(), getString(R.string.networkError));
                    }

                } else {
                    AppUtil.showToast(getApplicationContext(), getString(R.string.networkError));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d(TAG, "Json response : " + error.getMessage());
                AppUtil.showToast(getApplicationContext(), getString(R.string.networkError));
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("eDiaries", eDiarieVOs);
                params.put("patientId", String.valueOf(currentUserID));
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return AppUtil.addHeadersForApp(getApplicationContext(), super.getHeaders());
            }
        };
        return request;

    }

    private void exerciseResponseHandler(ResponseVO responseVO) {
        // Code 0 clears all dirty exercise rows, writes the returned exercise data, then
        // broadcasts. An exception anywhere in that sequence drops the broadcast silently.
        switch ((int) responseVO.getCode()) {
            case 0:
                DatabaseHandler dbInit = DatabaseHandler.dbInit(getApplicationContext());
                try {
                    dbInit.removeAllDirtyEntryFromExerciseDiary();
                    dbInit.updateExerciseDiary(responseVO.getPatientUserVO());

                    //send update broadcast message
                    sendUpdateRefershRequest();

                } catch (Exception ignored) {
                }

                break;
            default:
                AppUtil.showToast(getApplicationContext(), getString(R.string.networkError));
                break;
        }
    }

    /**
     * Fetches challenges with a GET, the default method of the single-URL StringRequest
     * constructor, with the patient id in the query string.
     */
    private StringRequest getChallenges() {
        // Takes the id from AppUtil's logged-in patient rather than from currentUserID.
        String url = "https://www.diet-service.example/groupChallenge/getPatientChallenges?patientId=" + AppUtil.getLoggedInPatientId(getApplicationContext());
        Log.d(TAG, "get challenges url : " + url);
        StringRequest request = new StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                Log.d(TAG, "my campaign response : " + response);
                if (response != null) {
                    // A plain Gson instance, not AppUtil.getGson() as the other responses use.
                    Gson gson = new Gson();
                    PatientChallengeVo campaignVO = null;
                    try {
                        Log.d(TAG, "Parsing Response VO");
                        campaignVO = gson.fromJson(response, PatientChallengeVo.class);
                        // An empty body makes Gson return null, and nothing is stored in that
                        // case. The catch below handles only JsonParseException.
                        if (campaignVO == null) {
                            return;
                        }
                        Log.d(TAG, "--->" + (campaignVO.getPatientChallenges() != null ? campaignVO.getPatientChallenges().size() : 0));
                        // A missing or empty challenge list stores nothing, and this path does not
                        // touch any stored challenges.
                        if (campaignVO.getPatientChallenges() != null && campaignVO.getPatientChallenges().size() != 0) {

                            ChallengesDbUtil.storeAllDailyChallenges(campaignVO, getApplicationContext());
                        }
                    } catch (JsonParseException ex) {
                        Log.e(TAG, "Exception Parsing Response VO : " + ex.getMessage());
                    }

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Failures are only logged, with no toast.
                Log.d(TAG, "Json response : " + error.getMessage());
            }
        }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return AppUtil.addHeadersForApp(getApplicationContext(), super.getHeaders());
            }
        };


        return request;
    }

    /**
     * LocalBroadcastManager delivers within this app's process only, so the broadcast reaches only
     * receivers registered through it for this action.
     */
    private void sendUpdateRefershRequest() {
        Intent intent = new Intent("com.fentadex.nutrifi.services.action.app.refresh");
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
    }

}
