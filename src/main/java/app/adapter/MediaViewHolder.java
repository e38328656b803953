/*
 * Holds the views of one media row and offers two ways to show download progress. Both methods
 * hide the more and download buttons and show the indeterminate progress bar, differing only in
 * its tint: showActiveProgress is for the item being downloaded, showQueuedProgress for one that
 * is waiting. MediaAdapter, DownloadClickListener and MediaRowClickListener pick between them from
 * MediaDatabase.isDownloading and MediaDownloadTask state. None of them hides the bar again; that
 * happens only when MediaAdapter rebinds the row.
 */
package app.adapter;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.internal.Intrinsics;

import org.swadhyay.nidhanam.R;

public final class MediaViewHolder extends RecyclerView.ViewHolder {
    public final ImageView cover;
    /**
     * Shown by MediaAdapter only when the item's file does not exist.
     */
    public final ImageButton downloadButton;
    public final TextView duration;
    /**
     * Shown only when the item's file exists; it opens the options.
     */
    public final ImageButton moreButton;
    public final LinearLayout parentLayout;
    /**
     * Hidden on every bind and shown only by the two methods below.
     */
    public final ProgressBar progressBar;
    public final TextView title;

    public MediaViewHolder(View view) {
        super(view);
        View findViewById = view.findViewById(R.id.ivMediaCover);
        Intrinsics.checkNotNullExpressionValue(findViewById, "itemView.findViewById(R.id.ivMediaCover)");
        this.cover = (ImageView) findViewById;
        View findViewById2 = view.findViewById(R.id.tvMediaTitle);
        Intrinsics.checkNotNullExpressionValue(findViewById2, "itemView.findViewById(R.id.tvMediaTitle)");
        this.title = (TextView) findViewById2;
        View findViewById3 = view.findViewById(R.id.tvMediaDuration);
        Intrinsics.checkNotNullExpressionValue(findViewById3, "itemView.findViewById(R.id.tvMediaDuration)");
        this.duration = (TextView) findViewById3;
        View findViewById4 = view.findViewById(R.id.ibDownload);
        Intrinsics.checkNotNullExpressionValue(findViewById4, "itemView.findViewById(R.id.ibDownload)");
        this.downloadButton = (ImageButton) findViewById4;
        View findViewById5 = view.findViewById(R.id.ibMore);
        Intrinsics.checkNotNullExpressionValue(findViewById5, "itemView.findViewById(R.id.ibMore)");
        this.moreButton = (ImageButton) findViewById5;
        View findViewById6 = view.findViewById(R.id.layParent);
        Intrinsics.checkNotNullExpressionValue(findViewById6, "itemView.findViewById(R.id.layParent)");
        this.parentLayout = (LinearLayout) findViewById6;
        View findViewById7 = view.findViewById(R.id.downloadProgress);
        Intrinsics.checkNotNullExpressionValue(findViewById7, "itemView.findViewById(R.id.downloadProgress)");
        this.progressBar = (ProgressBar) findViewById7;
    }

    /**
     * For the item being downloaded now; 8 and 0 are View.GONE and View.VISIBLE.
     */
    public final void showActiveProgress() {
        this.moreButton.setVisibility(8);
        this.downloadButton.setVisibility(8);
        ProgressBar progressBar = this.progressBar;
        progressBar.setVisibility(0);
        progressBar.setIndeterminateTintList(ColorStateList.valueOf(Color.parseColor("#F2EA1B")));
    }

    /**
     * For an item waiting in the queue; the visibility matches showActiveProgress, with the queued
     * tint.
     */
    public final void showQueuedProgress() {
        this.moreButton.setVisibility(8);
        this.downloadButton.setVisibility(8);
        ProgressBar progressBar = this.progressBar;
        progressBar.setVisibility(0);
        progressBar.setIndeterminateTintList(ColorStateList.valueOf(Color.parseColor("#a0a0a0")));
    }
}
