/*
 * Holds the nine views of one queue row, looked up once in the constructor and kept in final
 * fields that QueueAdapter reads through getters on every bind. The cover image and the equalizer
 * frame sit in the same row, and the adapter makes exactly one of them visible. The remove button,
 * the more button and the row layout are the three click targets.
 */
package app.adapter;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import eu.gsottbauer.equalizerview.EqualizerView;

import kotlin.jvm.internal.Intrinsics;

import org.swadhyay.nidhanam.R;

/**
 * Keeps the views of one queue row, including the equalizer frame that is shown in place of the
 * cover for the current item.
 */
public final class QueueViewHolder extends RecyclerView.ViewHolder {
    /**
     * Set to GONE for the current row, so it gives up its space to the equalizer frame rather than
     * leaving a gap.
     */
    @org.jetbrains.annotations.NotNull
    public final ImageView coverImage;

    /**
     * Its color is rewritten on every bind: the logo color for the current row, white for the
     * rest.
     */
    @org.jetbrains.annotations.NotNull
    public final TextView titleText;

    /**
     * Shows the book name, or is cleared to empty when no book is found.
     */
    @org.jetbrains.annotations.NotNull
    public final TextView albumText;

    /**
     * Filled on every bind with the formatted duration of the bound item.
     */
    @org.jetbrains.annotations.NotNull
    public final TextView durationText;

    /**
     * QueueAdapter wires it with click kind 1.
     */
    @org.jetbrains.annotations.NotNull
    public final ImageButton removeButton;

    /**
     * QueueAdapter wires it with click kind 2.
     */
    @org.jetbrains.annotations.NotNull
    public final ImageButton moreButton;

    /**
     * The whole-row click target, wired with click kind 0.
     */
    @org.jetbrains.annotations.NotNull
    public final LinearLayout parentLayout;

    @org.jetbrains.annotations.NotNull
    public final FrameLayout equalizerLayout;

    /**
     * The same view object is reused when the holder is recycled, so its animation state carries
     * over from one bind to the next.
     */
    @org.jetbrains.annotations.NotNull
    public final EqualizerView equalizer;

    /**
     * Every id below must exist in the inflated layout with the type it is cast to. A missing id
     * throws when the holder is built, and a view of another type throws ClassCastException, both
     * before any bind.
     */
    public QueueViewHolder(@org.jetbrains.annotations.NotNull View itemView) {
        super(itemView);
        // Lookups search only inside itemView, so ids in the parent RecyclerView or in other rows
        // never match.
        View found = itemView.findViewById(R.id.ivMediaCover);
        Intrinsics.checkNotNullExpressionValue(found, "itemView.findViewById(R.id.ivMediaCover)");
        this.coverImage = (ImageView)found;
        found = itemView.findViewById(R.id.tvMediaTitle);
        Intrinsics.checkNotNullExpressionValue(found, "itemView.findViewById(R.id.tvMediaTitle)");
        this.titleText = (TextView)found;
        found = itemView.findViewById(R.id.tvAlbumTitle);
        Intrinsics.checkNotNullExpressionValue(found, "itemView.findViewById(R.id.tvAlbumTitle)");
        this.albumText = (TextView)found;
        found = itemView.findViewById(R.id.tvMediaDuration);
        Intrinsics.checkNotNullExpressionValue(found, "itemView.findViewById(R.id.tvMediaDuration)");
        this.durationText = (TextView)found;
        found = itemView.findViewById(R.id.ibRemove);
        Intrinsics.checkNotNullExpressionValue(found, "itemView.findViewById(R.id.ibRemove)");
        this.removeButton = (ImageButton)found;
        // ibMore and layParent are the same ids the playlist row uses, so both layouts must keep
        // those names.
        found = itemView.findViewById(R.id.ibMore);
        Intrinsics.checkNotNullExpressionValue(found, "itemView.findViewById(R.id.ibMore)");
        this.moreButton = (ImageButton)found;
        found = itemView.findViewById(R.id.layParent);
        Intrinsics.checkNotNullExpressionValue(found, "itemView.findViewById(R.id.layParent)");
        this.parentLayout = (LinearLayout)found;
        // The adapter shows or hides this frame. It starts or stops the equalizer inside it
        // separately, so both must be handled on every bind.
        found = itemView.findViewById(R.id.layEqualizer);
        Intrinsics.checkNotNullExpressionValue(found, "itemView.findViewById(R.id.layEqualizer)");
        this.equalizerLayout = (FrameLayout)found;
        // Cast to the library's EqualizerView, so the layout must use that exact view class.
        found = itemView.findViewById(R.id.equalizer);
        Intrinsics.checkNotNullExpressionValue(found, "itemView.findViewById(R.id.equalizer)");
        this.equalizer = (EqualizerView)found;
    }

    /**
     * The getters return the same final views for every bind, so whatever one bind sets stays
     * until the next bind changes it.
     */
    @org.jetbrains.annotations.NotNull
    public final ImageView getCoverImage() {
        return this.coverImage;
    }

    @org.jetbrains.annotations.NotNull
    public final TextView getTitleText() {
        return this.titleText;
    }

    @org.jetbrains.annotations.NotNull
    public final TextView getAlbumText() {
        return this.albumText;
    }

    @org.jetbrains.annotations.NotNull
    public final TextView getDurationText() {
        return this.durationText;
    }

    @org.jetbrains.annotations.NotNull
    public final ImageButton getRemoveButton() {
        return this.removeButton;
    }

    @org.jetbrains.annotations.NotNull
    public final ImageButton getMoreButton() {
        return this.moreButton;
    }

    @org.jetbrains.annotations.NotNull
    public final LinearLayout getParentLayout() {
        return this.parentLayout;
    }

    @org.jetbrains.annotations.NotNull
    public final FrameLayout getEqualizerLayout() {
        return this.equalizerLayout;
    }

    @org.jetbrains.annotations.NotNull
    public final EqualizerView getEqualizer() {
        return this.equalizer;
    }
}
