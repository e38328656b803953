/*
 * Handles a tap on a media row by trying these cases in order. A featured book opens the options,
 * and a non-downloadable item asks to subscribe. An already downloaded item opens the options, and
 * an item not yet queued shows progress and requests its download.
 */
package app.adapter;

import android.content.Context;
import android.view.View;

import app.actions.LoginRestartListener;
import app.data.MediaDatabase;
import app.listeners.MediaActionListener;
import app.media.ui.MediaDownloadTask;

import com.quarolia.swadhyayapp.model.MediaMasterDataModel;

import kotlin.jvm.internal.Intrinsics;

public final class MediaRowClickListener implements View.OnClickListener {
    public final MediaAdapter adapter;
    public final boolean downloadable;
    public final MediaViewHolder holder;
    public final MediaMasterDataModel model;
    public final int position;

    public MediaRowClickListener(MediaAdapter mediaAdapter, MediaMasterDataModel mediaMasterDataModel, int i, boolean z, MediaViewHolder mediaViewHolder) {
        this.adapter = mediaAdapter;
        this.model = mediaMasterDataModel;
        this.position = i;
        this.downloadable = z;
        this.holder = mediaViewHolder;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        MediaAdapter mediaAdapter = this.adapter;
        Intrinsics.checkNotNullParameter(mediaAdapter, "this$0");
        MediaMasterDataModel mediaMasterDataModel = this.model;
        Intrinsics.checkNotNullParameter(mediaMasterDataModel, "$dataModel");
        MediaViewHolder mediaViewHolder = this.holder;
        Intrinsics.checkNotNullParameter(mediaViewHolder, "$holder");
        Context context = mediaAdapter.context;
        // Featured is checked first, so a featured book gets options even when it is not
        // downloadable or not downloaded.
        boolean isBookFeatured = MediaDatabase.isBookFeatured(context, mediaMasterDataModel.getBookId());
        MediaActionListener mediaActionListener = mediaAdapter.listener;
        int i = this.position;
        LoginRestartListener loginRestartListener = mediaAdapter.mediaDeletedListener;
        if (isBookFeatured) {
            mediaActionListener.onOptionsClick(i, loginRestartListener);
        } else if (!this.downloadable) {
            mediaActionListener.onSubscribeClick();
        } else if (MediaDatabase.isMediaDownloaded(context, mediaMasterDataModel.getMediaID())) {
            mediaActionListener.onOptionsClick(i, loginRestartListener);
        } else if (!MediaDownloadTask.isQueued(mediaMasterDataModel)) {
            // Uses the active tint when nothing is downloading yet and the queued tint when a
            // download is already running. As on the download button, it is set before the
            // request.
            if (!MediaDatabase.isDownloading) {
                mediaViewHolder.showActiveProgress();
            } else {
                mediaViewHolder.showQueuedProgress();
            }
            mediaActionListener.onDownloadClick(i);
        }
    }
}
