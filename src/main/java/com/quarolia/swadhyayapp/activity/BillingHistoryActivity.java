/*
 * Loads the user's billing history page in a WebView, adding an encrypted query built from the
 * stored login and token. The page's events go to an ActivityWebViewClient given this activity and
 * the number 1, and a progress dialog is shown before the load.
 */
package com.quarolia.swadhyayapp.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.TextView;

import com.quarolia.swadhyayapp.model.LoginModel;
import com.quarolia.swadhyayapp.utils.ApplicationClass;

import app.actions.ActivityWebViewClient;
import app.actions.BaseActivity;

import app.data.HexUtils;
import app.data.MediaDatabase;
import app.data.SessionManager;

import com.afollestad.materialdialogs.MaterialDialog;

import java.net.URLEncoder;
import java.util.Objects;

import org.swadhyay.nidhanam.R;

import crypto.CryptoHelper;

public final class BillingHistoryActivity extends BaseActivity implements View.OnClickListener {
    public MaterialDialog progressDialog;
    public TextView tvNoLoading;
    public WebView webView;
    public boolean loadFailed;

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_privacy_policy);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("Billing History");
        }
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        this.progressDialog = MediaDatabase.createProgressDialog(this);
        this.webView = (WebView) findViewById(R.id.webView);
        this.tvNoLoading = (TextView) findViewById(R.id.tvNoLoading);
        if (this.webView != null) {
            this.webView.setWebViewClient(new ActivityWebViewClient(this, 1));
        }
        BaseActivity.configureWebView(this.webView);
        MaterialDialog actionDialog = this.progressDialog;
        if (actionDialog != null) {
            actionDialog.show();
        }
        if (this.webView != null) {
            // The base address comes from the url_billing_history resource; the query is appended
            // below.
            StringBuilder append = new StringBuilder().append(getResources().getString(R.string.url_billing_history));
            // Stays empty if building the query fails, so the page is then requested without one.
            String str = "";
            try {
                Context context = ApplicationClass.appContext;
                LoginModel loginModel = SessionManager.getLoginModel(context);
                // With no stored login this throws NullPointerException, which the catch below
                // takes, so the plain URL is loaded.
                Objects.requireNonNull(loginModel);
                // After a fixed action field, the fields are joined with "_&_" as user id, device
                // id 1 and token. The result is encrypted by CryptoHelper with the MediaDatabase
                // key turned to hex, then URL-encoded as UTF-8 and sent as the q parameter.
                str = "?q=" + URLEncoder.encode(CryptoHelper.encrypt("action=dca2a1fcf41dea212dd4cd4a4a58a771_&_user_id=" + loginModel.uid + "_&_device_id=1_&_jwtAuthToken=" + SessionManager.getUserToken(context), HexUtils.stringToHex(MediaDatabase.getEncryptionKey())), "UTF-8");
            } catch (Exception e) {
                e.printStackTrace();
            }
            this.webView.loadUrl(append.append(str).toString());
        }
    }

    @Override
    public void onClick(View view) {
    }
}
