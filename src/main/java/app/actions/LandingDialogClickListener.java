/*
 * Handles button clicks on dialogs raised by a ServerReplyTask on the landing screen. Mode 0
 * dismisses the dialog and closes the screen. Any other mode dismisses the dialog, opens the app's
 * page in the store and then closes the screen. The activity is reached through owner.i, which
 * must be a LoginCallbacks whose target is a LandingActivity, or the casts fail.
 */
package app.actions;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.quarolia.swadhyayapp.activity.LandingActivity;

public final class LandingDialogClickListener implements MaterialDialog.SingleButtonCallback {
    public final int mode;
    public final ServerReplyTask owner;

    public LandingDialogClickListener(ServerReplyTask owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void onClick(MaterialDialog dialog, DialogAction action) {
        switch (mode) {
            case 0: {
                dialog.dismiss();
                ((LandingActivity) ((LoginCallbacks) owner.i).target).finish();
                break;
            }
            default: {
                dialog.dismiss();
                Object obj = owner.i;
                String packageName = ((LandingActivity) ((LoginCallbacks) obj).target).getPackageName();
                // The market: link is tried first. If no installed app can handle it,
                // ActivityNotFoundException switches to the store's web address for the same
                // package. The screen finishes in either case.
                try {
                    ((LandingActivity) ((LoginCallbacks) obj).target).startActivity(new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + packageName)));
                }
                catch (ActivityNotFoundException unused) {
                    ((LandingActivity) ((LoginCallbacks) obj).target).startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
                }
                ((LandingActivity) ((LoginCallbacks) obj).target).finish();
                break;
            }
        }
    }
}
