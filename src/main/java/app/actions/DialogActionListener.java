/*
 * Dialog callback that, by mode, closes a dialog, leaves the OTP flow or signs out, using activity
 * as the context for any new screen. owner is read only by mode 1, which casts it to
 * VerificationOtpActivity.
 */
package app.actions;

import android.app.Activity;
import android.content.Intent;

import app.data.SessionManager;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.quarolia.swadhyayapp.activity.LoginActivity;
import com.quarolia.swadhyayapp.activity.VerificationOtpActivity;

/**
 * Dialog button handler chosen by mode. Mode 0 (OTP screen error dialog) closes the dialog; mode 1
 * ("Exit" of the switch-device dialog) goes back to the login screen; mode 2 (MoreFragment's
 * sign-out confirm) clears the session and opens the login screen in a new task.
 */
public final class DialogActionListener implements MaterialDialog.SingleButtonCallback {
    public final Object owner;
    public final int mode;
    public final Activity activity;

    public DialogActionListener(Object owner, int mode, Activity activity) {
        this.owner = owner;
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public void onClick(MaterialDialog dialog, DialogAction which) {
        switch (mode) {
            case 1:
                ((VerificationOtpActivity) owner).finishAndNavigate(activity, true, null);
                break;
            case 2:
                // The session is cleared before LoginActivity is started, so the login screen
                // always opens after the clear.
                SessionManager.clearSession(activity);
                // CLEAR_TASK together with NEW_TASK drops every activity in the current task, so
                // Back from login cannot reach signed-in screens. finish() then ends this activity
                // as well.
                activity.startActivity(new Intent(activity, LoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                activity.finish();
                break;
            // Mode 0 and any unknown mode only dismiss the dialog.
            default:
                dialog.dismiss();
                break;
        }
    }
}
