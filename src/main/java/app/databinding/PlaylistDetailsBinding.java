/*
 * Holds the details screen's root and back button and nests the media-list binding, so callers
 * reach list views as include.recyclerView and similar.
 */
package app.databinding;

import android.widget.ImageButton;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;

/**
 * View binding of fragment_playlist_details (PlaylistDetailsFragment): the back button and the
 * media-list include.
 */
public final class PlaylistDetailsBinding implements ViewBinding {
    public final CoordinatorLayout rootView;
    public final ImageButton backButton;
    public final MediaListIncludeBinding include;

    /**
     * Stores the three arguments as given, without null checks.
     */
    public PlaylistDetailsBinding(CoordinatorLayout rootView, ImageButton backButton, MediaListIncludeBinding include) {
        this.rootView = rootView;
        this.backButton = backButton;
        this.include = include;
    }

    @Override
    public CoordinatorLayout getRoot() {
        return rootView;
    }
}
