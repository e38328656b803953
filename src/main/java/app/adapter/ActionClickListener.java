package app.adapter;

import android.view.View;

import app.listeners.MediaActionListener;

import kotlin.jvm.internal.Intrinsics;

/**
 * Handles the more button of a media row: plays the captured position with the adapter's
 * mediaDeletedListener when allowed, otherwise reports it as not available.
 */
public final class ActionClickListener implements View.OnClickListener {
    public final boolean available;
    public final MediaAdapter adapter;
    public final int position;

    public ActionClickListener(boolean z, MediaAdapter mediaAdapter, int i) {
        this.available = z;
        this.adapter = mediaAdapter;
        this.position = i;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        MediaAdapter mediaAdapter = this.adapter;
        Intrinsics.checkNotNullParameter(mediaAdapter, "this$0");
        boolean z = this.available;
        MediaActionListener mediaActionListener = mediaAdapter.listener;
        if (z) {
            mediaActionListener.onOptionsClick(this.position, mediaAdapter.mediaDeletedListener);
        } else {
            mediaActionListener.onSubscribeClick();
        }
    }
}
