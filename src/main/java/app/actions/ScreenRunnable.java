/*
 * Many small runnables selected by a mode switch. owner is a LoginCallbacks for modes 3 to 8, a
 * MainActivity for 9 and an ActivityWebViewClient for 11, and each case comment names its caller.
 * Modes not listed, such as 0 to 2, 4 and 10, do nothing.
 */
package app.actions;

import android.widget.Toast;

import com.quarolia.swadhyayapp.activity.LandingActivity;
import com.quarolia.swadhyayapp.activity.LoginActivity;
import com.quarolia.swadhyayapp.activity.MainActivity;
import com.quarolia.swadhyayapp.service.MediaPlayerService;

/**
 * The app's UI-thread and background runnables, chosen by mode; owner is the object they act on.
 */
public final class ScreenRunnable implements Runnable {
    public final Object owner;
    public final int mode;

    public ScreenRunnable(Object owner, int mode) {
        this.owner = owner;
        this.mode = mode;
    }

    @Override
    public void run() {
        switch (mode) {
            case 3: // LoginCallbacks mode 0 failure (app-update check of LandingActivity)
                // Without an answer start-up goes on with the local data.
                ((LandingActivity) ((LoginCallbacks) owner).target).initAfterChecks();
                break;
            case 5: // LoginCallbacks mode 1 failure (login validation of LandingActivity)
                ((LandingActivity) ((LoginCallbacks) owner).target).goToMain();
                break;
            case 6: // LoginCallbacks mode 2 failure (category sync of LandingActivity)
                ((LandingActivity) ((LoginCallbacks) owner).target).goToMain();
                break;
            case 7: { // LoginCallbacks mode 3 failure (book sync of LandingActivity)
                // Response received failed
                //Handle the failure case.
                LandingActivity landing = (LandingActivity) ((LoginCallbacks) owner).target;
                // Marking the sync as done even on failure lets proceedIfReady treat that step as
                // finished, so start-up is not held back by it.
                landing.dataSynced = true;
                landing.proceedIfReady();
                break;
            }
            case 8: { // LoginCallbacks country-list failure (LoginActivity)
                LoginActivity activity = (LoginActivity) ((LoginCallbacks) owner).target;
                // This runs where it is posted, which must be the UI thread, because it touches a
                // dialog and shows a toast.
                activity.progressDialog.dismiss();
                Toast.makeText(activity, "Unable to connect to server!! Please check your data connection and try again.", Toast.LENGTH_LONG).show();
                break;
            }
            case 9: { // progress updater of MainActivity's seek bars and times
                MainActivity activity = (MainActivity) owner;
                MediaPlayerService service = activity.mediaService;
                // Read only while playing: a player still preparing has no duration yet.
                if (service != null && service.isPlaying()) {
                    // The duration comes from the service, while the position is read straight
                    // from its mediaPlayer field.
                    long duration = service.getDuration();
                    long position = service.mediaPlayer.getCurrentPosition();
                    // Guards the division: a zero duration would throw ArithmeticException, and a
                    // negative one would give a negative percent.
                    if (duration > 0L) {
                        // Example: position 90000 ms of duration 360000 ms gives 90000*100/360000
                        // = 25. The long multiplication is done before dividing, so precision is
                        // kept and int overflow is avoided for long tracks.
                        int progress = (int) (position * 100L / duration);
                        activity.totalTimeView.setText(MainActivity.formatTime(duration));
                        activity.currentTimeView.setText(MainActivity.formatTime(position));
                        activity.seekBar.setProgress(progress);
                        activity.miniSeekBar.setProgress(progress);
                    }
                    // Ticks go on every 500 ms while playing.
                    if (service.isPlaying()) {
                        activity.progressHandler.postDelayed(this, 500L);
                    }
                }
                break;
            }
            case 11: { // page-start thread of ActivityWebViewClient (NotificationFragment)
                // As PageLoadWatchdog modes 4-9: loaded marks the load pending until the page
                // finishes; a page still pending after the wait is shown as not loaded.
                app.media.ui.NotificationFragment fragment = (app.media.ui.NotificationFragment) ((app.actions.ActivityWebViewClient) owner).owner;
                fragment.loaded = true;
                PageLoadWatchdog.waitForPage();
                // getActivity is read after the 30 s wait. If the fragment has detached by then,
                // it returns null and the check is skipped.
                androidx.fragment.app.FragmentActivity activity = fragment.getActivity();
                if (activity != null) {
                    activity.runOnUiThread(() -> {
                        // fragment.binding is read on the UI thread at check time, with its
                        // webView and errorView filling the WebView and no-loading text roles.
                        if (fragment.loaded) PageLoadWatchdog.showNotLoaded(fragment.binding.webView, fragment.binding.errorView, fragment.progressDialog);
                    });
                }
                break;
            }
            default:
                break;
        }
    }
}
