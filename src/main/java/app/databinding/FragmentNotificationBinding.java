/*
 * Holds the views of the notification screen in final fields, which the caller fills through the
 * constructor.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.webkit.WebView;

import androidx.viewbinding.ViewBinding;

/**
 * View binding of fragment_notification (NotificationFragment): the back button, the action bar,
 * the no-loading text and the WebView.
 */
public final class FragmentNotificationBinding implements ViewBinding {
    public final RelativeLayout rootView;
    public final ImageButton backButton;
    public final LinearLayout actionBar;
    public final TextView errorView;
    public final WebView webView;

    /**
     * The trailing int is accepted but not stored; only the five views are kept.
     */
    public FragmentNotificationBinding(RelativeLayout rootView, ImageButton backButton, LinearLayout actionBar,
            TextView errorView, WebView webView, int unused) {
        this.rootView = rootView;
        this.backButton = backButton;
        this.actionBar = actionBar;
        this.errorView = errorView;
        this.webView = webView;
    }

    /**
     * Returns the RelativeLayout widened to View, unlike the other bindings here, which return
     * their exact root type.
     */
    @Override
    public View getRoot() {
        return rootView;
    }
}
