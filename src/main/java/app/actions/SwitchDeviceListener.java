/*
 * Handles the button of a switch-device dialog. When both a mobile number and a country code id
 * were captured, it closes the dialog, shows the activity's progress dialog if there is one, and
 * asks the activity to change the device id. When either is null, it passes the same click to
 * LoginRestartListener and does nothing else.
 */
package app.actions;

import android.app.Activity;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.quarolia.swadhyayapp.activity.VerificationOtpActivity;

/**
 * "Switch" button of the switch-device dialog: sends the device-change request for the number and
 * country code id read when the dialog opened, and callback gets the answer. Without them the
 * request cannot be made, and restart (LoginRestartListener) sends the user back to the login screen.
 */
public final class SwitchDeviceListener implements MaterialDialog.SingleButtonCallback {
    public final LoginRestartListener restart;
    public final VerificationOtpActivity activity;
    public final String mobileNumber;
    public final String ccid;
    public final Activity context;
    public final ResultCallback callback;

    public SwitchDeviceListener(LoginRestartListener restart, VerificationOtpActivity activity, String mobileNumber,
                               String ccid, Activity context, ResultCallback callback) {
        this.restart = restart;
        this.activity = activity;
        this.mobileNumber = mobileNumber;
        this.ccid = ccid;
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void onClick(MaterialDialog dialog, DialogAction which) {
        // restart receives the same dialog and action, so on this path the dialog is not dismissed
        // here.
        if (mobileNumber == null || ccid == null) {
            restart.onClick(dialog, which);
            return;
        }
        dialog.dismiss();
        // progressDialog is optional on the activity; without one, the request still goes out,
        // just without a spinner.
        if (activity.progressDialog != null) {
            activity.progressDialog.show();
        }
        // The activity gets the number, the id, the separate context and the callback; the
        // server's answer is delivered to callback, not to this listener.
        activity.changeDeviceId(mobileNumber, ccid, context, callback);
    }
}
