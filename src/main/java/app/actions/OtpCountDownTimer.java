/*
 * Counts down one minute on the OTP screen, updating the text every second and finally showing the
 * resend link.
 */
package app.actions;

import android.os.CountDownTimer;
import android.view.View;

import com.quarolia.swadhyayapp.activity.VerificationOtpActivity;

/**
 * Wait before an OTP can be asked for again: the seconds left show in tvResendTimer, and at the
 * end that text hides and the "Resend" link shows. requestOtp starts it anew on each request.
 */
public final class OtpCountDownTimer extends CountDownTimer {
    public final VerificationOtpActivity activity;

    public OtpCountDownTimer(VerificationOtpActivity activity) {
        // A total of 60000 ms with a 1000 ms interval gives about sixty ticks.
        super(60000L, 1000L);
        this.activity = activity;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Integer division floors the value: 59999 ms left shows "59 sec", and 1500 ms shows "1
        // sec".
        activity.tvResendTimer.setText("Resend OTP in " + (millisUntilFinished / 1000) + " sec");
    }

    @Override
    public void onFinish() {
        activity.tvResendTimer.setVisibility(View.GONE);
        activity.tvResend.setVisibility(View.VISIBLE);
    }
}
