/*
 * Shows the notification list in a WebView and records when the user last viewed it. The view is
 * inflated and checked by hand, and the web view is configured. The list URL is then requested
 * with a query parameter q holding an encrypted, URL-encoded request that carries the stored
 * last-seen timestamp, and the "notification_received" flag is cleared. On stop, the current time
 * becomes the new last-seen timestamp, so the next visit sends the time the screen was last left.
 * The back button refreshes the parent's notification badge and pops this fragment.
 */
package app.media.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewbinding.ViewBindings;

import app.actions.ActivityWebViewClient;
import app.databinding.FragmentNotificationBinding;
import app.data.HexUtils;
import app.data.MediaDatabase;
import app.data.PrefsStore;
import com.afollestad.materialdialogs.MaterialDialog;
import crypto.CryptoHelper;

import com.quarolia.swadhyayapp.fragment.AllFragment;

import java.net.URLEncoder;
import java.util.Date;

import org.swadhyay.nidhanam.R;

public class NotificationFragment extends Fragment implements View.OnClickListener {
    public FragmentNotificationBinding binding;
    public MaterialDialog progressDialog;
    public boolean loaded;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_notification, container, false);

        // missingId is advanced before each lookup, so at the first absent view it names that
        // view's resource, which the exception then reports.
        int missingId = R.id.imgBtnBack;
        ImageButton backBtn = ViewBindings.findChildViewById(root, R.id.imgBtnBack);
        if (backBtn != null) {
            missingId = R.id.layActionBar;
            LinearLayout actionBar = ViewBindings.findChildViewById(root, R.id.layActionBar);

            if (actionBar != null) {
                missingId = R.id.tvNoLoading;
                TextView tvNoLoading = ViewBindings.findChildViewById(root, R.id.tvNoLoading);

                if (tvNoLoading != null) {
                    missingId = R.id.webView;
                    WebView webView = ViewBindings.findChildViewById(root, R.id.webView);

                    if (webView != null) {
                        binding = new FragmentNotificationBinding((RelativeLayout) root, backBtn, actionBar, tvNoLoading, webView, 0);
                        progressDialog = MediaDatabase.createProgressDialog(this.getContext());
                        backBtn.setOnClickListener(this);
                        return (RelativeLayout) binding.rootView;
                    }
                }
            }
        }

        String missingResName = root.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(missingResName));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((WebView) binding.webView).setWebViewClient(new ActivityWebViewClient(this, 6));
        ((WebView) binding.webView).clearCache(true);
        ((WebView) binding.webView).clearHistory();
        ((WebView) binding.webView).getSettings().setJavaScriptEnabled(true);
        ((WebView) binding.webView).setHorizontalScrollBarEnabled(false);
        ((WebView) binding.webView).getSettings().setLoadWithOverviewMode(true);
        ((WebView) binding.webView).getSettings().setUseWideViewPort(true);
        ((WebView) binding.webView).getSettings().setTextZoom(100);
        ((WebView) binding.webView).getSettings().setSupportZoom(true);
        ((WebView) binding.webView).getSettings().setBuiltInZoomControls(true);
        ((WebView) binding.webView).getSettings().setDisplayZoomControls(true);

        // binding and progressDialog both come from onCreateView, which must have returned
        // normally for this method to run.
        progressDialog.show();
        WebView wv = (WebView) binding.webView;
        StringBuilder urlBuilder = new StringBuilder().append(getString(R.string.url_notification_list));

        String param = "";
        try {
            String action = "dfee4f225d85643cc74f06a2afc318f1";
            String platform = "Android";
            Context context = this.getContext();
            String timeStr = PrefsStore.getInstance(context).getString("last_seen_notification_timestamp");

            // Parameters are joined with "_&_" inside the plaintext, not with "&". Without a
            // stored timestamp, the current epoch time in milliseconds is sent.
            String encodedQuery = "action=" + action + "_&_platfom=" + platform + "_&_lastnotiftimestamp=" +
                    ((timeStr == null) ? String.valueOf(new Date().getTime()) : timeStr);

            // The key is turned into hex before encryption. Any failure while building, encrypting
            // or encoding leaves param empty, so the bare list URL is loaded.
            String hexKey = HexUtils.stringToHex(MediaDatabase.getEncryptionKey());
            String encodedPayload = CryptoHelper.encrypt(encodedQuery, hexKey);

            param = "?q=" + URLEncoder.encode(encodedPayload, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        wv.loadUrl(urlBuilder.append(param).toString());

        Context context = this.getContext();
        // The flag is cleared as soon as the list is requested, not when the page finishes
        // loading.
        PrefsStore.getInstance(context).putBoolean("notification_received", false);
    }

    @Override
    public void onStop() {
        super.onStop();
        Context context = this.getContext();
        // Runs on every stop, including when the app goes to the background, so the next
        // onViewCreated sends the time of the latest stop.
        String nowTime = String.valueOf(new Date().getTime());
        PrefsStore.getInstance(context).putString("last_seen_notification_timestamp", nowTime);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.imgBtnBack) {
            // The badge is updated before the pop, while getParentFragment still returns the
            // parent.
            if (getParentFragment() instanceof AllFragment) {
                ((AllFragment) getParentFragment()).updateNotificationBadge();
            }
            if (getParentFragmentManager() != null) {
                getParentFragmentManager().popBackStack();
            }
        }
    }
}
