/*
 * Holds the views of one library row: the clickable parent layout, the circular cover, the title
 * and the new badge. Each is found once in the inflated layout and checked to be present.
 */
package app.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import de.hdodenhof.circleimageview.CircleImageView;

import kotlin.jvm.internal.Intrinsics;

import org.swadhyay.nidhanam.R;

public final class LibraryItemViewHolder extends RecyclerView.ViewHolder {
    /**
     * Filled by Glide with a center-cropped image.
     */
    public final CircleImageView cover;
    /**
     * Receives the row click listener on every bind.
     */
    public final LinearLayout parentLayout;
    public final TextView title;
    /**
     * Shown or hidden on each bind, depending on how recent the item's date is.
     */
    public final TextView newBadge;

    public LibraryItemViewHolder(View view) {
        super(view);
        View findViewById = view.findViewById(R.id.layoutParent);
        Intrinsics.checkNotNullExpressionValue(findViewById, "itemView.findViewById(R.id.layoutParent)");
        this.parentLayout = (LinearLayout) findViewById;
        View findViewById2 = view.findViewById(R.id.imgCover);
        Intrinsics.checkNotNullExpressionValue(findViewById2, "itemView.findViewById(R.id.imgCover)");
        this.cover = (CircleImageView) findViewById2;
        View findViewById3 = view.findViewById(R.id.tvTitle);
        Intrinsics.checkNotNullExpressionValue(findViewById3, "itemView.findViewById(R.id.tvTitle)");
        this.title = (TextView) findViewById3;
        View findViewById4 = view.findViewById(R.id.tvNewBadge);
        Intrinsics.checkNotNullExpressionValue(findViewById4, "itemView.findViewById(R.id.tvNewBadge)");
        this.newBadge = (TextView) findViewById4;
    }
}
