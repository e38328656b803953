package androidx.work.impl.model;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

/**
 * Button listener of the app's one-button message dialogs (registration status, subscription,
 * free period, the "sync app" dialog of MediaDatabase, ...): it closes the dialog. The mode only
 * tells the dialogs apart.
 */
public final class a_2 implements MaterialDialog.SingleButtonCallback {
    public final int g;

    public a_2(int mode) {
        g = mode;
    }

    @Override
    public void onClick(MaterialDialog dialog, DialogAction which) {
        dialog.dismiss();
    }
}
