/*
 * Checks Home's bell against the notification list page. A delivered push raises the badge, and
 * the bell opens the list inside Home's child fragment container. Going back clears the badge and
 * stores when the list was seen, and a later visit's list marks only what was added after that.
 */
package org.swadhyay.nidhanam;

import android.view.View;
import android.webkit.WebView;

import com.quarolia.swadhyayapp.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;

import app.data.PrefsStore;
import app.media.ui.NotificationFragment;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The notification list page opened from Home's bell (J22). */
public class NotificationPageTest extends AppTestCase {

    // J22: after a push the bell has a badge; the bell opens the server's notification list; back
    // clears the badge and stores the time seen, so the next visit's list marks what came since.
    @Test
    public void bellOpensTheListAndClearsTheBadge() throws Exception {
        signIn("9876501201");
        // The notification is added to the server's list before the push is delivered, so the page
        // opened later has it to show.
        StubServer.addNotification("Satsang", "Satsang on Sunday");
        PushTest.deliver(PushTest.data("1", "Satsang", "Satsang on Sunday"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View home = main.allFragment.requireView();
        assertEquals(View.VISIBLE, home.findViewById(R.id.notification_badge).getVisibility());

        NotificationFragment page = openBell(main);
        String address = Shadows.shadowOf((WebView) page.binding.webView).getLastLoadedUrl();
        // The page loads the configured list address with a q query parameter.
        assertTrue(address.startsWith(main.getString(R.string.url_notification_list) + "?q="));
        assertTrue(MoreTest.fetch(address).contains("Satsang on Sunday"));
        // Opening the page already clears notification_received, before back is pressed.
        assertFalse(PrefsStore.getInstance(main).getBoolean("notification_received"));

        page.requireView().findViewById(R.id.imgBtnBack).performClick();
        // Back pops the page, and Home counts as shown again once the container holds no fragment.
        waitFor("home", () -> main.allFragment.getChildFragmentManager().findFragmentById(R.id.fragment_container) == null);
        assertEquals(View.GONE, home.findViewById(R.id.notification_badge).getVisibility());
        assertNotNull(PrefsStore.getInstance(main).getString("last_seen_notification_timestamp"));

        // The short sleep puts the next notification's time after the stored seen time.
        Thread.sleep(5);
        StubServer.addNotification("Evening satsang", "Satsang at 7");
        String html = MoreTest.fetch(Shadows.shadowOf((WebView) openBell(main).binding.webView).getLastLoadedUrl());
        // Only the entry added after the seen time carries the new marker; the earlier one ends
        // its heading plainly.
        assertTrue(html.contains("Evening satsang <small>(new)</small>"));
        assertTrue(html.contains("Satsang</h3>"));
    }

    /**
     * Taps the bell, waits until Home's child container holds a NotificationFragment, and returns
     * that fragment.
     */
    static NotificationFragment openBell(MainActivity main) {
        main.allFragment.requireView().findViewById(R.id.imgBtnNotification).performClick();
        waitFor("the notification page", () -> main.allFragment.getChildFragmentManager().findFragmentById(R.id.fragment_container) instanceof NotificationFragment);
        return (NotificationFragment) main.allFragment.getChildFragmentManager().findFragmentById(R.id.fragment_container);
    }
}
