/*
 * Adds only the two standard constructors, so it behaves as a plain RecyclerView; the AttributeSet
 * constructor lets layout XML inflate it.
 */
package app.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A RecyclerView that MainPageRunnable (mode 1) smooth-scrolls to a position.
 */
public class ItemRecyclerView extends RecyclerView {

    public ItemRecyclerView(Context context) {
        super(context);
    }

    public ItemRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
