/*
 * Tests the main screen after a full sign-in. It covers the bottom tabs, which show one fragment
 * and hide the rest, also after recreation. It also covers Home's category list with its sort and
 * layout switches, the album page and Play All for users with and without a subscription, and the
 * dialogs shown on arrival. The static helpers read what the screen shows: welcome and dialogTexts
 * scan the shown dialogs, categoryRow and cards read Home's nested lists, and shown prints the
 * fragment's category model for comparison with literals.
 */
package org.swadhyay.nidhanam;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.quarolia.swadhyayapp.activity.MainActivity;
import com.quarolia.swadhyayapp.model.MusicCategoryParentModel;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.data.MediaDatabase;
import app.data.PrefsStore;
import app.media.ui.MusicDetailsFragment;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The main screen: tabs, Home, the album page and the main-screen dialogs. */
public class MainScreenTest extends AppTestCase {

    // J10
    @Test
    public void bottomNavigationSwitchesTabs() {
        MainActivity main = signIn("9876500301");
        // items and tabs are parallel arrays: tapping the i-th menu item must make the i-th
        // fragment current.
        int[] items = {R.id.navigation_search, R.id.navigation_downloads, R.id.navigation_more, R.id.navigation_home};
        Object[] tabs = {main.searchFragment, main.libraryFragment, main.moreFragment, main.allFragment};
        for (int i = 0; i < items.length; i++) {
            main.findViewById(items[i]).performClick();
            ShadowLooper.idleMainLooper();
            // Identity, not equality: the very instance held in the activity's field must be
            // current.
            assertTrue(main.currentFragment == tabs[i]);
            assertTrue(main.currentFragment.isVisible());
            for (Object other : tabs) {
                // Every other tab stays in place and is only hidden.
                assertTrue(other == tabs[i] || ((androidx.fragment.app.Fragment) other).isHidden());
            }
        }
    }

    // J10: a recreated main screen (rotation) keeps one of each tab, and the tab that was shown
    @Test
    public void recreatedMainScreenKeepsItsTabs() {
        signIn("9876500307");
        // Built anew from the session the sign-in stored, so this controller's activity can be
        // recreated here.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        controller.get().findViewById(R.id.navigation_more).performClick();
        MainActivity destroyed = controller.get();
        // recreate destroys the activity and builds a new one from its saved state, as a rotation
        // does.
        controller.recreate();
        MainActivity main = controller.get();
        // the destroyed screen's receivers went with it
        for (ShadowApplication.Wrapper registered : Shadows.shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            assertFalse(registered.broadcastReceiver == destroyed.playerStateReceiver);
        }
        // mReceivers is read by reflection because LocalBroadcastManager offers no accessor for
        // its registrations; its keys are the receiver objects.
        Map<?, ?> local = ReflectionHelpers.getField(LocalBroadcastManager.getInstance(main), "mReceivers");
        assertFalse(local.containsKey(destroyed.localBroadcastReceiver));
        List<Fragment> tabs = new ArrayList<>();
        for (Fragment fragment : main.fragmentManager.getFragments()) {
            // Only fragments in the nav host container count as tabs; exactly four means the
            // restored ones were reused rather than joined by new copies.
            if (fragment.getId() == R.id.nav_host_fragment) tabs.add(fragment);
        }
        assertEquals(4, tabs.size());
        // The More tab chosen before recreation is still the current one.
        assertTrue(main.currentFragment == main.moreFragment && main.moreFragment.isVisible());
        main.findViewById(R.id.navigation_home).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(main.allFragment.isVisible() && main.moreFragment.isHidden());
    }

    // J11
    @Test
    public void homeShowsSyncedAlbumsSortedAndToggles() {
        MainActivity main = signIn("9876500302");
        View home = main.allFragment.getView();
        // Prarthana comes only from the server's sync; oldest first (PlaceYear 2023, 2024)
        assertEquals("[Bhavgeet: Prarthana, Morning Bhavgeet, Pravachan: Evening Pravachan]", shown(main.allFragment.categories));
        // The Bhavgeet row's cards appear on screen in the model's order.
        assertEquals("[Prarthana, Morning Bhavgeet]", cards(home, "Bhavgeet").toString());
        assertEquals("Featured Bhavgeet", ((android.widget.TextView) home.findViewById(R.id.tvMainTitle)).getText().toString());

        // the More tab's sort switch: newest first
        main.findViewById(R.id.navigation_more).performClick();
        // The sort switch lives on the More tab, so that tab is opened first and Home is shown
        // again afterwards.
        main.moreFragment.getView().findViewById(R.id.switchSortAlbum).performClick();
        main.findViewById(R.id.navigation_home).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("[Bhavgeet: Morning Bhavgeet, Prarthana, Pravachan: Evening Pravachan]", shown(main.allFragment.categories));
        // The Bhavgeet cards reverse with the model; Pravachan has one album, so its order cannot
        // change.
        assertEquals("[Morning Bhavgeet, Prarthana]", cards(home, "Bhavgeet").toString());

        // grid / list
        home.findViewById(R.id.toggleBtnHomeList).performClick();
        // The first toggle stores true under home_list_grid_or_list and shows the row as a grid;
        // the second toggle goes back to a non-grid layout.
        assertTrue(PrefsStore.getInstance(main).getBoolean("home_list_grid_or_list"));
        assertTrue(categoryRow(home, "Bhavgeet").getLayoutManager() instanceof GridLayoutManager);
        home.findViewById(R.id.toggleBtnHomeList).performClick();
        assertFalse(categoryRow(home, "Bhavgeet").getLayoutManager() instanceof GridLayoutManager);
    }

    // J12
    @Test
    public void albumPageListsItsMediaAndPlayAllNeedsSubscription() {
        MainActivity main = signIn("9876500303");
        MusicDetailsFragment album = DownloadTest.openAlbum(main, "Morning Bhavgeet");
        assertNotNull(Views.withText(album.getView(), "Morning Song 1"));
        assertNotNull(Views.withText(album.getView(), "Morning Song 2"));
        // Evening Talk 1 belongs to another album and must not appear on this page.
        assertNull(Views.withText(album.getView(), "Evening Talk 1"));
        // the rows follow the header instead of stacking up from the bottom of the screen
        int firstRowTop = Integer.MAX_VALUE;
        for (int i = 0; i < album.mediaList.getChildCount(); i++) firstRowTop = Math.min(firstRowTop, album.mediaList.getChildAt(i).getTop());
        // The smallest top among the child rows is 0 only when the first row sits at the top of
        // the list.
        assertEquals(0, firstRowTop);

        album.getView().findViewById(R.id.ivPlayAll).performClick();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("You are not registered for a music subscription.", dialog.getContentView().getText().toString());
        // The refusal also leaves the queue empty.
        assertTrue(MediaDatabase.getQueuedMediaList(main).isEmpty());

        // a row: the same dialog, and no download
        ShadowDialog.reset();
        Views.tap(album.mediaList, "Morning Song 1");
        dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("You are not registered for a music subscription.", dialog.getContentView().getText().toString());
        assertFalse(MediaDatabase.isDownloading);

        // back: the album page closes
        main.onBackPressed();
        ShadowLooper.idleMainLooper();
        assertNull(main.allFragment.getChildFragmentManager().findFragmentByTag("MusicDetailsFragment"));
    }

    // J12: the album page shown again after the notification page (back) lists its media once
    @Test
    public void albumPageShownAgainListsItsMediaOnce() {
        MainActivity main = signIn("9876500308");
        MusicDetailsFragment album = DownloadTest.openAlbum(main, "Morning Bhavgeet");
        // Opens the notification page over the album page and goes back from it, which gives the
        // album page a view again.
        NotificationPageTest.openBell(main).requireView().findViewById(R.id.imgBtnBack).performClick();
        waitFor("the album page", () -> album.getView() != null);
        // The album has two media, so this count shows each was listed once after the view came
        // back.
        assertEquals(2, album.mediaList.getAdapter().getItemCount());
    }

    // J12: a subscriber's Play All queues only downloaded media and keeps the queue when there are none
    @Test
    public void playAllForSubscriberKeepsQueueWhenNothingIsDownloaded() {
        StubServer.setMusicSubscription("9876500304", true);
        MainActivity main = signIn("9876500304");
        View home = main.allFragment.getView();
        // A subscriber's Home title reads Current Playlist, while an unsubscribed user's reads
        // Featured Bhavgeet.
        assertEquals("Current Playlist", ((android.widget.TextView) home.findViewById(R.id.tvMainTitle)).getText().toString());
        // A media from another album is queued first, so it can be seen to survive the refused
        // Play All.
        MediaDatabase.addToQueue(main, "M1021");

        MusicDetailsFragment album = DownloadTest.openAlbum(main, "Morning Bhavgeet");
        album.getView().findViewById(R.id.ivPlayAll).performClick();
        assertEquals("Please download the media to play all", ShadowToast.getTextOfLatestToast());
        assertEquals("M1021", MediaDatabase.getQueuedMediaList(main).get(0).getMediaID());
    }

    // J17
    @Test
    public void welcomeDialogShowsOnce() {
        MainActivity main = signIn("9876500305");
        // The not-subscriber dialog is shown alongside the welcome dialog.
        assertTrue(dialogTexts().contains(main.getString(R.string.dialog_user_not_subscriber_content)));
        MaterialDialog welcome = welcome();
        assertNotNull(welcome);
        welcome.getCustomView().findViewById(R.id.btnOk).performClick();
        assertFalse(welcome.isShowing());
        ShadowDialog.reset();
        // A second main screen built after OK shows no welcome, so the dismissal persists beyond
        // the activity instance.
        Robolectric.buildActivity(MainActivity.class).setup();
        assertNull(welcome());
    }

    // J17: free period and registration status
    @Test
    public void freePeriodAndRegistrationStatusDialogs() {
        StubServer.setFreePeriod(true);
        signIn("9876500306");
        List<String> texts = dialogTexts();
        // texts.toString() as the message lists every dialog text when the check fails.
        assertTrue(texts.toString(), texts.contains("Today is free day and you can listen all the bhavgeet for free."));
        assertTrue(texts.toString(), texts.contains("You are not registered for a music subscription."));
        // free for everyone: no "not subscribed" dialog
        assertFalse(texts.toString(), texts.contains(RuntimeEnvironment.getApplication().getString(R.string.dialog_user_not_subscriber_content)));
    }

    /**
     * Finds the welcome dialog among those still showing by its custom view holding btnOk; returns
     * null if none is found.
     */
    static MaterialDialog welcome() {
        for (android.app.Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog instanceof MaterialDialog && ((MaterialDialog) dialog).getCustomView() != null
                    && ((MaterialDialog) dialog).getCustomView().findViewById(R.id.btnOk) != null) {
                return (MaterialDialog) dialog;
            }
        }
        return null;
    }

    /**
     * Content texts of every MaterialDialog still showing; dialogs closed or without a content
     * view are skipped.
     */
    static List<String> dialogTexts() {
        List<String> texts = new ArrayList<>();
        for (android.app.Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog instanceof MaterialDialog && ((MaterialDialog) dialog).getContentView() != null) {
                texts.add(((MaterialDialog) dialog).getContentView().getText().toString());
            }
        }
        return texts;
    }

    /** The album list of the category row titled category, as the screen shows it. */
    static RecyclerView categoryRow(View home, String category) {
        // Views.row finds the category's row by its title text; the nested recyclerViewMusicChild
        // inside it holds the cards.
        return Views.row(home, category).findViewById(R.id.recyclerViewMusicChild);
    }

    /** The album titles of a category row in screen order. */
    static List<String> cards(View home, String category) {
        RecyclerView row = categoryRow(home, category);
        List<String> titles = new ArrayList<>();
        // Only attached children are read, so cards outside the row's visible area are not listed.
        for (int i = 0; i < row.getChildCount(); i++) {
            titles.add(((android.widget.TextView) row.getChildAt(i).findViewById(R.id.tvTitle)).getText().toString());
        }
        return titles;
    }

    /**
     * Builds the text from the model, putting each category name before a colon and then its book
     * names; categories and books alike are separated by ", ". A category with Prarthana and
     * Morning Bhavgeet followed by one with Evening Pravachan gives "[Bhavgeet: Prarthana, Morning
     * Bhavgeet, Pravachan: Evening Pravachan]". An empty list gives "[]".
     */
    static String shown(List<MusicCategoryParentModel> categories) {
        StringBuilder text = new StringBuilder();
        for (MusicCategoryParentModel category : categories) {
            text.append(text.length() == 0 ? "" : ", ").append(category.getCategoryName()).append(":");
            for (int i = 0; i < category.getLibraryItems().size(); i++) {
                text.append(i == 0 ? " " : ", ").append(category.getLibraryItems().get(i).getBookName());
            }
        }
        return "[" + text + "]";
    }
}
