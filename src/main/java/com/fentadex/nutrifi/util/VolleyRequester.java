/*
 * Sends string HTTP requests through the shared Volley queue to a fixed server base. Each raw
 * response goes, with its path and request id, to the TaskListner given to the constructor. That
 * listener also supplies the Context, which is used for headers, the progress dialog and error
 * toasts. One progress dialog per requester is shown while a request runs and is dismissed on
 * response or error. The latest login request and the latest other request are kept in two static
 * fields shared by all instances.
 */
package com.fentadex.nutrifi.util;

import android.app.Dialog;
import android.app.Service;
import android.content.Context;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.fentadex.muraliadari.R;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class VolleyRequester {

    public static final String TAG = "VolleyRequester";
    /**
     * Overwritten by every non-login request from any instance.
     */
    public static StringRequest previousStringRequest;
    /**
     * Set only for the exact verifyLogin path.
     */
    public static StringRequest loginStringRequest;
    /**
     * Stays null when the listener is not an activity, fragment or service. A detached fragment
     * also yields null.
     */
    Context context;
    TaskListner listen = null;
    /**
     * Only one dialog is tracked, so overlapping requests on the same requester share it.
     */
    private Dialog dialog;

    public VolleyRequester(TaskListner con) {
        listen = con;

        Log.i(TAG, "con1 instanceof Activity : " + (con instanceof AppCompatActivity));
        Log.i(TAG, "con1 instanceof Fragment : " + (con instanceof Fragment));
        Log.i(TAG, "con1 instanceof Service : " + (con instanceof Service));

        if (con instanceof AppCompatActivity) {
            context = (AppCompatActivity) con;
        } else if (con instanceof Fragment) {
            context = ((Fragment) con).getActivity();
        } else if (con instanceof Fragment) {
            context = ((Fragment) con).getActivity();
        } else if (con instanceof Service) {
            context = (Service) con;
        }
        Log.i(TAG, "context : " + context);
    }

    /**
     * Uses the login header and always shows the progress dialog. It always returns null, so the
     * result arrives only through onTaskFinished.
     */
    public Request<JSONObject> StringRequester(String url, int method,
                                               final HashMap<String, String> params, final int requestId) {
        StringRequester(url, method, params, AppUtil.getLoginHeader(context), requestId, true);
        return null;
    }

    public void StringRequester(String url, int method, final HashMap<String, String> params,
                                final HashMap<String, String> headers, final int requestId, boolean showProgressDialog) {

        if (showProgressDialog) {
            // An earlier dialog is dismissed first so it is not left on screen once the field is
            // replaced.
            if (dialog != null) {
                AppUtil.dismissProgressDialog(dialog);
            }
            dialog = AppUtil.showProgressDialog(context);
        }
        String newUrl = "";
        // For GET, the params are appended to the URL by AppUtil. Other methods send them through
        // getParams as the request body.
        if (method == Request.Method.GET) {
            newUrl = "https://www.app-server.example" + url + AppUtil.getAppendUrlForGetMethod(params);
        } else {
            newUrl = "https://www.app-server.example" + url;
        }
        Log.e("url--->", newUrl);

        StringRequest strRequest = new StringRequest(method, newUrl, new OnResponseStringlistner(url, requestId), new OnerrorListner(url)) {

            @Override
            protected Map<String, String> getParams() {
                return params;
            }

            /**
             * Passing some request headers
             * */
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                // The app headers are merged into the caller's map in place, so that map must be
                // non-null and is changed by the request.
                headers.putAll(AppUtil.addHeadersForApp(context, super.getHeaders()));
                return headers != null ? headers : super.getHeaders();
            }
        };

        // Each attempt waits up to 15000 ms, and retries use Volley's default count and backoff
        // multiplier.
        int socketTimeout = 15000;// 15 seconds
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        strRequest.setRetryPolicy(policy);

        // The url must not be null, because switching on a null String throws
        // NullPointerException.
        switch (url) {
            case "/patientNutritionWebservices/verifyLogin":
                loginStringRequest = strRequest;
                break;
            default:
                previousStringRequest = strRequest;
                break;
        }
        AppVolley.getRequestQueue().add(strRequest);
    }

    /**
     * Turns a Volley error into a toast and then dismisses the dialog. The TaskListner is never
     * called on errors, so callers hear only about successes.
     */
    class OnerrorListner implements Response.ErrorListener {

        String methodName = "";

        public OnerrorListner(String methodName) {
            super();
            this.methodName = methodName;
        }

        @Override
        public void onErrorResponse(VolleyError error) {

            error.printStackTrace();

            Log.i("error3", "error3");

            // Branches are tested in order, so the first matching error type decides which message
            // is shown.
            if (error instanceof NetworkError) {
                AppUtil.showToast(context, context.getString(R.string.connection_error));
            } else if (error instanceof ServerError) {
                NetworkResponse networkResponse = error.networkResponse;
                if (networkResponse != null) {
                    // A 503 shows the busy message, and any other status, such as 500, shows the
                    // not-found text. With no response attached, no toast is shown.
                    if (networkResponse.statusCode != HttpURLConnection.HTTP_UNAVAILABLE) {
                        AppUtil.showToast(context, "The server could not be found. Please try again after some time!!");
                    } else {
                        AppUtil.showToast(context, context.getString(R.string.servers_busy));
                    }
                }
            } else if (error instanceof AuthFailureError) {
                AppUtil.showToast(context, context.getString(R.string.auth_error));
            } else if (error instanceof ParseError) {
                AppUtil.showToast(context, context.getString(R.string.parse_error));
            } else if (error instanceof NoConnectionError) {
                AppUtil.showToast(context, context.getString(R.string.connection_error));
            } else if (error instanceof TimeoutError) {
                AppUtil.showToast(context, context.getString(R.string.timeout_error));
            }
            // Runs after whichever toast was shown, even when no branch matched.
            if (dialog != null) {
                AppUtil.dismissProgressDialog(dialog);
            }
        }

    }

    class OnResponseStringlistner implements Response.Listener<String> {

        private final int requestId;
        /**
         * Holds the request path, which is passed back to the listener as the fromTag.
         */
        String methodName = "";

        public OnResponseStringlistner(String methodName, int requestId) {
            super();
            this.methodName = methodName;
            this.requestId = requestId;
        }

        @Override
        public void onResponse(String response) {

            Log.i(TAG, "In VolleyRequester methodName 0 : " + methodName);
            Log.i(TAG, "In VolleyRequester response 0 : " + response);
            // The raw text is passed unparsed, and the listener runs before the dialog is
            // dismissed.
            listen.onTaskFinished(methodName, response, requestId);
            if (dialog != null) {
                AppUtil.dismissProgressDialog(dialog);
            }
        }

    }

}
