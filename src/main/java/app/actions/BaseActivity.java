/*
 * Base activity adding one static helper that applies the same WebView settings before a page is
 * loaded.
 */
package app.actions;

import android.webkit.WebView;

/**
 * Base of the sign-in and web-page activities.
 */
public class BaseActivity extends ActivityRef {

    /** Settings shared by the web-page screens: JavaScript on, the page fitted to the width. */
    public static void configureWebView(WebView webView) {
        // A null WebView returns with nothing changed.
        if (webView == null) {
            return;
        }
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
    }
}
