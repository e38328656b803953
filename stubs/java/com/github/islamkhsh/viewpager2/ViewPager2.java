// Stand-in for the com.github.islamkhsh card slider library's copy of ViewPager2 (not served here):
// a frame holding an androidx ViewPager2, which does the paging, with the members the app calls.
package com.github.islamkhsh.viewpager2;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A horizontal pager; adapter, current item and page callbacks are handed on to the androidx
 * ViewPager2 inside.
 */
public class ViewPager2 extends FrameLayout {
    public final androidx.viewpager2.widget.ViewPager2 pager;

    public ViewPager2(Context context) {
        this(context, null);
    }

    public ViewPager2(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.pager = new androidx.viewpager2.widget.ViewPager2(context);
        addView(this.pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        this.pager.setAdapter(adapter);
    }

    public RecyclerView.Adapter getAdapter() {
        return this.pager.getAdapter();
    }

    public int getCurrentItem() {
        return this.pager.getCurrentItem();
    }

    public void setCurrentItem(int item) {
        this.pager.setCurrentItem(item);
    }

    public void registerOnPageChangeCallback(androidx.viewpager2.widget.ViewPager2.OnPageChangeCallback callback) {
        this.pager.registerOnPageChangeCallback(callback);
    }
}
