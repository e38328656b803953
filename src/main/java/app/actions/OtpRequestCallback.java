/*
 * Moves every network result of the OTP screen onto its UI thread. A failure becomes a
 * ConnectionErrorTask, and an answer becomes an OtpCallbackRunnable chosen by mode, with flag
 * passed on unchanged.
 */
package app.actions;

import app.network.ConnectionErrorTask;
import app.network.NetworkCallback;

import com.quarolia.swadhyayapp.activity.VerificationOtpActivity;

/**
 * Network callback of the OTP screen's requests, told apart by mode as VerificationOtpActivity
 * labels them: 0 login, 1 OTP request, 2 sign-up. Each answer runs on the UI thread in the
 * OtpCallbackRunnable kind written for it: OTP request kind 0, login kind 2, sign-up kind 3.
 */
public final class OtpRequestCallback implements NetworkCallback {
    public final VerificationOtpActivity activity;
    public final boolean flag;
    public final int mode;

    public OtpRequestCallback(VerificationOtpActivity activity, boolean flag, int mode) {
        this.activity = activity;
        this.flag = flag;
        this.mode = mode;
    }

    @Override
    public void onError() {
        // Kind 9 is the same connection-error path that ResultCallback uses, and the activity's
        // progress dialog is passed along with it.
        activity.runOnUiThread(new ConnectionErrorTask(9, activity, activity.progressDialog));
    }

    @Override
    public void onResponse(String body) {
        switch (mode) {
            case 0:
                activity.runOnUiThread(new OtpCallbackRunnable(activity, body, flag, 2));
                break;
            case 1:
                // Mode 1 uses the constructor that takes body first. That argument order, not a
                // kind number, selects the OTP-request handling.
                activity.runOnUiThread(new OtpCallbackRunnable(body, activity, flag));
                break;
            // Mode 2 and any unknown mode are both handled as sign-up.
            default:
                activity.runOnUiThread(new OtpCallbackRunnable(activity, body, flag, 3));
                break;
        }
    }
}
