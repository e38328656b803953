package app.lifecycle;

import android.app.NotificationManager;

import com.quarolia.swadhyayapp.activity.MainActivity;
import com.quarolia.swadhyayapp.model.MediaMasterDataModel;
import com.quarolia.swadhyayapp.service.MediaPlayerService;

import app.data.MediaDatabase;
import dialogs.ActionDialog;
import dialogs.DialogButtonAction;
import dialogs.DialogButtonListener;
import request.Request;
import util.CollectionUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * mode 0 tracks requests. In mode 1, requests holds the media id, pending holds the MainActivity
 * and isPaused holds the notify-deleted flag.
 */
public final class RequestTracker implements DialogButtonListener {
    // 0: tracks requests; 1: holds the activity, media id and flag for the delete dialog
    public final int mode;
    public final Object requests;
    public final Object pending;
    public boolean isPaused;

    public RequestTracker() {
        this.mode = 0;
        // The weak set alone does not keep requests alive. The pending list holds strong
        // references to requests deferred while paused.
        this.requests = Collections.newSetFromMap(new WeakHashMap());
        this.pending = new ArrayList();
    }

    /**
     * Null counts as removed. Otherwise it returns true and clears the request only if it was in
     * the set or the pending list. Both removals always run.
     */
    public final boolean removeRequest(Request request) {
        boolean owned = true;
        if (request == null) {
            return true;
        }
        boolean remove = ((Set) this.requests).remove(request);
        if (!((List) this.pending).remove(request) && !remove) {
            owned = false;
        }
        if (owned) {
            request.clear();
        }
        return owned;
    }

    public final void restartRequests() {
        // Iterates a copy, so clear() or begin() callbacks can change the set safely.
        Iterator it = CollectionUtil.copyOf((Set) this.requests).iterator();
        while (it.hasNext()) {
            Request request = (Request) it.next();
            // Complete and failed requests are left as they are. Others are cleared and begun
            // again, or queued in pending while paused.
            if (!request.isComplete() && !request.isFailed()) {
                request.clear();
                if (!this.isPaused) {
                    request.begin();
                } else {
                    ((List) this.pending).add(request);
                }
            }
        }
    }

    @Override
    public final String toString() {
        switch (this.mode) {
            case 0:
                return super.toString() + "{numRequests=" + ((Set) this.requests).size() + ", isPaused=" + this.isPaused + "}";
            default:
                // mode 1 has no request state to show.
                return super.toString();
        }
    }

    /**
     * Unpauses first, so a request begun here sees the tracker as running.
     */
    public final void resumeRequests() {
        this.isPaused = false;
        for (Request request : (ArrayList<Request>) CollectionUtil.copyOf((Set) this.requests)) {
            if (!request.isComplete() && !request.isRunning()) {
                request.begin();
            }
        }
        ((List) this.pending).clear();
    }

    @Override // dialogs.DialogButtonListener
    public final void onClick(ActionDialog actionDialog, DialogButtonAction dialogButtonAction) {
        // Valid only for mode 1, where pending and requests hold the activity and media id.
        MainActivity mainActivity = (MainActivity) this.pending;
        String mediaId = (String) this.requests;
        ArrayList queue = mainActivity.queue;
        int indexOfMedia = MainActivity.indexOfMedia(mediaId, queue);
        MediaPlayerService mediaPlayerService = mainActivity.mediaService;
        if (mediaPlayerService != null) {
            // Releases the player and cancels notification 101 before the media is removed from
            // the queue.
            mediaPlayerService.releasePlayer();
            MediaPlayerService mediaPlayerService2 = mainActivity.mediaService;
            mediaPlayerService2.updateNotification();
            NotificationManager notificationManager = mediaPlayerService2.notificationManager;
            if (notificationManager != null) {
                notificationManager.cancel(101);
            }
        }
        mainActivity.hideMainPlayer();
        // 8 is View.GONE.
        mainActivity.miniPlayerLayout.setVisibility(8);
        mainActivity.miniSeekBar.setVisibility(8);
        mainActivity.miniPlayerOpen = false;
        // Removes the item from the stored queue first, then from the in-memory list.
        MediaDatabase.removeFromQueue(mainActivity, ((MediaMasterDataModel) mainActivity.queue.get(indexOfMedia)).getMediaID());
        if (mainActivity.queue.size() > 0) {
            mainActivity.queue.remove(indexOfMedia);
        }
        // Stops progress updates before resetting both seek bars to 0.
        mainActivity.progressHandler.removeCallbacks(mainActivity.progressUpdater);
        mainActivity.miniSeekBar.setProgress(0);
        mainActivity.seekBar.setProgress(0);
        if (this.isPaused) {
            mainActivity.notifyMediaDeleted(mediaId);
        }
        MediaPlayerService mediaPlayerService3 = mainActivity.mediaService;
        if (mediaPlayerService3 != null) {
            // Afterwards the service loads whatever the queue now makes current.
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
