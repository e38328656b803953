package android.support.v4.media;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

/**
 * View binding of sheet_dialog_playlist_options (PlaylistOptionsSheet): g root, h cover, i play
 * now, j options block, k remove, l rename, m album line, n playlist title.
 */
public final class q_2 implements ViewBinding {
    public final FrameLayout g;
    public final ImageView h;
    public final LinearLayout i;
    public final LinearLayout j;
    public final LinearLayout k;
    public final LinearLayout l;
    public final TextView m;
    public final TextView n;

    public q_2(FrameLayout g, ImageView h, LinearLayout i, LinearLayout j, LinearLayout k, LinearLayout l,
               TextView m, TextView n) {
        this.g = g;
        this.h = h;
        this.i = i;
        this.j = j;
        this.k = k;
        this.l = l;
        this.m = m;
        this.n = n;
    }

    @Override
    public FrameLayout getRoot() {
        return g;
    }
}
