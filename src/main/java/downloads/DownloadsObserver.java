/*
 * Reacts to a change signal by reloading the downloaded media grouped by book, when allowed, and
 * then clearing and refilling the fragment's adapter. The Boolean value itself is never read.
 */
package downloads;

import androidx.lifecycle.Observer;

import app.data.MediaDatabase;
import app.data.SessionManager;

import com.quarolia.swadhyayapp.ui.downloads.DownloadsFragment;

/**
 * Rebuilds the downloads page when the PlaylistViewModel signals a change (a download finished,
 * a media deleted).
 */
public final class DownloadsObserver implements Observer<Boolean> {
    public final DownloadsFragment fragment;

    public DownloadsObserver(DownloadsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onChanged(Boolean changed) {
        // Read under the same condition as in DownloadsFragment.onCreateView.
        if (MediaDatabase.isBusy || SessionManager.isMusicSubscribed(fragment.getContext())) {
            fragment.downloads = MediaDatabase.getDownloadedMediaByBook(fragment.getActivity());
        }
        fragment.adapter.clear();
        fragment.updateList();
    }
}
