/*
 * Drives a WebView's page loads: the page is hidden and a progress bar shown while loading, then
 * the page is revealed and its title copied to the activity. The first page that starts loading
 * fixes the app origin. Later navigations to that same scheme, host and port are loaded with the
 * access-token header from AppUtil, and all others load with no extra headers.
 */
package com.fentadex.nutrifi.util;

import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

public class AppWebViewClients extends WebViewClient {

    private ProgressBar progressBar;
    private AppCompatActivity currentActivity;
    /**
     * Stays null until the first onPageStarted with a non-null URL, and is never reset after that.
     */
    private Uri appOrigin;
    public AppWebViewClients(AppCompatActivity currentActivity, ProgressBar progressBar) {
        this.progressBar = progressBar;
        this.currentActivity = currentActivity;
        // The bar shows from construction, before any page has started.
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Until appOrigin is set, every URL fails this check, so the token header is never sent
        // before the first page has started.
        if (isAppOrigin(url)) {
            view.loadUrl(url, AppUtil.getAccessTokenHeader(currentActivity));
        } else {
            view.loadUrl(url);
        }
        // Returning true tells the WebView this client already loaded the URL, so the default
        // navigation does not run a second time.
        return true;
    }

    private boolean isAppOrigin(String url) {
        if (appOrigin == null || url == null) {
            return false;
        }
        Uri target = Uri.parse(url);
        return target.getHost() != null
                && target.getHost().equalsIgnoreCase(appOrigin.getHost())
                && target.getScheme() != null
                && target.getScheme().equalsIgnoreCase(appOrigin.getScheme())
                && target.getPort() == appOrigin.getPort();
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        progressBar.setVisibility(View.GONE);
        currentActivity.setTitle(view.getTitle());
        view.setVisibility(View.VISIBLE);
        super.onPageFinished(view, url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        if (appOrigin == null && url != null) {
            // Only the first URL is kept, so redirects or later pages never change the origin.
            appOrigin = Uri.parse(url);
        }
        view.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        super.onPageStarted(view, url, favicon);
    }
}
