package app.actions;

import app.network.NetworkCallback;

import com.quarolia.swadhyayapp.activity.LandingActivity;
import com.quarolia.swadhyayapp.activity.LoginActivity;

/**
 * Network callback shared by two screens. Modes 0-3 expect target to be a LandingActivity and any
 * other mode a LoginActivity, so a mismatch fails with ClassCastException.
 */
public final class LoginCallbacks implements NetworkCallback {
    public final int mode;
    public final ActivityRef target;

    public LoginCallbacks(ActivityRef activity, int mode) {
        this.mode = mode;
        this.target = activity;
    }

    /**
     * The number passed to the UI-thread handler differs from the one onResponse uses for the same
     * mode (mode 1 uses 5 here but 4 there). It cannot be derived from mode alone.
     */
    @Override
    public final void onError() {
        // Each mode posts its own handler to the UI thread
        switch (mode) {
            case 0: {
                ((LandingActivity) target).runOnUiThread(new ScreenRunnable(this, 3));
                break;
            }
            case 1: {
                ((LandingActivity) target).runOnUiThread(new ScreenRunnable(this, 5));
                break;
            }
            case 2: {
                ((LandingActivity) target).runOnUiThread(new ScreenRunnable(this, 6));
                break;
            }
            case 3: {
                ((LandingActivity) target).runOnUiThread(new ScreenRunnable(this, 7));
                break;
            }
            default: {
                ((LoginActivity) target).runOnUiThread(new ScreenRunnable(this, 8));
                break;
            }
        }
    }

    /**
     * Hands the server message, together with this callback, to a handler run on the UI thread.
     */
    @Override
    public final void onResponse(String str) {
        // Each mode posts its own handler to the UI thread
        switch (this.mode) {
            case 0: {
                ((LandingActivity) target).runOnUiThread(new ServerReplyTask(3, this, str));
                break;
            }
            case 1: {
                ((LandingActivity) target).runOnUiThread(new ServerReplyTask(4, this, str));
                break;
            }
            case 2: {
                ((LandingActivity) target).runOnUiThread(new ServerReplyTask(5, this, str));
                break;
            }
            case 3: {
                ((LandingActivity) target).runOnUiThread(new ServerReplyTask(6, this, str));
                break;
            }
            default: {
                ((LoginActivity) target).runOnUiThread(new ServerReplyTask(7, this, str));
                break;
            }
        }
    }
}
