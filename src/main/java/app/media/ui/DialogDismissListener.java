package app.media.ui;

import com.quarolia.swadhyayapp.fragment.AllFragment;

import dialog.ActionDialog;
import dialog.DialogButtonAction;
import dialog.DialogButtonListener;

/**
 * Dismisses the dialog whichever button is pressed.
 */
public final class DialogDismissListener implements DialogButtonListener {
    public final AllFragment fragment;

    public DialogDismissListener(AllFragment allFragment) {
        this.fragment = allFragment;
    }

    @Override // dialog.DialogButtonListener
    public final void onDialogClick(ActionDialog actionDialog, DialogButtonAction dialogButtonAction) {
        actionDialog.dismiss();
    }
}
