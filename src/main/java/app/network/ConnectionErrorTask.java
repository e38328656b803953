/*
 * A Runnable meant for runOnUiThread, since it touches a dialog and shows a Toast; only mode 9
 * does anything.
 */
package app.network;

import android.app.Activity;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;

/**
 * UI-thread step chosen by mode. Mode 9 runs when a request could not reach the server: it closes
 * the progress dialog, when given, and says so.
 */
public final class ConnectionErrorTask implements Runnable {
    public final int mode;
    public final Activity activity;
    public final MaterialDialog dialog;

    public ConnectionErrorTask(int mode, Activity activity, MaterialDialog dialog) {
        this.mode = mode;
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void run() {
        switch (mode) {
            case 9:
                // The dialog is optional, and isShowing keeps an already closed one from being
                // dismissed again.
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                Toast.makeText(activity, "Unable to connect to server!! Please check your data connection and try again.", Toast.LENGTH_LONG).show();
                break;
            // Any other mode is a no-op.
            default:
                break;
        }
    }
}
