package app.data;

import android.app.Activity;

import app.lifecycle.AuthHelper;
import app.network.NetworkCallback;

import h.n_2;

/**
 * Network callback tied to an activity. Errors are posted to the UI thread, and responses are
 * passed to AuthHelper together with both runnables.
 */
public final class ActivityCallback implements NetworkCallback {
    public final Activity activity;
    public final n_2 host;
    public final Runnable onSuccess;
    public final Runnable onFailure;

    public ActivityCallback(Activity activity, n_2 host,
                            Runnable onSuccess, androidx.lifecycle.g_2 onFailure) {
        this.activity = activity;
        this.host = host;
        this.onSuccess = onSuccess;
        this.onFailure = onFailure;
    }

    @Override
    public void onError() {
        // Posted to the UI thread because the callback may arrive on a background thread.
        activity.runOnUiThread(new androidx.lifecycle.c(9, activity, host));
    }

    @Override
    public void onResponse(String response) {
        AuthHelper.handleResponse(activity, host, onSuccess, onFailure, response);
    }
}
