/*
 * Caches the four child views of a library row once per inflated item view, so binding code can
 * reach them through final fields or getters without repeated lookups. Each lookup is checked for
 * null and then cast, so the layout must hold all four ids with matching view types.
 */
package app.adapter;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.internal.Intrinsics;

import org.swadhyay.nidhanam.R;

public final class LibraryViewHolder extends RecyclerView.ViewHolder {

    @org.jetbrains.annotations.NotNull
    public final LinearLayout layoutParent;

    @org.jetbrains.annotations.NotNull
    public final ImageView coverImage;

    @org.jetbrains.annotations.NotNull
    public final TextView titleText;

    @org.jetbrains.annotations.NotNull
    public final ImageButton enterButton;

    /**
     * itemView must contain layoutParent, ivMediaCover, tvTitle and imgBtnEnter; a missing id
     * throws from the null check, and a view of another class fails the cast.
     */
    public LibraryViewHolder(@org.jetbrains.annotations.NotNull View itemView) {
        super(itemView);
        // One local is reused for every lookup; each value is checked before it is cast and
        // stored.
        View found = itemView.findViewById(R.id.layoutParent);
        Intrinsics.checkNotNullExpressionValue(found, "itemView.findViewById(R.id.layoutParent)");
        this.layoutParent = (LinearLayout)found;
        found = itemView.findViewById(R.id.ivMediaCover);
        Intrinsics.checkNotNullExpressionValue(found, "itemView.findViewById(R.id.ivMediaCover)");
        this.coverImage = (ImageView)found;
        found = itemView.findViewById(R.id.tvTitle);
        Intrinsics.checkNotNullExpressionValue(found, "itemView.findViewById(R.id.tvTitle)");
        this.titleText = (TextView)found;
        found = itemView.findViewById(R.id.imgBtnEnter);
        Intrinsics.checkNotNullExpressionValue(found, "itemView.findViewById(R.id.imgBtnEnter)");
        this.enterButton = (ImageButton)found;
    }

    @org.jetbrains.annotations.NotNull
    public final LinearLayout getLayoutParent() {
        return this.layoutParent;
    }

    @org.jetbrains.annotations.NotNull
    public final ImageView getCoverImage() {
        return this.coverImage;
    }

    @org.jetbrains.annotations.NotNull
    public final TextView getTitleText() {
        return this.titleText;
    }

    @org.jetbrains.annotations.NotNull
    public final ImageButton getEnterButton() {
        return this.enterButton;
    }
}
