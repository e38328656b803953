/*
 * Sends item actions from two kinds of list to the screen that owns them, chosen by mode: 0 means
 * the target is MainActivity and positions index its play queue, and any other value means the
 * target is a MusicDetailsFragment and positions index its mediaItems. In queue mode a tap sets
 * the activity's cover path, cover URL, media name and album title for the item, then starts
 * playback at that index. In album mode a tap downloads a missing file, or queues and plays a
 * stored one. Options, remove, download and subscribe actions split the same way, and each branch
 * casts target to the type its mode expects.
 */
package app.actions;

import android.widget.Toast;

import com.quarolia.swadhyayapp.activity.MainActivity;
import com.quarolia.swadhyayapp.model.LibraryItem;
import com.quarolia.swadhyayapp.model.LoginModel;
import com.quarolia.swadhyayapp.model.MediaMasterDataModel;

import app.data.MediaDatabase;
import app.data.SessionManager;
import app.listeners.MediaActionListener;
import app.listeners.MediaDeletedListener;
import app.listeners.MediaListActionListener;
import app.media.ui.MediaDownloadTask;
import app.media.ui.MusicDetailsFragment;

import java.io.File;

import org.swadhyay.nidhanam.R;

/**
 * Handles item-level user actions from the player queue or the album details list.
 */
public final class MediaItemActionListener implements MediaActionListener {
    /**
     * Holds a MainActivity when mode is 0 and a MusicDetailsFragment otherwise; each branch casts
     * it without checking.
     */
    public final Object target;
    /**
     * 0 selects queue handling; every other value selects album-list handling.
     */
    public final int mode;

    public MediaItemActionListener(Object target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    /** Handles a tap on a list item: plays it, or downloads it when it is not stored yet. */
    @Override
    public final void onItemClick(int position) {
        switch (mode) {
            case 0: {
                MainActivity activity = (MainActivity) target;

                // When isApiCallDue is true, playback is blocked and the sync dialog is shown
                // instead, so the player fields stay as they were.
                if (!MediaDatabase.isApiCallDue(activity)) {
                    if (position < activity.queue.size()) {
                        SessionManager.getMediaPath(activity);
                        ((MediaMasterDataModel) activity.queue.get(position)).getMediaID();
                        String imgFile = MediaDatabase.getFileName(((MediaMasterDataModel) activity.queue.get(position)).getImgPath());
                        if (MediaDatabase.mediaFileExists(activity, imgFile)) {
                            String localCover = MediaDatabase.getMediaImagePath(activity, MediaDatabase.getFileName(((MediaMasterDataModel) activity.queue.get(position)).getImgPath()));
                            activity.coverImagePath = "file://" + localCover;
                        } else {
                            activity.coverImagePath = ((MediaMasterDataModel) activity.queue.get(position)).getImgPath();
                        }

                        // The cover URL follows the same local-first rule using the media image
                        // URL, but its remote fallback is prefixed with the serverImagePath string
                        // resource, unlike imgPath above.
                        String imageUrl;
                        if (MediaDatabase.mediaFileExists(activity, MediaDatabase.getFileName(((MediaMasterDataModel) activity.queue.get(position)).getMediaImageURL()))) {
                            String localImage = MediaDatabase.getMediaImagePath(activity, MediaDatabase.getFileName(((MediaMasterDataModel) activity.queue.get(position)).getMediaImageURL()));
                            activity.coverImageUrl = "file://" + localImage;
                        } else {
                            imageUrl = activity.getResources().getString(R.string.serverImagePath) + ((MediaMasterDataModel) activity.queue.get(position)).getMediaImageURL();
                            activity.coverImageUrl = imageUrl;
                        }

                        String title = ((MediaMasterDataModel) activity.queue.get(position)).getMediaName();
                        activity.mediaName = title;
                        activity.audioTitleView.setText(activity.mediaName);
                        // The album title changes only when the book lookup returns an item, so an
                        // unknown book ID leaves the previous album title on screen.
                        LibraryItem libraryItem = MediaDatabase.getLibraryItemById(activity, ((MediaMasterDataModel) activity.queue.get(position)).getBookId());
                        if (libraryItem != null) {
                            String bookName = libraryItem.getBookName();
                            activity.albumTitleView.setText(bookName);
                        }

                        // The cover and title fields are set first. Then covers load, playback
                        // starts at this index, the nav buttons refresh and the slider moves to
                        // the same index, where PageChangeRouter.onPageSelected compares the
                        // stored audio index before it plays anything.
                        activity.loadCoverImages();
                        activity.startPlayback(position);
                        activity.updateNavButtons();
                        activity.sliderPager.setCurrentItem(position);
                    }
                } else {
                    MediaDatabase.showSyncDialog(activity);
                }
                break;
            }
            default: {
                // In album mode positions index fragment.mediaItems, and this branch makes no
                // bounds check.
                MusicDetailsFragment fragment = (MusicDetailsFragment) target;
                String basePath = SessionManager.getMediaPath(fragment.getContext());
                String mediaId = ((MediaMasterDataModel) fragment.mediaItems.get(position)).getMediaID();
                // A stored track is a file named exactly by the media ID directly under the
                // session media path; whether it exists decides between downloading and playing.
                File mediaFile = new File(basePath + "/" + mediaId);
                if (!mediaFile.exists()) {
                    // When hasFreeSpace is false, no task starts and only a long toast appears.
                    if (MediaDatabase.hasFreeSpace()) {
                        // The item and the ".mp3" string are passed to the download task as its
                        // two execute arguments.
                        new MediaDownloadTask(fragment.getActivity()).execute(fragment.mediaItems.get(position), ".mp3");
                    } else {
                        Toast.makeText(fragment.getContext(), "Oops!! Memory is full, please clear some memory.", Toast.LENGTH_LONG).show();
                    }
                } else {
                    // A false result, as for an item already queued, only skips the success toast;
                    // the adapter refresh and playback below still run.
                    if (MediaDatabase.addToQueue(fragment.getActivity(), ((MediaMasterDataModel) fragment.mediaItems.get(position)).getMediaID())) {
                        SessionManager.makeToast(fragment.getActivity(), 0, "Media added successfully in queue").show();
                    }

                    fragment.adapter.notifyDataSetChanged();
                    MediaListActionListener listener = fragment.listener;
                    String mediaIdToPlay = ((MediaMasterDataModel) fragment.mediaItems.get(position)).getMediaID();
                    // The fragment's listener is cast to MainActivity, so this branch requires the
                    // fragment's listener to be that activity.
                    MainActivity activity = (MainActivity) listener;
                    activity.playMedia(mediaIdToPlay);
                }
                break;
            }
        }
    }

    /** Opens the options sheet for the item. */
    @Override
    public final void onOptionsClick(int position, MediaDeletedListener item) {
        switch (mode) {
            case 0: {
                MainActivity activity = (MainActivity) target;
                if (position < activity.queue.size()) {
                    // Queue mode ignores positions at or past the queue size; both modes end in
                    // showOptionsSheet with the item's media ID and the caller's deletion
                    // callback.
                    activity.showOptionsSheet(((MediaMasterDataModel) activity.queue.get(position)).getMediaID(), item);
                }
                break;
            }
            default: {
                MusicDetailsFragment fragment = (MusicDetailsFragment) target;
                MediaListActionListener listener = fragment.listener;
                String mediaIdToOpen = ((MediaMasterDataModel) fragment.mediaItems.get(position)).getMediaID();
                MainActivity activity = (MainActivity) listener;
                activity.getClass();
                activity.showOptionsSheet(mediaIdToOpen, item);
                break;
            }
        }
    }

    /** Removes an item from the queue at the given position. */
    @Override
    public final void onRemoveClick(int position) {
        // Only queue mode removes anything; any other mode falls out of the switch and does
        // nothing.
        switch (mode) {
            case 0:
                MainActivity activity = (MainActivity) target;
                if (position < activity.queue.size()) {
                    activity.removeFromQueue(((MediaMasterDataModel) activity.queue.get(position)).getMediaID(), false);
                }
                break;
        }
    }

    /**
     * Header taps are ignored in every mode.
     */
    @Override
    public final void onHeaderClick() {
    }

    /** Initiates a download for the item at the given position. */
    @Override
    public final void onDownloadClick(int position) {
        // Queue mode starts no downloads; every other mode creates a fresh MediaDownloadTask for
        // each click.
        switch (mode) {
            case 0:
                break;
            default:
                MusicDetailsFragment fragment = (MusicDetailsFragment) target;
                LoginModel loginModel = SessionManager.getLoginModel(fragment.getContext());
                // When the login's uccid equals "95", fragment.checkCountryVerification runs first
                // and the download is queued only if it returns false. A null login or any other
                // uccid queues the download directly.
                if (loginModel != null && "95".equals(loginModel.uccid)) {
                    if (!fragment.checkCountryVerification(fragment.getActivity(), position, fragment)) {
                        MediaDownloadTask downloadTask = new MediaDownloadTask(fragment.getActivity());
                        MediaMasterDataModel dataModel = (MediaMasterDataModel) fragment.mediaItems.get(position);
                        fragment.queueDownload(downloadTask, dataModel);
                    }
                } else {
                    MediaDownloadTask downloadTask = new MediaDownloadTask(fragment.getActivity());
                    MediaMasterDataModel dataModel = (MediaMasterDataModel) fragment.mediaItems.get(position);
                    fragment.queueDownload(downloadTask, dataModel);
                }
                break;
        }
    }

    /** Shows a subscription message or the album's status dialog. */
    @Override
    public final void onSubscribeClick() {
        // Only album mode reacts; queue mode does nothing.
        switch (mode) {
            case 0:
                break;
            default:
                MusicDetailsFragment fragment = (MusicDetailsFragment) target;
                // Checks run in order. Without a music subscription the subscription message is
                // shown. An album in the super pack shows its album message with
                // CloseDialogListener mode 4. An album without its own subscription shows the same
                // message with mode 5. A subscribed album outside the super pack gets no dialog.
                if (!SessionManager.isMusicSubscribed(fragment.getContext())) {
                    MediaDatabase.showSubscriptionMessage(fragment.getContext());
                } else if (MediaDatabase.isIncludedInSuperPack(fragment.getContext(), fragment.bookId)) {
                    String message = MediaDatabase.getAlbumMessage(fragment.getContext(), fragment.bookId);
                    CloseDialogListener listener = new CloseDialogListener(4);
                    MediaDatabase.showStatusDialog(fragment.getContext(), message, listener);
                } else if (!SessionManager.isAlbumSubscribed(fragment.getContext(), fragment.bookId)) {
                    String message = MediaDatabase.getAlbumMessage(fragment.getContext(), fragment.bookId);
                    CloseDialogListener listener = new CloseDialogListener(5);
                    MediaDatabase.showStatusDialog(fragment.getContext(), message, listener);
                }
                break;
        }
    }
}
