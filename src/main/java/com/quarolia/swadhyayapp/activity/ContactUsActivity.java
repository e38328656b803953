/*
 * Secures the window and sets up the action bar, then shows a progress dialog and loads the
 * contact URL from resources through ActivityWebViewClient mode 2. The static createEmailIntent
 * builds the mail intent from a mailto: link's fields. This class never dismisses the progress
 * dialog and never reads loadFailed itself.
 */
package com.quarolia.swadhyayapp.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.TextView;

import app.actions.ActivityWebViewClient;
import app.actions.BaseActivity;

import app.data.MediaDatabase;

import com.afollestad.materialdialogs.MaterialDialog;

import org.swadhyay.nidhanam.R;

/**
 * Shows the contact page in a WebView, using the shared privacy-policy layout. Its mail links open
 * an email chooser (ActivityWebViewClient mode 2).
 */
public final class ContactUsActivity extends BaseActivity {
    public MaterialDialog progressDialog;
    public TextView tvNoLoading;
    public WebView webView;
    public boolean loadFailed;

    /** A send-mail intent prefilled with the fields of a mailto: link. */
    public static Intent createEmailIntent(Context context, String to, String subject, String body, String cc) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        // EXTRA_EMAIL and EXTRA_CC take String arrays, so each single address is wrapped.
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{to});
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, body);
        // The CC extra is added only when a cc address was given.
        if (cc != null) {
            intent.putExtra(Intent.EXTRA_CC, new String[]{cc});
        }
        // The message/rfc822 type steers the chooser toward mail apps.
        intent.setType("message/rfc822");
        return intent;
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // FLAG_SECURE blocks screenshots and hides the page in the recent-apps view.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_privacy_policy);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("Contact us");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        this.progressDialog = MediaDatabase.createProgressDialog(this);
        this.webView = (WebView) findViewById(R.id.webView);
        this.tvNoLoading = (TextView) findViewById(R.id.tvNoLoading);
        // The client is attached before loadUrl, so the first page already goes through it.
        this.webView.setWebViewClient(new ActivityWebViewClient(this, 2));
        BaseActivity.configureWebView(this.webView);
        this.progressDialog.show();
        this.webView.loadUrl(getResources().getString(R.string.contact_us));
    }
}
