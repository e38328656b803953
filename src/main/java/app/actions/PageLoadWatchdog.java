/*
 * Each web-page mode runs on a background thread. It sets the screen's loadFailed, sleeps
 * PAGE_TIMEOUT_MS, then posts a UI-thread check that shows the not-loaded state if loadFailed is
 * still true. The page-finished path must clear loadFailed within the wait, or the page is hidden
 * even if it finishes later. waitForPage and showNotLoaded are public static and are also used by
 * ScreenRunnable mode 11.
 */
package app.actions;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.quarolia.swadhyayapp.activity.AboutUsActivity;
import com.quarolia.swadhyayapp.activity.BillingHistoryActivity;
import com.quarolia.swadhyayapp.activity.ContactUsActivity;
import com.quarolia.swadhyayapp.activity.PrivacyPolicyActivity;
import com.quarolia.swadhyayapp.activity.RefundPolicyActivity;
import com.quarolia.swadhyayapp.activity.TncActivity;

import app.media.ui.MediaDownloadTask;

/**
 * Runnables chosen by mode. 4-9: page-start thread of the web-page screens
 * (4 About, 5 Billing history, 6 Contact us, 7 Privacy, 8 Refund, 9 Terms): the load is marked as
 * pending (loadFailed, cleared when the page finishes), and a page still pending after
 * PAGE_TIMEOUT_MS is shown as not loaded, as on a load error. 10: failure of the re-authentication
 * a MediaDownloadTask asked for.
 */
public final class PageLoadWatchdog implements Runnable {
    /**
     * Each run blocks its thread for this long, so it must never run on the UI thread.
     */
    public static final long PAGE_TIMEOUT_MS = 30000L;
    /**
     * Cast per mode to the class that mode names; a mismatched owner and mode throw
     * ClassCastException in run.
     */
    public final Object owner;
    public final int mode;

    public PageLoadWatchdog(Object owner, int mode) {
        this.owner = owner;
        this.mode = mode;
    }

    @Override
    public void run() {
        switch (mode) {
            case 4: {
                AboutUsActivity activity = (AboutUsActivity) owner;
                // Set before the sleep. Example: a load started at 0 s that finishes at 12 s
                // clears the flag, so the check at 30 s does nothing; with no finish by 30 s, the
                // page is hidden.
                activity.loadFailed = true;
                waitForPage();
                // View changes are posted because views may only be touched on the UI thread. The
                // fields are read inside the lambda, so the values at check time are used.
                activity.runOnUiThread(() -> { if (activity.loadFailed) showNotLoaded(activity.webView, activity.tvNoLoading, activity.progressDialog); });
                return;
            }
            // Cases 5 to 9 repeat case 4 for their own screen class. A new web-page screen needs
            // its own case with the same three steps.
            case 5: {
                BillingHistoryActivity activity = (BillingHistoryActivity) owner;
                activity.loadFailed = true;
                waitForPage();
                activity.runOnUiThread(() -> { if (activity.loadFailed) showNotLoaded(activity.webView, activity.tvNoLoading, activity.progressDialog); });
                return;
            }
            case 6: {
                ContactUsActivity activity = (ContactUsActivity) owner;
                activity.loadFailed = true;
                waitForPage();
                activity.runOnUiThread(() -> { if (activity.loadFailed) showNotLoaded(activity.webView, activity.tvNoLoading, activity.progressDialog); });
                return;
            }
            case 7: {
                PrivacyPolicyActivity activity = (PrivacyPolicyActivity) owner;
                activity.loadFailed = true;
                waitForPage();
                activity.runOnUiThread(() -> { if (activity.loadFailed) showNotLoaded(activity.webView, activity.tvNoLoading, activity.progressDialog); });
                return;
            }
            case 8: {
                RefundPolicyActivity activity = (RefundPolicyActivity) owner;
                activity.loadFailed = true;
                waitForPage();
                activity.runOnUiThread(() -> { if (activity.loadFailed) showNotLoaded(activity.webView, activity.tvNoLoading, activity.progressDialog); });
                return;
            }
            case 9: {
                TncActivity activity = (TncActivity) owner;
                activity.loadFailed = true;
                waitForPage();
                activity.runOnUiThread(() -> { if (activity.loadFailed) showNotLoaded(activity.webView, activity.tvNoLoading, activity.progressDialog); });
                return;
            }
            case 10:
                // Re-authentication for a download failed: the task's wait ends and the next
                // queued download starts.
                ((MediaDownloadTask) owner).cancel();
                return;
            // Unknown modes do nothing.
            default:
        }
    }

    /** Sleeps PAGE_TIMEOUT_MS on this background thread. */
    public static void waitForPage() {
        try {
            // An interrupt cuts the wait short, so the check runs early and can show a page as not
            // loaded before 30 s have passed.
            Thread.sleep(PAGE_TIMEOUT_MS);
        } catch (InterruptedException e) {
            // Catching the exception clears the thread's interrupt status, so it is set again here
            // for code that checks it later.
            Thread.currentThread().interrupt();
        }
    }

    /** What a load error shows: the WebView hidden, the no-loading text shown, the dialog gone. */
    public static void showNotLoaded(WebView webView, TextView noLoadingText, MaterialDialog progressDialog) {
        // Each view is checked for null on its own, so a missing one does not stop the others from
        // updating.
        if (webView != null) {
            webView.setVisibility(View.GONE);
        }
        if (noLoadingText != null) {
            noLoadingText.setVisibility(View.VISIBLE);
        }
        // dismiss is called only on a dialog that is still showing.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
