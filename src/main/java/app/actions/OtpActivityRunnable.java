package app.actions;

import com.quarolia.swadhyayapp.activity.VerificationOtpActivity;

public final class OtpActivityRunnable implements Runnable {
    public final boolean visible;
    public final VerificationOtpActivity activity;
    public final int mode;

    @Override
    public final void run() {
        // Acts only when visible is false. Mode 0 updates the resume state; every other mode
        // updates the intent state.
        switch (this.mode) {
            case 0:
                if (!this.visible) {
                    this.activity.updateResumeState(true);
                }
                break;
            case 1:
                if (!this.visible) {
                    this.activity.updateIntentState(true);
                }
                break;
            default:
                if (!this.visible) {
                    this.activity.updateIntentState(true);
                }
                break;
        }
    }

    public OtpActivityRunnable(boolean z, VerificationOtpActivity verificationOtpActivity, int i) {
        this.mode = i;
        this.visible = z;
        this.activity = verificationOtpActivity;
    }
}
