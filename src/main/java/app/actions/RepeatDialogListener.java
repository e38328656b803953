package app.actions;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.quarolia.swadhyayapp.activity.MainActivity;
import com.quarolia.swadhyayapp.service.MediaPlayerService;

import app.data.MediaDatabase;
import app.data.RepeatMode;
import app.listeners.RepeatModeListener;

/** Handles button presses in media dialogs. Also implements RepeatModeListener to apply the selected repeat mode. */
public final class RepeatDialogListener implements MaterialDialog.SingleButtonCallback, RepeatModeListener {
    public final int mode;
    public final MainActivity activity;

    public RepeatDialogListener(MainActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    /**
     * Applies the repeat mode and updates the service accordingly.
     *
     * @param mode selected repeat mode
     */
    public final void applyRepeatMode(RepeatMode mode) {
        // ONE sets repeatAll as well as repeatOne, because the completion receiver tests repeatAll
        // first and only then repeatOne; without repeatAll a single-track repeat would fall
        // through to the shuffle or stop branches.
        if (mode == RepeatMode.OFF) {
            MainActivity.repeatAll = false;
            MainActivity.repeatOne = false;
        } else if (mode == RepeatMode.ONE) {
            MainActivity.repeatOne = true;
            MainActivity.repeatAll = true;
        } else if (mode == RepeatMode.ALL) {
            MainActivity.repeatAll = true;

            MainActivity.repeatOne = false;
        }

        MainActivity activity = this.activity;
        MediaPlayerService mediaService = activity.mediaService;
        // The static flags change even with no bound service; the service and the nav buttons are
        // refreshed only when one is bound.
        if (mediaService != null) {
            mediaService.updateRepeatMode();
            activity.updateNavButtons();
        }
    }

    @Override
    public final void onClick(MaterialDialog dialog, DialogAction button) {
        // Modes 0, 2 and 3 all queue pendingMediaId, play it and close the options sheet; 1, 5 and any
        // other value only dismiss the dialog. The addToQueue result is ignored, so an item
        // already queued still plays.
        switch (mode) {
            case 0: {
                MainActivity activity = this.activity;
                MediaDatabase.addToQueue(activity, activity.pendingMediaId);
                activity.playMedia(activity.pendingMediaId);
                activity.optionsSheet.dismiss();
                break;
            }
            case 1:
                dialog.dismiss();
                break;
            case 2: {
                MainActivity activity = this.activity;
                MediaDatabase.addToQueue(activity, activity.pendingMediaId);
                activity.playMedia(activity.pendingMediaId);
                activity.optionsSheet.dismiss();
                break;
            }
            case 3: {
                MainActivity activity = this.activity;
                MediaDatabase.addToQueue(activity, activity.pendingMediaId);
                activity.playMedia(activity.pendingMediaId);
                activity.optionsSheet.dismiss();
                break;
            }
            case 5:
                dialog.dismiss();
                break;
            default:
                dialog.dismiss();
                break;
        }
    }
}
