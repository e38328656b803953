/*
 * Provides static sign-in helpers. requestAuthToken wraps the mobile number and device details
 * into an encrypted token request and sends it to the authenticate URL; authenticate does the same
 * with an ActivityCallback that carries a progress dialog and a success runnable.
 * showDeviceChangedDialog signs the user out, then forces a return to login. Also provides bounds
 * checks for element and position indexes. Instances, told apart by variant, serve as reset and
 * dialog-button callbacks.
 */
package app.lifecycle;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;

import com.quarolia.swadhyayapp.model.AuthTokenDataRequest;
import com.quarolia.swadhyayapp.model.AuthTokenInputParams;
import com.quarolia.swadhyayapp.model.AuthTokenRequest;
import com.quarolia.swadhyayapp.model.DeviceDetails;

import app.actions.LoginRestartListener;
import app.data.ActivityCallback;
import app.data.MediaDatabase;
import app.data.SessionManager;
import app.network.NetworkCallback;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import org.swadhyay.nidhanam.R;

/**
 * One class serves several interfaces. Most methods are no-ops; the statics sign the user in again
 * and show the "Device changed" dialog.
 */
public final class AuthHelper implements Resettable, MaterialDialog.SingleButtonCallback {
    public static AuthHelper instance;
    // Which helper this instance stands for (17: the push-token registration of LandingActivity)
    public final int variant;

    /**
     * The default variant is 26.
     */
    public AuthHelper() {
        this.variant = 26;
    }

    /**
     * Clears the session before the dialog appears, so the user is signed out whatever happens
     * next. A null message shows empty content. Since the dialog is neither cancelable nor
     * dismissed by an outside touch, Ok, which runs LoginRestartListener, is its one way out.
     */
    public static MaterialDialog showDeviceChangedDialog(FragmentActivity context, String message) {
        SessionManager.clearSession(context);
        MaterialDialog.Builder alertBuilder = new MaterialDialog.Builder(context);
        alertBuilder.title("Device changed");
        alertBuilder.content(message == null ? "" : message);
        alertBuilder.positiveText("Ok");
        alertBuilder.onPositive(new LoginRestartListener(context));
        alertBuilder.cancelable(false);
        alertBuilder.canceledOnTouchOutside(false);
        MaterialDialog actionDialog = alertBuilder.build();
        actionDialog.show();
        return actionDialog;
    }

    /**
     * An element index must lie in 0 to size minus one: with size 3, indexes 0, 1 and 2 pass and 3
     * throws.
     */
    public static void checkElementIndex(int index, int size) {
        if (index < 0 || index >= size) {
            throw new IndexOutOfBoundsException("index: " + index + ", size: " + size);
        }
    }

    /**
     * Hands the reply body, dialog and both runnables to an AuthTokenReplyTask that runs on the
     * activity's UI thread.
     */
    public static void showDialogOnUiThread(final Activity context, final MaterialDialog pd, final Runnable onSuccess, final Runnable onFailure, final String body) {
        context.runOnUiThread(new AuthTokenReplyTask(context, pd, onSuccess, onFailure, body));
    }

    /**
     * A position index may also equal size: with size 3, 0 to 3 pass, so the slot just past the
     * end is allowed.
     */
    public static void checkPositionIndex(int index, int size) {
        if (index < 0 || index > size) {
            throw new IndexOutOfBoundsException("index: " + index + ", size: " + size);
        }
    }

    /**
     * The ActivityCallback is built from the activity, dialog and success runnable, with null as
     * its last argument.
     */
    public static void authenticate(String mobile, Activity context, MaterialDialog pd, Runnable onSuccess) {
        requestAuthToken(mobile, context, new ActivityCallback(context, pd, onSuccess, null));
    }

    /**
     * Any exception while reading device details, building the encrypted body or sending is
     * printed and not rethrown; the callback's onError reports it.
     */
    public static void requestAuthToken(String mobile, Activity context, NetworkCallback callback) {
        try {
            DeviceDetails str = MediaDatabase.getDeviceDetails(context);
            // The URL comes from a string resource; the body nests the mobile number and device
            // details inside an AuthTokenRequest and is sent in encrypted form.
            SessionManager.sendRequest(context.getResources().getString(R.string.authenticateUrl), new AuthTokenRequest(new AuthTokenDataRequest(new AuthTokenInputParams(mobile), str)).encryptedStr(), callback);
        } catch (Exception e) {
            e.printStackTrace();
            callback.onError();
        }
    }

    @Override
    public final void reset() {
    }

    @Override // MaterialDialog.SingleButtonCallback
    public final void onClick(MaterialDialog actionDialog, DialogAction dialogButtonAction) {
        // Either button simply closes the dialog.
        actionDialog.dismiss();
    }

    public AuthHelper(int variant) {
        this.variant = variant;
    }
}
