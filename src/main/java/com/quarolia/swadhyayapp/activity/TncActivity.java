/*
 * Shows the terms and conditions and records the user's agreement. When the "str_direct_tnc" extra
 * is true, the summary layout and the Agree button are hidden, and the full terms from tnc_url
 * load in the WebView under a progress dialog. Otherwise onCreate stops before any load, the
 * layout's own views stay, and tvReadMore is handled by a PlaylistClickListener. Agreeing stores
 * "user_agree" and restarts the task at MainActivity when a login is stored, else at
 * LoginActivity.
 */
package com.quarolia.swadhyayapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.afollestad.materialdialogs.MaterialDialog;

import app.actions.ActivityWebViewClient;
import app.actions.BaseActivity;
import app.actions.PlaylistClickListener;

import app.data.MediaDatabase;
import app.data.PrefsStore;
import app.data.SessionManager;

import org.swadhyay.nidhanam.R;

public final class TncActivity extends BaseActivity implements View.OnClickListener {
    public static final int DEFAULT_STATE = 0;
    public MaterialDialog progressDialog;
    public Button btnAgree;
    public WebView webView;
    public TextView tvNoLoading;
    public boolean directTnc;
    public LinearLayout layTnc;
    public boolean loadFailed;

    /**
     * Takes the activity as an argument and closes its dialog only if it is showing; any
     * exception, such as dismissing after the window is gone, is ignored.
     */
    public static final void dismissProgress(TncActivity activity) {
        try {
            MaterialDialog actionDialog = activity.progressDialog;
            if (actionDialog != null && actionDialog.isShowing()) {
                actionDialog.dismiss();
            }
        } catch (Exception e) {
            // ignored
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btnAgree) {
            // Stored before navigating, so the flag is saved whichever screen follows.
            PrefsStore.getInstance(this).putBoolean("user_agree", true);
            // CLEAR_TASK acts only together with NEW_TASK.
            if (SessionManager.getLoginModel(this) != null) {
                // Taken when a login is stored; both targets get the same three flags, which
                // replace the current task.
                startActivity(new Intent(this, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            } else {
                startActivity(new Intent(this, LoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
            finish();
        }
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_tnc);
        ActionBar supportActionBar = getSupportActionBar();
        supportActionBar.setTitle("Terms & Conditions");
        ActionBar supportActionBar2 = getSupportActionBar();
        supportActionBar2.setDisplayHomeAsUpEnabled(true);
        if (getIntent() != null) {
            // Defaults to false when the extra is absent, which keeps the agreement view.
            this.directTnc = getIntent().getBooleanExtra("str_direct_tnc", false);
        }
        this.progressDialog = MediaDatabase.createProgressDialog(this);
        this.btnAgree = (Button) findViewById(R.id.btnAgree);
        Button button = this.btnAgree;
        if (button != null) {
            button.setOnClickListener(this);
        }
        this.layTnc = (LinearLayout) findViewById(R.id.layTnc);
        TextView textView = (TextView) findViewById(R.id.tvReadMore);
        if (textView != null) {
            // tvReadMore gets a PlaylistClickListener with this activity and the number 0.
            textView.setOnClickListener(new PlaylistClickListener(this, 0));
        }
        this.webView = (WebView) findViewById(R.id.webView);
        this.tvNoLoading = (TextView) findViewById(R.id.tvNoLoading);
        WebView webView = this.webView;
        if (webView != null) {
            webView.setWebViewClient(new ActivityWebViewClient(this, 5));
        }
        BaseActivity.configureWebView(this.webView);
        // Without the extra the method ends here: no dialog is shown and no page is loaded.
        if (!this.directTnc) {
            return;
        }
        LinearLayout linearLayout = this.layTnc;
        if (linearLayout != null) {
            // 8 is View.GONE: the summary and the Agree button leave the layout.
            linearLayout.setVisibility(8);
        }
        Button button2 = this.btnAgree;
        if (button2 != null) {
            button2.setVisibility(8);
        }
        WebView webView2 = this.webView;
        if (webView2 != null) {
            // 0 is View.VISIBLE.
            webView2.setVisibility(0);
        }
        MaterialDialog actionDialog = this.progressDialog;
        if (actionDialog != null) {
            // Shown before loadUrl so it covers the page load.
            actionDialog.show();
        }
        if (this.webView != null) {
            this.webView.loadUrl(getResources().getString(R.string.tnc_url));
        }
    }
}
