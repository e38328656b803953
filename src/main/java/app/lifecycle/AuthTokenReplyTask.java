/*
 * Turns one reply body into exactly one outcome on the thread it runs on, which must be the UI
 * thread because it touches dialogs, toasts and the activity. All inputs are final fields set
 * once, so an instance answers one reply and keeps no state between runs.
 */
package app.lifecycle;

import android.app.Activity;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import app.data.PrefsStore;

import com.afollestad.materialdialogs.MaterialDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles the answer to the auth-token request on the UI thread. Code 200 stores result.authToken
 * as "user_token" and runs onSuccess; 800 shows the "Device changed" dialog; any other code shows
 * the server's message and runs onFailure. The progress dialog, when given, is closed first.
 */
public final class AuthTokenReplyTask implements Runnable {
    public final Activity activity;
    public final MaterialDialog progressDialog;
    public final Runnable onSuccess;
    public final Runnable onFailure;
    public final String body;

    public AuthTokenReplyTask(Activity activity, MaterialDialog progressDialog, Runnable onSuccess, Runnable onFailure, String body) {
        this.activity = activity;
        this.progressDialog = progressDialog;
        this.onSuccess = onSuccess;
        this.onFailure = onFailure;
        this.body = body;
    }

    @Override
    public void run() {
        // Closed before parsing, so even an unreadable body leaves no spinner behind.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        try {
            JSONObject json = new JSONObject(body);
            int code = json.getJSONObject("status").getInt("code");
            // A missing result.authToken throws before the token is stored, so that reply ends in
            // onFailure instead of onSuccess.
            if (code == 200) {
                // Later requests carry this token (SessionManager.getUserToken)
                PrefsStore.getInstance(activity).putString("user_token", json.getJSONObject("result").getString("authToken"));
                if (onSuccess != null) {
                    onSuccess.run();
                }
                return;
            } else if (code == 800) {
                // The activity must be a FragmentActivity here, or the cast throws.
                AuthHelper.showDeviceChangedDialog((FragmentActivity) activity, json.getJSONObject("status").getString("msg"));
                return;
            }
            Toast.makeText(activity, json.getJSONObject("status").getString("msg"), Toast.LENGTH_LONG).show();
        } catch (JSONException ex) {
            // Any missing key or malformed body lands here, skips the toast and then falls through
            // to onFailure.
            ex.printStackTrace();
        }
        if (onFailure != null) {
            onFailure.run();
        }
    }
}
