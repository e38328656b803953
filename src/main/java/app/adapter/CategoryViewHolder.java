/*
 * Holds the two views of a category row, the title label and the nested list of its library items.
 * Each is found once and checked to be present.
 */
package app.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.internal.Intrinsics;

import org.swadhyay.nidhanam.R;

public final class CategoryViewHolder extends RecyclerView.ViewHolder {
    public final TextView categoryTitle;
    /**
     * Gets its layout manager and adapter from CategoryAdapter on every bind.
     */
    public final RecyclerView childList;

    public CategoryViewHolder(View view) {
        super(view);
        View findViewById = view.findViewById(R.id.recyclerViewMusicChild);
        Intrinsics.checkNotNullExpressionValue(findViewById, "itemView.findViewById(R.id.recyclerViewMusicChild)");
        this.childList = (RecyclerView) findViewById;
        View findViewById2 = view.findViewById(R.id.lblCategory);
        Intrinsics.checkNotNullExpressionValue(findViewById2, "itemView.findViewById(R.id.lblCategory)");
        this.categoryTitle = (TextView) findViewById2;
    }
}
