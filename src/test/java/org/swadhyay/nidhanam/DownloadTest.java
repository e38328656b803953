/*
 * Tests downloading media from an album page against the stub server. Each test signs in a new
 * mobile number, sets that number's subscription or free period on the server, opens an album from
 * Home with openAlbum, and taps a row's download button with download. It then waits on
 * MediaDatabase's static flags and checks the stored file. Each test uses its own number, so one
 * user's state on the server does not mix with another's.
 */
package org.swadhyay.nidhanam;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.view.View;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.quarolia.swadhyayapp.activity.MainActivity;
import com.quarolia.swadhyayapp.service.MediaPlayerService;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import app.data.MediaDatabase;
import app.data.SessionManager;
import app.media.ui.MediaDownloadTask;
import app.media.ui.MusicDetailsFragment;
import stubserver.StubServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.swadhyay.nidhanam.Views.row;
import static org.swadhyay.nidhanam.Views.tap;

/** Downloads: a media file fetched from the album page, kept encrypted; the download queue. */
public class DownloadTest extends AppTestCase {

    @Before
    public void freeSpace() {
        // 4096-byte blocks: 200 MB free
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 51200, 51200);
    }

    // J13: a subscriber downloads two media of a book (a tap on the row, then on the other's
    // download button), the second queued behind the first; each is kept encrypted and flagged.
    @Test
    public void twoMediaOfABookDownloadOneAfterTheOther() throws Exception {
        StubServer.setMusicSubscription("9876500201", true);
        MainActivity main = signIn("9876500201");
        MusicDetailsFragment album = openAlbum(main, "Morning Bhavgeet");
        tap(album.mediaList, "Morning Song 1");
        download(album, "Morning Song 2");
        // Checked right after the second tap: the first download has not finished, so the second
        // waits in the queue and the queue holds exactly one.
        assertEquals(1, MediaDownloadTask.downloadQueue.size());
        waitFor("both downloads", () -> MediaDatabase.isMediaDownloaded(main, "M1011") && MediaDatabase.isMediaDownloaded(main, "M1012"));
        // isMediaDownloaded can turn true before the task clears isDownloading, so the task's end
        // is awaited separately before the files are read.
        waitFor("the download task to end", () -> !MediaDatabase.isDownloading);
        for (String id : new String[]{"M1011", "M1012"}) {
            byte[] stored = Files.readAllBytes(new File(SessionManager.getMediaPath(main), id + "-1").toPath());
            // The stored file begins with a fixed 4-byte header and no longer contains the WAVE
            // marker of the .wav data the server sends, so it was not kept as plain audio.
            // ISO-8859-1 maps each byte to one char, so the text search matches bytes exactly.
            assertArrayEquals("NDM1".getBytes(), Arrays.copyOf(stored, 4));
            assertFalse(new String(stored, "ISO-8859-1").contains("WAVE"));
        }
        // The wait ends once the list has rebound the row with its ibMore button visible.
        waitFor("the row's menu", () -> row(album.mediaList, "Morning Song 2").findViewById(R.id.ibMore).getVisibility() == View.VISIBLE);
    }

    // J13: a login that has no country id (uccid) downloads without the country check
    @Test
    public void loginWithoutCountryIdDownloads() {
        StubServer.setMusicSubscription("9876500206", true);
        MainActivity main = signIn("9876500206");
        // Cleared after sign-in on the login model the session holds, so the download runs with no
        // uccid while the rest of the session stays valid.
        SessionManager.getLoginModel(main).uccid = null;
        MusicDetailsFragment album = openAlbum(main, "Morning Bhavgeet");
        download(album, "Morning Song 1");
        waitFor("the download", () -> MediaDatabase.isMediaDownloaded(main, "M1011"));
    }

    // J13: nothing is asked of the server without a network or with under 100 MB free.
    @Test
    public void noNetworkOrFullStorageStartsNoDownload() {
        StubServer.setMusicSubscription("9876500202", true);
        MainActivity main = signIn("9876500202");
        MusicDetailsFragment album = openAlbum(main, "Morning Bhavgeet");
        ConnectivityManager connectivity = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so the same network can be put back for the storage half of the test.
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        Shadows.shadowOf(connectivity).setActiveNetworkInfo(null);
        download(album, "Morning Song 1");
        assertEquals("Internet connection not available", ShadowToast.getTextOfLatestToast());
        // isDownloading staying false shows that no download task started.
        assertFalse(MediaDatabase.isDownloading);

        Shadows.shadowOf(connectivity).setActiveNetworkInfo(network);
        // 4096-byte blocks: 97 MB free
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 25000, 25000);
        // 25,000 free blocks of 4,096 bytes are 102,400,000 bytes, about 97.7 MB, under the 100 MB
        // limit; with the network back, this refusal comes from storage alone.
        download(album, "Morning Song 1");
        assertEquals("Oops!! Memory is full, please clear some memory.", ShadowToast.getTextOfLatestToast());
        assertFalse(MediaDatabase.isDownloading);
    }

    // J13, J19: a user without a subscription (outside the free period) downloads nothing, and
    // the Library's Downloads page shows its notice instead of a list.
    @Test
    public void unsubscribedUserIsRefused() {
        // No subscription and no free period are set on the server for this number.
        MainActivity main = signIn("9876500203");
        MusicDetailsFragment album = openAlbum(main, "Morning Bhavgeet");
        download(album, "Morning Song 1");
        assertFalse(MediaDatabase.isDownloading);
        // A null currentMediaId shows the task never took the media on.
        assertNull(MediaDownloadTask.currentMediaId);
        assertFalse(new File(SessionManager.getMediaPath(main), "M1011").exists());
        View downloads = LibraryTest.downloadsPage(main);
        assertEquals(View.VISIBLE, downloads.findViewById(R.id.infoContainer).getVisibility());
        assertEquals(View.GONE, downloads.findViewById(R.id.rvDownloads).getVisibility());
    }

    // J13: the server's refusals end the download without hanging: a file it does not have is
    // reported; an expired session (999) is reported, signed in again, and the next tap downloads.
    @Test
    public void serverRefusalsEndTheDownload() {
        StubServer.setMusicSubscription("9876500204", true);
        MainActivity main = signIn("9876500204");
        // the catalogue names a file the server does not have
        MediaDatabase.executeStatement(main, "UPDATE MediaMaster SET MediaUrl = ? WHERE MediaID = ?", new String[]{"medias/M1019.wav", "M1012"});
        MusicDetailsFragment album = openAlbum(main, "Morning Bhavgeet");
        download(album, "Morning Song 2");
        waitFor("the download task to end", () -> !MediaDatabase.isDownloading);
        assertEquals("File not found", ShadowToast.getTextOfLatestToast());
        assertFalse(MediaDatabase.isMediaDownloaded(main, "M1012"));

        StubServer.expireTokens();
        // The token is kept so the wait below can see a different one replace it.
        String expired = SessionManager.getUserToken(main);
        download(album, "Morning Song 1");
        waitFor("the download task to end", () -> !MediaDatabase.isDownloading);
        assertEquals("Session expired, please try again", ShadowToast.getTextOfLatestToast());
        assertFalse(MediaDatabase.isMediaDownloaded(main, "M1011"));
        // The app gets a new token by itself after the refusal; only then is the next tap expected
        // to download.
        waitFor("a new token", () -> !SessionManager.getUserToken(main).equals(expired));
        download(album, "Morning Song 1");
        waitFor("the download", () -> MediaDatabase.isMediaDownloaded(main, "M1011"));
    }

    // J13: a stored file that no longer opens is offered again (REDOWNLOAD.MEDIA) and re-fetched.
    @Test
    public void damagedFileIsDownloadedAgain() throws Exception {
        ServiceController<MediaPlayerService> player = PlayerTest.playerService();
        StubServer.setMusicSubscription("9876500205", true);
        MainActivity main = signIn("9876500205");
        MusicDetailsFragment album = openAlbum(main, "Morning Bhavgeet");
        download(album, "Morning Song 1");
        waitFor("the download task to end", () -> MediaDatabase.isMediaDownloaded(main, "M1011") && !MediaDatabase.isDownloading);
        File stored = new File(SessionManager.getMediaPath(main), "M1011-1");
        // Overwrites the encrypted file under the same name with three bytes that no longer open.
        Files.write(stored.toPath(), new byte[]{1, 2, 3});

        // Play All queues the downloaded media; starting the service then plays it and meets the
        // damaged file.
        album.requireView().findViewById(R.id.ivPlayAll).performClick();
        PlayerTest.start(player);
        waitFor("the re-download dialog", () -> ShadowDialog.getLatestDialog() instanceof MaterialDialog
                && ((MaterialDialog) ShadowDialog.getLatestDialog()).getContentView().getText().toString().contains("re-download"));
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        // A length above 3 tells the new file apart from the three bytes written above.
        waitFor("the file downloaded again", () -> stored.length() > 3 && !MediaDatabase.isDownloading);
        assertArrayEquals("NDM1".getBytes(), Arrays.copyOf(Files.readAllBytes(stored.toPath()), 4));
    }

    /**
     * Taps the album card by its title in Home's category list and returns the album page, which
     * allFragment adds as a child fragment under the tag MusicDetailsFragment.
     */
    static MusicDetailsFragment openAlbum(MainActivity main, String title) {
        tap(main.allFragment.requireView().findViewById(R.id.recyclerViewMusicParent), title);
        waitFor("the album page", () -> main.allFragment.getChildFragmentManager().findFragmentByTag("MusicDetailsFragment") != null);
        return (MusicDetailsFragment) main.allFragment.getChildFragmentManager().findFragmentByTag("MusicDetailsFragment");
    }

    /**
     * Returns without waiting; callers wait on isDownloading, isMediaDownloaded or a toast, as the
     * case needs.
     */
    static void download(MusicDetailsFragment album, String media) {
        row(album.mediaList, media).findViewById(R.id.ibDownload).performClick();
    }
}
