/*
 * Maps a row position on the search screen to the book ID of the matching entry in
 * fragment.libraryItems and opens that album. The list must still hold an item at that position
 * when the tap arrives.
 */
package search;

import app.listeners.ItemClickListener;

import com.quarolia.swadhyayapp.ui.search.SearchFragment;

/**
 * Opens the album of the tapped row of the search screen's popular list.
 */
public final class LibraryItemListener implements ItemClickListener {
    public final SearchFragment fragment;

    public LibraryItemListener(SearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(int position) {
        fragment.openMusicDetails(fragment.libraryItems.get(position).getBookId());
    }
}
