/*
 * Handles the download button of a media row. With no network it only shows a toast. Otherwise a
 * downloadable item switches the row to a progress indicator and asks the MediaActionListener to
 * download the item at the stored position, and any other item forwards a subscribe request.
 */
package app.adapter;

import android.content.Context;
import android.view.View;

import app.data.MediaDatabase;
import app.data.SessionManager;
import app.listeners.MediaActionListener;

import kotlin.jvm.internal.Intrinsics;

public final class DownloadClickListener implements View.OnClickListener {
    public final MediaAdapter adapter;
    /**
     * Decided by MediaAdapter at bind time; it is not rechecked on click.
     */
    public final boolean downloadable;
    public final MediaViewHolder holder;
    public final int position;

    public DownloadClickListener(MediaAdapter mediaAdapter, boolean z, MediaViewHolder mediaViewHolder, int i) {
        this.adapter = mediaAdapter;
        this.downloadable = z;
        this.holder = mediaViewHolder;
        this.position = i;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        MediaAdapter mediaAdapter = this.adapter;
        Intrinsics.checkNotNullParameter(mediaAdapter, "this$0");
        MediaViewHolder mediaViewHolder = this.holder;
        Intrinsics.checkNotNullParameter(mediaViewHolder, "$holder");
        Context context = mediaAdapter.context;
        // Returns before touching the row, so the download button stays visible when offline.
        if (!MediaDatabase.isNetworkConnected(context)) {
            SessionManager.showToast(context, 0, "Internet connection not available");
            return;
        }
        boolean z = this.downloadable;
        MediaActionListener mediaActionListener = mediaAdapter.listener;
        // Progress shows before the request is sent: the active tint while MediaDatabase.isDownloading
        // is false, the queued tint once it is true.
        if (z) {
            boolean z2 = MediaDatabase.isDownloading;
            if (!z2) {
                mediaViewHolder.showActiveProgress();
            } else {
                mediaViewHolder.showQueuedProgress();
            }
            mediaActionListener.onDownloadClick(this.position);
            return;
        }
        // Not downloadable: no progress is shown and the position is not used.
        mediaActionListener.onSubscribeClick();
    }
}
