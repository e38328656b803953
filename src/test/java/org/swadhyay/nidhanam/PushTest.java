/*
 * Robolectric tests that feed RemoteMessage bundles straight into MyFirebaseInstanceIDService and
 * then read what the app produced: the tray notification, stored preferences, local broadcasts,
 * and the MaterialDialog the main screen shows when the notification is tapped. deliver and open
 * are meant to be chained. deliver returns the notification posted under a fixed id. open replays
 * that notification's content intent into LandingActivity, follows it to MainActivity and returns
 * the first dialog shown after that point.
 */
package org.swadhyay.nidhanam;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.firebase.messaging.RemoteMessage;
import com.quarolia.swadhyayapp.activity.LandingActivity;
import com.quarolia.swadhyayapp.activity.MainActivity;
import com.quarolia.swadhyayapp.service.MyFirebaseInstanceIDService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.net.ContentHandler;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

import app.data.PrefsStore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Push messages handed to the app's FirebaseMessagingService as the delivery service does (J23, J17). */
public class PushTest extends AppTestCase {

    // J23 + J17: a data message shows a tray notification; opening it starts the app, whose main
    // screen shows that message.
    @Test
    public void dataMessageOpensTheAppAtTheMessage() {
        signIn("9876501101");
        deliver(data("1", "Satsang", "Satsang on Sunday at 6"));

        // The notification is read back by the same fixed id that deliver uses.
        Notification shown = Shadows.shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1000202020);
        assertEquals("org.swadhyay.nidhanam.ANDROID", shown.getChannelId());
        assertEquals(R.drawable.ic_notification, shown.getSmallIcon().getResId());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.app_name), shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Satsang on Sunday at 6", shown.extras.getString(Notification.EXTRA_TEXT));
        // Besides posting the notification, receiving the message sets this flag in PrefsStore.
        assertTrue(PrefsStore.getInstance(RuntimeEnvironment.getApplication()).getBoolean("notification_received"));

        MaterialDialog dialog = open(shown.contentIntent);
        assertEquals("Satsang", dialog.getTitleView().getText().toString());
        assertEquals("Satsang on Sunday at 6", dialog.getContentView().getText().toString());
    }

    // J23 + J17: an image message's notification carries the picture from the server and its
    // dialog shows it; a web-link message's dialog shows its link.
    @Test
    public void imageAndWebLinkMessagesHaveTheirDialogs() {
        // Must run before the first image message, because the JVM's content handler factory can
        // only be set once.
        androidImageContent();
        signIn("9876501102");
        Bundle image = data("2", "New album", "Prarthana is out");
        image.putString("image_url", "B103.png");
        // Type 2 together with image_url makes the notification carry a picture fetched from the
        // server.
        Notification shown = deliver(image);
        assertNotNull(shown.extras.getParcelable(Notification.EXTRA_PICTURE));
        MaterialDialog dialog = open(shown.contentIntent);
        assertEquals("Prarthana is out", dialog.getTitleView().getText().toString());
        assertNotNull(dialog.getCustomView().findViewById(R.id.ivSampleImage));
        assertTrue(dialog.getCustomView().findViewById(R.id.ivSampleImage) instanceof ImageView);

        Bundle link = data("3", "Read", "Read the talk");
        link.putString("web_link", "https://example.org/talk");
        // A later delivery posts under the same id, so deliver returns this message's
        // notification, not the earlier one.
        dialog = open(deliver(link).contentIntent);
        assertEquals("Read the talk", dialog.getTitleView().getText().toString());
        assertEquals("https://example.org/talk", ((TextView) dialog.getCustomView().findViewById(R.id.tvWebLink)).getText().toString());
    }

    // J23: a notification message while the app is in front goes to the app as "pushNotification";
    // a new token is stored as gcmID and announced as "registrationComplete".
    @Test
    public void foregroundMessageAndNewTokenAreBroadcast() {
        Context app = RuntimeEnvironment.getApplication();
        List<Intent> received = new ArrayList<>();
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add(intent);
            }
        };
        // One receiver takes both actions, so the order of the two broadcasts can be checked.
        IntentFilter filter = new IntentFilter("pushNotification");
        filter.addAction("registrationComplete");
        LocalBroadcastManager.getInstance(app).registerReceiver(receiver, filter);
        Bundle message = new Bundle();
        // The gcm.n. keys make RemoteMessage treat the bundle as a notification message, with this
        // title and body.
        message.putString("gcm.n.e", "1");
        message.putString("gcm.n.title", "Satsang");
        message.putString("gcm.n.body", "Satsang today");
        MyFirebaseInstanceIDService service = Robolectric.setupService(MyFirebaseInstanceIDService.class);
        service.onMessageReceived(new RemoteMessage(message));
        service.onNewToken("token-1");
        // LocalBroadcastManager delivers through the main looper, so nothing reaches the receiver
        // until it is idled.
        ShadowLooper.idleMainLooper();

        // Exactly two broadcasts arrive, in call order: the message first, then the token
        // announcement.
        assertEquals(2, received.size());
        assertEquals("Satsang today", received.get(0).getStringExtra("message"));
        assertEquals("registrationComplete", received.get(1).getAction());
        assertEquals("token-1", PrefsStore.getInstance(app).getString("gcmID"));
    }

    /** A data message as the delivery service hands it on: type 1 message, 2 image, 3 web link. */
    static Bundle data(String type, String title, String message) {
        Bundle data = new Bundle();
        data.putString("from", "sender");
        data.putString("type", type);
        data.putString("title", title);
        data.putString("message", message);
        return data;
    }

    /** Hands the message to the service; returns the tray notification. */
    static Notification deliver(Bundle message) {
        // Every call sets up a new service instance before handing it the message.
        Robolectric.setupService(MyFirebaseInstanceIDService.class).onMessageReceived(new RemoteMessage(message));
        return Shadows.shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1000202020);
    }

    /** Taps the notification: the app starts from its intent; returns the main screen's dialog. */
    static MaterialDialog open(PendingIntent tapped) {
        Intent intent = Shadows.shadowOf(tapped).getSavedIntent();
        assertEquals(LandingActivity.class.getName(), intent.getComponent().getClassName());
        // Dialogs shown earlier in the same test stay in ShadowDialog's list, so the count taken
        // here indexes the first dialog the app shows from now on.
        int shown = ShadowDialog.getShownDialogs().size();
        LandingActivity landing = Robolectric.buildActivity(LandingActivity.class, intent).setup().get();
        // LandingActivity has to hand over to MainActivity before the dialog can be read.
        nextActivity(landing, MainActivity.class);
        return (MaterialDialog) ShadowDialog.getShownDialogs().get(shown);
    }

    /** As on Android (no image content handler), URL.getContent() of an image is its stream. */
    static void androidImageContent() {
        try {
            // Non-image types get null and keep default handling; image types return the
            // connection's raw input stream.
            URLConnection.setContentHandlerFactory(type -> !type.startsWith("image/") ? null : new ContentHandler() {
                @Override
                public Object getContent(URLConnection connection) throws IOException {
                    return connection.getInputStream();
                }
            });
        } catch (Error alreadySet) {
            // set by an earlier test of this JVM
        }
    }
}
