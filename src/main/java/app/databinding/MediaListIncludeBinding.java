/*
 * Holds the views of the media-list block in final fields; PlaylistDetailsBinding nests it as its
 * include.
 */
package app.databinding;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.quarolia.swadhyayapp.utils.CircularProgressBar;

/**
 * View binding of the media-list include of fragment_playlist_details: progress, Play All,
 * poster, track list, description and title.
 */
public final class MediaListIncludeBinding implements ViewBinding {
    public final FrameLayout rootView;
    public final CircularProgressBar progressBar;
    public final ImageView playAllButton;
    public final ImageView posterView;
    public final RecyclerView recyclerView;
    public final TextView descriptionView;
    public final TextView headerTitleView;

    /**
     * There are two ImageViews and two TextViews, so swapping playAllButton with posterView, or
     * descriptionView with headerTitleView, still compiles but binds the wrong views. The argument
     * order must match the field order.
     */
    public MediaListIncludeBinding(FrameLayout rootView, CircularProgressBar progressBar, ImageView playAllButton,
                                   ImageView posterView, RecyclerView recyclerView, TextView descriptionView,
                                   TextView headerTitleView) {
        this.rootView = rootView;
        this.progressBar = progressBar;
        this.playAllButton = playAllButton;
        this.posterView = posterView;
        this.recyclerView = recyclerView;
        this.descriptionView = descriptionView;
        this.headerTitleView = headerTitleView;
    }

    @Override
    public FrameLayout getRoot() {
        // Returns the exact FrameLayout type, so no cast is needed.
        return rootView;
    }
}
