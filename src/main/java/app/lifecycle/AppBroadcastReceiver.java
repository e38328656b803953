package app.lifecycle;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.media.session.t_2;
import android.util.Log;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import app.data.SessionManager;
import app.media.ui.BaseMediaFragment;
import com.quarolia.swadhyayapp.model.MediaMasterDataModel;
import dialogs.AlertBuilder;
import json.DateConfig;

/**
 * The meaning of owner depends on kind, and onReceive casts it without checking.
 */
public final class AppBroadcastReceiver extends BroadcastReceiver {
    // 0: connectivity changes for a ConnectivityMonitor; otherwise media events for a BaseMediaFragment
    public final int kind;
    public final Object owner;

    public AppBroadcastReceiver(Object owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        switch (this.kind) {
            case 0:
                ConnectivityMonitor connectivityMonitor = (ConnectivityMonitor) this.owner;
                // Compares the stored state with a fresh check, so repeated broadcasts with no
                // real change do nothing.
                boolean wasConnected = connectivityMonitor.connected;
                connectivityMonitor.connected = ConnectivityMonitor.isNetworkConnected(context);
                if (wasConnected != ((ConnectivityMonitor) this.owner).connected) {
                    // Level 3 is Log.DEBUG.
                    if (Log.isLoggable("ConnectivityMonitor", 3)) {
                        Log.d("ConnectivityMonitor", "connectivity changed, isConnected: " + ((ConnectivityMonitor) this.owner).connected);
                    }
                    ConnectivityMonitor connectivityMonitor2 = (ConnectivityMonitor) this.owner;
                    android.support.v4.media.n_2 requestManager = connectivityMonitor2.requestManager;
                    // Requests are only restarted when the network comes back; losing it changes
                    // just the flag.
                    if (connectivityMonitor2.connected) {
                        // Restarts under the lock on requestManager.i, so the tracker's set and
                        // pending list are not changed concurrently.
                        synchronized ((com.bumptech.glide.n_2) requestManager.i) {
                            ((RequestTracker) requestManager.h).restartRequests();
                        }
                        return;
                    }
                    return;
                }
                return;
            default:
                intent.getAction();
                Toast toast = SessionManager.lastToast;
                // Refreshes the list only if the fragment already has an adapter. Any action other
                // than the two handled here is ignored.
                if (intent.getAction().equals("com.quarolia.swadhyayapp.UPDATE.ADAPTER")) {
                    RecyclerView.Adapter adapter = ((BaseMediaFragment) this.owner).adapter;
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    return;
                } else if (!intent.getAction().equals("com.quarolia.swadhyayapp.REDOWNLOAD.MEDIA")) {
                    return;
                } else {
                    // The try covers parsing the "media_data" JSON extra and building the dialog.
                    // Any exception is printed and no dialog appears.
                    try {
                        BaseMediaFragment baseMediaFragment = (BaseMediaFragment) this.owner;
                        MediaMasterDataModel mediaMasterDataModel = (MediaMasterDataModel) new DateConfig().fromJson(MediaMasterDataModel.class, intent.getStringExtra("media_data"));
                        AlertBuilder alertBuilder = new AlertBuilder(baseMediaFragment.getActivity());
                        alertBuilder.setMessage("It seems file is not opening. Please re-download it.");
                        alertBuilder.positiveText = "Re-Download";
                        alertBuilder.positiveListener = new android.support.v4.media.n_2(16, this, mediaMasterDataModel);
                        alertBuilder.negativeText = "Close";
                        alertBuilder.negativeListener = new t_2(this, 13);
                        alertBuilder.show();
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                }
        }
    }
}
