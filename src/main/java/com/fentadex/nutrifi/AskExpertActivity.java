/*
 * Shows the Q&A questions page in a WebView with JavaScript turned on. The URL goes through
 * AppVolley.rewriteUrl, and the request carries the headers that AppUtil.getAccessTokenHeader
 * builds.
 */
package com.fentadex.nutrifi;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import com.fentadex.muraliadari.R;
import com.fentadex.nutrifi.util.AppUtil;
import com.fentadex.nutrifi.util.AppVolley;
import com.fentadex.nutrifi.util.AppWebViewClients;

/**
 * Q&A page opened from a push message of type Q&A; the page is sent the access token.
 */
public class AskExpertActivity extends AppCompatActivity {

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ask_expert);
        WebView webView = findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        // The client gets this activity and the layout's progress bar; what it does with them
        // lives in AppWebViewClients.
        webView.setWebViewClient(new AppWebViewClients(this, (ProgressBar) findViewById(R.id.progress_bar)));
        // Unlike ChallengeFeedActivity, this load passes extra headers, so the access token
        // reaches the page on its first request.
        webView.loadUrl(AppVolley.rewriteUrl("https://qa.health-portal.example/8/questions"),
                AppUtil.getAccessTokenHeader(this));
    }
}
