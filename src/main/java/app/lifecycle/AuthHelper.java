package app.lifecycle;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;

import com.quarolia.swadhyayapp.model.AuthTokenDataRequest;
import com.quarolia.swadhyayapp.model.AuthTokenInputParams;
import com.quarolia.swadhyayapp.model.AuthTokenRequest;
import com.quarolia.swadhyayapp.model.DeviceDetails;

import app.actions.TabConfigListener;
import app.data.ActivityCallback;
import app.data.MediaDatabase;
import app.data.SessionManager;
import app.network.NetworkCallback;
import clock.TimeSource;
import config.ConfigConstants;
import config.ConfigRegistry;
import dialogs.ActionDialog;
import dialogs.AlertBuilder;
import dialogs.DialogButtonAction;
import dialogs.DialogButtonListener;
import events.EventHandler;
import executors.ExecutorHolder;
import pool.Provider;

import java.util.List;
import java.util.concurrent.Executors;

import org.swadhyay.nidhanam.R;

/**
 * One class serves several interfaces. Most methods are no-ops, and get() depends on variant.
 */
public final class AuthHelper implements Resettable, DialogButtonListener, ProgressRunnable, Provider, EventHandler {
    public static AuthHelper instance;
    // Selects what get() provides
    public final int variant;

    /**
     * With the default variant 26, get() returns TimeSource(0).
     */
    public AuthHelper() {
        this.variant = 26;
    }

    /**
     * The session is cleared before the dialog appears. The dialog cannot be dismissed by back or
     * an outside touch, so Ok is the only way out.
     */
    public static ActionDialog showDeviceChangedDialog(FragmentActivity context, String message) {
        SessionManager.clearSession(context);
        AlertBuilder alertBuilder = new AlertBuilder(context);
        alertBuilder.title = "Device changed";
        alertBuilder.setMessage(message == null ? "" : message);
        alertBuilder.positiveText = "Ok";
        alertBuilder.positiveListener = new TabConfigListener(context);
        alertBuilder.cancelable = false;
        alertBuilder.cancelableOnTouchOutside = false;
        ActionDialog actionDialog = new ActionDialog(alertBuilder);
        actionDialog.show();
        return actionDialog;
    }

    /**
     * Allows 0 to size-1. With size 3, index 3 throws.
     */
    public static void checkElementIndex(int index, int size) {
        if (index < 0 || index >= size) {
            throw new IndexOutOfBoundsException("index: " + index + ", size: " + size);
        }
    }

    public static void showDialogOnUiThread(final Activity context, final ActionDialog pd, final Runnable onSuccess, final Runnable onFailure, final String body) {
        context.runOnUiThread(new androidx.work.impl.e(context, pd, onSuccess, onFailure, body));
    }

    /**
     * Allows 0 to size, one more than checkElementIndex. With size 3, index 3 passes and 4 throws.
     */
    public static void checkPositionIndex(int index, int size) {
        if (index < 0 || index > size) {
            throw new IndexOutOfBoundsException("index: " + index + ", size: " + size);
        }
    }

    /**
     * The callback gets no failure runnable (null).
     */
    public static void authenticate(String mobile, Activity context, ActionDialog pd, Runnable onSuccess) {
        requestAuthToken(mobile, context, new ActivityCallback(context, pd, onSuccess, null));
    }

    /**
     * Any exception while reading device details, building the encrypted body or sending is
     * printed and not rethrown, so the caller gets no error from here.
     */
    public static void requestAuthToken(String mobile, Activity context, NetworkCallback callback) {
        try {
            DeviceDetails str = MediaDatabase.getDeviceDetails(context);
            SessionManager.sendRequest(context.getResources().getString(R.string.authenticateUrl), new AuthTokenRequest(new AuthTokenDataRequest(new AuthTokenInputParams(mobile), str)).encryptedStr(), callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void accept(Object obj) {
    }

    @Override
    public final void reset() {
    }

    /**
     * Variant 20 gives a new single-thread executor and 21 the datatransport events string. 22
     * gives Integer 4, and 23 gives ConfigRegistry.instance or throws if it is null. 24 gives
     * TimeSource(1), and any other variant gives TimeSource(0).
     */
    @Override
    public final Object get() {
        int i;
        int variant = this.variant;
        if (variant == 20) {
            return new ExecutorHolder(Executors.newSingleThreadExecutor());
        }
        if (variant != 21) {
            if (variant != 22) {
                if (variant == 23) {
                    ConfigRegistry configRegistry = ConfigRegistry.instance;
                    if (configRegistry != null) {
                        return configRegistry;
                    }
                    throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
                } else if (variant == 24) {
                    switch (this.variant) {
                        case 24:
                            return new TimeSource(1);
                        default:
                            return new TimeSource(0);
                    }
                } else {
                    switch (this.variant) {
                        case 24:
                            return new TimeSource(1);
                        default:
                            return new TimeSource(0);
                    }
                }
            } else {
                List list = ConfigConstants.entries;
                i = 4;
                return Integer.valueOf(i);
            }
        }
        return "com.google.android.datatransport.events";
    }

    @Override // dialogs.DialogButtonListener
    public final void onClick(ActionDialog actionDialog, DialogButtonAction dialogButtonAction) {
        // Any button only dismisses the dialog.
        actionDialog.dismiss();
    }

    public AuthHelper(int variant) {
        this.variant = variant;
    }
}
