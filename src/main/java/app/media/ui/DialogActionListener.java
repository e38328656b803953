/*
 * Dialog button callback that reports its stored list position to a MediaItemCallbacks through
 * onItemClick when the button is pressed. BaseMediaFragment tags each country-warning dialog with
 * a different variant: 0 for the countdown warning, 1 for a record first marked as changed, and 2
 * for a newly created record. The click carries the position the list had asked about back to the
 * list's callbacks.
 */
package app.media.ui;

import app.listeners.MediaItemCallbacks;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

public final class DialogActionListener implements MaterialDialog.SingleButtonCallback {
    /**
     * Selects a switch branch in onClick; any value other than 0 or 1 goes to the default branch.
     */
    public final int variant;
    public final MediaItemCallbacks callback;
    /**
     * Passed to onItemClick as it is; this class does not check it against any list size.
     */
    public final int index;

    public DialogActionListener(MediaItemCallbacks mediaItemCallbacks, int index, int variant) {
        this.variant = variant;
        this.callback = mediaItemCallbacks;
        this.index = index;
    }

    @Override // com.afollestad.materialdialogs.MaterialDialog.SingleButtonCallback
    public final void onClick(MaterialDialog actionDialog, DialogAction dialogButtonAction) {
        // Every variant runs the same action: onItemClick(index) when a callback is set. A null
        // callback makes the click a no-op, and the dialog is not dismissed here.
        switch (this.variant) {
            case 0:
                MediaItemCallbacks mediaItemCallbacks = this.callback;
                if (mediaItemCallbacks != null) {
                    mediaItemCallbacks.onItemClick(this.index);
                    return;
                }
                return;
            case 1:
                MediaItemCallbacks mediaItemCallbacks2 = this.callback;
                if (mediaItemCallbacks2 != null) {
                    mediaItemCallbacks2.onItemClick(this.index);
                    return;
                }
                return;
            default:
                MediaItemCallbacks mediaItemCallbacks3 = this.callback;
                if (mediaItemCallbacks3 != null) {
                    mediaItemCallbacks3.onItemClick(this.index);
                    return;
                }
                return;
        }
    }
}
