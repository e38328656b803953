package app.media.ui;

import callback.MediaItemCallbacks;

import dialog.ActionDialog;
import dialog.DialogButtonAction;
import dialog.DialogButtonListener;

/**
 * Passes the dialog click to callback with index. variant is 0, 1 or 2 from BaseMediaFragment.
 */
public final class DialogActionListener implements DialogButtonListener {
    public final int variant;
    public final MediaItemCallbacks callback;
    public final int index;

    public DialogActionListener(MediaItemCallbacks mediaItemCallbacks, int index, int variant) {
        this.variant = variant;
        this.callback = mediaItemCallbacks;
        this.index = index;
    }

    @Override // dialog.DialogButtonListener
    public final void onDialogClick(ActionDialog actionDialog, DialogButtonAction dialogButtonAction) {
        // Every variant runs the same action: onItemAction(index) when a callback is set. A null
        // callback makes the click a no-op, and the dialog is not dismissed here.
        switch (this.variant) {
            case 0:
                MediaItemCallbacks mediaItemCallbacks = this.callback;
                if (mediaItemCallbacks != null) {
                    mediaItemCallbacks.onItemAction(this.index);
                    return;
                }
                return;
            case 1:
                MediaItemCallbacks mediaItemCallbacks2 = this.callback;
                if (mediaItemCallbacks2 != null) {
                    mediaItemCallbacks2.onItemAction(this.index);
                    return;
                }
                return;
            default:
                MediaItemCallbacks mediaItemCallbacks3 = this.callback;
                if (mediaItemCallbacks3 != null) {
                    mediaItemCallbacks3.onItemAction(this.index);
                    return;
                }
                return;
        }
    }
}
