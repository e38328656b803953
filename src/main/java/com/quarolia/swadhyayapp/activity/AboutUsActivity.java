/*
 * Shows an about page from the about_us string resource in a WebView, with a progress dialog shown
 * before the load starts. Page events go to an ActivityWebViewClient built with this activity and
 * the number 0.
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

public final class AboutUsActivity extends BaseActivity implements View.OnClickListener {
    public MaterialDialog progressDialog;
    public TextView tvNoLoading;
    public WebView webView;
    public boolean loadFailed;

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // FLAG_SECURE keeps the window content out of screenshots and off non-secure displays.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_privacy_policy);
        // The title and the up button each check the action bar, because getSupportActionBar
        // returns null when the window has none.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("About us");
        }
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        this.progressDialog = MediaDatabase.createProgressDialog(this);
        this.webView = (WebView) findViewById(R.id.webView);
        this.tvNoLoading = (TextView) findViewById(R.id.tvNoLoading);
        if (this.webView != null) {
            // Attached before configureWebView and loadUrl, so the first page load already reports
            // to this client.
            this.webView.setWebViewClient(new ActivityWebViewClient(this, 0));
        }
        BaseActivity.configureWebView(this.webView);
        MaterialDialog actionDialog = this.progressDialog;
        if (actionDialog != null) {
            // Shown before loadUrl so the dialog covers the whole load.
            actionDialog.show();
        }
        if (this.webView != null) {
            this.webView.loadUrl(getResources().getString(R.string.about_us));
        }
    }

    @Override
    public void onClick(View view) {
    }
}
