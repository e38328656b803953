/*
 * Background worker that downloads media one item at a time and then drains a static queue of
 * further items. doInBackground first refreshes authentication when needed, then calls
 * downloadMedia, which builds an encrypted form request and posts it asynchronously through
 * OkHttp. The worker thread then polls the cancelled flag every 100 ms until it is set, which ends
 * that item. The static currentMediaId, downloadQueue and lastSyncTime are shared:
 * BaseMediaFragment adds to the queue, isQueued reads the queue and current id, and
 * TimestampRunnable writes lastSyncTime. Update broadcasts tell registered fragments to refresh
 * their adapters when each item starts and when the whole run ends.
 */
package app.media.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.actions.PageLoadWatchdog;
import app.data.ActivityCallback;
import app.data.HexUtils;
import app.data.MediaDatabase;
import app.data.MediaTypes;
import app.data.SessionManager;
import app.lifecycle.AuthHelper;
import app.network.RequestCallback;

import com.quarolia.swadhyayapp.model.LoginModel;
import com.quarolia.swadhyayapp.model.MediaMasterDataModel;

import crypto.CryptoHelper;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import java.net.URLEncoder;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;

import org.swadhyay.nidhanam.R;

import app.viewmodel.PlaylistViewModel;

public final class MediaDownloadTask extends AsyncTask {
    /**
     * Id of the item being requested now, or null between items. It is set in downloadMedia and
     * cleared by cancel() and at the end of doInBackground. isQueued reports a match as queued.
     */
    public static String currentMediaId;
    /**
     * Filled by BaseMediaFragment while a task runs and drained in doInBackground. The UI thread
     * and the download thread both use it, so every use holds its lock.
     */
    public static final LinkedList downloadQueue = new LinkedList();
    /**
     * Wall-clock millis written by TimestampRunnable from the auth callback and read on the worker
     * thread, which is why it is volatile.
     */
    public static volatile long lastSyncTime;
    public final Activity activity;
    /**
     * Written by cancel() on other threads and polled by the worker, so it is volatile. Here it
     * means that the current step is over, not only that the user cancelled. doInBackground resets
     * it before each new wait.
     */
    public volatile boolean cancelled = false;
    /**
     * Set from params[1] in doInBackground; downloadMedia uses it to choose the server path.
     */
    public String extension;
    public String mediaId;
    public String mediaUrl;
    public final PlaylistViewModel viewModel;

    public MediaDownloadTask(FragmentActivity fragmentActivity) {
        this.activity = fragmentActivity;
        this.viewModel = (PlaylistViewModel) new ViewModelProvider(fragmentActivity).get(PlaylistViewModel.class);
    }

    /**
     * True when the item is the one being requested now or is waiting in the queue, compared by
     * media id. Any exception, such as a queued model with a null id, is logged and reported as
     * false.
     */
    public static boolean isQueued(MediaMasterDataModel mediaMasterDataModel) {
        try {
            String mediaID = mediaMasterDataModel.getMediaID();
            String current = currentMediaId;
            if (current == null || !current.equals(mediaID)) {
                LinkedList queue = downloadQueue;
                synchronized (queue) {
                    if (!queue.isEmpty()) {
                        Iterator it = queue.iterator();
                        while (it.hasNext()) {
                            if (((MediaMasterDataModel) it.next()).getMediaID().equals(mediaID)) {
                                return true;
                            }
                        }
                        return false;
                    }
                    return false;
                }
            }
            return true;
        } catch (Exception e) {
            Log.d("GetMediaFromServerAsyncTask", "Exception In Queue");
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Makes this item current, builds the server file path, then builds an underscore-separated
     * query holding the path, user id, device id and auth token. The query is encrypted,
     * URL-encoded into the q form field and posted. The response arrives on an OkHttp thread, so
     * this method returns before the file does.
     */
    public final void downloadMedia(MediaMasterDataModel model) {
        String filePath = "";
        Activity activity = this.activity;
        String mediaID = model.getMediaID();
        this.mediaId = mediaID;
        currentMediaId = mediaID;
        model.getMediaName();
        String mediaURL = model.getMediaURL();
        this.mediaUrl = mediaURL;
        try {
            // With an empty URL, a .pdf path is built from the id: ids starting with M go under
            // /medias/, other ids under /pdfs/ (id P12 gives /pdfs/P12.pdf). Otherwise the path is
            // the URL with a leading slash.
            if (mediaURL.equals("")) {
                if (".pdf".equalsIgnoreCase(this.extension)) {
                    if (this.mediaId.startsWith("M")) {
                        filePath = "/medias/" + this.mediaId + this.extension;
                    } else {
                        filePath = "/pdfs/" + this.mediaId + this.extension;
                    }
                } else if (".mp3".equalsIgnoreCase(this.extension) || ".mp4".equalsIgnoreCase(this.extension)) {
                    filePath = "/" + this.mediaUrl;
                }
            } else {
                filePath = "/" + this.mediaUrl;
            }
            String userId = SessionManager.getLoginModel(activity).uid;
            String userToken = SessionManager.getUserToken(activity);
            StringBuilder sb = new StringBuilder("action=getfilesasbytestream_");
            sb.append("&_filepath=");
            sb.append(filePath);
            sb.append("_&_user_id=");
            sb.append(userId);
            sb.append("_&_device_id=");
            // If the map has no gen_device_id, toString on the null value throws; the catch below
            // then ends this item.
            sb.append(((String) MediaDatabase.getDeviceInfoMap(activity).get("gen_device_id")).toString());
            sb.append("_&_authToken=");
            sb.append(userToken);
            sb.append("_&_ipAddress=0.0.0.0");
            // Encrypted with the hex form of MediaDatabase's key, then URL-encoded so the cipher
            // text survives form encoding.
            String query = "q=" + URLEncoder.encode(CryptoHelper.encrypt(sb.toString(), HexUtils.stringToHex(MediaDatabase.getEncryptionKey())), "UTF-8");
            // Sent after currentMediaId is set, so adapters that refresh now can see which item is
            // current.
            Intent intent = new Intent("com.quarolia.swadhyayapp.UPDATE.ADAPTER");
            intent.putExtra("update_adapter", true);
            LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
            enqueueRequest(query, activity.getResources().getString(R.string.serverUrl) + activity.getResources().getString(R.string.downloadBookAsStreamUrl), this.mediaId);
        } catch (Exception e) {
            Log.d("GetMediaFromServerAsyncTask", "Exception DO download now");
            e.printStackTrace();
            // The toast is made on the UI thread, and cancel() ends the download wait so the
            // queue goes on with the next item.
            activity.runOnUiThread(() -> Toast.makeText(activity, "Failed in loading, please try again", 1).show());
            cancel();
        }
    }

    /**
     * Ends the worker's wait for the current item and clears currentMediaId so that isQueued stops
     * reporting it. It does not stop an OkHttp call already in flight.
     */
    public final void cancel() {
        this.cancelled = true;
        currentMediaId = null;
    }

    /**
     * Posts the form body asynchronously with the shared SessionManager client; the
     * DownloadHandler receives this task and the media id to handle the response. If building or
     * enqueuing throws, the downloading flag is cleared and the item is ended.
     */
    public final void enqueueRequest(String body, String url, String mediaId) {
        if (this.activity == null) {
            return;
        }
        try {
            DownloadHandler responseHandler = new DownloadHandler(17, this, mediaId);
            Request postRequest = SessionManager.buildPostRequest(url, RequestBody.create(MediaTypes.formUrlEncodedType, body));
            OkHttpClient httpClient = SessionManager.httpClient;
            httpClient.newCall(postRequest).enqueue(new RequestCallback(responseHandler, 18));
        } catch (Exception e) {
            Log.d("GetMediaFromServerAsyncTask", "Download Media Failed with exception");
            e.printStackTrace();
            MediaDatabase.isDownloading = false;
            cancel();
        }
    }

    /**
     * Asks AuthHelper for a fresh token for the stored mobile number. With no saved login nothing
     * is requested, and the wait in doInBackground then runs to its 30 s limit unless cancelled
     * gets set.
     */
    public final void verifyMobile() {
        Activity activity = this.activity;
        if (activity == null) {
            return;
        }
        LoginModel loginModel = SessionManager.getLoginModel(activity);
        if (loginModel != null) {
            String mobile = loginModel.umobile;
            TimestampRunnable timestampRunnable = new TimestampRunnable();
            PageLoadWatchdog onFailure = new PageLoadWatchdog(this, 10);
            AuthHelper.requestAuthToken(mobile, activity, new ActivityCallback(activity, null, timestampRunnable, onFailure));
        }
    }

    @Override // android.os.AsyncTask
    public final Object doInBackground(Object[] params) {
        try {
            // params come from execute in BaseMediaFragment.queueDownload: the model first, then
            // the extension string.
            MediaMasterDataModel model = (MediaMasterDataModel) params[0];
            this.extension = (String) params[1];
            // Start time of this run; the wait below ends once lastSyncTime reaches it.
            long time = new Date().getTime();
            // Re-authenticate when there is no token or the last sync is older than 30 minutes.
            if (SessionManager.getUserToken(this.activity).length() == 0 || time - lastSyncTime > 1800000) {
                verifyMobile();
                // Waits up to 300 x 100 ms = 30 s for re-authentication, ending early once
                // cancelled is set (failure) or TimestampRunnable records the new auth time.
                for (int i = 0; i < 300 && !this.cancelled && lastSyncTime < time; i++) {
                    Thread.sleep(100L);
                }
            }
            // A failed re-authentication may have set cancelled; left true, it would end the first
            // item's wait at once.
            this.cancelled = false;
            downloadMedia(model);
            // downloadMedia returns as soon as the request is queued. This loop blocks the worker
            // until the item is marked finished, so items run strictly one after another.
            while (!this.cancelled) {
                Thread.sleep(100L);
            }
            this.cancelled = false;
            LinkedList queue = downloadQueue;
            MediaMasterDataModel nextModel;
            synchronized (queue) {
                nextModel = queue.isEmpty() ? null : (MediaMasterDataModel) queue.removeFirst();
            }
            // Each pass checks free space, downloads one item, waits for it and then takes the
            // next; an empty queue ends the loop.
            while (nextModel != null) {
                // When storage runs out mid-run, all remaining queued items are dropped and the
                // user is told once.
                if (!MediaDatabase.hasFreeSpace()) {
                    this.activity.runOnUiThread(() -> Toast.makeText(this.activity, "Oops!! Memory is full, please clear some memory.", 1).show());
                    synchronized (queue) {
                        queue.clear();
                    }
                    break;
                }
                downloadMedia(nextModel);
                while (!this.cancelled) {
                    Thread.sleep(100L);
                }
                this.cancelled = false;
                synchronized (queue) {
                    if (queue.isEmpty()) {
                        nextModel = null;
                    } else {
                        nextModel = (MediaMasterDataModel) queue.removeFirst();
                    }
                }
            }
        } catch (Exception e) {
            Log.d("GetMediaFromServerAsyncTask", "Exception Do in background");
            e.printStackTrace();
            synchronized (downloadQueue) {
                downloadQueue.clear();
            }
        }
        // Always reached. Clearing isDownloading makes the next queueDownload start a new task instead
        // of queuing.
        MediaDatabase.isDownloading = false;
        currentMediaId = null;
        // Final broadcast, so adapters redraw now that no item is current.
        Intent intent = new Intent("com.quarolia.swadhyayapp.UPDATE.ADAPTER");
        intent.putExtra("update_adapter", true);
        LocalBroadcastManager.getInstance(this.activity).sendBroadcast(intent);
        return "";
    }

    /**
     * Runs on the UI thread instead of onPostExecute when the task was cancelled. It empties the
     * queue and clears the current id.
     */
    @Override // android.os.AsyncTask
    public final void onCancelled() {
        synchronized (downloadQueue) {
            downloadQueue.clear();
        }
        cancel();
    }

    @Override // android.os.AsyncTask
    public final void onPostExecute(Object result) {
        boolean busy = MediaDatabase.isBusy;
    }

    @Override // android.os.AsyncTask
    public final void onPreExecute() {
        super.onPreExecute();
        MediaDatabase.isDownloading = true;
    }
}
