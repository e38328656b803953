/*
 * Runs the app's home screen: four bottom-navigation tab fragments, a mini player and a
 * full-screen player, all driving a MediaPlayerService bound over serviceConnection. The in-memory
 * queue list is filled from MediaDatabase's queued media and shared by reference with both queue
 * adapters. The saved audio index in SessionManager points into that list, and refreshPlayerUi and
 * updateMainPlayer read it back to redraw the players. Playback starts through playMedia and then
 * startPlayback, which either starts and binds the service or broadcasts to the running one.
 * onCreate only sets the layout, handles a notification launch and gets the view model;
 * onPostCreate binds every view and adapter, so the player methods need onPostCreate to have run.
 * onDestroy closes the shared database and releases the service and receivers.
 */
package com.quarolia.swadhyayapp.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PersistableBundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.quarolia.swadhyayapp.fragment.AllFragment;
import com.quarolia.swadhyayapp.model.LibraryItem;
import com.quarolia.swadhyayapp.model.MediaMasterDataModel;
import com.quarolia.swadhyayapp.model.Musicsubscription;
import com.quarolia.swadhyayapp.model.NotificationDataModel;
import com.quarolia.swadhyayapp.service.MediaPlayerService;
import com.quarolia.swadhyayapp.ui.downloads.DownloadsFragment;
import com.quarolia.swadhyayapp.ui.more.MoreFragment;
import com.quarolia.swadhyayapp.ui.search.SearchFragment;
import com.quarolia.swadhyayapp.utils.RepeatButton;
import com.github.islamkhsh.CardSliderViewPager;
import com.github.islamkhsh.viewpager2.ViewPager2;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import com.afollestad.materialdialogs.MaterialDialog;

import app.actions.ActivityRef;
import app.actions.CloseDialogListener;
import app.actions.MainServiceConnection;
import app.actions.MainPageRunnable;
import app.actions.MainClickListener;
import app.actions.AddToQueueClickListener;
import app.actions.RepeatDialogListener;
import app.actions.ScreenRunnable;
import app.actions.PlayerBroadcastReceiver;
import app.actions.MediaItemActionListener;
import app.actions.PageChangeRouter;
import app.actions.BottomNavListener;
import app.actions.ViewClickListener;

import app.adapter.CardSliderAdapter;
import app.adapter.QueueAdapter;

import app.data.MediaDatabase;
import app.data.SessionManager;
import app.data.PrefsStore;
import app.data.JsonUtils;

import app.lifecycle.RequestTracker;
import app.media.ui.MusicDetailsFragment;

import java.util.ArrayList;

import app.listeners.MediaDeletedListener;
import app.listeners.MediaListActionListener;

import net.sqlcipher.database.SQLiteDatabase;

import org.swadhyay.nidhanam.R;

import app.library.LibraryTabFragment;

import app.viewmodel.PlaylistViewModel;

/**
 * Implements the click, seek bar and MediaPlayer completion interfaces itself, so the player
 * buttons and both seek bars call back into onClick and onStopTrackingTouch below.
 */
public class MainActivity extends ActivityRef implements View.OnClickListener,
        MediaListActionListener,
        MediaPlayer.OnCompletionListener,
        SeekBar.OnSeekBarChangeListener {

    // ==================== Static State ====================
    public static boolean autoScroll = true;
    /**
     * Static, so every instance and every caller reading MainActivity.shuffle shares one value;
     * onPostCreate loads it from the "prop_shuffle" preference and toggleShuffle writes it back
     * there.
     */
    public static boolean shuffle;
    /**
     * Read by onCompletion: with repeatAll also set, a finished track leaves the next step to
     * other code.
     */
    public static boolean repeatOne;
    /**
     * Enables both navigation buttons in updateNavButtons and makes onCompletion wrap from the
     * last track back to the first.
     */
    public static boolean repeatAll;

    // ==================== Instance Fields ====================
    // -- Core state --
    public MediaPlayerService mediaService;
    /**
     * Built with the no-argument constructor during activity construction, so it posts to the main
     * thread; progressUpdater goes on it with a 500 ms delay after resume or seek.
     */
    public final Handler progressHandler = new Handler();
    /**
     * Set only by onCompletion when the last track ends without repeat or shuffle; while true,
     * either play button calls playCurrentTrack instead of toggling a paused player.
     */
    public boolean paused = false;
    /**
     * Holds MediaMasterDataModel items and is passed by reference to QueueAdapter and
     * CardSliderAdapter, so every change is made in place (clear, addAll, add, remove) followed by
     * notifyDataSetChanged; assigning a new list would leave the adapters showing the old one.
     */
    public final ArrayList queue = new ArrayList();
    public PlaylistViewModel viewModel;
    /**
     * Chooses between the two paths in startPlayback and decides whether onDestroy unbinds; kept
     * across recreation under the "serviceStatus" key.
     */
    public boolean serviceRunning = false;

    // -- Player UI flags --
    public boolean mainPlayerOpen = false;
    /**
     * Set together with mainPlayerOpen when the mini player is tapped.
     */
    public boolean mainPlayerJustOpened = false;

    // -- Progress updates --
    public final ScreenRunnable progressUpdater = new ScreenRunnable(this, 9);

    // -- Broadcast receivers --
    public final PlayerBroadcastReceiver playerStateReceiver = new PlayerBroadcastReceiver(this, 0);
    /**
     * Mode 0 is registered for the system screen on and off broadcasts, mode 1 with
     * LocalBroadcastManager for the app's player actions; onDestroy unregisters each through the
     * matching manager.
     */
    public final PlayerBroadcastReceiver localBroadcastReceiver = new PlayerBroadcastReceiver(this, 1);

    // -- Fragments --
    // Not final: a recreated activity takes the tabs that the fragment manager restored.
    public AllFragment allFragment = new AllFragment();
    /**
     * Replaced in onPostCreate by the instance found under tag "2" when the fragment manager
     * restored the tabs.
     */
    public SearchFragment searchFragment = new SearchFragment();
    public LibraryTabFragment libraryFragment = new LibraryTabFragment();

    {
        new DownloadsFragment();
    }

    public MoreFragment moreFragment = new MoreFragment();
    /**
     * Tabs are added to it under the tags "1" to "4"; onPostCreate checks tag "1" to tell a fresh
     * start from a restored one.
     */
    public final FragmentManager fragmentManager = getSupportFragmentManager();
    /**
     * Starts as the home tab; onPostCreate moves it to whichever restored tab is not hidden.
     */
    public Fragment currentFragment = this.allFragment;

    // -- Bottom sheet --
    public BottomSheetDialog optionsSheet;
    public String pendingMediaId = "";

    // -- Views (mini player) --
    public LinearLayout miniPlayerLayout;
    public ImageView coverView;
    public TextView titleView;
    public TextView albumView;
    public TextView durationView;
    public ImageButton miniPlayPauseButton;
    public SeekBar miniSeekBar;

    // -- Views (main player) --
    public RelativeLayout mainPlayerLayout;
    public TextView totalTimeView;
    public TextView currentTimeView;
    public TextView audioTitleView;
    public TextView albumTitleView;
    public ImageView audioCoverView;
    public ImageButton playPauseButton;
    public SeekBar seekBar;
    public Button nextButton;
    public Button previousButton;
    public ToggleButton shuffleButton;
    public RepeatButton repeatButton;
    public RecyclerView queueRecyclerView;
    public BottomNavigationView bottomNavigation;
    public QueueAdapter queueAdapter;
    public CardSliderAdapter sliderAdapter;
    public CardSliderViewPager sliderPager;

    // -- Image paths --
    public String coverImagePath;
    public String coverImageUrl;

    // -- Other --
    public String mediaName;
    public final BottomNavListener navListener = new BottomNavListener(this);
    /**
     * Passed to bindService in startPlayback and to unbindService in onDestroy, so the same object
     * must serve both calls.
     */
    public final MainServiceConnection serviceConnection = new MainServiceConnection(this);
    /**
     * Kept from the most recent showOptionsSheet call; notifyMediaDeleted tells it about a
     * successful deletion and does nothing more while it is null.
     */
    public MediaDeletedListener optionsListener;

    // -- Bottom sheet helpers --
    private void populateOptionsSheet(View sheetView, String mediaId, MediaMasterDataModel media) {
        // Load cover image
        String imgUrl;
        if (MediaDatabase.mediaFileExists(this, MediaDatabase.getFileName(media.getMediaImageURL()))) {
            imgUrl = "file://" + MediaDatabase.getMediaImagePath(this, MediaDatabase.getFileName(media.getMediaImageURL()));
        } else {
            // The serverImagePath string resource is a prefix; the model's image URL is appended
            // to it as a relative path.
            imgUrl = getResources().getString(org.swadhyay.nidhanam.R.string.serverImagePath) + media.getMediaImageURL();
        }
        ImageView coverImg = sheetView.findViewById(org.swadhyay.nidhanam.R.id.ivMediaCover);
        Glide.with(this)
                .load(imgUrl)
                .centerCrop().into(coverImg);

        // Set title
        ((TextView) sheetView.findViewById(org.swadhyay.nidhanam.R.id.tvMediaTitle)).setText(media.getMediaName());

        // Set album name
        LibraryItem book = MediaDatabase.getLibraryItemById(this, media.getBookId());
        if (book != null) {
            ((TextView) sheetView.findViewById(org.swadhyay.nidhanam.R.id.tvMediaAlbum)).setText(book.getBookName());
        }

        // These rows come from the inflated sheet layout, not the activity, so ids shared with the
        // mini player (ivMediaCover, tvMediaTitle, tvMediaAlbum) resolve to the sheet's own views.
        LinearLayout layPlayThis = sheetView.findViewById(org.swadhyay.nidhanam.R.id.layPlayThis);
        LinearLayout layRemove = sheetView.findViewById(org.swadhyay.nidhanam.R.id.layRemoveFromQueue);
        LinearLayout layAdd = sheetView.findViewById(org.swadhyay.nidhanam.R.id.layAddToQueue);
        LinearLayout layDelete = sheetView.findViewById(org.swadhyay.nidhanam.R.id.layDeleteFromApp);
        LinearLayout layPlaylist = sheetView.findViewById(org.swadhyay.nidhanam.R.id.layAddToPlaylist);

        // Show/hide delete based on featured status
        if (MediaDatabase.isBookFeatured(this, media.getBookId())) {
            layDelete.setVisibility(View.GONE);
        } else {
            layDelete.setVisibility(View.VISIBLE);
        }

        // Wire click listeners via dedicated listener classes
        layPlayThis.setOnClickListener(new MainClickListener(this, mediaId, 0));
        // Unlike the other rows, the add-to-queue listener also receives both the add and remove
        // rows.
        layAdd.setOnClickListener(new AddToQueueClickListener(this, mediaId, layAdd, layRemove));
        layRemove.setOnClickListener(new MainClickListener(this, mediaId, 1));
        layDelete.setOnClickListener(new MainClickListener(this, mediaId, 2));
        layPlaylist.setOnClickListener(new ViewClickListener(0, this, mediaId));

        // Toggle visibility based on queue status
        if (MediaDatabase.isInQueue(this, mediaId)) {
            // Exactly one of the add and remove rows is visible, chosen by whether the database
            // currently lists this id in the queue.
            layRemove.setVisibility(View.VISIBLE);
            layAdd.setVisibility(View.GONE);
        } else {
            layAdd.setVisibility(View.VISIBLE);
            layRemove.setVisibility(View.GONE);
        }
    }

    /**
     * Stores the holder before building the sheet, so a deletion from this sheet reports to this
     * holder and not to an earlier one.
     */
    public final void showOptionsSheet(String mediaId, MediaDeletedListener holder) {
        this.optionsListener = holder;
        View sheetView = this.getLayoutInflater().inflate(org.swadhyay.nidhanam.R.layout.sheet_dialog_music_options, null);
        MainActivity activity = this;
        // The id must resolve to a model here, because populateOptionsSheet reads the model's
        // fields without a null check.
        MediaMasterDataModel media = MediaDatabase.getMediaById(activity, mediaId);

        populateOptionsSheet(sheetView, mediaId, media);
        this.optionsSheet = new BottomSheetDialog(activity, org.swadhyay.nidhanam.R.style.BottomSheetDialog);
        this.optionsSheet.setContentView(sheetView);
        ((BottomSheetBehavior) BottomSheetBehavior.from((View) sheetView.getParent())).setState(3);
        this.optionsSheet.show();
    }

    /**
     * Tears down in three guarded steps: the framework teardown, closing the shared database, then
     * the service, progress callbacks and receivers. Each step has its own try, so a failure in
     * one is logged and the others still run; within the last try, a failing unbindService skips
     * the later steps.
     */
    @Override
    public final void onDestroy() {
        try {
            super.onDestroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
        boolean flag = MediaDatabase.isBusy;
        // The close runs while holding the MediaDatabase class lock, so it cannot interleave with
        // other code that synchronizes on that class.
        synchronized (MediaDatabase.class) {
            // Close the shared database
            try {
                if (
                    MediaDatabase.database != null
                    && MediaDatabase.database.isOpen()
                ) {
                    MediaDatabase.database.close();
                    // The cached queued media is cleared only when an open database was closed; if
                    // the database was already closed or null, the cache is left as it is.
                    MediaDatabase.queuedMedia.clear();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        try {
            // Both unbinding and stopSelf happen only when the service was recorded as running;
            // stopSelf ends the started service, which unbinding alone would leave running.
            if (serviceRunning) {
                this.unbindService(serviceConnection);
                if (mediaService != null) {
                    mediaService.stopSelf();
                }
            }

            if (progressHandler != null) {
                progressHandler.removeCallbacks(progressUpdater);
            }
            // The local receiver is unregistered from LocalBroadcastManager and the screen
            // receiver from the activity, each matching how onPostCreate registered it.
            LocalBroadcastManager.getInstance(this).unregisterReceiver(this.localBroadcastReceiver);
            this.unregisterReceiver(this.playerStateReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles three cases. If the id is not in the in-memory queue, it only deletes or reports. If
     * it is the only item, it asks for confirmation first. Otherwise it removes it from the
     * database, the service's shuffled list and the in-memory queue, then rewrites the saved index
     * so it points at the same track. With shouldDelete set, the media is also deleted through
     * notifyMediaDeleted.
     */
    public final void removeFromQueue(String mediaId, boolean shouldDelete) {
        ArrayList queueList = this.queue;

        try {
            // Checked against the in-memory list, not the database, so an item already gone from
            // the list is not removed from the database here.
            if (indexOfMedia(mediaId, queueList) == -1) {
                if (shouldDelete) {
                    notifyMediaDeleted(mediaId);
                } else {
                    SessionManager.makeToast(this, 1, "Media already removed from queue").show();
                }
            } else if (queueList.size() == 1) {
                // Single item - confirm before stopping player
                MaterialDialog.Builder dlg = new MaterialDialog.Builder(this);
                dlg.title("REMOVE from Queue");
                dlg.content("Single bhavgeet in current playlist. Are you sure you want to remove it? It leads to stop the player.");
                dlg.positiveText("Remove");
                // Nothing is removed yet: the positive button hands the id and the delete flag to
                // RequestTracker, and the negative button only gets a RepeatDialogListener.
                dlg.onPositive(new RequestTracker(this, mediaId, shouldDelete));
                dlg.negativeText("Close");
                dlg.onNegative(new RepeatDialogListener(this, 6));
                dlg.show();
            } else {
                // Worked example: queue [A, B, C] with saved index 2 (C playing). Removing A gives
                // toRemoveIndex 0 and currentMediaId C, the list becomes [B, C], and
                // indexInQueue(C) saves 1. Removing C instead takes the branch below that restarts
                // from index 0.
                int toRemoveIndex = indexOfMedia(mediaId, queueList);
                MediaDatabase.removeFromQueue(this, mediaId);

                // Capture current playing item before removal
                MediaMasterDataModel currentItem = (MediaMasterDataModel) queueList.get(SessionManager.getAudioIndex(this));
                String currentMediaId = currentItem.getMediaID();

                // Sync shuffle playlist with removal
                if (shuffle && mediaService != null) {
                    // Looked up before the in-memory removal further down, while toRemoveIndex
                    // still points at this item; only the first shuffled entry with a matching id,
                    // ignoring case, is dropped.
                    MediaMasterDataModel refToRemove = (MediaMasterDataModel) queueList.get(toRemoveIndex);
                    ArrayList shuffledList = mediaService.shuffledPlaylist;
                    if (shuffledList.size() > 0) {
                        for (int i = 0; i < shuffledList.size(); ++i) {
                            if (((MediaMasterDataModel) shuffledList.get(i)).getMediaID().equalsIgnoreCase(refToRemove.getMediaID())) {
                                shuffledList.remove(i);
                                break;
                            }
                        }
                    }
                    // In both shuffle states the service reloads its playlist after the database
                    // removal above.
                    mediaService.loadPlaylist();
                } else if (!shuffle && mediaService != null) {
                    mediaService.loadPlaylist();
                }

                queueList.remove(toRemoveIndex);
                if (mediaId.equals(currentMediaId)) {
                    // Removing currently playing item - stop and restart from the top
                    if (mediaService != null) {
                        mediaService.releasePlayer();
                        mediaService.updateNotification();
                        if (mediaService.notificationManager != null) {
                            // Removes the service's notification with id 101 after the player is
                            // released, so no stale notification remains while playback restarts.
                            mediaService.notificationManager.cancel(101);
                        }
                    }
                    // The removed item was playing, so playback restarts from the first remaining
                    // item.
                    SessionManager.saveAudioIndex(this, 0);
                    if (mediaService != null) {
                        mediaService.currentIndex = 0;
                        mediaService.playCurrentTrack();
                    }
                } else {
                    // Items after the removed one have moved up by one, so the current track's new
                    // position is looked up by id instead of reusing the old index.
                    SessionManager.saveAudioIndex(this, indexInQueue(currentMediaId));
                }

                // Refreshed after the new index is saved, because updateMainPlayer and
                // refreshPlayerUi read the saved index.
                queueAdapter.notifyDataSetChanged();
                sliderAdapter.notifyDataSetChanged();
                updateMainPlayer();
                refreshPlayerUi();
                if (shouldDelete) {
                    notifyMediaDeleted(mediaId);
                }

                if (mediaService != null) {
                    mediaService.loadCurrentMedia();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * SessionManager.deleteMedia is called first and on its own; the listener and the view model's
     * queueChanged flag are updated only when that returns true and a listener is set.
     */
    public final void notifyMediaDeleted(String mediaId) {
        if (SessionManager.deleteMedia(this, mediaId, true) && optionsListener != null) {
            // Deletion succeeded - tell the list and the view model
            optionsListener.onMediaDeleted(mediaId);
            viewModel.queueChanged.setValue(true);
        }
    }

    /**
     * Redraws the mini player from the saved index. The queue is reloaded from the database when
     * it is empty, or when the saved index has run past its end. After such a reload, the index is
     * found again from the service's current media, and playback is released if that media is no
     * longer queued. Example: size 3 with saved index 3 reloads, and if the service's media sits
     * at position 1, index 1 is saved. An index still past the reloaded list throws and is caught
     * below.
     */
    public final void refreshPlayerUi() {
        int queueIndex;
        ArrayList queueList;
        try {
            queueIndex = SessionManager.getAudioIndex(this);
            queueList = this.queue;

            if (queueList.size() <= 0) {
                queueList.addAll(MediaDatabase.getQueuedMediaList(this));
            } else if (queueIndex >= queueList.size()) {
                queueList.clear();
                queueList.addAll(MediaDatabase.getQueuedMediaList(this));
                // Check which file is currently playing from service
                if (mediaService != null && mediaService.currentMedia != null) {
                    // The reload may have reordered or shortened the queue, so the playing item is
                    // located by id, not by the old index.
                    queueIndex = indexInQueue(mediaService.currentMedia.getMediaID());
                    if (queueIndex != -1) {
                        SessionManager.saveAudioIndex(this, queueIndex);
                    } else {
                        // The playing media is no longer queued: the player is released and its
                        // notification cancelled, and queueIndex stays -1, so the mini player is
                        // not redrawn.
                        mediaService.releasePlayer();
                        mediaService.updateNotification();
                        if (mediaService.notificationManager != null) {
                            mediaService.notificationManager.cancel(101);
                        }
                    }
                }
            }

            // -1 appears only after the service's media was not found; a valid index fills the
            // mini player and reloads both cover views.
            if (queueIndex != -1) {
                MediaMasterDataModel currentItem = (MediaMasterDataModel) queueList.get(queueIndex);
                // Load cover image with local path fallback
                if (MediaDatabase.mediaFileExists(this, MediaDatabase.getFileName(currentItem.getImgPath()))) {
                    coverImagePath = "file://" + MediaDatabase.getMediaImagePath(this, MediaDatabase.getFileName(currentItem.getImgPath()));
                } else {
                    coverImagePath = currentItem.getImgPath();
                }

                // The same local-or-server choice as in populateOptionsSheet, applied to the
                // current item and stored for loadCoverImages.
                if (MediaDatabase.mediaFileExists(this, MediaDatabase.getFileName(currentItem.getMediaImageURL()))) {
                    coverImageUrl = "file://" + MediaDatabase.getMediaImagePath(this, MediaDatabase.getFileName(currentItem.getMediaImageURL()));
                } else {
                    coverImageUrl = getResources().getString(org.swadhyay.nidhanam.R.string.serverImagePath) + currentItem.getMediaImageURL();
                }
                mediaName = currentItem.getMediaName();
                titleView.setText(mediaName);

                // Resolve book name from ID
                LibraryItem book = MediaDatabase.getLibraryItemById(this, currentItem.getBookId());
                if (book != null) {
                    albumView.setText(book.getBookName());
                }

                // Format duration
                String[] durationParts = currentItem.getDuration().split(":");
                // The stored duration is split on ':' and the parts are passed to
                // JsonUtils.formatDuration; a null duration throws and is caught below.
                String formattedDuration = JsonUtils.formatDuration(durationParts);

                durationView.setText(formattedDuration);
                loadCoverImages();
                updateNavButtons();
                if (mediaService != null) {
                    // The mini button shows pause while the service plays and play otherwise; with
                    // no service it keeps its current icon.
                    if (mediaService.isPlaying()) {
                        miniPlayPauseButton.setImageResource(org.swadhyay.nidhanam.R.drawable.ic_pause_white_24dp);
                    } else {
                        miniPlayPauseButton.setImageResource(org.swadhyay.nidhanam.R.drawable.ic_play_arrow_white_24dp);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Redraws the full player from the saved index; an index at or past the queue size returns at
     * once, and a negative one throws and is caught below. While playing, it marks the item
     * unpaused and scrolls the slider 20 ms later; otherwise it marks the item paused, shows the
     * position and jumps the slider without delay.
     */
    public final void updateMainPlayer() {
        ArrayList queueList;
        int queueIndex;
        try {
            queueIndex = SessionManager.getAudioIndex(this);
            queueList = this.queue;
            // Guards against the queue being shorter than the saved index, for example right after
            // a removal and before the index is rewritten.
            if (queueIndex >= queueList.size()) {
                return;
            }

            // Load cover image with local path fallback
            if (MediaDatabase.mediaFileExists(this, MediaDatabase.getFileName(((MediaMasterDataModel) queueList.get(queueIndex)).getImgPath()))) {
                coverImagePath = "file://" + MediaDatabase.getMediaImagePath(this, MediaDatabase.getFileName(((MediaMasterDataModel) queueList.get(queueIndex)).getImgPath()));
            } else {
                coverImagePath = ((MediaMasterDataModel) queueList.get(queueIndex)).getImgPath();
            }

            if (MediaDatabase.mediaFileExists(this, MediaDatabase.getFileName(((MediaMasterDataModel) queueList.get(queueIndex)).getMediaImageURL()))) {
                coverImageUrl = "file://" + MediaDatabase.getMediaImagePath(this, MediaDatabase.getFileName(((MediaMasterDataModel) queueList.get(queueIndex)).getMediaImageURL()));
            } else {
                coverImageUrl = getResources().getString(org.swadhyay.nidhanam.R.string.serverImagePath) + ((MediaMasterDataModel) queueList.get(queueIndex)).getMediaImageURL();
            }

            mediaName = ((MediaMasterDataModel) queueList.get(queueIndex)).getMediaName();
            audioTitleView.setText(mediaName);

            // Resolve book name
            LibraryItem book = MediaDatabase.getLibraryItemById(this, ((MediaMasterDataModel) queueList.get(queueIndex)).getBookId());
            if (book != null) {
                albumTitleView.setText(book.getBookName());
            }

            // Cover images are reloaded only when autoScroll is set, so with it cleared both
            // covers keep their previous image.
            if (autoScroll) {
                loadCoverImages();
            }

            updateNavButtons();

            // The current item's paused flag is set to match the service state before the adapters
            // are refreshed.
            if (mediaService != null && mediaService.isPlaying()) {
                playPauseButton.setBackgroundResource(org.swadhyay.nidhanam.R.drawable.ic_pause_circular);
                if (this.queueAdapter != null) {
                    ((MediaMasterDataModel) queueList.get(queueIndex)).setPaused(false);
                    queueAdapter.notifyDataSetChanged();
                }

                if (this.sliderAdapter != null) {
                    sliderAdapter.notifyDataSetChanged();
                }

                if (autoScroll) {
                    // The slider is moved through a runnable posted 20 ms later rather than
                    // directly.
                    sliderPager.postDelayed(new MainPageRunnable(this, queueIndex), 20L);
                }

            } else {
                playPauseButton.setBackgroundResource(org.swadhyay.nidhanam.R.drawable.ic_play_circular);
                long duration = 0L;
                long currentPos = 0L;
                // With no service, duration and position stay 0, so the times and seek bar are
                // left unchanged.
                if (mediaService != null) {
                    duration = mediaService.getDuration();
                    if (mediaService.mediaPlayer != null) {
                        currentPos = mediaService.mediaPlayer.getCurrentPosition();
                    }

                    if (duration > 0L && currentPos > 0L) {
                        // Progress is a percentage on the 0 to 100 scale that onStopTrackingTouch
                        // also uses. Example: 245000 ms duration and 61500 ms position give 245
                        // and 61 whole seconds, 61 / 245 * 100 = 24.9, truncated to 24. Sub-second
                        // parts are dropped before dividing.
                        long durationSec = duration / 1000L;
                        long positionSec = currentPos / 1000L;
                        int progress = Double.valueOf((double) positionSec / (double) durationSec * 100.0D).intValue();
                        totalTimeView.setText("" + formatTime(duration));
                        currentTimeView.setText("" + formatTime(currentPos));
                        seekBar.setProgress(progress);
                    }
                }

                if (this.queueAdapter != null) {
                    ((MediaMasterDataModel) queueList.get(queueIndex)).setPaused(true);
                    queueAdapter.notifyDataSetChanged();
                }

                if (this.sliderAdapter != null) {
                    sliderAdapter.notifyDataSetChanged();
                }

                // When not playing, the slider jumps straight to the current index instead of
                // going through the delayed runnable.
                sliderPager.setCurrentItem(queueIndex);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Linear scan that returns the first position whose id equals mediaId, or -1 for an absent id
     * or an empty queue; mediaId must not be null, since equals is called on it.
     */
    public final int indexInQueue(String mediaId) {
        ArrayList queueList = this.queue;
        int result = -1;
        if (queueList != null && queueList.size() > 0) {
            for (int i = 0; i < queueList.size(); ++i) {
                MediaMasterDataModel item = (MediaMasterDataModel) queueList.get(i);
                if (mediaId.equals(item.getMediaID())) {
                    result = i;
                    break;
                }
            }
        }

        return result;
    }

    /**
     * Without shuffle or repeat-all, a queue of several items enables both buttons (the service
     * wraps around at the first and last index) and a single item disables both. With shuffle or
     * repeat-all both buttons are enabled at any index.
     */
    public final void updateNavButtons() {
        ArrayList queueList = this.queue;

        // An empty queue without shuffle or repeat-all matches no branch, so both buttons keep
        // whatever state they had.
        if (queueList != null && queueList.size() > 0 && !shuffle && !repeatAll) {
            // Several items - both buttons active
            if (queueList.size() > 1) {
                nextButton.setEnabled(true);
                nextButton.setBackgroundResource(R.drawable.ic_next_enabled);
                previousButton.setEnabled(true);
                previousButton.setBackgroundResource(R.drawable.ic_previous_enabled);
            } else if (queueList.size() == 1) {
                // Single item - both buttons inactive
                nextButton.setEnabled(false);
                nextButton.setBackgroundResource(R.drawable.ic_next_disabled);
                previousButton.setEnabled(false);
                previousButton.setBackgroundResource(R.drawable.ic_previous_disabled);
            }
        } else if (shuffle || repeatAll) {
            // Shuffle or repeat - both buttons active
            nextButton.setEnabled(true);
            nextButton.setBackgroundResource(R.drawable.ic_next_enabled);
            previousButton.setEnabled(true);
            previousButton.setBackgroundResource(R.drawable.ic_previous_enabled);
        }
    }

    /**
     * Splits milliseconds into hours, minutes and seconds by repeated division and remainder.
     * Hours appear only when non-zero and are not padded; minutes and seconds are always two
     * digits. Example: 3723000 ms gives 1 hour, remainder 123000 gives 2 minutes, remainder 3000
     * gives 3 seconds, so "1:02:03"; 65000 ms gives "01:05".
     */
    public static String formatTime(long milliseconds) {
        int hours = (int) (milliseconds / 3600000L);
        milliseconds %= 3600000L;
        int minutes = (int) (milliseconds / 60000L);
        milliseconds %= 60000L;
        int seconds = (int) (milliseconds / 1000L);
        String result = "";
        if (hours > 0) {
            String s = hours + ":";
            result = s;
        }

        // Single digits get a leading zero, so 5 seconds prints as "05".
        String sec = seconds < 10 ? "0" + seconds : "" + seconds;
        String min = minutes < 10 ? "0" + minutes : "" + minutes;
        return result + min + ":" + sec;
    }

    /**
     * Back first closes the full player and redraws the mini player. Otherwise, for each visible
     * top-level fragment with a child back stack, it goes back inside that fragment. If none did,
     * the task moves to the background and the activity is not finished.
     */
    @Override
    public final void onBackPressed() {
        if (mainPlayerOpen) {
            mainPlayerOpen = false;
            hideMainPlayer();
            refreshPlayerUi();
            return;
        }

        FragmentManager fm = getSupportFragmentManager();
        boolean didGoBack = false;

        // The loop continues after a details fragment's goBack, so every visible fragment with a
        // child back stack is handled in one press.
        if (fm.getFragments().size() > 0) {
            for (Fragment f : fm.getFragments()) {
                if (f.isVisible()) {
                    FragmentManager childFm = f.getChildFragmentManager();
                    if (childFm.getBackStackEntryCount() > 0) {
                        SQLiteDatabase detailsDatabase = MusicDetailsFragment.database;
                        MusicDetailsFragment details = (MusicDetailsFragment) childFm
                                .findFragmentByTag("MusicDetailsFragment");
                        // A fragment tagged "MusicDetailsFragment" handles back itself through
                        // goBack; any other child back stack is popped once and the method
                        // returns.
                        if (details != null) {
                            details.goBack();
                        } else if (childFm.getBackStackEntryCount() > 0) {
                            childFm.popBackStack();
                            return;
                        }
                        didGoBack = true;
                    }
                }
            }
        }

        // moveTaskToBack(false) acts only when this activity is the root of its task; the activity
        // stays alive, so playback state and the bound service are kept.
        if (!didGoBack) {
            moveTaskToBack(false);
        }
    }

    /**
     * Only delegates, so fragments that started an activity for a result still receive it through
     * the framework.
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Views, adapters and receivers are not set up here; they are bound in onPostCreate. A launch
     * carrying "startFromNotification" looks up the notification row and shows one of three
     * dialogs.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE blocks screenshots and hides the window content in the recent-apps view.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        this.setContentView(R.layout.activity_main);

        // Handle deep link from notification tap
        if (getIntent() != null && getIntent().hasExtra("startFromNotification")) {
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                // The id comes from getLong, so the text placed into the query is always a decimal
                // number; a missing key gives 0.
                String notificationId = String.valueOf(extras.getLong("notificationId"));
                NotificationDataModel notification = null;

                // Query NotificationMaster for the matching record
                String query = "SELECT * FROM NotificationMaster where NotificationID = " + notificationId;
                if (MediaDatabase.getDatabase(this) != null) {
                    // The query runs only when getDatabase returns a database; only the first row
                    // is read, and the cursor is closed in finally even when reading a column
                    // throws.
                    Cursor cursor = MediaDatabase.runRawQuery(query, null);
                    if (cursor != null) {
                        try {
                            if (cursor.moveToFirst()) {
                                notification = new NotificationDataModel();
                                notification.setNotificationId(cursor.getString(cursor.getColumnIndex("NotificationID")));
                                notification.setNotificationTitle(cursor.getString(cursor.getColumnIndex("NotificationTitle")));
                                notification.setMessage(cursor.getString(cursor.getColumnIndex("Message")));
                                // Type must hold an integer string: parseInt throws otherwise, and
                                // onCreate does not catch it.
                                int type = Integer.parseInt(cursor.getString(cursor.getColumnIndex("Type")));
                                notification.setType(type);
                                notification.setBookId(cursor.getString(cursor.getColumnIndex("BookID")));
                                notification.setBookTitle(cursor.getString(cursor.getColumnIndex("BookTitle")));
                                notification.setImgUrl(cursor.getString(cursor.getColumnIndex("ImageUrl")));
                                notification.setWebLink(cursor.getString(cursor.getColumnIndex("WebLink")));
                            }
                        } finally {
                            cursor.close();
                        }
                    }
                }

                if (notification != null) {
                    // Types 0, 1 and 2 each show a dialog; any other type, or no matching row,
                    // shows nothing.
                    switch (notification.getType()) {
                        case 0: {
                            // Simple info alert
                            MaterialDialog.Builder dlg = new MaterialDialog.Builder(this);
                            dlg.title(notification.getNotificationTitle());
                            dlg.content(notification.getMessage());
                            dlg.icon(ResourcesCompat.getDrawable(getResources(), R.mipmap.ic_launcher, null));
                            dlg.positiveText(getText(R.string.dialog_btn_ok));
                            dlg.show();
                            break;
                        }
                        case 1: {
                            // Image dialog
                            MaterialDialog.Builder dlg = new MaterialDialog.Builder(this);
                            dlg.title(notification.getMessage());
                            dlg.icon(ResourcesCompat.getDrawable(getResources(), R.mipmap.ic_launcher, null));
                            dlg.customView(R.layout.dialog_image, false);
                            dlg.positiveText(getText(R.string.dialog_btn_ok));
                            // The dialog is built before it is shown so its custom view exists and
                            // the image view can be found and filled by Glide.
                            MaterialDialog imgDialog = dlg.build();
                            ImageView imageView = (ImageView) imgDialog.findViewById(R.id.ivSampleImage);
                            Glide.with(this)
                                    .load(getResources().getString(R.string.serverImagePath) + notification.getImgUrl())
                                    .into(imageView);
                            imgDialog.show();
                            break;
                        }
                        case 2: {
                            // Web link dialog
                            MaterialDialog.Builder dlg = new MaterialDialog.Builder(this);
                            dlg.title(notification.getMessage());
                            dlg.customView(R.layout.dialog_weblink, true);
                            dlg.icon(ResourcesCompat.getDrawable(getResources(), R.mipmap.ic_launcher, null));
                            dlg.positiveText(getText(R.string.dialog_btn_ok));
                            MaterialDialog webDialog = dlg.build();
                            ((TextView) webDialog.findViewById(R.id.tvWebLink)).setText(notification.getWebLink());
                            webDialog.show();
                            break;
                        }
                    }
                }
            }
        }

        // Taken from ViewModelProvider, so the same PlaylistViewModel survives recreation;
        // notifyMediaDeleted relies on this being set.
        this.viewModel = new ViewModelProvider(this).get(PlaylistViewModel.class);
    }

    @Override
    public final void onPause() {
        super.onPause();
        Log.v("Notification", "MainActivity On Pause called");
    }

    /**
     * Runs after onCreate and after onRestoreInstanceState on recreation. It shows the startup
     * dialogs, sets up or recovers the tabs, binds the player views, registers the receivers and
     * builds both queue adapters on the shared queue list.
     */
    @Override
    public final void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Show welcome dialog on first launch
        if (!PrefsStore.getInstance(this).getBoolean("welcome_popup")) {
            MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
            builder.customView(R.layout.dialog_welcome, true);
            builder.cancelable(false);
            builder.canceledOnTouchOutside(false);
            MaterialDialog dialog = builder.build();
            ((Button) dialog.getCustomView().findViewById(R.id.btnOk)).setOnClickListener(new MainClickListener(this, dialog, 3));
            dialog.show();
        }

        // Show free day dialog
        if (!SessionManager.isMusicSubscribed(this) && MediaDatabase.isBusy) {
            MaterialDialog.Builder subDialog = new MaterialDialog.Builder(this);
            subDialog.content("Today is free day and you can listen all the bhavgeet for free.");
            subDialog.positiveText("Thanks");
            subDialog.onPositive(new RepeatDialogListener(this, 5));
            subDialog.build().show();
        }

        // Show registration status dialog if message exists
        Musicsubscription subModel = SessionManager.getMusicSubscription(this);
        // The status dialog appears on every onPostCreate while the stored subscription still
        // carries a non-empty message.
        if (subModel != null) {
            String subMessage = subModel.message;
            if (subMessage != null && !subMessage.isEmpty()) {
                String message = subModel.message;
                CloseDialogListener statusListener = new CloseDialogListener(1);
                boolean busyFlag = MediaDatabase.isBusy;
                MaterialDialog.Builder statusDialog = new MaterialDialog.Builder(this);
                statusDialog.title(R.string.dialog_registration_status_title);
                statusDialog.content(message);
                statusDialog.positiveText("OK");
                statusDialog.onPositive(statusListener);
                statusDialog.show();
            }
        }

        // Setup bottom navigation
        this.bottomNavigation = this.findViewById(org.swadhyay.nidhanam.R.id.nav_view);
        this.bottomNavigation.setOnNavigationItemSelectedListener(this.navListener);

        // Initialize fragments. A recreated activity (rotation, process restore) gets its tabs
        // back from the fragment manager, and takes those instead of adding new ones on top.
        this.bottomNavigation.getMenu().findItem(R.id.navigation_downloads).setIcon(R.drawable.ic_downloads);
        // Tag "1" is taken as a sign that all four tabs were restored; the other three tags are
        // then expected to resolve too, since the loop below calls isHidden on each.
        if (this.fragmentManager.findFragmentByTag("1") != null) {
            this.allFragment = (AllFragment) this.fragmentManager.findFragmentByTag("1");
            this.searchFragment = (SearchFragment) this.fragmentManager.findFragmentByTag("2");
            this.libraryFragment = (LibraryTabFragment) this.fragmentManager.findFragmentByTag("3");
            this.moreFragment = (MoreFragment) this.fragmentManager.findFragmentByTag("4");
            // The last tab in this order that is not hidden becomes currentFragment; for example,
            // a restored search tab that was showing makes searchFragment current.
            for (Fragment tab : new Fragment[]{this.allFragment, this.searchFragment, this.libraryFragment, this.moreFragment}) {
                if (!tab.isHidden()) {
                    this.currentFragment = tab;
                }
            }
        } else {
            // Each tab gets its own commit; the other three are added hidden, and the home tab,
            // added last without hide, is the one showing.
            this.fragmentManager.beginTransaction().add(R.id.nav_host_fragment, this.moreFragment, "4").hide(this.moreFragment).commit();
            boolean flag1 = MediaDatabase.isBusy;
            this.fragmentManager.beginTransaction().add(R.id.nav_host_fragment, this.libraryFragment, "3").hide(this.libraryFragment).commit();
            this.fragmentManager.beginTransaction().add(R.id.nav_host_fragment, this.searchFragment, "2").hide(this.searchFragment).commit();
            FragmentTransaction homeTransaction = this.fragmentManager.beginTransaction();
            AllFragment homeFragment = this.allFragment;
            homeTransaction.add(R.id.nav_host_fragment, homeFragment, "1").commit();
        }
        this.getSupportActionBar().hide();

        // Mini player setup
        this.miniPlayerLayout = (LinearLayout) this.findViewById(R.id.layMiniPlayer);
        this.miniPlayerLayout.setOnClickListener(this);
        this.coverView = (ImageView) this.findViewById(R.id.ivMediaCover);
        this.titleView = (TextView) this.findViewById(R.id.tvMediaTitle);
        this.albumView = (TextView) this.findViewById(R.id.tvMediaAlbum);
        this.durationView = (TextView) this.findViewById(R.id.tvMediaDuration);
        this.miniPlayPauseButton = (ImageButton) this.findViewById(R.id.ibPlayPause);
        this.miniPlayPauseButton.setOnClickListener(this);
        this.miniSeekBar = (SeekBar) this.findViewById(R.id.sbAudioMini);
        this.miniSeekBar.setOnSeekBarChangeListener(this);

        // Register broadcast receivers
        IntentFilter localBroadcastFilter = new IntentFilter();
        // These app actions are delivered through LocalBroadcastManager and stay within the
        // process; localBroadcastReceiver handles them.
        localBroadcastFilter.addAction("com.quarolia.swadhyayapp.PLAYER.PREP");
        localBroadcastFilter.addAction("com.quarolia.swadhyayapp.AUDIO.COMPLETE");
        localBroadcastFilter.addAction("com.quarolia.swadhyayapp.UPDATE");
        localBroadcastFilter.addAction("com.quarolia.swadhyayapp.UPDATE.ADDTOQUEUE");
        LocalBroadcastManager.getInstance(this).registerReceiver(this.localBroadcastReceiver, localBroadcastFilter);
        IntentFilter screenFilter = new IntentFilter();
        screenFilter.addAction("android.intent.action.SCREEN_ON");
        screenFilter.addAction("android.intent.action.SCREEN_OFF");
        // From API 26 registration also passes the receiver's export flag. Below that, plain
        // registerReceiver is used.
        if (Build.VERSION.SDK_INT >= 26) {
            this.registerReceiver(this.playerStateReceiver, screenFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            this.registerReceiver(this.playerStateReceiver, screenFilter);
        }

        // Main player setup
        this.bottomNavigation = this.findViewById(R.id.nav_view);
        this.mainPlayerLayout = (RelativeLayout) this.findViewById(R.id.layMainPlayer);
        this.seekBar = this.findViewById(R.id.sbAudio);
        this.seekBar.setOnSeekBarChangeListener(this);
        this.currentTimeView = this.findViewById(R.id.tvCurrent);
        this.totalTimeView = this.findViewById(R.id.tvTotal);
        this.audioTitleView = this.findViewById(R.id.tvAudioTitle);
        this.albumTitleView = this.findViewById(R.id.tvAlbumTitle);
        TextView headerQueueView = (TextView) this.findViewById(R.id.tvHeaderQueue);
        this.playPauseButton = this.findViewById(R.id.btPausePlay);
        this.playPauseButton.setOnClickListener(this);
        ((ImageButton) this.findViewById(R.id.btBack)).setOnClickListener(this);
        this.nextButton = this.findViewById(R.id.btNext);
        this.nextButton.setOnClickListener(this);
        this.previousButton = this.findViewById(R.id.btPrevious);
        this.previousButton.setOnClickListener(this);
        this.repeatButton = this.findViewById(R.id.btnRepeat);
        this.repeatButton.setRepeatChangeStateListener(new RepeatDialogListener(this, 4));
        this.shuffleButton = this.findViewById(R.id.btShuffle);
        this.shuffleButton.setOnClickListener(this);
        // The saved shuffle choice is loaded into both the static flag and the toggle before the
        // adapters are built, so the first navigation update sees it.
        boolean savedShuffle = PrefsStore.getInstance(this).getBoolean("prop_shuffle");
        shuffle = savedShuffle;
        this.shuffleButton.setChecked(savedShuffle);
        this.audioCoverView = this.findViewById(R.id.ivAudio);
        this.queueRecyclerView = this.findViewById(R.id.recyclerViewQueue);
        // 1 is LinearLayoutManager.VERTICAL, not reversed.
        this.queueRecyclerView.setLayoutManager(new LinearLayoutManager(this, 1, false));
        ArrayList queueList = this.queue;
        // Both adapters receive the same queue list object, which is why the list is only ever
        // changed in place.
        this.queueAdapter = new QueueAdapter(this, queueList, new MediaItemActionListener(this, 0));
        this.queueRecyclerView.setAdapter(this.queueAdapter);
        this.sliderPager = this.findViewById(R.id.viewPagerMediaSlider);
        this.sliderAdapter = new CardSliderAdapter(this, queueList);
        this.sliderPager.setAdapter(this.sliderAdapter);
        ViewPager2 pager = this.sliderPager;
        // Page changes of the slider are routed through PageChangeRouter.
        pager.registerOnPageChangeCallback(new PageChangeRouter(this, 0));
    }

    /**
     * Reads back the flag saved under "serviceStatus" by the save override below.
     */
    @Override
    public final void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        this.serviceRunning = savedInstanceState.getBoolean("serviceStatus");
    }

    /**
     * Stores serviceRunning under "serviceStatus" for onRestoreInstanceState.
     */
    @Override
    public final void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
        outState.putBoolean("serviceStatus", this.serviceRunning);
    }

    @Override
    public final void onStop() {
        super.onStop();
        Log.v("Notification", "MainActivity On Stop called");
    }

    /**
     * Dispatches on the clicked view's id; any exception from a handler is caught and logged at
     * the end.
     */
    @Override
    public void onClick(View v) {
        ArrayList queueList;
        Handler handler;
        int clickedId;
        try {
            queueList = this.queue;
            ScreenRunnable progressUpdater = this.progressUpdater;
            handler = this.progressHandler;
            clickedId = v.getId();

            // Mini play/pause: after the last track finished (paused set) it restarts the current
            // track; otherwise it toggles the service and starts or stops progress updates. With
            // no service, a tap outside the paused state does nothing.
            if (clickedId == R.id.ibPlayPause) {
                // Toggle play/pause from mini player
                if (this.paused) {
                    this.paused = false;
                    // An empty queue clears the paused flag without playing anything.
                    if (queueList.size() > 0) {
                        if (this.mediaService != null) {
                            this.mediaService.playCurrentTrack();
                        }

                        if (this.queueAdapter != null) {
                            queueAdapter.notifyDataSetChanged();
                        }

                        return;
                    }

                    return;
                }

                // Pausing removes the pending progress update and records the pause in
                // SessionManager; resuming does the reverse.
                if (this.mediaService != null) {
                    if (this.mediaService.isPlaying()) {
                        this.mediaService.togglePlayback(false);
                        this.miniPlayPauseButton.setImageResource(org.swadhyay.nidhanam.R.drawable.ic_play_arrow_white_24dp);
                        SessionManager.saveAudioPaused(this, true);
                        if (handler != null) {
                            handler.removeCallbacks(progressUpdater);
                        }

                        return;
                    }

                    this.mediaService.togglePlayback(true);
                    this.miniPlayPauseButton.setImageResource(org.swadhyay.nidhanam.R.drawable.ic_pause_white_24dp);
                    SessionManager.saveAudioPaused(this, false);
                    // The callback is removed before posting, so only one progress update is ever
                    // pending.
                    handler.removeCallbacks(progressUpdater);
                    handler.postDelayed(progressUpdater, 500L);
                }

            } else if (v.getId() == R.id.layMiniPlayer) {
                // Open main player
                this.mainPlayerOpen = true;
                // Back and btBack close the full player by clearing mainPlayerOpen.
                this.mainPlayerJustOpened = true;
                this.mainPlayerLayout.setVisibility(View.VISIBLE);
                this.bottomNavigation.setVisibility(View.GONE);

                if (this.queueAdapter != null) {
                    queueAdapter.notifyDataSetChanged();
                }

                this.updateMainPlayer();
            } else if (v.getId() == R.id.btPausePlay) {
                // Toggle play/pause from main player
                if (this.paused) {
                    this.paused = false;
                    if (queueList.size() > 0) {
                        if (this.mediaService != null) {
                            this.mediaService.playCurrentTrack();
                        }

                        if (this.queueAdapter != null) {
                            queueAdapter.notifyDataSetChanged();
                        }

                        return;
                    }

                    return;
                }

                // With no service bound, the main play button starts the item at the saved index
                // through playMedia, which starts the service.
                if (this.mediaService == null) {
                    // Resume from queue position
                    this.playMedia(((MediaMasterDataModel) queueList.get(SessionManager.getAudioIndex(this))).getMediaID());
                    return;
                }

                if (this.mediaService.isPlaying()) {
                    this.mediaService.togglePlayback(false);
                    this.playPauseButton.setBackgroundResource(org.swadhyay.nidhanam.R.drawable.ic_play_circular);
                    if (this.queueAdapter != null) {
                        ((MediaMasterDataModel) queueList.get(SessionManager.getAudioIndex(this))).setPaused(true);
                        queueAdapter.notifyDataSetChanged();
                    }

                    SessionManager.saveAudioPaused(this, true);
                    if (handler != null) {
                        handler.removeCallbacks(progressUpdater);
                    }

                    return;
                }

                this.mediaService.togglePlayback(true);
                this.playPauseButton.setBackgroundResource(org.swadhyay.nidhanam.R.drawable.ic_pause_circular);
                if (this.queueAdapter != null) {
                    ((MediaMasterDataModel) queueList.get(SessionManager.getAudioIndex(this))).setPaused(false);
                    queueAdapter.notifyDataSetChanged();
                }

                SessionManager.saveAudioPaused(this, false);
                handler.removeCallbacks(progressUpdater);
                handler.postDelayed(progressUpdater, 500L);
            } else if (v.getId() == R.id.btNext) {
                // Skip to next
                if (this.mediaService != null) {
                    // Next and previous act only when a service is bound; the adapter is refreshed
                    // afterwards.
                    this.mediaService.playNext();
                    queueAdapter.notifyDataSetChanged();
                }

            } else if (v.getId() == R.id.btPrevious) {
                // Skip to previous
                if (this.mediaService != null) {
                    this.mediaService.playPrevious();
                    queueAdapter.notifyDataSetChanged();
                }

            } else if (v.getId() == R.id.btBack) {
                // Close main player
                this.mainPlayerOpen = false;
                this.hideMainPlayer();
                this.refreshPlayerUi();
            } else if (v.getId() != R.id.btnRepeat) {
                if (v.getId() == R.id.btShuffle) {
                    this.toggleShuffle();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Queues the id in the database, reloads the in-memory queue from it, fills the mini player
     * for that media and starts playback at its position. The two try blocks split the database
     * step from the UI step, so a failure while queuing stops before the list is cleared.
     */
    public final void playMedia(String mediaId) {
        Throwable e;
        try {
            // The sync check runs before the null check, so the sync dialog appears even for a
            // null id, and nothing is queued or played in that case.
            if (MediaDatabase.isApiCallDue(this)) {
                MediaDatabase.showSyncDialog(this);
                return;
            }

            // A null id returns without queuing or changing the paused flag.
            if (mediaId == null) {
                return;
            }

            // Clears the end-of-queue state before queuing, so the next play taps toggle normally.
            this.paused = false;
            MediaDatabase.addToQueue(this, mediaId);
        } catch (Exception ex) {
            e = ex;
            e.printStackTrace();
            return;
        }

        ArrayList queueList = this.queue;

        try {
            // The list is rebuilt from the database, so its order follows the stored queue and the
            // new item's position is found by id below.
            queueList.clear();

            queueList.addAll(MediaDatabase.getQueuedMediaList(this));

            MediaMasterDataModel media = MediaDatabase.getMediaById(this, mediaId);

            // Cover image: check local file first, fall back to URL
            if (MediaDatabase.mediaFileExists(this, MediaDatabase.getFileName(media.getImgPath()))) {
                this.coverImagePath = "file://" + MediaDatabase.getMediaImagePath(this, MediaDatabase.getFileName(media.getImgPath()));
            } else {
                this.coverImagePath = media.getImgPath();
            }

            if (MediaDatabase.mediaFileExists(this, MediaDatabase.getFileName(media.getMediaImageURL()))) {
                this.coverImageUrl = "file://" + MediaDatabase.getMediaImagePath(this, MediaDatabase.getFileName(media.getMediaImageURL()));
            } else {
                this.coverImageUrl = this.getResources().getString(org.swadhyay.nidhanam.R.string.serverImagePath) + media.getMediaImageURL();
            }
            this.mediaName = media.getMediaName();
            this.titleView.setText(this.mediaName);

            // Show the album name
            LibraryItem album = MediaDatabase.getLibraryItemById(this, media.getBookId());
            if (album != null) {
                this.albumView.setText(album.getBookName());
            }

            // The position passed to startPlayback is this item's place in the reloaded list; an
            // id missing from it gives -1.
            int queueIndex = this.indexInQueue(mediaId);
            this.miniPlayerLayout.setVisibility(View.VISIBLE);
            this.miniSeekBar.setVisibility(View.VISIBLE);
            this.loadCoverImages();
            this.startPlayback(queueIndex);
            return;
        } catch (Exception ex) {
            e = ex;
        }

        e.printStackTrace();
    }

    /**
     * Does not clear mainPlayerOpen; both callers clear it before calling this.
     */
    public final void hideMainPlayer() {
        this.mainPlayerLayout.setVisibility(View.GONE);
        this.bottomNavigation.setVisibility(View.VISIBLE);
    }

    /**
     * Reads the toggle's state after the click has flipped it. Turning shuffle on reshuffles the
     * service playlist and re-enables navigation. Either way the choice is saved to "prop_shuffle"
     * and the service is told.
     */
    public final void toggleShuffle() {
        if (this.shuffleButton.isChecked()) {
            shuffle = true;
            if (this.mediaService != null) {
                this.mediaService.shufflePlaylist();
            }

            this.updateNavButtons();
        } else {
            shuffle = false;
        }

        Context ctx = this.getApplicationContext();
        boolean shuffleState = shuffle;
        PrefsStore prefs = PrefsStore.getInstance(ctx);
        // The same preference key that onPostCreate reads, so the choice survives a restart.
        prefs.putBoolean("prop_shuffle", shuffleState);
        if (this.mediaService != null) {
            this.mediaService.updateShuffleMode();
        }
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    /**
     * Stops the periodic update so it does not move the thumb while the user drags it.
     */
    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
        this.progressHandler.removeCallbacks(this.progressUpdater);
    }

    /**
     * Turns the 0 to 100 progress into a position in whole seconds and seeks there. It then starts
     * playback if audio focus is granted, so releasing the thumb resumes a paused track. Progress
     * updates are posted again after 500 ms.
     */
    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
        if (this.mediaService == null) {
            return;
        }
        Handler handler = this.progressHandler;
        ScreenRunnable progressUpdater = this.progressUpdater;
        handler.removeCallbacks(progressUpdater);
        // Example: a 245000 ms track gives 245 seconds; releasing at progress 40 gives 0.4 * 245 =
        // 98.0, so 98 seconds and a seek to 98000 ms.
        int durationSec = this.mediaService.getDuration() / 1000;
        double touchProgress = (double) seekBar.getProgress();
        MediaPlayerService service = mediaService;
        double normalizedPos = touchProgress / 100.0D * durationSec;
        int seekTo = (int) normalizedPos;
        int seekPos = seekTo * 1000;
        // Without a player or without audio focus the seek is skipped, but progress updates still
        // restart below.
        if (service.mediaPlayer != null && service.requestAudioFocus()) {
            service.mediaPlayer.seekTo(seekPos);
            service.mediaPlayer.start();
            service.updatePlaybackState();
        }
        // Only the icon of the player that is on screen is switched to pause.
        if (mediaService.isPlaying()) {
            if (this.mainPlayerOpen) {
                this.playPauseButton.setBackgroundResource(org.swadhyay.nidhanam.R.drawable.ic_pause_circular);
            } else {
                this.miniPlayPauseButton.setImageResource(org.swadhyay.nidhanam.R.drawable.ic_pause_white_24dp);
            }
        }
        handler.postDelayed(progressUpdater, 500L);
    }

    /**
     * At the end of a track: repeat-all without repeat-one goes to the next track, and from the
     * last one back to the top;
     * shuffle or any position before the last goes to the next track; otherwise playback stops and
     * the next play tap restarts the current track. With repeat-one set, nothing happens here.
     */
    @Override
    public final void onCompletion(MediaPlayer mp) {
        if (mediaService == null) {
            return;
        }

        if (repeatAll) {
            if (!repeatOne) {
                // Example with 4 queued items: at index 1 the next track plays; at index 3, the
                // last, playback restarts from the first item through playFirstInQueue.
                if (SessionManager.getAudioIndex(this) != this.queue.size() - 1) {
                    this.mediaService.playNext();
                    queueAdapter.notifyDataSetChanged();
                } else {
                    playFirstInQueue();
                }
            }
        } else if (shuffle) {
            this.mediaService.playNext();
            queueAdapter.notifyDataSetChanged();
        } else if (SessionManager.getAudioIndex(this) != this.queue.size() - 1) {
            this.mediaService.playNext();
            queueAdapter.notifyDataSetChanged();
        } else {
            // Setting paused makes the next play tap call playCurrentTrack; the progress update is
            // cancelled since nothing plays.
            this.paused = true;
            this.miniPlayPauseButton.setImageResource(org.swadhyay.nidhanam.R.drawable.ic_play_arrow_white_24dp);
            progressHandler.removeCallbacks(progressUpdater);
        }
    }

    /**
     * Saves the index before starting or notifying the service, so the service can read the saved
     * index when it begins playing. The first call starts and binds the service; later calls
     * broadcast PlayNewAudio to the running one. Shuffling happens only when a service is already
     * bound.
     */
    public final void startPlayback(int index) {
        if (!this.serviceRunning) {
            SessionManager.saveAudioIndex(this, index);
            queueAdapter.notifyDataSetChanged();
            if (shuffle && mediaService != null) {
                mediaService.shufflePlaylist();
            }

            // Start the service for audio playback
            Intent serviceIntent = new Intent(this, MediaPlayerService.class);
            // The service is started as well as bound, so it keeps running after an unbind until
            // stopSelf.
            this.startService(serviceIntent);
            // 1 is Context.BIND_AUTO_CREATE, which creates the service for the binding if needed.
            this.bindService(serviceIntent, serviceConnection, 1);
        } else {
            SessionManager.saveAudioIndex(this, index);
            queueAdapter.notifyDataSetChanged();
            if (shuffle && mediaService != null) {
                mediaService.shufflePlaylist();
            }

            // Sent with sendBroadcast, not LocalBroadcastManager, so only receivers registered for
            // this action through the system see it.
            sendBroadcast(new Intent("com.quarolia.swadhyayapp.PlayNewAudio"));
        }
    }

    /**
     * Does nothing for an empty queue; otherwise plays the first item through playMedia, which
     * queues its id again and reloads the list.
     */
    public final void playFirstInQueue() {
        ArrayList queueList = this.queue;
        if (queueList.size() <= 0) {
            return;
        } else {
            playMedia(((MediaMasterDataModel) queueList.get(0)).getMediaID());
            queueAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Both the mini and the full player cover load the same source. The stored URL wins when
     * non-empty, otherwise the image path is used. The application context ties the Glide requests
     * to the application rather than to this activity.
     */
    public final void loadCoverImages() {
        String coverUrl;
        if (this.coverImageUrl != null && !this.coverImageUrl.isEmpty()) {
            coverUrl = this.coverImageUrl;
            Glide.with(this.getApplicationContext()).load(coverUrl).into(this.coverView);
            coverUrl = this.coverImageUrl;
            Glide.with(this.getApplicationContext()).load(coverUrl).into(this.audioCoverView);
        } else {
            coverUrl = this.coverImagePath;
            Glide.with(this.getApplicationContext()).load(coverUrl).into(this.coverView);
            coverUrl = this.coverImagePath;
            Glide.with(this.getApplicationContext()).load(coverUrl).into(this.audioCoverView);
        }
    }

    /**
     * Static helper that confirms with a toast before doing any work. An empty queue starts
     * playback of the id; otherwise the model is appended to the in-memory list without calling
     * MediaDatabase.addToQueue. A bound service reloads its playlist either way.
     */
    public static void addToQueue(MainActivity activity, String mediaId) {
        Toast addToast = SessionManager.makeToast(activity, 0, "Media added successfully in queue");
        addToast.show();

        ArrayList queueList = activity.queue;
        // An empty in-memory queue means nothing is playing, so the item is played, which also
        // queues it and starts the service.
        if (queueList.isEmpty()) {
            activity.playMedia(mediaId);
        } else {
            // getMediaById's result is appended as it is, so the queue shows it at the end.
            MediaMasterDataModel newMedia = MediaDatabase.getMediaById(activity, mediaId);
            queueList.add(newMedia);
            activity.queueAdapter.notifyDataSetChanged();
        }

        // The playlist is reloaded on each add, and reshuffled when shuffle is on, so the
        // service's order includes the new item.
        if (activity.mediaService != null) {
            activity.mediaService.loadPlaylist();
            if (shuffle) {
                activity.mediaService.shufflePlaylist();
            }
        }
    }

    /**
     * Static linear scan like indexInQueue, but equals is called on each item's id, so a null
     * mediaId returns -1 while an item with a null id throws; removeFromQueue relies on it.
     */
    public static int indexOfMedia(String mediaId, ArrayList list) {
        for (int i = 0; i < list.size(); ++i) {
            if (((MediaMasterDataModel) list.get(i)).getMediaID().equals(mediaId)) {
                return i;
            }
        }

        return -1;
    }

}
