/*
 * Binds media rows: the cover, the title, the formatted duration, and which of the download
 * button, more button or progress bar is shown. A row counts as playable when MediaDatabase.isBusy
 * is set or SessionManager.canPlayMedia allows the item's book. That flag and the row position go
 * to the download, more and row click listeners, which report back through the shared
 * MediaActionListener. A row whose file is absent while a download runs gets its progress
 * indicator back from MediaDownloadTask's current id or queue.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.actions.LoginRestartListener;
import app.data.MediaDatabase;
import app.data.SessionManager;
import app.listeners.MediaActionListener;
import app.media.ui.MediaDownloadTask;
import app.utils.DurationParser;
import app.utils.StringUtils;
import app.data.JsonUtils;

import com.quarolia.swadhyayapp.model.MediaMasterDataModel;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;

import kotlin.jvm.internal.Intrinsics;

import org.swadhyay.nidhanam.R;

public final class MediaAdapter extends RecyclerView.Adapter {
    /**
     * Read live. The listeners keep positions from bind time, so changes to the list need a notify
     * call before clicks map to the right items again.
     */
    public final ArrayList items;
    public final MediaActionListener listener;
    public final Context context;
    public final LoginRestartListener mediaDeletedListener;

    /**
     * One mediaDeletedListener per adapter, handed to every play request.
     */
    public MediaAdapter(Context context, ArrayList arrayList, MediaActionListener mediaActionListener) {
        Intrinsics.checkNotNullParameter(context, "mContext");
        Intrinsics.checkNotNullParameter(arrayList, "audioItemArrayList");
        Intrinsics.checkNotNullParameter(mediaActionListener, "listener");
        this.context = context;
        this.items = arrayList;
        this.listener = mediaActionListener;
        this.mediaDeletedListener = new LoginRestartListener(this);
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final int getItemCount() {
        return this.items.size();
    }

    /**
     * Every bind resets the visibility of all three action views before restoring progress, so a
     * recycled holder never keeps another item's indicator.
     */
    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        String str;
        MediaViewHolder mediaViewHolder = (MediaViewHolder) viewHolder;
        Intrinsics.checkNotNullParameter(mediaViewHolder, "holder");
        Object obj = this.items.get(i);
        Intrinsics.checkNotNullExpressionValue(obj, "audioItemArrayList[position]");
        MediaMasterDataModel mediaMasterDataModel = (MediaMasterDataModel) obj;
        // An empty mediaImageURL falls back to imgPath, which is loaded as given when no local
        // copy exists. A non-empty one gets the serverImagePath prefix instead.
        boolean z = mediaMasterDataModel.getMediaImageURL().length() == 0;
        Context context = this.context;
        ImageView imageView = mediaViewHolder.cover;
        if (z) {
            if (MediaDatabase.mediaFileExists(context, MediaDatabase.getFileName(mediaMasterDataModel.getImgPath()))) {
                com.bumptech.glide.Glide.with(context).load("file://" + MediaDatabase.getMediaImagePath(context, MediaDatabase.getFileName(mediaMasterDataModel.getImgPath()))).centerCrop().into(imageView);
            } else {
                com.bumptech.glide.Glide.with(context).load(mediaMasterDataModel.getImgPath()).centerCrop().into(imageView);
            }
        } else if (MediaDatabase.mediaFileExists(context, MediaDatabase.getFileName(mediaMasterDataModel.getMediaImageURL()))) {
            str = "file://" + MediaDatabase.getMediaImagePath(context, MediaDatabase.getFileName(mediaMasterDataModel.getMediaImageURL()));
            com.bumptech.glide.Glide.with(context).load(str).centerCrop().into(imageView);
        } else {
            com.bumptech.glide.Glide.with(context).load(Intrinsics.stringPlus(context.getResources().getString(R.string.serverImagePath), mediaMasterDataModel.getMediaImageURL())).centerCrop().into(imageView);
        }
        String mediaPath = SessionManager.getMediaPath(context);
        // A downloaded item is a file named by its media id directly under the session's media
        // path, for example mediaPath/42 for id 42.
        File file = new File(mediaPath + "/" + mediaMasterDataModel.getMediaID());
        boolean exists = file.exists();
        ProgressBar progressBar = mediaViewHolder.progressBar;
        ImageButton imageButton = mediaViewHolder.downloadButton;
        ImageButton imageButton2 = mediaViewHolder.moreButton;
        // Downloaded: only the more button shows. Not downloaded: only the download button shows.
        // 8 and 0 are View.GONE and View.VISIBLE.
        if (exists) {
            imageButton.setVisibility(8);
            progressBar.setVisibility(8);
            imageButton2.setVisibility(0);
        } else {
            progressBar.setVisibility(8);
            imageButton2.setVisibility(8);
            imageButton.setVisibility(0);
        }
        boolean z2 = MediaDatabase.isBusy;
        boolean z3 = false;
        // Passed to all three listeners as their downloadable or available flag.
        if (z2 || SessionManager.canPlayMedia(context, mediaMasterDataModel.getBookId())) {
            z3 = true;
        }
        file.exists();
        mediaMasterDataModel.getMediaID();
        LinkedList linkedList = MediaDownloadTask.downloadQueue;
        // Restore the progress indicator for a download that is running or waiting.
        if (!file.exists() && MediaDatabase.isDownloading) {
            String str3 = MediaDownloadTask.currentMediaId;
            // The current download's id is compared first; a null id restores nothing, even for a
            // queued item.
            if (str3 != null) {
                if (StringUtils.matches(mediaMasterDataModel.getMediaID(), str3, true)) {
                    mediaViewHolder.showActiveProgress();
                } else if (MediaDownloadTask.isQueued(mediaMasterDataModel)) {
                    mediaViewHolder.showQueuedProgress();
                }
            }
        }
        TextView textView = mediaViewHolder.title;
        String mediaName = mediaMasterDataModel.getMediaName();
        textView.setText(mediaName);
        String duration = mediaMasterDataModel.getDuration();
        // DurationParser yields a collection of parts, which is copied to a String array for
        // JsonUtils.formatDuration.
        mediaViewHolder.duration.setText(JsonUtils.formatDuration((String[]) ((Collection) new DurationParser().parse(duration)).toArray(new String[0])));
        // Each listener gets the bind-time position i and the same flag z3.
        imageButton.setOnClickListener(new DownloadClickListener(this, z3, mediaViewHolder, i));
        imageButton2.setOnClickListener(new ActionClickListener(z3, this, i));
        MediaRowClickListener mediaRowClickListener = new MediaRowClickListener(this, mediaMasterDataModel, i, z3, mediaViewHolder);
        mediaViewHolder.parentLayout.setOnClickListener(mediaRowClickListener);
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        Intrinsics.checkNotNullParameter(viewGroup, "parent");
        // Each row is inflated from item_media_recyclerview; the holder's constructor fails if any
        // expected view is missing.
        View inflate = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_media_recyclerview, viewGroup, false);
        Intrinsics.checkNotNullExpressionValue(inflate, "v");
        return new MediaViewHolder(inflate);
    }
}
