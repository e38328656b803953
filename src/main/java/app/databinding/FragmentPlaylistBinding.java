/*
 * Holds the playlist screen's views in final fields set once by the constructor, with the root
 * exposed through getRoot.
 */
package app.databinding;

import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

/**
 * View binding of fragment_playlist (PlaylistFragment): the new-playlist button, the playlist
 * list, the layout shown when there is no playlist, and the container the playlist details open
 * in.
 */
public final class FragmentPlaylistBinding implements ViewBinding {
    public final RelativeLayout rootView;
    public final TextView btnNewPlaylist;
    public final LinearLayout createPlaylistLayout;
    public final FrameLayout fragmentContainer;
    public final RecyclerView recyclerViewPlaylist;

    /**
     * Arguments are stored without null checks, so a missing view shows up only when its field is
     * first used.
     */
    public FragmentPlaylistBinding(RelativeLayout rootView, TextView btnNewPlaylist, LinearLayout createPlaylistLayout,
            FrameLayout fragmentContainer, RecyclerView recyclerViewPlaylist) {
        this.rootView = rootView;
        this.btnNewPlaylist = btnNewPlaylist;
        this.createPlaylistLayout = createPlaylistLayout;
        this.fragmentContainer = fragmentContainer;
        this.recyclerViewPlaylist = recyclerViewPlaylist;
    }

    /**
     * Returns RelativeLayout rather than View, so callers can use layout methods without a cast.
     */
    @Override
    public RelativeLayout getRoot() {
        return rootView;
    }
}
