/*
 * Holds the five views of one playlist row, found once when the holder is built and kept in final
 * fields so every later bind reuses them. The constructor fails fast on a missing id or a wrong
 * view type. The getters only hand back the stored views to whatever adapter binds the row.
 */
package app.adapter;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import de.hdodenhof.circleimageview.CircleImageView;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.swadhyay.nidhanam.R;

/**
 * Keeps the views of one playlist row so binding does no lookups. The inflated layout must define
 * every id below with the type it is cast to.
 */
public final class PlaylistTabViewHolder extends RecyclerView.ViewHolder {

    /**
     * Final and assigned only in the constructor, so the field and its getter always give the same
     * view for the holder's life.
     */
    @NotNull
    public final TextView nameText;

    @NotNull
    public final TextView totalMediaText;

    @NotNull
    public final CircleImageView coverImage;

    @NotNull
    public final LinearLayout parentLayout;

    @NotNull
    public final ImageButton moreButton;

    public PlaylistTabViewHolder(@NotNull View itemView) {
        // super must run first; it keeps itemView as the holder's root view, which every lookup
        // below searches.
        super(itemView);
        // Each lookup throws when the holder is built if the id is missing, and the cast throws
        // ClassCastException if the view has another type.
        View found = itemView.findViewById(R.id.tvPlaylistName);
        // checkNotNullExpressionValue throws when the lookup returned null, with the quoted text
        // as its message, so the missing id is named.
        Intrinsics.checkNotNullExpressionValue(found, "itemView.findViewById(R.id.tvPlaylistName)");
        this.nameText = (TextView)found;
        found = itemView.findViewById(R.id.tvPlaylistTotalMedia);
        Intrinsics.checkNotNullExpressionValue(found, "itemView.findViewById(R.id.tvPlaylistTotalMedia)");
        this.totalMediaText = (TextView)found;
        // Must be a CircleImageView in the layout, since the cast is to that library type.
        found = itemView.findViewById(R.id.ivMediaCover);
        Intrinsics.checkNotNullExpressionValue(found, "itemView.findViewById(R.id.ivMediaCover)");
        this.coverImage = (CircleImageView)found;
        found = itemView.findViewById(R.id.layParent);
        Intrinsics.checkNotNullExpressionValue(found, "itemView.findViewById(R.id.layParent)");
        this.parentLayout = (LinearLayout)found;
        found = itemView.findViewById(R.id.ibMore);
        Intrinsics.checkNotNullExpressionValue(found, "itemView.findViewById(R.id.ibMore)");
        this.moreButton = (ImageButton)found;
    }

    /**
     * The getters return the same final views for every bind of this holder.
     */
    @NotNull
    public final TextView getNameText() {
        return this.nameText;
    }

    @NotNull
    public final TextView getTotalMediaText() {
        return this.totalMediaText;
    }

    @NotNull
    public final CircleImageView getCoverImage() {
        return this.coverImage;
    }

    @NotNull
    public final LinearLayout getParentLayout() {
        return this.parentLayout;
    }

    @NotNull
    public final ImageButton getMoreButton() {
        return this.moreButton;
    }
}
