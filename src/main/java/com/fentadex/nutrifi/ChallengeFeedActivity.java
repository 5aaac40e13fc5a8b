/*
 * Opens a forum's questions page in a WebView built in code rather than from a layout. The forum
 * id comes from the "forum_id" extra, and the URL goes through AppVolley.rewriteUrl.
 */
package com.fentadex.nutrifi;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import com.fentadex.nutrifi.util.AppVolley;

/**
 * Q&A feed of a challenge group's forum (extra "forum_id"): the forum's questions page, as
 * EmergencyForumActivity shows forum 8.
 */
public class ChallengeFeedActivity extends AppCompatActivity {

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webview = new WebView(this);
        setContentView(webview);
        webview.getSettings().setJavaScriptEnabled(true);
        webview.setWebViewClient(new WebViewClient());
        // With no "forum_id" extra the id is 0, so the page for forum 0 loads; no extra headers
        // are sent with it.
        long forumId = getIntent().getLongExtra("forum_id", 0);
        webview.loadUrl(AppVolley.rewriteUrl("https://qa.health-portal.example/" + forumId + "/questions"));
    }
}
