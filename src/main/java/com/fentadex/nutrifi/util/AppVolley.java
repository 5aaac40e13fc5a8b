package com.fentadex.nutrifi.util;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;

import java.util.regex.Matcher;

/**
 * Holds the app's one Volley queue. When the system property "nutrifi.server" is set, every
 * http(s) URL is sent to that origin instead, keeping its path and query.
 */
public class AppVolley {

    private static RequestQueue mRequestQueue;

    public static void init(Context context) {
        if (mRequestQueue != null) {
            mRequestQueue.stop();
        }
        mRequestQueue = Volley.newRequestQueue(context.getApplicationContext(),
                new HurlStack(new HurlStack.UrlRewriter() {
                    @Override
                    public String rewriteUrl(String originalUrl) {
                        return AppVolley.rewriteUrl(originalUrl);
                    }
                }));
    }

    public static RequestQueue getRequestQueue() {
        return mRequestQueue;
    }

    public static String rewriteUrl(String url) {
        String server = System.getProperty("nutrifi.server");
        if (url == null || server == null || server.isEmpty()) {
            return url;
        }
        String origin = server.endsWith("/") ? server.substring(0, server.length() - 1) : server;
        return url.replaceFirst("(?i)^https?://[^/?#]*", Matcher.quoteReplacement(origin));
    }
}
