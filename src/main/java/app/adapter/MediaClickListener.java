/*
 * Handles clicks on a queue row for QueueAdapter, with kind picking the action: 0 plays or gates
 * the item, 1 asks to remove it, and any other value opens its options. Every branch reports the
 * captured position to the adapter's listener.
 */
package app.adapter;

import android.view.View;

import app.data.MediaDatabase;
import app.data.SessionManager;

import com.quarolia.swadhyayapp.model.MediaMasterDataModel;

import kotlin.jvm.internal.Intrinsics;

public final class MediaClickListener implements android.view.View.OnClickListener {
    public final int kind;
    public final QueueAdapter adapter;
    public final int position;

    // Constructor with required parameters
    public MediaClickListener(QueueAdapter adapter, int position, int kind) {
        this.kind = kind;
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        switch (this.kind) {
            case 0: {
                QueueAdapter audioAdapter = this.adapter;
                Intrinsics.checkNotNullParameter(audioAdapter, "this$0");

                // The position must still index mediaItems at click time; the element is cast to
                // MediaMasterDataModel.
                MediaMasterDataModel mediaItem = (MediaMasterDataModel) audioAdapter.mediaItems.get(this.position);
                // Featured items always play; others play only if MediaDatabase.isBusy is set or
                // the session has a music subscription, otherwise the listener is asked to offer a
                // subscription.
                if (mediaItem.isFeatured()) {
                    audioAdapter.listener.onItemClick(this.position);
                } else if (MediaDatabase.isBusy || SessionManager.isMusicSubscribed(audioAdapter.context)) {
                    audioAdapter.listener.onItemClick(this.position);
                } else {
                    audioAdapter.listener.onSubscribeClick();
                }
                break;
            }
            case 1: {
                QueueAdapter audioAdapter = this.adapter;
                Intrinsics.checkNotNullParameter(audioAdapter, "this$0");
                audioAdapter.listener.onRemoveClick(this.position);
                break;
            }
            default: {
                QueueAdapter audioAdapter = this.adapter;
                Intrinsics.checkNotNullParameter(audioAdapter, "this$0");
                // The options request carries no extra argument beyond the position.
                audioAdapter.listener.onOptionsClick(this.position, null);
                break;
            }
        }
    }
}
