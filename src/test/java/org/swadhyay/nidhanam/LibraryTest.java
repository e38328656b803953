/*
 * Tests the Library tab's Downloads page. Two media downloaded from different albums during a free
 * period must appear under their album headers and play from the decrypted copy. downloadsPage
 * goes to the bottom tab and then to the inner tab, waiting at each step for the pager's fragments
 * to have views. texts reads the list's attached rows, headers and media alike, in screen order.
 */
package org.swadhyay.nidhanam;

import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.quarolia.swadhyayapp.activity.MainActivity;
import com.quarolia.swadhyayapp.service.MediaPlayerService;
import com.quarolia.swadhyayapp.ui.downloads.DownloadsFragment;

import org.junit.Test;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import app.data.MediaDatabase;
import app.media.ui.MusicDetailsFragment;
import stubserver.StubServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.swadhyay.nidhanam.Views.tap;
import static org.swadhyay.nidhanam.Views.withText;

/** Library tab: the Playlists page and the Downloads page (downloaded media by album). */
public class LibraryTest extends AppTestCase {

    // J19: in the free period a user downloads a media of two albums; Library > Downloads lists
    // each under its album, and a tap plays it from the decrypted file.
    @Test
    public void downloadedMediaAreListedByAlbumAndPlay() throws Exception {
        // The same 200 MB of free space as DownloadTest's @Before, which this class does not
        // inherit.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 51200, 51200);
        PlayerTest.trackLength(5000);
        ServiceController<MediaPlayerService> player = PlayerTest.playerService();
        // The free period lets this number download without any subscription.
        StubServer.setFreePeriod(true);
        MainActivity main = signIn("9876500301");
        MusicDetailsFragment album = DownloadTest.openAlbum(main, "Morning Bhavgeet");
        DownloadTest.download(album, "Morning Song 2");
        waitFor("the download", () -> MediaDatabase.isMediaDownloaded(main, "M1012") && !MediaDatabase.isDownloading);
        // Goes back to Home before opening the second album, as openAlbum taps a card shown on
        // Home.
        album.requireView().findViewById(R.id.imgBtnBack).performClick();
        waitFor("home", () -> main.allFragment.getChildFragmentManager().findFragmentByTag("MusicDetailsFragment") == null);
        album = DownloadTest.openAlbum(main, "Evening Pravachan");
        DownloadTest.download(album, "Evening Talk 1");
        waitFor("the download", () -> MediaDatabase.isMediaDownloaded(main, "M1021") && !MediaDatabase.isDownloading);

        View downloads = downloadsPage(main);
        List<String> shown = texts(downloads.findViewById(R.id.rvDownloads));
        // Four rows: two album headers, each followed by its one media.
        assertEquals(4, shown.size());
        // indexOf + 1 checks that each media sits right under its own album header, whatever order
        // the albums come in.
        assertEquals("Morning Song 2", shown.get(shown.indexOf("Morning Bhavgeet") + 1));
        assertEquals("Evening Talk 1", shown.get(shown.indexOf("Evening Pravachan") + 1));

        tap(downloads, "Evening Talk 1");
        MediaPlayerService service = PlayerTest.start(player);
        waitFor("playing", service::isPlaying);
        assertEquals("Evening Talk 1", ((TextView) main.findViewById(R.id.tvMediaTitle)).getText().toString());
        // The played file equals the server's source file byte for byte, so the stored copy
        // decrypts back to exactly what was sent.
        assertArrayEquals(Files.readAllBytes(new File("stubs/data/medias/M1021.wav").toPath()),
                Files.readAllBytes(new File(main.getFilesDir().getPath() + "/decrypted_media").toPath()));
    }

    /** Opens the Library tab and its Downloads tab (page 1); returns the page's view. */
    static View downloadsPage(MainActivity main) {
        main.findViewById(R.id.navigation_downloads).performClick();
        waitFor("the library tab", () -> main.libraryFragment.isVisible());
        TabLayout tabs = main.libraryFragment.requireView().findViewById(R.id.tabLayoutLibrary);
        assertEquals("Playlists", tabs.getTabAt(0).getText().toString());
        // Waits for the first page's view, so the pager has made its first page before tab 1 is
        // tapped.
        waitFor("the playlists page", () -> main.libraryFragment.pagerAdapter.playlistFragment != null
                && main.libraryFragment.pagerAdapter.playlistFragment.getView() != null);
        // Clicks the tab's own view, as a user does, rather than selecting it in code.
        tabs.getTabAt(1).view.performClick();
        // activeFragment becomes the Downloads page only after the switch, and its view must exist
        // before it is returned.
        waitFor("the downloads page", () -> main.libraryFragment.pagerAdapter.activeFragment instanceof DownloadsFragment
                && main.libraryFragment.pagerAdapter.activeFragment.getView() != null);
        return main.libraryFragment.pagerAdapter.activeFragment.requireView();
    }

    /** The texts of a list's rows, top to bottom (a row's title). */
    static List<String> texts(RecyclerView list) {
        withText(list, "");
        List<String> texts = new ArrayList<>();
        // Only attached children are read, so a list longer than the screen yields just its
        // visible rows.
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            // A header row is itself a TextView, as TypeSearchAdapter binds it; a media row's
            // title is its tvTitle.
            texts.add(((TextView) (child instanceof TextView ? child : child.findViewById(R.id.tvTitle))).getText().toString());
        }
        return texts;
    }
}
