/*
 * Receives network answers and errors and moves their handling to the UI thread of the screen that
 * mode points to. Answers are JSON carrying status.code and status.msg. Each handler records the
 * API call time, branches on the code and, unless it goes on to a further request, closes the
 * progress dialog. Codes asking for re-authentication go through AuthHelper.authenticate with a
 * follow-up that repeats the request, and flag keeps a repeat from being repeated again.
 */
package app.actions;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import app.data.MediaDatabase;
import app.data.PrefsStore;
import app.lifecycle.AuthHelper;
import app.network.ConnectionErrorTask;
import app.network.NetworkCallback;

import com.quarolia.swadhyayapp.activity.AddProfileActivity;
import com.quarolia.swadhyayapp.activity.VerificationOtpActivity;
import com.quarolia.swadhyayapp.model.LoginModel;
import com.quarolia.swadhyayapp.ui.more.MoreFragment;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Network callback whose mode says which answer it waits for: 0 the profile save
 * (AddProfileActivity, its login model), 1 the OTP check (the OTP typed, VerificationOtpActivity),
 * 2 the device change (VerificationOtpActivity), 3 the profile of MoreFragment (its mobile
 * number; handled by ServerReplyTask case 10). extra and target hold the first two constructor arguments. flag
 * is the caller's: MoreFragment's updateView; elsewhere it marks a repeated request, which is then
 * not repeated again.
 */
public final class ResultCallback implements NetworkCallback {
    public final Object extra;
    public final Object target;
    public final boolean flag;
    /**
     * The first two constructors take the mode as an argument, while the last two fix it at 1 and
     * 2. A mode that does not match the stored types throws ClassCastException when it is handled.
     */
    public final int mode;

    public ResultCallback(AddProfileActivity activity, LoginModel loginModel, boolean flag, int mode) {
        this.extra = activity;
        this.target = loginModel;
        this.flag = flag;
        this.mode = mode;
    }

    public ResultCallback(MoreFragment fragment, String mobile, boolean flag, int mode) {
        this.extra = fragment;
        this.target = mobile;
        this.flag = flag;
        this.mode = mode;
    }

    public ResultCallback(String otp, VerificationOtpActivity activity, boolean flag) {
        this.extra = otp;
        this.target = activity;
        this.flag = flag;
        this.mode = 1;
    }

    /**
     * Both parameters are the same screen type, and only target is read by the handlers.
     */
    public ResultCallback(VerificationOtpActivity context, VerificationOtpActivity activity, boolean flag) {
        this.extra = context;
        this.target = activity;
        this.flag = flag;
        this.mode = 2;
    }

    @Override
    public void onError() {
        // All three error paths post ConnectionErrorTask kind 9 with the owning screen's progress
        // dialog.
        switch (mode) {
            case 0:
                ((AddProfileActivity) extra).runOnUiThread(new ConnectionErrorTask(9, (AddProfileActivity) extra, ((AddProfileActivity) extra).progressDialog));
                break;
            case 1:
            case 2:
                ((VerificationOtpActivity) target).runOnUiThread(new ConnectionErrorTask(9, (VerificationOtpActivity) target, ((VerificationOtpActivity) target).progressDialog));
                break;
            default:
                // getActivity returns null once the fragment has detached; the error is then
                // dropped and nothing is shown.
                FragmentActivity activity = ((MoreFragment) extra).getActivity();
                if (activity != null) {
                    activity.runOnUiThread(new ConnectionErrorTask(9, activity, ((MoreFragment) extra).progressDialog));
                }
                break;
        }
    }

    @Override
    public void onResponse(final String body) {
        switch (mode) {
            case 0:
                ((AddProfileActivity) extra).runOnUiThread(() -> onProfileSaved(body));
                break;
            case 1:
                ((VerificationOtpActivity) target).runOnUiThread(() -> onOtpChecked(body));
                break;
            case 2:
                ((VerificationOtpActivity) target).runOnUiThread(() -> onDeviceChanged(body));
                break;
            default:
                FragmentActivity activity = ((MoreFragment) extra).getActivity();
                if (activity != null) {
                    // The task receives this callback, whose fields carry the fragment, the mobile
                    // number and flag.
                    activity.runOnUiThread(new ServerReplyTask(10, this, body));
                }
                break;
        }
    }

    /**
     * 200 stores the profile sent back and closes the screen with update_view set; 999 signs in
     * again and saves once more; 800 shows "Device changed"; any other code shows the message.
     */
    private void onProfileSaved(String body) {
        final AddProfileActivity activity = (AddProfileActivity) extra;
        try {
            // Recorded before parsing, so even a malformed body counts as a server contact.
            MediaDatabase.updateLastApiCall(activity);
            JSONObject json = new JSONObject(body);
            // A body without status.code throws JSONException, which is printed, and control then
            // goes to the finally block.
            int code = json.getJSONObject("status").getInt("code");
            if (code == 200) {
                PrefsStore.getInstance(activity).putString("profile_data", json.getJSONObject("result").toString());
                // The screen that started this one receives RESULT_OK with update_view set to
                // true.
                activity.setResult(Activity.RESULT_OK, new Intent().putExtra("update_view", true));
                activity.finish();
            } else if (code == 999 || code == 900) {
                AuthHelper.authenticate(((LoginModel) target).umobile, activity, activity.progressDialog, () -> {
                    // A true flag marks this save as already the repeat, so a second
                    // re-authentication does not trigger another save.
                    if (!flag) {
                        activity.saveProfile(true);
                    }
                });
            } else if (code == 800) {
                AuthHelper.showDeviceChangedDialog(activity, json.getJSONObject("status").getString("msg"));
            } else {
                Toast.makeText(activity, json.getJSONObject("status").getString("msg"), Toast.LENGTH_LONG).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            // finally runs on every path, including the 999 branch and a JSON failure.
            if (activity.progressDialog != null) {
                activity.progressDialog.dismiss();
            }
        }
    }

    /**
     * 200 goes on to the login request (the progress dialog stays up for it); 999 signs in again
     * and checks the same OTP once more (OtpCallbackRunnable kind 1); any other code, such as a
     * wrong OTP, shows the server's message.
     */
    private void onOtpChecked(String body) {
        VerificationOtpActivity activity = (VerificationOtpActivity) target;
        try {
            MediaDatabase.updateLastApiCall(activity);
            JSONObject json = new JSONObject(body);
            int code = json.getJSONObject("status").getInt("code");
            if (code == 200) {
                // The return skips dismissProgress below, keeping the dialog up across the login
                // request. Every other path, including a JSONException, falls through to it.
                activity.sendLoginRequest(flag);
                return;
            } else if (code == 999) {
                // The OTP typed, held in extra, is passed to the follow-up so the same OTP is
                // checked again.
                AuthHelper.authenticate(activity.mobileNumber, activity, activity.progressDialog,
                        new OtpCallbackRunnable(flag, activity, (String) extra));
            } else {
                VerificationOtpActivity.showMessage(activity, json.getJSONObject("status").getString("msg"), 6);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        activity.dismissProgress();
    }

    /**
     * 200 means this device is now the user's: the login request is sent again and goes on as
     * usual. 801 shows the switch error dialog; any other code shows the server's message.
     */
    private void onDeviceChanged(String body) {
        VerificationOtpActivity activity = (VerificationOtpActivity) target;
        try {
            MediaDatabase.updateLastApiCall(activity);
            JSONObject json = new JSONObject(body);
            int code = json.getJSONObject("status").getInt("code");
            if (code == 200) {
                // As in onOtpChecked, the return keeps the progress dialog open for the login
                // request.
                activity.sendLoginRequest(flag);
                return;
            } else if (code == 801) {
                activity.showErrorDialog(activity, json.getJSONObject("status").getString("msg"));
            } else {
                VerificationOtpActivity.showMessage(activity, json.getJSONObject("status").getString("msg"), 6);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        activity.dismissProgress();
    }
}
