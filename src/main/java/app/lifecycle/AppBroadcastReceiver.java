/*
 * Handles two broadcast actions for a BaseMediaFragment held as owner. An adapter-update action
 * redraws the fragment's list. A re-download action decodes a media record from the intent's JSON
 * extra and asks the user whether to download that file again. Any other action is ignored, and
 * every kind value takes the same branch.
 */
package app.lifecycle;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import app.media.ui.BaseMediaFragment;
import com.afollestad.materialdialogs.MaterialDialog;
import com.quarolia.swadhyayapp.model.MediaMasterDataModel;
import app.data.JsonUtils;
import app.media.ui.DownloadHandler;
import app.network.RequestCallback;

public final class AppBroadcastReceiver extends BroadcastReceiver {
    // 1: media events for a BaseMediaFragment (kind 0, the image library's connectivity monitor,
    // is not used here)
    public final int kind;
    public final Object owner;

    public AppBroadcastReceiver(Object owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        switch (this.kind) {
            default:
                intent.getAction();
                // The action must be non-null, since equals is called on it directly.
                if (intent.getAction().equals("com.quarolia.swadhyayapp.UPDATE.ADAPTER")) {
                    // The owner is cast to BaseMediaFragment; if the fragment has no adapter yet,
                    // nothing is refreshed.
                    RecyclerView.Adapter adapter = ((BaseMediaFragment) this.owner).adapter;
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    return;
                } else if (!intent.getAction().equals("com.quarolia.swadhyayapp.REDOWNLOAD.MEDIA")) {
                    return;
                } else {
                    try {
                        BaseMediaFragment baseMediaFragment = (BaseMediaFragment) this.owner;
                        // The "media_data" extra is expected to hold the JSON of a
                        // MediaMasterDataModel, which the positive button later hands on.
                        MediaMasterDataModel mediaMasterDataModel = JsonUtils.gson.fromJson(intent.getStringExtra("media_data"), MediaMasterDataModel.class);
                        MaterialDialog.Builder alertBuilder = new MaterialDialog.Builder(baseMediaFragment.getActivity());
                        alertBuilder.content("It seems file is not opening. Please re-download it.");
                        alertBuilder.positiveText("Re-Download");
                        // Re-Download passes the decoded record to a DownloadHandler, and Close
                        // goes to a RequestCallback; each is built with this receiver.
                        alertBuilder.onPositive(new DownloadHandler(16, this, mediaMasterDataModel));
                        alertBuilder.negativeText("Close");
                        alertBuilder.onNegative(new RequestCallback(this, 13));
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
