/*
 * Two unrelated download roles share this class, and the untyped fields i and h are cast according
 * to mode. Each method belongs to one mode only, so onClick needs the mode 16 pairing and
 * onDownloadFailed the mode 17 one, or a ClassCastException follows.
 */
package app.media.ui;

import android.util.Log;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.quarolia.swadhyayapp.model.MediaMasterDataModel;

import app.lifecycle.AppBroadcastReceiver;

/**
 * The download handlers, chosen by mode. Mode 16 is the "Re-Download" button of the dialog
 * BaseMediaFragment's receiver shows (i the AppBroadcastReceiver, h the MediaMasterDataModel).
 * Mode 17 holds one request of a MediaDownloadTask (i the task, h the media id); RequestCallback
 * kind 18 hands its reply on to ServerReplyTask cases 8 and 9, or reports a failure through
 * onDownloadFailed.
 */
public final class DownloadHandler implements MaterialDialog.SingleButtonCallback {
    public final int mode;
    public final Object i;
    public final Object h;

    public DownloadHandler(int mode, Object i, Object h) {
        this.mode = mode;
        this.i = i;
        this.h = h;
    }

    /**
     * Mode 16: downloads the media again through the fragment that received the broadcast.
     */
    @Override
    public final void onClick(MaterialDialog dialog, DialogAction which) {
        BaseMediaFragment fragment = (BaseMediaFragment) ((AppBroadcastReceiver) i).owner;
        // A new MediaDownloadTask is built on each click, tied to the fragment's current activity.
        fragment.queueDownload(new MediaDownloadTask(fragment.getActivity()), (MediaMasterDataModel) h);
    }

    /**
     * Mode 17: the request failed (code -1) or the server answered with an error code. The task's
     * wait ends, so the next queued download starts.
     */
    public final void onDownloadFailed(int code) {
        MediaDownloadTask task = (MediaDownloadTask) i;
        Log.d("GetMediaFromServerAsyncTask", "Download Media Failed with code " + code);
        // Posted with runOnUiThread because RequestCallback calls this from OkHttp's callback
        // thread.
        task.activity.runOnUiThread(() -> Toast.makeText(task.activity, "Failed in loading, please try again", Toast.LENGTH_LONG).show());
        // The task is cancelled once the toast is only posted, so the next download may start
        // before the message shows.
        task.cancel();
    }
}
