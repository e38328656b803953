/*
 * On every RecyclerView scroll, checks whether any button in the layout's g array is present and
 * shown, passes that with the group and both flags to MDRootLayout.a, then invalidates the layout
 * so it redraws.
 */
package layoutlisteners;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.internal.MDButton;
import com.afollestad.materialdialogs.internal.MDRootLayout;

public final class RecyclerScrollListener extends RecyclerView.OnScrollListener {
    public final MDRootLayout layout;
    public final ViewGroup group;
    public final boolean topCheck;
    public final boolean bottomCheck;

    public RecyclerScrollListener(MDRootLayout mDRootLayout, ViewGroup viewGroup, boolean z, boolean z2) {
        this.layout = mDRootLayout;
        this.group = viewGroup;
        this.topCheck = z;
        this.bottomCheck = z2;
    }

    @Override
    public final void onScrolled(RecyclerView recyclerView, int i, int i2) {
        super.onScrolled(recyclerView, i, i2);
        MDRootLayout mDRootLayout = this.layout;
        MDButton[] mDButtonArr = mDRootLayout.g;
        int length = mDButtonArr.length;
        boolean z = false;
        int i4 = 0;
        // Stops at the first non-null button whose visibility is not 8 (GONE); an empty array or
        // all-GONE buttons leave z false.
        while (true) {
            if (i4 >= length) {
                break;
            }
            View view = mDButtonArr[i4];
            if (view != null && view.getVisibility() != 8) {
                z = true;
                break;
            }
            i4++;
        }
        // The button check is redone on each scroll event, so visibility changes made after
        // construction are picked up.
        MDRootLayout.a(mDRootLayout, this.group, this.topCheck, this.bottomCheck, z);
        mDRootLayout.invalidate();
    }
}
