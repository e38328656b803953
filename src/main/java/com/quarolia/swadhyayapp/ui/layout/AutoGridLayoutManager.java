/*
 * Extends GridLayoutManager with a span count fixed at construction; before each layout pass it
 * queries its width and height, then lays out children exactly as the grid base class does.
 */
package com.quarolia.swadhyayapp.ui.layout;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class AutoGridLayoutManager extends GridLayoutManager {

    public AutoGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        getWidth();
        getHeight();
        super.onLayoutChildren(recycler, state);
    }
}
