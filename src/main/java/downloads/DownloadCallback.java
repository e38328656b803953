/*
 * Turns a tap on a downloads row into a play request. The row position indexes the entry's media
 * list, and that media's ID goes to the fragment's listener.
 */
package downloads;

import app.listeners.ItemClickListener;

import com.quarolia.swadhyayapp.model.MediaMasterDataModel;
import com.quarolia.swadhyayapp.ui.downloads.DownloadsFragment;

import java.util.ArrayList;
import java.util.Map;

/**
 * Plays the tapped media of one album of the downloads page (entry: album title -> its media).
 */
public final class DownloadCallback implements ItemClickListener {
    public final DownloadsFragment fragment;
    public final Map.Entry entry;

    public DownloadCallback(DownloadsFragment fragment, Map.Entry entry) {
        this.fragment = fragment;
        this.entry = entry;
    }

    @Override
    public void onItemClick(int position) {
        // These are raw casts: the entry value must be an ArrayList of MediaMasterDataModel and
        // position must be inside it, or the cast or the get throws.
        fragment.listener.playMedia(((MediaMasterDataModel) ((ArrayList) entry.getValue()).get(position)).getMediaID());
    }
}
