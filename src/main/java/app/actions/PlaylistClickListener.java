/*
 * View click handler whose mode selects the action. owner must match the mode: TncActivity for 0
 * and AddToPlaylistFragment for 2.
 */
package app.actions;

import android.view.View;

import com.quarolia.swadhyayapp.activity.TncActivity;
import com.quarolia.swadhyayapp.ui.playlist.AddToPlaylistFragment;

import org.swadhyay.nidhanam.R;

/**
 * Click listener of two screens, chosen by mode: 0 the terms screen's "read more" (shows the full
 * terms page in place of the summary), 2 the add-to-playlist dialog's back button.
 */
public final class PlaylistClickListener implements View.OnClickListener {
    public final Object owner;
    public final int mode;

    public PlaylistClickListener(Object owner, int mode) {
        this.owner = owner;
        this.mode = mode;
    }

    @Override
    public void onClick(View view) {
        switch (mode) {
            case 0: {
                TncActivity activity = (TncActivity) owner;
                activity.layTnc.setVisibility(View.GONE);
                activity.webView.setVisibility(View.VISIBLE);
                // The progress dialog opens before the page load begins; this listener does not
                // close it.
                activity.progressDialog.show();
                activity.webView.loadUrl(activity.getString(R.string.tnc_url));
                return;
            }
            case 2:
                ((AddToPlaylistFragment) owner).dismiss();
                return;
            // Every other mode, including 1, does nothing.
            default:
        }
    }
}
