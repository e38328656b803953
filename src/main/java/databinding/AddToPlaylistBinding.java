/*
 * Holds the views of the add-to-playlist screen as final fields, so the fragment reaches them
 * without lookups. The constructor only stores what it is given, and getRoot returns the outer
 * RelativeLayout.
 */
package databinding;

import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

/**
 * View binding of fragment_add_to_playlist (AddToPlaylistFragment).
 */
public final class AddToPlaylistBinding implements ViewBinding {
    /**
     * The layout's outer view, which getRoot returns for the fragment to attach.
     */
    public final RelativeLayout rootView;
    public final TextView btnNewPlaylist;
    public final FrameLayout fragmentContainer;
    public final ImageButton imgBtnBack;
    public final FrameLayout layActionBar;
    public final RecyclerView recyclerViewPlaylist;

    public AddToPlaylistBinding(RelativeLayout rootView, TextView btnNewPlaylist, FrameLayout fragmentContainer,
                                ImageButton imgBtnBack, FrameLayout layActionBar, RecyclerView recyclerViewPlaylist) {
        // Each field is set once here and cannot be replaced later, so a new view tree needs a new
        // binding.
        this.rootView = rootView;
        this.btnNewPlaylist = btnNewPlaylist;
        this.fragmentContainer = fragmentContainer;
        this.imgBtnBack = imgBtnBack;
        this.layActionBar = layActionBar;
        this.recyclerViewPlaylist = recyclerViewPlaylist;
    }

    @Override
    public RelativeLayout getRoot() {
        return rootView;
    }
}
