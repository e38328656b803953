/*
 * One-shot pre-draw listener that waits until the watched view has a nonzero measured height. It
 * then compares the WebView's visible height with its scaled content height, hands scrollable
 * content to MDRootLayout.b with the two flags, and otherwise clears k and/or l. Finally it
 * unregisters itself.
 */
package layoutlisteners;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.WebView;

import com.afollestad.materialdialogs.internal.MDRootLayout;

public final class LayoutPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    public final MDRootLayout layout;
    public final View view;
    public final boolean showTop;
    public final boolean showBottom;

    public LayoutPreDrawListener(MDRootLayout mDRootLayout, View view, boolean z) {
        this.layout = mDRootLayout;
        this.view = view;
        this.showTop = z;
        // showBottom is always true; only the top flag comes from the caller.
        this.showBottom = true;
    }

    @Override
    public final boolean onPreDraw() {
        View view = this.view;
        // Before measurement the height is 0, and returning true without removing the listener
        // lets the check run again on the next pre-draw.
        if (view.getMeasuredHeight() != 0) {
            // The watched view must be a WebView, or this cast throws ClassCastException.
            WebView webView = (WebView) view;
            int i = MDRootLayout.A;
            // Content height 1000 at scale 1.5 gives 1500 pixels, so a 1200-pixel-tall view is
            // shorter and z is true.
            boolean z = ((float) webView.getMeasuredHeight()) < webView.getContentHeight() * webView.getScale();
            boolean z2 = this.showBottom;
            boolean z3 = this.showTop;
            MDRootLayout mDRootLayout = this.layout;
            if (z) {
                mDRootLayout.b((ViewGroup) view, z3, z2);
            } else {
                if (z3) {
                    mDRootLayout.k = false;
                }
                if (z2) {
                    mDRootLayout.l = false;
                }
            }
            view.getViewTreeObserver().removeOnPreDrawListener(this);
        }
        return true;
    }
}
