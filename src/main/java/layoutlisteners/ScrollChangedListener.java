/*
 * On each view-tree scroll change, recomputes the layout's k and l values for a scrolled group and
 * invalidates the layout. It first checks whether any of the g buttons is present and not GONE.
 * For a WebView group it derives k and l itself from scroll position, padding and scaled content
 * height; for any other group it delegates to MDRootLayout.a.
 */
package layoutlisteners;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.WebView;

import com.afollestad.materialdialogs.internal.MDButton;
import com.afollestad.materialdialogs.internal.MDRootLayout;

public final class ScrollChangedListener implements ViewTreeObserver.OnScrollChangedListener {
    public final MDRootLayout layout;
    public final ViewGroup group;
    public final boolean topCheck;
    public final boolean bottomCheck;

    public ScrollChangedListener(MDRootLayout mDRootLayout, ViewGroup viewGroup, boolean z, boolean z2) {
        this.layout = mDRootLayout;
        this.group = viewGroup;
        this.topCheck = z;
        this.bottomCheck = z2;
    }

    @Override
    public final void onScrollChanged() {
        MDRootLayout mDRootLayout = this.layout;
        MDButton[] mDButtonArr = mDRootLayout.g;
        boolean z = false;
        int length = mDButtonArr.length;
        for (int i = 0; i < length; i++) {
            View view = mDButtonArr[i];
            if (view != null && view.getVisibility() != 8) {
                z = true;
                break;
            }
        }
        boolean z2 = this.group instanceof WebView;
        boolean z3 = this.bottomCheck;
        boolean z4 = this.topCheck;
        if (z2) {
            WebView webView = (WebView) this.group;
            if (z4) {
                View view2 = mDRootLayout.i;
                boolean z5 = false;
                // k becomes true only when i exists and is not GONE and scrollY plus top padding
                // is above zero, so a page at the very top with no padding sets it false.
                if (view2 != null && view2.getVisibility() != 8 && webView.getScrollY() + webView.getPaddingTop() > 0) {
                    z5 = true;
                }
                mDRootLayout.k = z5;
            }
            if (z3) {
                // Scroll 300 plus height 800 minus bottom padding 0 gives 1100; content 1000 at
                // scale 1.5 gives 1500, so l is true if a button is shown. At scroll 700 the sum
                // reaches 1500, which is not less, so l is false.
                z = z && (((float) webView.getScrollY()) + ((float) webView.getMeasuredHeight())) - ((float) webView.getPaddingBottom()) < ((float) webView.getContentHeight()) * webView.getScale();
                mDRootLayout.l = z;
            }
        } else {
            MDRootLayout.a(mDRootLayout, this.group, z4, z3, z);
        }
        mDRootLayout.invalidate();
    }
}
