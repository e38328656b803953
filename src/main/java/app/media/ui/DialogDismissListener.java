/*
 * Dialog button callback that only dismisses the dialog whose button was pressed.
 */
package app.media.ui;

import com.quarolia.swadhyayapp.fragment.AllFragment;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

public final class DialogDismissListener implements MaterialDialog.SingleButtonCallback {
    public final AllFragment fragment;

    public DialogDismissListener(AllFragment allFragment) {
        this.fragment = allFragment;
    }

    @Override // com.afollestad.materialdialogs.MaterialDialog.SingleButtonCallback
    public final void onClick(MaterialDialog actionDialog, DialogAction dialogButtonAction) {
        // Uses the dialog passed in with the click, so one instance can serve any dialog.
        actionDialog.dismiss();
    }
}
