/*
 * Adapts network results to an activity. A failure posts a ConnectionErrorTask on the UI thread. A
 * response body goes, with the dialog and both runnables, to AuthHelper.showDialogOnUiThread,
 * which decides what runs next.
 */
package app.data;

import android.app.Activity;

import app.lifecycle.AuthHelper;
import app.network.ConnectionErrorTask;
import app.network.NetworkCallback;

import com.afollestad.materialdialogs.MaterialDialog;

public final class ActivityCallback implements NetworkCallback {
    public final Activity activity;
    public final MaterialDialog host;
    public final Runnable onSuccess;
    public final Runnable onFailure;

    public ActivityCallback(Activity activity, MaterialDialog host,
                            Runnable onSuccess, Runnable onFailure) {
        this.activity = activity;
        this.host = host;
        this.onSuccess = onSuccess;
        this.onFailure = onFailure;
    }

    @Override
    public void onError() {
        // onError does not run onFailure itself; only the activity and dialog reach
        // ConnectionErrorTask.
        activity.runOnUiThread(new ConnectionErrorTask(9, activity, host));
    }

    @Override
    public void onResponse(String response) {
        AuthHelper.showDialogOnUiThread(activity, host, onSuccess, onFailure, response);
    }
}
