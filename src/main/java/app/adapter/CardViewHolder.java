/*
 * Holds the cover image of one card slider item. It is looked up once from the inflated view, and
 * the Kotlin check throws right away if the layout lacks ivMediaCover.
 */
package app.adapter;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.internal.Intrinsics;

import org.swadhyay.nidhanam.R;

public final class CardViewHolder extends RecyclerView.ViewHolder {
    public final ImageView cover;

    public CardViewHolder(View view) {
        super(view);
        View findViewById = view.findViewById(R.id.ivMediaCover);
        Intrinsics.checkNotNullExpressionValue(findViewById, "itemView.findViewById(R.id.ivMediaCover)");
        this.cover = (ImageView) findViewById;
    }
}
