/*
 * Adds one media item to the queue from a button tap. MediaDatabase.addToQueue decides whether the
 * item is new. Only in that case does the code add it to MainActivity's queue, hide the add
 * button, show the added indicator and close the options sheet; otherwise a toast says the item is
 * already queued.
 */
package app.actions;

import android.view.View;
import android.widget.LinearLayout;

import app.data.MediaDatabase;
import app.data.SessionManager;

import com.quarolia.swadhyayapp.activity.MainActivity;

/**
 * A click listener that adds a media item to the current queue and updates the UI.
 */
public final class AddToQueueClickListener implements View.OnClickListener {
    public final String mediaId;
    public final LinearLayout addButtonLayout;
    public final LinearLayout addedLayout;
    public final MainActivity activity;

    public AddToQueueClickListener(MainActivity activity, String mediaId, LinearLayout addButtonLayout, LinearLayout addedLayout) {
        this.activity = activity;
        this.mediaId = mediaId;
        this.addButtonLayout = addButtonLayout;
        this.addedLayout = addedLayout;
    }

    @Override
    public final void onClick(View view) {
        MainActivity activity = this.activity;
        String mediaId = this.mediaId;

        // The boolean from MediaDatabase.addToQueue controls every UI change, so a duplicate
        // leaves both layouts and the options sheet as they were.
        if (MediaDatabase.addToQueue(activity, mediaId)) {
            MainActivity.addToQueue(activity, mediaId);
            addButtonLayout.setVisibility(View.GONE);
            addedLayout.setVisibility(View.VISIBLE);
            activity.optionsSheet.dismiss();
        } else {
            SessionManager.makeToast(activity, 1, "This media already added in queue").show();
        }
    }
}
