/*
 * Serves the landing screen in two roles. As a token success listener, it saves the token to
 * preferences, reads it back into the activity's gcmId and, if that value is non-empty, starts
 * RegisterNotificationTask. As a dialog button callback, it acts by mode. Both paths work directly
 * on the stored activity, so that activity must still be alive when either callback fires.
 */
package app.actions;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.Settings;
import android.text.TextUtils;

import app.data.PrefsStore;
import app.lifecycle.AuthHelper;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.quarolia.swadhyayapp.activity.LandingActivity;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.iid.InstanceIdResult;

import org.swadhyay.nidhanam.R;

public final class LandingActionListener implements OnSuccessListener<InstanceIdResult>, MaterialDialog.SingleButtonCallback {
    public final int mode;
    public final LandingActivity activity;

    public LandingActionListener(LandingActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    // Stores the new token and registers it with the notification server
    @Override
    public final void onSuccess(InstanceIdResult instanceIdResult) {
        String regId = instanceIdResult.getToken();
        LandingActivity activity = this.activity;
             PrefsStore.getInstance(activity.getApplicationContext()).putString("gcmID", regId);
                // This must be set before the task below starts, because RegisterNotificationTask
                // reads both gcmRegistry and gcmId from the activity in doInBackground.
                activity.gcmRegistry = new AuthHelper(17);

                // The value is read back from preferences rather than taken from regId, so gcmId
                // always matches what is stored.
                String string2 = PrefsStore.getInstance(activity).getString("gcmID");
                if (string2.isEmpty()) {
                    string2 = "";
                }
                activity.gcmId = string2;
                if (TextUtils.isEmpty(activity.gcmId) || TextUtils.isEmpty(activity.gcmId)) {
                    return;
                }
                // The task runs on the thread-pool executor, so it does not queue behind other
                // AsyncTasks on the default serial executor.
                new RegisterNotificationTask(activity, activity.getResources().getString(R.string.register_notification_url)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }

    @Override
    public final void onClick(MaterialDialog dialog, DialogAction which) {
        // Mode 1 closes the screen. Mode 2 opens date settings with request code 1004, and any
        // other mode opens the app's write-settings screen (WRITE_SETTINGS is granted there, not
        // through a permission request) with request code 1002; results return under those
        // codes.
        switch (this.mode) {
            default:
                activity.startActivityForResult(new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse("package:" + activity.getPackageName())), 1002);
                break;

            case 1: activity.finish();
                break;

            case 2: Intent intent = new Intent();
                intent.setAction("android.settings.DATE_SETTINGS");
                activity.startActivityForResult(intent, 1004);
        }
    }
}
