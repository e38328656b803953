/*
 * Updates the landing screen's progress message while start-up waits on the network. It counts
 * down 2000 seconds, ticking once a second, and each tick converts the time remaining into seconds
 * elapsed. From 7 to 14 seconds the text depends on step. From 25 seconds it asks the user to
 * check the connection. At 45 seconds it cancels the activity's countDownTimer and shows a final
 * message.
 */
package app.actions;

import android.os.CountDownTimer;

import com.quarolia.swadhyayapp.activity.LandingActivity;

public final class SlowNetworkTimer extends CountDownTimer {
    public final int step;
    public final LandingActivity activity;

    public SlowNetworkTimer(LandingActivity landingActivity, int step) {
        super(2000000L, 1000L);
        this.activity = landingActivity;
        this.step = step;
    }

    @Override
    public final void onFinish() {
    }

    @Override
    public final void onTick(long millisUntilFinished) {
        // Integer division drops the remainder. For example, 1,993,400 ms left gives 1993, so the
        // elapsed time is 7 seconds.
        long j = millisUntilFinished / 1000;
        // Seconds elapsed since the timer started
        long j2 = 2000 - j;
        // Between 15 and 24 seconds no branch matches, so the previous text stays. A step outside
        // 1 to 6 changes nothing in this window.
        if (j2 >= 7 && j2 < 15) {
            if (this.step == 1) {
                this.activity.progressMessage.setText("Internet is slow. Please wait...");
            }
            else if (this.step == 2) {
                this.activity.progressMessage.setText("Internet is still slow. Please wait...");
            }
            else if (this.step == 3) {
                this.activity.progressMessage.setText("Please keep waiting. Internet is still slow but we're moving...");
            }
            else if (this.step == 4) {
                this.activity.progressMessage.setText("Thank you for your patience. We are marching towards app home page...");
            }
            else if (this.step == 5) {
                this.activity.progressMessage.setText("Thank you for your patience. We are marching towards app home page...");
            }
            else if (this.step == 6) {
                this.activity.progressMessage.setText("Thank you for your patience. We are marching towards app home page...");
            }
        }
        else if (j2 >= 45) {
            // This cancels the activity's countDownTimer field, which stops these ticks only if
            // that field holds this timer.
            this.activity.countDownTimer.cancel();
            this.activity.progressMessage.setText("Please check your Internet connection or try again later.");
        }
        else if (j2 >= 25) {
            this.activity.progressMessage.setText("Please check your Internet connection. It is taking longer than expected.");
        }
    }
}
