/*
 * Drives the search tab of the main screen through its views: each test signs in, opens the tab
 * with searchTab, types into the search field and checks which of the results list, the popular
 * list and the error layout is visible. searchTab must run before openedAlbum, because it stores
 * the activity in the main field that openedAlbum reads. Tapping a result is expected to add a
 * fragment tagged MusicDetailsFragment under the search fragment's child fragment manager, which
 * openedAlbum waits for and returns.
 */
package org.swadhyay.nidhanam;

import android.view.View;
import android.widget.TextView;

import com.quarolia.swadhyayapp.activity.MainActivity;

import org.junit.Test;

import app.media.ui.MusicDetailsFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.swadhyay.nidhanam.Views.tap;
import static org.swadhyay.nidhanam.Views.withText;

/** Search tab: popular albums, typed search in albums and songs, opening a result. */
public class SearchTest extends AppTestCase {

    // J18: a book's word lists it under Albums and a media's word under Songs (synced from the
    // server); tapping a song opens its album page.
    @Test
    public void typedTextFindsAlbumsAndSongsAndOpensTheAlbum() {
        View search = searchTab(signIn("9876500101"));
        ((TextView) search.findViewById(R.id.editSearch)).setText("Evening");
        // The results list is checked right after setText with no wait, so typing alone must run
        // the search and update the views before setText returns.
        View results = search.findViewById(R.id.recyclerViewTypeSearch);
        assertEquals(View.VISIBLE, results.getVisibility());
        assertNotNull(withText(results, "Albums"));
        assertNotNull(withText(results, "Evening Pravachan"));
        assertNotNull(withText(results, "Songs"));
        // A song is tapped, not an album, and it must still open the album page of that song's
        // book, whose title is then compared.
        tap(results, "Evening Talk 2");
        assertEquals("Evening Pravachan", openedAlbum().titleView.getText().toString());
    }

    // J18: an empty field lists popular albums, which open; a word with no match shows layoutError.
    @Test
    public void emptyFieldShowsPopularAlbumsAndNoMatchShowsTheError() {
        View search = searchTab(signIn("9876500102"));
        ((TextView) search.findViewById(R.id.editSearch)).setText("Zzyzx");
        // A word with no match shows the error and hides the results list at the same time.
        assertEquals(View.VISIBLE, search.findViewById(R.id.layoutError).getVisibility());
        assertEquals(View.GONE, search.findViewById(R.id.recyclerViewTypeSearch).getVisibility());
        ((TextView) search.findViewById(R.id.editSearch)).setText("");
        // Clearing the field hides the error again and brings back the popular list, so an empty
        // field is not treated as a search with no match.
        assertEquals(View.GONE, search.findViewById(R.id.layoutError).getVisibility());
        assertEquals(View.VISIBLE, search.findViewById(R.id.layoutPopularSearches).getVisibility());
        tap(search.findViewById(R.id.recyclerViewPopularSearch), "Prarthana");
        // The album opened from the popular list is identified by its bookId rather than by its
        // title.
        assertEquals("B103", openedAlbum().bookId);
    }

    /**
     * Set by searchTab and read by openedAlbum; it stays null until searchTab has run.
     */
    private MainActivity main;

    View searchTab(MainActivity main) {
        this.main = main;
        main.findViewById(R.id.navigation_search).performClick();
        // The click only asks for the tab switch, so the fragment's visibility is polled until the
        // switch has taken effect.
        waitFor("the search tab", () -> main.searchFragment.isVisible());
        return main.searchFragment.requireView();
    }

    MusicDetailsFragment openedAlbum() {
        // The lookup by tag is repeated after the wait because the lambda can only return a
        // boolean; the cast relies on that tag belonging to a MusicDetailsFragment.
        waitFor("the album page", () -> main.searchFragment.getChildFragmentManager().findFragmentByTag("MusicDetailsFragment") != null);
        return (MusicDetailsFragment) main.searchFragment.getChildFragmentManager().findFragmentByTag("MusicDetailsFragment");
    }
}
