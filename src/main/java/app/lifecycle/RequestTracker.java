/*
 * One class with two modes sharing the same fields. In mode 0 it holds a weak set of requests, a
 * pending list and a paused flag, and toString reports the request count. In mode 1 those fields
 * hold a MainActivity, a media id and a notify flag, and the dialog click removes that media from
 * the player queue and stops playback.
 */
package app.lifecycle;

import android.app.NotificationManager;

import com.quarolia.swadhyayapp.activity.MainActivity;
import com.quarolia.swadhyayapp.model.MediaMasterDataModel;
import com.quarolia.swadhyayapp.service.MediaPlayerService;

import app.data.MediaDatabase;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

public final class RequestTracker implements MaterialDialog.SingleButtonCallback {
    // 0: tracks requests; 1: holds the activity, media id and flag for the delete dialog
    public final int mode;
    public final Object requests;
    public final Object pending;
    public boolean isPaused;

    public RequestTracker() {
        this.mode = 0;
        this.requests = Collections.newSetFromMap(new WeakHashMap());
        this.pending = new ArrayList();
    }

    @Override
    public final String toString() {
        switch (this.mode) {
            case 0:
                return super.toString() + "{numRequests=" + ((Set) this.requests).size() + ", isPaused=" + this.isPaused + "}";
            default:
                return super.toString();
        }
    }

    @Override // MaterialDialog.SingleButtonCallback
    public final void onClick(MaterialDialog actionDialog, DialogAction dialogButtonAction) {
        // Only valid in mode 1; in mode 0 these casts throw ClassCastException.
        MainActivity mainActivity = (MainActivity) this.pending;
        String mediaId = (String) this.requests;
        ArrayList queue = mainActivity.queue;
        int indexOfMedia = MainActivity.indexOfMedia(mediaId, queue);
        MediaPlayerService mediaPlayerService = mainActivity.mediaService;
        // With a service present, playback is released, the notification updated, and notification
        // 101 cancelled.
        if (mediaPlayerService != null) {
            mediaPlayerService.releasePlayer();
            MediaPlayerService mediaPlayerService2 = mainActivity.mediaService;
            mediaPlayerService2.updateNotification();
            NotificationManager notificationManager = mediaPlayerService2.notificationManager;
            if (notificationManager != null) {
                notificationManager.cancel(101);
            }
        }
        // Hides the main and mini players (8 is View.GONE) and marks the main player closed.
        mainActivity.hideMainPlayer();
        mainActivity.miniPlayerLayout.setVisibility(8);
        mainActivity.miniSeekBar.setVisibility(8);
        mainActivity.mainPlayerOpen = false;
        // Removes the entry from the stored queue by the id of the queue item at the found index,
        // then from the in-memory list; the size check avoids removing from an empty list.
        MediaDatabase.removeFromQueue(mainActivity, ((MediaMasterDataModel) mainActivity.queue.get(indexOfMedia)).getMediaID());
        if (mainActivity.queue.size() > 0) {
            mainActivity.queue.remove(indexOfMedia);
        }
        // Stops progress updates and resets both seek bars to 0, so no stale position remains.
        mainActivity.progressHandler.removeCallbacks(mainActivity.progressUpdater);
        mainActivity.miniSeekBar.setProgress(0);
        mainActivity.seekBar.setProgress(0);
        // In mode 1 isPaused carries the notify flag given to the constructor.
        if (this.isPaused) {
            mainActivity.notifyMediaDeleted(mediaId);
        }
        MediaPlayerService mediaPlayerService3 = mainActivity.mediaService;
        if (mediaPlayerService3 != null) {
            // Reloads the current media after the queue has changed.
            mediaPlayerService3.loadCurrentMedia();
        }
    }

    public RequestTracker(MainActivity mainActivity, String mediaId, boolean notifyDeleted) {
        this.mode = 1;
        this.pending = mainActivity;
        this.requests = mediaId;
        this.isPaused = notifyDeleted;
    }
}
