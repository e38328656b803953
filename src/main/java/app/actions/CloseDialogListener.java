/*
 * One-button dialog callback that dismisses its dialog whichever button is pressed.
 */
package app.actions;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

/**
 * Button listener of the app's one-button message dialogs (registration status, subscription,
 * free period, the "sync app" dialog of MediaDatabase, ...): it closes the dialog. The mode only
 * tells the dialogs apart.
 */
public final class CloseDialogListener implements MaterialDialog.SingleButtonCallback {
    /**
     * Stored but not read in onClick, so every mode behaves the same.
     */
    public final int mode;

    public CloseDialogListener(int mode) {
        this.mode = mode;
    }

    @Override
    public void onClick(MaterialDialog dialog, DialogAction which) {
        dialog.dismiss();
    }
}
