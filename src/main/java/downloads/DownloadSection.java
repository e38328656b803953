/*
 * Binds each downloaded media of one album to a LibraryViewHolder row. The cover comes from the
 * local image file when MediaDatabase reports it exists, otherwise from the media's own image
 * path, and Glide loads it. Both the row and its enter button report the row position to the
 * shared DownloadCallback, which looks the media up again by that position.
 */
package downloads;

import androidx.fragment.app.FragmentActivity;

import app.adapter.LibraryViewHolder;
import app.data.MediaDatabase;

import com.bumptech.glide.Glide;
import com.quarolia.swadhyayapp.model.MediaMasterDataModel;

import java.util.ArrayList;

import sections.Section;

/**
 * One album of the downloads page: the album title, then a row per downloaded media with the
 * album cover and the media name; a tap goes to callback with the row's position.
 */
public final class DownloadSection extends Section {
    public final FragmentActivity activity;
    /**
     * A raw list; bindItem casts each element to MediaMasterDataModel.
     */
    public final ArrayList items;
    public final DownloadCallback callback;

    public DownloadSection(FragmentActivity activity, String title, ArrayList items, DownloadCallback callback) {
        super(title);
        this.activity = activity;
        this.items = items;
        this.callback = callback;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void bindItem(LibraryViewHolder holder, int position) {
        MediaMasterDataModel media = (MediaMasterDataModel) items.get(position);
        // A local copy of the cover is preferred, as in MediaAdapter.
        String fileName = MediaDatabase.getFileName(media.getImgPath());
        String imageUrl = MediaDatabase.mediaFileExists(activity, fileName)
                ? "file://" + MediaDatabase.getMediaImagePath(activity, fileName)
                : media.getImgPath();
        Glide.with(activity).load(imageUrl).centerCrop().into(holder.getCoverImage());
        holder.getTitleText().setText(media.getMediaName());
        // Each lambda captures position at bind time; binding the holder again replaces both
        // listeners with the new position.
        holder.getLayoutParent().setOnClickListener(v -> callback.onItemClick(position));
        holder.getEnterButton().setOnClickListener(v -> callback.onItemClick(position));
    }
}
