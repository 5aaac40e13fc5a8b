/*
 * Shows a web question-and-answer page full screen inside a WebView with JavaScript enabled. The
 * window progress bar tracks page loading. Load errors appear as a short toast, and the cookie
 * state is only logged.
 */
package com.fentadex.nutrifi;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.fentadex.nutrifi.util.AppVolley;
import com.fentadex.nutrifi.util.Log;

public class EmergencyForumActivity extends AppCompatActivity {

    @SuppressWarnings("deprecation")
    @SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Activity activity = this;
        // A window feature must be requested before setContentView adds any content.
        getWindow().requestFeature(Window.FEATURE_PROGRESS);
        final WebView webview = new WebView(this);
        setContentView(webview);

        webview.getSettings().setJavaScriptEnabled(true);

        CookieManager cookieManager = CookieManager.getInstance();
        // These two cookie lines only log whether cookies exist; nothing else reads them.
        Log.d("NewsFeedActivity", "A Has cookie : " + cookieManager.hasCookies());

        Log.d("NewsFeedActivity", "B Has cookie : " + cookieManager.getCookie("https://www.health-portal.example"));

        final Activity activity1 = activity;
        webview.setWebChromeClient(new WebChromeClient() {
            public void onProgressChanged(WebView view, int progress) {
                // WebView reports 0 to 100, while the window progress bar runs 0 to 10000.
                // Multiplying by 100 maps 50 to 5000, which is half full.
                activity1.setProgress(progress * 100);
            }
        });

        webview.setWebViewClient(new WebViewClient() {
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Shows the error description passed to this callback in a short toast.
                Toast.makeText(activity1, "Oh no! " + description, Toast.LENGTH_SHORT).show();
            }
        });

        webview.loadUrl(AppVolley.rewriteUrl("https://qa.health-portal.example/8/questions"));
    }

}
