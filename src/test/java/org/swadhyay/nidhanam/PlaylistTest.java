/*
 * Robolectric tests that drive the playlist screens through their real views. A signed-in user
 * opens the Library tab and creates, fills, renames, plays and deletes playlists, and each step is
 * checked against toasts, field errors, row texts and MediaDatabase. Every static helper clicks
 * one control and then waits, by tag in a FragmentManager, for the fragment that click shows
 * before returning its view or dialog. Callers must therefore use them in screen order: options
 * before rename, and a dialog before submit. waitFor, signIn and nextActivity are inherited from
 * AppTestCase; row and tap come from Views.
 */
package org.swadhyay.nidhanam;

import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.quarolia.swadhyayapp.activity.MainActivity;
import com.quarolia.swadhyayapp.service.MediaPlayerService;
import com.quarolia.swadhyayapp.ui.downloads.DownloadsFragment;
import com.quarolia.swadhyayapp.ui.playlist.PlaylistFragment;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import app.data.MediaDatabase;
import app.media.ui.MusicDetailsFragment;
import app.playlist.ui.PlaylistDetailsFragment;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.swadhyay.nidhanam.Views.row;
import static org.swadhyay.nidhanam.Views.tap;

/** The Library tab's playlists (J20). */
public class PlaylistTest extends AppTestCase {

    /**
     * Runs before each test, so any StatFs query on the data directory sees 100000 blocks in all,
     * 51200 of them free and available (51200 × 4096 = 209,715,200 bytes).
     */
    @Before
    public void freeSpace() {
        // 4096-byte blocks: 200 MB free
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 51200, 51200);
    }

    // J20: a subscriber creates a playlist, adds two media from the options sheet, renames it,
    // opens it, plays all, removes a media and deletes the playlist.
    @Test
    public void playlistFromCreateToDelete() {
        PlayerTest.trackLength(5000);
        // The service controller is built here but only started after play all is clicked, through
        // PlayerTest.start.
        ServiceController<MediaPlayerService> player = PlayerTest.playerService();
        // Set on the stub server before signIn so the account that signs in is a subscriber.
        StubServer.setMusicSubscription("9876500801", true);
        MainActivity main = signIn("9876500801");
        PlaylistFragment playlists = playlistsPage(main);
        // The playlist must exist before the album is opened, so that the add-to-playlist dialog
        // has a "Morning" row to tap.
        submit(createDialog(playlists), "Morning");

        main.findViewById(R.id.navigation_home).performClick();
        MusicDetailsFragment album = DownloadTest.openAlbum(main, "Morning Bhavgeet");
        DownloadTest.download(album, "Morning Song 1");
        DownloadTest.download(album, "Morning Song 2");
        // Both media are waited for as downloaded in the database before either is added to the
        // playlist.
        waitFor("both downloads", () -> MediaDatabase.isMediaDownloaded(main, "M1011") && MediaDatabase.isMediaDownloaded(main, "M1012"));
        addToPlaylist(main, album, "Morning Song 1", "Morning");
        assertEquals("Added into Morning", ShadowToast.getTextOfLatestToast());
        addToPlaylist(main, album, "Morning Song 2", "Morning");
        // Adding the same media a third time is refused and leaves the dialog open, so it is
        // dismissed here to keep it off the later steps.
        addToPlaylist(main, album, "Morning Song 1", "Morning").dismiss();
        assertEquals("Already added into Morning", ShadowToast.getTextOfLatestToast());

        // Switches back to the Library tab; the result is dropped because the earlier playlists
        // reference is expected to stay the live page.
        playlistsPage(main);
        submit(renameDialog(playlists, "Morning"), "Morning Songs");
        // The row shows 2, not 3: the duplicate add was refused, and the rename kept the
        // playlist's media.
        assertEquals("2 Bhavgeet", ((TextView) row(playlists.binding.recyclerViewPlaylist, "Morning Songs")
                .findViewById(R.id.tvPlaylistTotalMedia)).getText().toString());

        tap(playlists.binding.recyclerViewPlaylist, "Morning Songs");
        // The details page is added to the playlists page's child manager, not to the activity's.
        waitFor("the playlist page", () -> playlists.getChildFragmentManager().findFragmentByTag("PlaylistDetailsFragment") != null);
        PlaylistDetailsFragment details = (PlaylistDetailsFragment) playlists.getChildFragmentManager().findFragmentByTag("PlaylistDetailsFragment");
        details.binding.include.playAllButton.performClick();
        MediaPlayerService service = PlayerTest.start(player);
        waitFor("playing", service::isPlaying);
        // Play all starts with the first media of the playlist, and its title appears in the main
        // screen's player bar.
        assertEquals("Morning Song 1", ((TextView) main.findViewById(R.id.tvMediaTitle)).getText().toString());

        row(details.binding.include.recyclerView, "Morning Song 1").findViewById(R.id.ibMore).performClick();
        waitFor("the media options", () -> details.optionsSheet != null && details.optionsSheet.getView() != null);
        details.optionsSheet.requireView().findViewById(R.id.layRemoveFromPlaylist).performClick();
        // The removal shows both in the page's in-memory list and in the database count; get(0) is
        // the only playlist.
        assertEquals(1, details.mediaList.size());
        assertEquals(1, MediaDatabase.getAllPlaylists(main).get(0).getMediaCount());

        options(playlists, "Morning Songs").findViewById(R.id.layRemovePlaylist).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        assertTrue(playlists.playlistDataModelList.isEmpty());
        assertTrue(MediaDatabase.getAllPlaylists(main).isEmpty());
        // With no playlist left, the empty-state create layout is shown again.
        assertEquals(View.VISIBLE, playlists.binding.createPlaylistLayout.getVisibility());
    }

    // J20: a blank or taken name is refused when creating or renaming (taken: in any letter case,
    // other than the playlist's own); a change of letter case only is a rename. Without a
    // subscription the playlist's sheet offers no "play now".
    @Test
    public void playlistNamesAreChecked() {
        // This account has no subscription, which is what hides play now at the end of the test.
        MainActivity main = signIn("9876500802");
        PlaylistFragment playlists = playlistsPage(main);
        assertEquals(View.VISIBLE, playlists.binding.createPlaylistLayout.getVisibility());
        assertEquals(null, submit(createDialog(playlists), "Morning"));
        // One dialog is reused for several submits, because a refused name keeps it open and
        // leaves its error on the field.
        DialogFragment dialog = createDialog(playlists);
        assertEquals("Please enter playlist name", submit(dialog, "  "));
        // "MORNING" is refused against "Morning", so the duplicate check ignores letter case.
        assertEquals("Playlist with this name already exists. Please enter a new name", submit(dialog, "MORNING"));
        assertEquals(null, submit(dialog, "Evening"));
        assertEquals(2, MediaDatabase.getAllPlaylists(main).size());
        // Once any playlist exists, the empty-state create layout is hidden.
        assertEquals(View.GONE, playlists.binding.createPlaylistLayout.getVisibility());

        dialog = renameDialog(playlists, "Evening");
        assertEquals("Playlist with this name already exists. Please enter a new name", submit(dialog, "morning"));
        assertEquals("Please enter playlist name", submit(dialog, ""));
        // The unchanged name is refused as no change, while "EVENING" just below is accepted as a
        // rename.
        assertEquals("Please enter a different name", submit(dialog, "Evening"));
        assertEquals(null, submit(dialog, "EVENING"));
        // The lookup by "evening" finds the renamed playlist, so the stored name now carries the
        // new case.
        assertEquals("EVENING", MediaDatabase.getPlaylistByName(main, "evening").getPlaylistName());
        View sheet = options(playlists, "EVENING");
        assertEquals("EVENING", ((TextView) sheet.findViewById(R.id.tvPlaylistTitle)).getText().toString());
        // Without a subscription the playlist's options sheet hides the play now row.
        assertEquals(View.GONE, sheet.findViewById(R.id.layPlayNow).getVisibility());
    }

    // J20: a rotation while a playlist dialog, sheet or page is open: the add-to-playlist dialog
    // comes back for the same media; the others, handed screens that are gone, close.
    @Test
    public void playlistScreensAfterARotation() {
        StubServer.setMusicSubscription("9876500803", true);
        signIn("9876500803");
        // A second MainActivity is built through a controller, so that the test can recreate it;
        // the activity returned by signIn is not used.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        PlaylistFragment playlists = playlistsPage(controller.get());
        submit(createDialog(playlists), "Morning");
        controller.get().findViewById(R.id.navigation_home).performClick();
        MusicDetailsFragment album = DownloadTest.openAlbum(controller.get(), "Morning Bhavgeet");
        row(album.mediaList, "Morning Song 1").findViewById(R.id.ibMore).performClick();
        controller.get().optionsSheet.findViewById(R.id.layAddToPlaylist).performClick();
        // Waits for the add dialog before rotating, so the dialog is really showing when the
        // activity is recreated.
        dialog(controller.get().getSupportFragmentManager(), "AddToPlaylistFragment");
        MainActivity main = recreate(controller);
        // After recreation the dialog is found again in the new activity's manager, and tapping a
        // row still adds "Morning Song 1", the media picked before the rotation.
        DialogFragment add = dialog(main.getSupportFragmentManager(), "AddToPlaylistFragment");
        tap(add.requireView().findViewById(R.id.recyclerViewPlaylist), "Morning");
        assertEquals("Added into Morning", ShadowToast.getTextOfLatestToast());
        assertEquals(1, MediaDatabase.getAllPlaylists(main).get(0).getMediaCount());

        main.findViewById(R.id.navigation_downloads).performClick();
        FragmentManager library = main.libraryFragment.getChildFragmentManager();
        // The playlists page is looked up by its tag in the library's child manager, not through
        // pagerAdapter.
        PlaylistFragment page = (PlaylistFragment) library.findFragmentByTag("f0");
        // The create dialog, the rename dialog, the details page and its media sheet are all left
        // open, so a single rotation covers all of them.
        createDialog(page);
        options(page, "Morning").findViewById(R.id.layRenamePlaylist).performClick();
        dialog(library, "RenamePlaylistFragment");
        tap(page.binding.recyclerViewPlaylist, "Morning");
        waitFor("the playlist page", () -> page.getChildFragmentManager().findFragmentByTag("PlaylistDetailsFragment") != null);
        PlaylistDetailsFragment details = (PlaylistDetailsFragment) page.getChildFragmentManager().findFragmentByTag("PlaylistDetailsFragment");
        row(details.binding.include.recyclerView, "Morning Song 1").findViewById(R.id.ibMore).performClick();
        waitFor("the media options", () -> details.optionsSheet.getView() != null);
        main = recreate(controller);
        library = main.libraryFragment.getChildFragmentManager();
        PlaylistFragment restored = (PlaylistFragment) library.findFragmentByTag("f0");
        // After recreation, only the restored playlists page and a DownloadsFragment may remain in
        // either manager; every dialog, sheet and the details page must be gone.
        for (FragmentManager manager : new FragmentManager[]{library, restored.getChildFragmentManager()}) {
            for (Fragment fragment : manager.getFragments()) {
                assertTrue(fragment.getClass().getSimpleName(), fragment == restored || fragment instanceof DownloadsFragment);
            }
        }
    }

    /**
     * Idles the main looper after recreate so the new activity's fragment transactions run, then
     * returns the new instance.
     */
    static MainActivity recreate(ActivityController<MainActivity> controller) {
        controller.recreate();
        ShadowLooper.idleMainLooper();
        return controller.get();
    }

    /** Types the name and submits; returns the error shown, or null when the dialog closed. */
    static String submit(DialogFragment dialog, String name) {
        TextView field = dialog.requireView().findViewById(R.id.etPlaylistName);
        field.setText(name);
        dialog.requireView().findViewById(R.id.btnSubmit).performClick();
        // Lets work posted by the click, such as a dismissal, run before isAdded is read.
        ShadowLooper.idleMainLooper();
        // An open dialog with no error set returns the string "null", through String.valueOf,
        // which differs from the null returned for a closed dialog.
        return dialog.isAdded() ? String.valueOf(field.getError()) : null;
    }

    /** Opens the Library tab; returns its Playlists page (page 0). */
    static PlaylistFragment playlistsPage(MainActivity main) {
        main.findViewById(R.id.navigation_downloads).performClick();
        // Waits on the pager adapter, its playlist fragment and that fragment's view in turn,
        // since none of them need exist right after the tab click.
        waitFor("the playlists page", () -> main.libraryFragment.pagerAdapter != null
                && main.libraryFragment.pagerAdapter.playlistFragment != null
                && main.libraryFragment.pagerAdapter.playlistFragment.getView() != null);
        return main.libraryFragment.pagerAdapter.playlistFragment;
    }

    /** New playlist: returns the name dialog. */
    static DialogFragment createDialog(PlaylistFragment playlists) {
        playlists.binding.btnNewPlaylist.performClick();
        // Name dialogs are shown in the page's parent manager, the library fragment's child
        // manager.
        return dialog(playlists.getParentFragmentManager(), "CreatePlaylistFragment");
    }

    /** The playlist row's more button; returns the options sheet's view. */
    static View options(PlaylistFragment playlists, String name) {
        row(playlists.binding.recyclerViewPlaylist, name).findViewById(R.id.ibMore).performClick();
        // The sheet's view is only there once its transaction has run, so the wait comes before
        // requireView.
        waitFor("the playlist options", () -> playlists.playlistItemOptionsBottomSheet.getView() != null);
        return playlists.playlistItemOptionsBottomSheet.requireView();
    }

    /** The playlist's options -> Rename: returns the name dialog. */
    static DialogFragment renameDialog(PlaylistFragment playlists, String name) {
        options(playlists, name).findViewById(R.id.layRenamePlaylist).performClick();
        return dialog(playlists.getParentFragmentManager(), "RenamePlaylistFragment");
    }

    /** The album row's more button -> Add to playlist -> the playlist's row; returns the dialog. */
    static DialogFragment addToPlaylist(MainActivity main, MusicDetailsFragment album, String media, String playlist) {
        row(album.mediaList, media).findViewById(R.id.ibMore).performClick();
        // An album row's options sheet belongs to the activity, not to the album fragment.
        main.optionsSheet.findViewById(R.id.layAddToPlaylist).performClick();
        DialogFragment add = dialog(main.getSupportFragmentManager(), "AddToPlaylistFragment");
        // Tapping the playlist row performs the add; the dialog is returned so the caller can
        // dismiss it when it stays open.
        tap(add.requireView().findViewById(R.id.recyclerViewPlaylist), playlist);
        return add;
    }

    static DialogFragment dialog(FragmentManager manager, String tag) {
        // Waits for both the fragment and its view, since requireView would throw before the view
        // is created.
        waitFor(tag, () -> manager.findFragmentByTag(tag) != null && manager.findFragmentByTag(tag).getView() != null);
        return (DialogFragment) manager.findFragmentByTag(tag);
    }
}
