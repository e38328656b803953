/*
 * Displays the privacy policy page from the privacy_url string resource, in a WebView using the
 * same layout as the about screen. A progress dialog goes up before the load, and page events are
 * handled by an ActivityWebViewClient given this activity and the number 3.
 */
package com.quarolia.swadhyayapp.activity;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.TextView;

import app.actions.ActivityWebViewClient;
import app.actions.BaseActivity;

import app.data.MediaDatabase;

import com.afollestad.materialdialogs.MaterialDialog;

import org.swadhyay.nidhanam.R;

public final class PrivacyPolicyActivity extends BaseActivity implements View.OnClickListener {
    public TextView tvNoLoading;
    public MaterialDialog progressDialog;
    public WebView webView;
    public boolean loadFailed;

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // FLAG_SECURE keeps the window content out of screenshots and off non-secure displays.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_privacy_policy);
        // Each action bar call is guarded because getSupportActionBar returns null when the window
        // has no action bar.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("Privacy Policy");
        }
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        this.progressDialog = MediaDatabase.createProgressDialog(this);
        this.webView = (WebView) findViewById(R.id.webView);
        this.tvNoLoading = (TextView) findViewById(R.id.tvNoLoading);
        if (this.webView != null) {
            // Set before the page is requested, so the client sees the whole load.
            this.webView.setWebViewClient(new ActivityWebViewClient(this, 3));
        }
        BaseActivity.configureWebView(this.webView);
        MaterialDialog actionDialog = this.progressDialog;
        if (actionDialog != null) {
            // The dialog is up before loadUrl runs, covering the load.
            actionDialog.show();
        }
        if (this.webView != null) {
            this.webView.loadUrl(getResources().getString(R.string.privacy_url));
        }
    }

    @Override
    public void onClick(View view) {
    }
}
