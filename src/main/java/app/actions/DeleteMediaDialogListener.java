/*
 * Takes everything it acts on from the MainClickListener that created it. request.data is the
 * media id, and request.activity is the screen that owns the queue, the view model and the options
 * sheet.
 */
package app.actions;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.quarolia.swadhyayapp.activity.MainActivity;

import app.viewmodel.PlaylistViewModel;

/** Handles the dialog buttons: dismisses the dialog, or removes the media from the queue. */
public final class DeleteMediaDialogListener implements MaterialDialog.SingleButtonCallback {
    public final int action;
    public final MainClickListener request;

    public DeleteMediaDialogListener(MainClickListener request, int action) {
        this.request = request;
        this.action = action;
    }

    @Override
    public final void onClick(MaterialDialog dialog, DialogAction button) {
        // Action 0 only closes the dialog; every other value removes the media id held in
        // request.data from the queue.
        switch (action) {
            case 0:
                dialog.dismiss();
                break;
            default:
                MainClickListener request = this.request;
                // The cast assumes request.data holds a String; any other type throws
                // ClassCastException.
                String mediaId = (String) request.data;
                MainActivity mainActivity = this.request.activity;
                // The true argument is passed straight through to removeFromQueue.
                mainActivity.removeFromQueue(mediaId, true);

                PlaylistViewModel viewModel = mainActivity.viewModel;
                // The playlist is told to refresh only when a view model is attached; the options
                // sheet is dismissed either way.
                if (viewModel != null) {
                    // LiveData.setValue must run on the main thread, and dialog button callbacks
                    // are delivered there.
                    viewModel.refreshSignal.setValue(Boolean.TRUE);
                }

                // Only the options sheet is closed in this branch; this method makes no dismiss
                // call on the dialog itself.
                mainActivity.optionsSheet.dismiss();
                break;
        }
    }
}
