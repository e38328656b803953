/*
 * Drives the WebView pages of six activities and one notification fragment from a single
 * WebViewClient. The int mode picks which owner type each callback casts owner to: 0 AboutUs, 1
 * BillingHistory, 2 ContactUs, 3 PrivacyPolicy, 4 RefundPolicy, 5 Tnc, and any other value
 * NotificationFragment (or, on page start, a ScreenRunnable). A page start launches a background
 * thread, and a finished page dismisses the owner's progress dialog and clears its flag. A failed
 * main-frame load swaps the WebView for fallback text. Link interception is customised only for
 * modes 2 and 4.
 */
package app.actions;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.MailTo;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.quarolia.swadhyayapp.activity.AboutUsActivity;
import com.quarolia.swadhyayapp.activity.BillingHistoryActivity;
import com.quarolia.swadhyayapp.activity.ContactUsActivity;
import com.quarolia.swadhyayapp.activity.PrivacyPolicyActivity;
import com.quarolia.swadhyayapp.activity.RefundPolicyActivity;
import com.quarolia.swadhyayapp.activity.TncActivity;

import app.media.ui.NotificationFragment;
import com.afollestad.materialdialogs.MaterialDialog;

import kotlin.jvm.internal.Intrinsics;

/**
 * Every callback switches on mode and casts owner, so a mismatched pair fails with
 * ClassCastException at the first callback that reaches the cast, not at construction.
 */
public final class ActivityWebViewClient extends WebViewClient {
    /**
     * Mode 0 selects the AboutUsActivity branches; it is not a value that reaches the default
     * branches.
     */
    public static final int DEFAULT_MODE = 0;
    /**
     * Held as Object so one class can serve every owner type; each branch casts it to the type its
     * mode selects.
     */
    public final Object owner;
    /**
     * Values 0 to 5 each pick one activity type; every other value falls to the fragment branches,
     * or to the ScreenRunnable branch on page start.
     */
    public final int mode;

    @Override
    public final void onPageStarted(WebView view, String str, Bitmap bitmap) {
        // Modes 0 to 5 first check view and url with Kotlin's Intrinsics, which throw on null,
        // then let the base class run before starting their thread.
        int i2 = this.mode;
        Object obj = this.owner;
        switch (i2) {
            case 0:
                Intrinsics.checkNotNullParameter(view, "view");
                Intrinsics.checkNotNullParameter(str, "url");
                super.onPageStarted(view, str, bitmap);
                // A new Thread is started on every page start, reloads included, running a
                // PageLoadWatchdog built from the owner and a per-mode int (4 to 9 across these
                // cases); the thread object is not stored anywhere.
                new Thread(new PageLoadWatchdog((AboutUsActivity) obj, 4)).start();
                return;
            case 1:
                Intrinsics.checkNotNullParameter(view, "view");
                Intrinsics.checkNotNullParameter(str, "url");
                super.onPageStarted(view, str, bitmap);
                new Thread(new PageLoadWatchdog((BillingHistoryActivity) obj, 5)).start();
                return;
            case 2:
                Intrinsics.checkNotNullParameter(view, "view");
                Intrinsics.checkNotNullParameter(str, "url");
                super.onPageStarted(view, str, bitmap);
                new Thread(new PageLoadWatchdog((ContactUsActivity) obj, 6)).start();
                return;
            case 3:
                Intrinsics.checkNotNullParameter(view, "view");
                Intrinsics.checkNotNullParameter(str, "url");
                super.onPageStarted(view, str, bitmap);
                new Thread(new PageLoadWatchdog((PrivacyPolicyActivity) obj, 7)).start();
                return;
            case 4:
                Intrinsics.checkNotNullParameter(view, "view");
                Intrinsics.checkNotNullParameter(str, "url");
                super.onPageStarted(view, str, bitmap);
                new Thread(new PageLoadWatchdog((RefundPolicyActivity) obj, 8)).start();
                return;
            case 5:
                Intrinsics.checkNotNullParameter(view, "view");
                Intrinsics.checkNotNullParameter(str, "url");
                super.onPageStarted(view, str, bitmap);
                new Thread(new PageLoadWatchdog((TncActivity) obj, 9)).start();
                return;
            // Any other mode skips the null checks and starts a ScreenRunnable built from this
            // client and 11; an exception while creating or starting that thread is printed and
            // swallowed.
            default:
                super.onPageStarted(view, str, bitmap);
                try {
                    new Thread(new ScreenRunnable(this, 11)).start();
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
        }
    }

    @Override
    public final void onPageFinished(WebView view, String str) {
        // Modes 0 to 4 dismiss the owner's progress dialog only when it is non-null, then set
        // loadFailed to false; mode 5 does the same through TncActivity.dismissProgress.
        int i = this.mode;
        Object obj = this.owner;
        switch (i) {
            case 0:
                Intrinsics.checkNotNullParameter(view, "view");
                Intrinsics.checkNotNullParameter(str, "url");
                super.onPageFinished(view, str);
                MaterialDialog actionDialog = ((AboutUsActivity) obj).progressDialog;
                if (actionDialog != null) {
                    actionDialog.dismiss();
                }
                ((AboutUsActivity) obj).loadFailed = false;
                return;
            case 1:
                Intrinsics.checkNotNullParameter(view, "view");
                Intrinsics.checkNotNullParameter(str, "url");
                super.onPageFinished(view, str);
                MaterialDialog actionDialog1 = ((BillingHistoryActivity) obj).progressDialog;
                if (actionDialog1 != null) {
                    actionDialog1.dismiss();
                }
                ((BillingHistoryActivity) obj).loadFailed = false;
                return;
            // Java matches default only when no case label fits, wherever default sits, so modes 2
            // to 5 below still reach their own cases.
            default:
                super.onPageFinished(view, str);
                NotificationFragment notificationFragment = (NotificationFragment) obj;
                // The fragment branch dismisses progressDialog with no null check, so the fragment
                // must have created its dialog before any page finishes; loaded is then set to
                // false.
                notificationFragment.progressDialog.dismiss();
                notificationFragment.loaded = false;
                return;
            case 2:
                Intrinsics.checkNotNullParameter(view, "view");
                Intrinsics.checkNotNullParameter(str, "url");
                super.onPageFinished(view, str);
                MaterialDialog actionDialog2 = ((ContactUsActivity) obj).progressDialog;
                if (actionDialog2 != null) {
                    actionDialog2.dismiss();
                }
                ((ContactUsActivity) obj).loadFailed = false;
                return;
            case 3:
                Intrinsics.checkNotNullParameter(view, "view");
                Intrinsics.checkNotNullParameter(str, "url");
                super.onPageFinished(view, str);
                MaterialDialog actionDialog3 = ((PrivacyPolicyActivity) obj).progressDialog;
                if (actionDialog3 != null) {
                    actionDialog3.dismiss();
                }
                ((PrivacyPolicyActivity) obj).loadFailed = false;
                return;
            case 4:
                Intrinsics.checkNotNullParameter(view, "view");
                Intrinsics.checkNotNullParameter(str, "url");
                super.onPageFinished(view, str);
                MaterialDialog actionDialog4 = ((RefundPolicyActivity) obj).progressDialog;
                if (actionDialog4 != null) {
                    actionDialog4.dismiss();
                }
                ((RefundPolicyActivity) obj).loadFailed = false;
                return;
            case 5:
                Intrinsics.checkNotNullParameter(view, "view");
                Intrinsics.checkNotNullParameter(str, "url");
                super.onPageFinished(view, str);
                TncActivity.dismissProgress((TncActivity) obj);
                ((TncActivity) obj).loadFailed = false;
                return;
        }
    }

    @Override
    public final void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        int i = this.mode;
        Object obj = this.owner;
        // On a load error the WebView is hidden (8, GONE), the fallback text is shown (0, VISIBLE)
        // and the progress dialog is dismissed. This callback fires for any failed resource, not
        // only the main page: a failed image, script or other part of a page that did load leaves
        // the page shown.
        if (!request.isForMainFrame()) {
            // The mode is not consulted on this path, so every owner type, the fragment included,
            // gets the same treatment for sub-resource errors.
            super.onReceivedError(view, request, error);
            return;
        }
        // Each activity branch null-checks webView, tvNoLoading and progressDialog separately, so
        // a missing one is skipped while the others still change; loadFailed is left as it is.
        switch (i) {
            case 0:
                Intrinsics.checkNotNullParameter(view, "view");
                Intrinsics.checkNotNullParameter(request, "request");
                Intrinsics.checkNotNullParameter(error, "error");
                super.onReceivedError(view, request, error);
                error.toString();
                AboutUsActivity aboutUsActivity = (AboutUsActivity) obj;
                View view2 = aboutUsActivity.webView;
                if (view2 != null) {
                    view2.setVisibility(8);
                }
                View view3 = aboutUsActivity.tvNoLoading;
                if (view3 != null) {
                    view3.setVisibility(0);
                }
                MaterialDialog actionDialog = aboutUsActivity.progressDialog;
                if (actionDialog != null) {
                    actionDialog.dismiss();
                    return;
                }
                return;
            // The fragment branch null-checks nothing and casts binding.webView to WebView and
            // binding.errorView to TextView, so both must exist and be of those types.
            default:
                super.onReceivedError(view, request, error);
                NotificationFragment notificationFragment = (NotificationFragment) obj;
                notificationFragment.progressDialog.dismiss();
                ((WebView) notificationFragment.binding.webView).setVisibility(8);
                ((TextView) notificationFragment.binding.errorView).setVisibility(0);
                return;
            case 2:
                Intrinsics.checkNotNullParameter(view, "view");
                Intrinsics.checkNotNullParameter(request, "request");
                Intrinsics.checkNotNullParameter(error, "error");
                super.onReceivedError(view, request, error);
                ContactUsActivity contactUsActivity = (ContactUsActivity) obj;
                MaterialDialog actionDialog2 = contactUsActivity.progressDialog;
                if (actionDialog2 != null) {
                    actionDialog2.dismiss();
                }
                View view4 = contactUsActivity.webView;
                if (view4 != null) {
                    view4.setVisibility(8);
                }
                View view5 = contactUsActivity.tvNoLoading;
                if (view5 != null) {
                    view5.setVisibility(0);
                    return;
                }
                return;
            case 3:
                Intrinsics.checkNotNullParameter(view, "view");
                Intrinsics.checkNotNullParameter(request, "request");
                Intrinsics.checkNotNullParameter(error, "error");
                super.onReceivedError(view, request, error);
                PrivacyPolicyActivity privacyPolicyActivity = (PrivacyPolicyActivity) obj;
                MaterialDialog actionDialog3 = privacyPolicyActivity.progressDialog;
                if (actionDialog3 != null) {
                    actionDialog3.dismiss();
                }
                View view6 = privacyPolicyActivity.webView;
                if (view6 != null) {
                    view6.setVisibility(8);
                }
                View view7 = privacyPolicyActivity.tvNoLoading;
                if (view7 != null) {
                    view7.setVisibility(0);
                    return;
                }
                return;
            case 4:
                Intrinsics.checkNotNullParameter(view, "view");
                Intrinsics.checkNotNullParameter(request, "request");
                Intrinsics.checkNotNullParameter(error, "error");
                super.onReceivedError(view, request, error);
                RefundPolicyActivity refundPolicyActivity = (RefundPolicyActivity) obj;
                MaterialDialog actionDialog4 = refundPolicyActivity.progressDialog;
                if (actionDialog4 != null) {
                    actionDialog4.dismiss();
                }
                View view8 = refundPolicyActivity.webView;
                if (view8 != null) {
                    view8.setVisibility(8);
                }
                View view9 = refundPolicyActivity.tvNoLoading;
                if (view9 != null) {
                    view9.setVisibility(0);
                    return;
                }
                return;
            case 5:
                Intrinsics.checkNotNullParameter(view, "view");
                Intrinsics.checkNotNullParameter(request, "request");
                Intrinsics.checkNotNullParameter(error, "error");
                super.onReceivedError(view, request, error);
                // Mode 5 goes through the static TncActivity.dismissProgress instead of reading a
                // progressDialog field as the other activities do.
                TncActivity.dismissProgress((TncActivity) obj);
                View view10 = ((TncActivity) obj).webView;
                if (view10 != null) {
                    view10.setVisibility(8);
                }
                View view11 = ((TncActivity) obj).tvNoLoading;
                if (view11 != null) {
                    view11.setVisibility(0);
                    return;
                }
                return;
            case 1:
                Intrinsics.checkNotNullParameter(view, "view");
                Intrinsics.checkNotNullParameter(request, "request");
                Intrinsics.checkNotNullParameter(error, "error");
                super.onReceivedError(view, request, error);
                BillingHistoryActivity billingHistoryActivity = (BillingHistoryActivity) obj;
                MaterialDialog actionDialog5 = billingHistoryActivity.progressDialog;
                if (actionDialog5 != null) {
                    actionDialog5.dismiss();
                }
                View view12 = billingHistoryActivity.webView;
                if (view12 != null) {
                    view12.setVisibility(8);
                }
                View view13 = billingHistoryActivity.tvNoLoading;
                if (view13 != null) {
                    view13.setVisibility(0);
                    return;
                }
                return;
        }
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        // Only mode 2 intercepts navigation in this overload.
        int i = this.mode;
        Object obj = this.owner;
        switch (i) {
            default:
                // The base WebViewClient implementation of this overload forwards the URL string
                // to the String overload below, which is how mode 4 gets its handling when the
                // platform calls only this one.
                return super.shouldOverrideUrlLoading(view, request);
            case 2:
                Intrinsics.checkNotNullParameter(view, "view");
                Intrinsics.checkNotNullParameter(request, "request");
                try {
                    Uri url = request.getUrl();
                    // A null URL is skipped, but true is still returned, so the WebView loads
                    // nothing for that request.
                    if (url != null) {
                        ContactUsActivity contactUsActivity = (ContactUsActivity) obj;
                        String uri = url.toString();
                        Intrinsics.checkNotNullExpressionValue(uri, "url.toString()");
                        // When the URL starts with "mailto:", an email chooser opens
                        // prefilled with the link's to, subject, body and cc, and the page is then
                        // reloaded.
                        if (uri.startsWith("mailto:")) {
                            // For a link carrying an address plus ?subject=Hi, parse yields that
                            // address as to, "Hi" as subject, and null body and cc because those
                            // headers are absent; createEmailIntent receives them in that order.
                            MailTo parse = MailTo.parse(url.toString());
                            String to = parse.getTo();
                            // If to is null the check throws, the catch below logs it, and no
                            // chooser opens.
                            Intrinsics.checkNotNullExpressionValue(to, "mt.to");
                            contactUsActivity.startActivity(Intent.createChooser(ContactUsActivity.createEmailIntent(contactUsActivity, to, parse.getSubject(), parse.getBody(), parse.getCc()), "Send Email Using: "));
                            // reload restarts the current page, so onPageStarted fires again and
                            // starts another thread for mode 2.
                            view.reload();
                        } else {
                            // Non-mailto links are loaded through the activity's webView field,
                            // and returning true tells the WebView not to load the URL itself.
                            WebView view2 = contactUsActivity.webView;
                            if (view2 != null) {
                                view2.loadUrl(url.toString());
                            }
                        }
                    }
                } catch (Exception e) {
                    Log.e("ContactUsActivity", "shouldOverrideUrlLoading: ", e);
                }
                return true;
        }
    }

    @Override // android.webkit.WebViewClient
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Only mode 4 handles this String overload; it loads the URL into RefundPolicyActivity's
        // webView and returns true so the WebView does not load it itself.
        switch (this.mode) {
            case 4:
                Intrinsics.checkNotNullParameter(view, "view");
                Intrinsics.checkNotNullParameter(url, "url");
                WebView view2 = ((RefundPolicyActivity) this.owner).webView;
                if (view2 != null) {
                    view2.loadUrl(url);
                }
                return true;
            default:
                return super.shouldOverrideUrlLoading(view, url);
        }
    }

    /**
     * Stores owner and mode unchanged; nothing here checks that the owner's type matches the mode.
     */
    public ActivityWebViewClient(Object obj, int i) {
        this.mode = i;
        this.owner = obj;
    }
}
