/*
 * Holds the playlist options sheet's views in final fields named after their layout ids, with the
 * FrameLayout root returned by getRoot.
 */
package app.databinding;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

/**
 * View binding of sheet_dialog_playlist_options (PlaylistOptionsSheet).
 */
public final class SheetDialogPlaylistOptionsBinding implements ViewBinding {
    public final FrameLayout rootView;
    public final ImageView ivMediaCover;
    public final LinearLayout layPlayNow;
    public final LinearLayout layPlaylistOptions;
    public final LinearLayout layRemovePlaylist;
    public final LinearLayout layRenamePlaylist;
    public final TextView tvMediaAlbum;
    public final TextView tvPlaylistTitle;

    /**
     * Four LinearLayouts and two TextViews share types, so the arguments must come in the declared
     * order. Swapping two of the same type still compiles but wires the wrong rows.
     */
    public SheetDialogPlaylistOptionsBinding(FrameLayout rootView, ImageView ivMediaCover, LinearLayout layPlayNow,
            LinearLayout layPlaylistOptions, LinearLayout layRemovePlaylist, LinearLayout layRenamePlaylist,
            TextView tvMediaAlbum, TextView tvPlaylistTitle) {
        this.rootView = rootView;
        this.ivMediaCover = ivMediaCover;
        this.layPlayNow = layPlayNow;
        this.layPlaylistOptions = layPlaylistOptions;
        this.layRemovePlaylist = layRemovePlaylist;
        this.layRenamePlaylist = layRenamePlaylist;
        this.tvMediaAlbum = tvMediaAlbum;
        this.tvPlaylistTitle = tvPlaylistTitle;
    }

    /**
     * Returns the exact FrameLayout type, so no cast is needed.
     */
    @Override
    public FrameLayout getRoot() {
        return rootView;
    }
}
