package z;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

/**
 * Button listener that closes its dialog (mode 16: the "sync app" dialog of MediaDatabase).
 */
public final class e implements MaterialDialog.SingleButtonCallback {
    public final int g;

    public e(int mode) {
        g = mode;
    }

    @Override
    public void onClick(MaterialDialog dialog, DialogAction which) {
        dialog.dismiss();
    }
}
