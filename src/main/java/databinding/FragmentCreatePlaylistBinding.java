/*
 * Bundles the views of a dialog that asks for a playlist name: two buttons and the edit field,
 * with a RelativeLayout as the root.
 */
package databinding;

import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.viewbinding.ViewBinding;

/**
 * View binding of the playlist-name dialogs (fragment_rename_playlist, fragment_create_playlist):
 * cancel, submit and the name field.
 */
public final class FragmentCreatePlaylistBinding implements ViewBinding {
    public final RelativeLayout rootView;
    public final Button btnCancel;
    public final Button btnSubmit;
    public final AppCompatEditText etPlaylistName;

    public FragmentCreatePlaylistBinding(RelativeLayout rootView, Button btnCancel, Button btnSubmit,
                                         AppCompatEditText etPlaylistName, int unused) {
        // The trailing int parameter is accepted but not stored, so callers may pass any value.
        this.rootView = rootView;
        this.btnCancel = btnCancel;
        this.btnSubmit = btnSubmit;
        this.etPlaylistName = etPlaylistName;
    }

    /**
     * Returns the same root that was passed in, with no lookup.
     */
    @Override
    public RelativeLayout getRoot() {
        return rootView;
    }
}
