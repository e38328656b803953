/*
 * Reacts to page selection on MainActivity's card slider when mode is 0. When the selected card's
 * index differs from SessionManager's stored audio index, it fills the activity's cover path,
 * cover URL, media name and album title for that queue item, then loads the covers and starts
 * playback there. A mainPlayerJustOpened flag makes the next in-range selection a no-op and is
 * then cleared. Exceptions are caught and printed rather than passed to the pager, and every
 * callback ignores modes other than 0.
 */
package app.actions;

import androidx.viewpager2.widget.ViewPager2;

import com.quarolia.swadhyayapp.activity.MainActivity;
import com.quarolia.swadhyayapp.model.LibraryItem;
import com.quarolia.swadhyayapp.model.MediaMasterDataModel;

import app.data.MediaDatabase;
import app.data.SessionManager;

import org.swadhyay.nidhanam.R;

/**
 * Multiplexes ViewPager2/page events and performs navigation logic: in mode 0 the card slider of
 * MainActivity plays the swiped-to item.
 */
public final class PageChangeRouter extends ViewPager2.OnPageChangeCallback {
    /**
     * Must be a MainActivity when mode is 0; each use casts it.
     */
    public final Object target;
    public final int mode;

    /**
     * Mode picks the target type: 0 a MainActivity.
     */
    public PageChangeRouter(Object target, int mode) {
        super();
        this.mode = mode;
        this.target = target;
    }

    /** Handles a newly selected page. */
    @Override
    public final void onPageSelected(int position) {
        switch (mode) {
            case 0:
                try {
                    // Positions at or past the queue size are ignored, and the just-opened flag is
                    // left set.
                    if (position < ((MainActivity) target).queue.size()) {
                        // A selection made while mainPlayerJustOpened is set is consumed once: the flag
                        // is cleared and nothing plays.
                        if (!((MainActivity) target).mainPlayerJustOpened) {
                            SessionManager.getAudioIndex((MainActivity) target);
                            // Selecting the card whose index equals the stored audio index does
                            // nothing, so reselecting the current track does not restart it.
                            if (SessionManager.getAudioIndex((MainActivity) target) != position) {
                                SessionManager.getAudioIndex((MainActivity) target);
                                MainActivity activity = (MainActivity) target;
                                SessionManager.getMediaPath((MainActivity) target);
                                ((MediaMasterDataModel) ((MainActivity) target).queue.get(position)).getMediaID();
                                activity.getClass();
                                if (MediaDatabase.mediaFileExists((MainActivity) target, MediaDatabase.getFileName(((MediaMasterDataModel) ((MainActivity) target).queue.get(position)).getImgPath()))) {
                                    ((MainActivity) target).coverImagePath = "file://" + MediaDatabase.getMediaImagePath((MainActivity) target, MediaDatabase.getFileName(((MediaMasterDataModel) ((MainActivity) target).queue.get(position)).getImgPath()));
                                } else {
                                    ((MainActivity) target).coverImagePath = ((MediaMasterDataModel) ((MainActivity) target).queue.get(position)).getImgPath();
                                }
                                if (MediaDatabase.mediaFileExists((MainActivity) target, MediaDatabase.getFileName(((MediaMasterDataModel) ((MainActivity) target).queue.get(position)).getMediaImageURL()))) {
                                    ((MainActivity) target).coverImageUrl = "file://" + MediaDatabase.getMediaImagePath((MainActivity) target, MediaDatabase.getFileName(((MediaMasterDataModel) ((MainActivity) target).queue.get(position)).getMediaImageURL()));
                                } else {
                                    ((MainActivity) target).coverImageUrl = ((MainActivity) target).getResources().getString(R.string.serverImagePath) + ((MediaMasterDataModel) ((MainActivity) target).queue.get(position)).getMediaImageURL();
                                }
                                ((MainActivity) target).mediaName = ((MediaMasterDataModel) ((MainActivity) target).queue.get(position)).getMediaName();
                                activity.audioTitleView.setText(((MainActivity) target).mediaName);
                                // The album title is updated only when the book lookup finds an
                                // item.
                                LibraryItem libraryItem = MediaDatabase.getLibraryItemById((MainActivity) target, ((MediaMasterDataModel) ((MainActivity) target).queue.get(position)).getBookId());
                                if (libraryItem != null) {
                                    String bookName = libraryItem.getBookName();
                                    ((MainActivity) target).albumTitleView.setText(bookName);
                                }
                                ((MainActivity) target).loadCoverImages();
                                ((MainActivity) target).startPlayback(position);
                                ((MainActivity) target).updateNavButtons();
                            }
                        } else {
                            ((MainActivity) target).mainPlayerJustOpened = false;
                        }
                    }
                } catch (Exception e) {
                    // Any failure while updating the player is printed and swallowed, so the
                    // fields set before the failure keep their new values.
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        switch (mode) {
            case 0:
                try {
                    if (position < ((MainActivity) target).queue.size() && MainActivity.autoScroll) {
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public final void onPageScrollStateChanged(int position) {
        switch (mode) {
            case 0:
                try {
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }
}
