package com.fentadex.nutrifi;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.fentadex.nutrifi.database.DatabaseHandler;
import com.fentadex.nutrifi.util.AppVolley;
import com.fentadex.nutrifi.vo.ResponseVO;
import com.google.gson.Gson;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import server.StubServer;

/** Starts the stub server, points the app at it, and signs the seed patient in as LoginActivity does. */
public final class AppTestSupport {
    public static final String USERNAME = "9876543210";
    public static final String PASSWORD = "pass1234";
    private static StubServer server;

    private AppTestSupport() {
    }

    /** One server for the whole run; the app reaches it through the nutrifi.server setting. */
    public static synchronized StubServer server() {
        if (server == null) {
            server = StubServer.start(0);
            System.setProperty("nutrifi.server", "http://127.0.0.1:" + server.port());
        }
        return server;
    }

    /** Idles the main looper until the condition holds, so Volley's replies are delivered. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        throw new AssertionError("timed out");
    }

    /** Requests on the app's queue whose replies have not been delivered yet. */
    public static int inFlight() {
        int[] n = {0};
        AppVolley.getRequestQueue().cancelAll(r -> ++n[0] < 0);
        return n[0];
    }

    /**
     * Waits for the app's background loads and replies and delivers them, so that none of them
     * reaches the main looper of the next test.
     */
    public static void settle() {
        ThreadPoolExecutor loads = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        waitFor(() -> loads.getActiveCount() == 0 && loads.getQueue().isEmpty() && inFlight() == 0);
        ShadowLooper.idleMainLooper();
    }

    /** Sends a request to the stub server and returns the body. */
    public static String call(String method, String path, String body, String authorization) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server().port() + path).openConnection();
        c.setRequestMethod(method);
        if (authorization != null) {
            c.setRequestProperty("Authorization", authorization);
        }
        if (body != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", body.startsWith("{") ? "application/json" : "application/x-www-form-urlencoded");
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        if (in != null) {
            in.transferTo(bytes);
        }
        return bytes.toString("UTF-8");
    }

    /**
     * Signs the seed patient in without the login screen: the token and the verifyLogin reply are
     * stored the way LoginActivity stores them (Nutrition prefs, DatabaseHandler.insertUsers). The
     * phone-state permission LoginActivity asks for is granted, so the app's requests carry the token.
     */
    public static ResponseVO login(Context context) throws Exception {
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        JSONObject token = new JSONObject(call("POST", "/api/login",
                "{\"username\":\"" + USERNAME + "\",\"password\":\"" + PASSWORD + "\"}", null));
        String authorization = token.getString("token_type") + " " + token.getString("access_token");
        ResponseVO vo = new Gson().fromJson(call("POST", "/patientNutritionWebservices/verifyLogin", "", authorization), ResponseVO.class);
        DatabaseHandler databaseHandler = DatabaseHandler.dbInit(context);
        databaseHandler.insertUsers(vo.getPatientUserVO());
        SharedPreferences.Editor editor = context.getSharedPreferences("Nutrition", Context.MODE_PRIVATE).edit();
        editor.putString("token_type", token.getString("token_type"));
        editor.putString("access_token", token.getString("access_token"));
        editor.putLong("K_CURRENT_PATIENT_ID", databaseHandler.getLoggedInPatientId());
        editor.putString("USERNAME", USERNAME);
        editor.commit();
        return vo;
    }
}
