/*
 * Deferred action on a VerificationOtpActivity: run either requests the OTP again or resends the
 * login request, passing true in both cases.
 */
package app.actions;

import com.quarolia.swadhyayapp.activity.VerificationOtpActivity;

public final class OtpActivityRunnable implements Runnable {
    /**
     * Fixed when the runnable is built, so run sees the value from construction time, not the
     * activity's state when it executes.
     */
    public final boolean visible;
    public final VerificationOtpActivity activity;
    public final int mode;

    @Override
    public final void run() {
        // Acts only when visible is false. Mode 0 requests the OTP again; every other mode sends
        // the login request again.
        switch (this.mode) {
            case 0:
                if (!this.visible) {
                    this.activity.requestOtp(true);
                }
                break;
            case 1:
                if (!this.visible) {
                    this.activity.sendLoginRequest(true);
                }
                break;
            default:
                if (!this.visible) {
                    this.activity.sendLoginRequest(true);
                }
                break;
        }
    }

    /**
     * Any mode other than 0 and 1 behaves exactly like mode 1.
     */
    public OtpActivityRunnable(boolean z, VerificationOtpActivity verificationOtpActivity, int i) {
        this.mode = i;
        this.visible = z;
        this.activity = verificationOtpActivity;
    }
}
