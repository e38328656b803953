/*
 * Turns a tap on a search result into opening its album: the entry's value is the section's list
 * of LibraryItem, and the tapped position picks the item whose book id goes to
 * fragment.openMusicDetails.
 */
package search;

import app.listeners.ItemClickListener;

import com.quarolia.swadhyayapp.model.LibraryItem;
import com.quarolia.swadhyayapp.ui.search.SearchFragment;

import java.util.ArrayList;
import java.util.Map;

/**
 * Opens the album of the tapped result of one search section (an album, or the album of a song).
 */
public final class SearchSectionListener implements ItemClickListener {
    public final SearchFragment fragment;
    public final Map.Entry entry;

    public SearchSectionListener(SearchFragment fragment, Map.Entry entry) {
        this.fragment = fragment;
        this.entry = entry;
    }

    @Override
    public void onItemClick(int position) {
        fragment.openMusicDetails(((LibraryItem) ((ArrayList) entry.getValue()).get(position)).getBookId());
    }
}
