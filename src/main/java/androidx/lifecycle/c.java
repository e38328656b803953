package androidx.lifecycle;

import android.app.Activity;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;

/**
 * UI-thread step chosen by mode. Mode 9 runs when a request could not reach the server: it closes
 * the progress dialog, when given, and says so.
 */
public final class c implements Runnable {
    public final int g;
    public final Activity activity;
    public final MaterialDialog dialog;

    public c(int mode, Activity activity, MaterialDialog dialog) {
        this.g = mode;
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void run() {
        switch (g) {
            case 9:
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                Toast.makeText(activity, "Unable to connect to server!! Please check your data connection and try again.", Toast.LENGTH_LONG).show();
                break;
            default:
                break;
        }
    }
}
