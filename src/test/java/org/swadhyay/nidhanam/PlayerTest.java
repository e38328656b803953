/*
 * Plays the app's featured queue under Robolectric and checks the player: the mini and full player
 * on MainActivity, MediaPlayerService with its media session, queue and notification, and how
 * calls, audio focus and playback errors are met. Every track reads the same decrypted file, so
 * trackLength sets one duration for all of them through ShadowMediaPlayer before playing.
 * playerService must run before sign-in so the app's bind receives the service's binder. start
 * then runs the service with the intent the app started, and the controller field keeps that
 * service for press to feed notification buttons back in.
 */
package org.swadhyay.nidhanam;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.session.MediaSessionManager;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.text.Layout;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.quarolia.swadhyayapp.activity.MainActivity;
import com.quarolia.swadhyayapp.service.MediaPlayerService;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.concurrent.TimeUnit;

import app.data.MediaDatabase;
import app.data.PrefsStore;
import app.data.SessionManager;
import app.media.ui.MediaArtCallback;
import app.media.ui.MusicDetailsFragment;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The player: queue, mini and full player, the player service and its notification. */
public class PlayerTest extends AppTestCase {

    /**
     * Set by playFeatured, or by a test itself before sign-in; press reads it to send notification
     * intents to the same service instance.
     */
    ServiceController<MediaPlayerService> controller;

    /** The decrypted copy the service plays lasts durationMs (every track: they share the file). */
    static void trackLength(int durationMs) {
        Application app = RuntimeEnvironment.getApplication();
        // MediaInfo takes the duration and a preparation delay, and 0 lets prepare finish without
        // waiting. The info is keyed by the file path, so register it before playback starts.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app.getFilesDir().getPath() + "/decrypted_media"), new ShadowMediaPlayer.MediaInfo(durationMs, 0));
    }

    /** The player service, run as the system runs it once the app starts and binds it. */
    static ServiceController<MediaPlayerService> playerService() {
        Application app = RuntimeEnvironment.getApplication();
        ServiceController<MediaPlayerService> controller = Robolectric.buildService(MediaPlayerService.class);
        // Robolectric answers bindService for this component with the binder of the controller's
        // service, so the activity and the test see one service.
        Shadows.shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MediaPlayerService.class), controller.get().binder);
        return controller;
    }

    /** Starts the service the app asked for. */
    static MediaPlayerService start(ServiceController<MediaPlayerService> controller) {
        // The intent is the one the app passed to startService; create runs, then onStartCommand
        // with flags 0 and start id 1.
        controller.withIntent(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()).create().startCommand(0, 1);
        return controller.get();
    }

    /** Starts the service the app asked for and waits until it plays. */
    MediaPlayerService startedService(MainActivity main) {
        start(controller);
        // main.mediaService is set once the bind connects, so the wait needs both its presence and
        // playback.
        waitFor("playing", () -> main.mediaService != null && main.mediaService.isPlaying());
        return main.mediaService;
    }

    /** Signs in a user without a subscription and plays the featured album from Home's play button. */
    MainActivity playFeatured(String mobile) {
        controller = playerService();
        MainActivity main = signIn(mobile);
        main.allFragment.getView().findViewById(R.id.tvBtnPlay).performClick();
        startedService(main);
        return main;
    }

    static String title(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    static String playing(MediaPlayerService service) {
        // Appends (stopped) when the player is idle, so one assertEquals checks both the track and
        // that it plays.
        return service.currentMedia.getMediaName() + (service.isPlaying() ? "" : " (stopped)");
    }

    // J14
    @Test
    public void featuredMediaPlaysFromHomeWithMiniAndFullPlayer() {
        trackLength(60000);
        MainActivity main = playFeatured("9876500401");
        MediaPlayerService service = main.mediaService;
        assertEquals("Featured Song 1", title(main, R.id.tvMediaTitle));
        assertEquals("Featured Song 1", playing(service));

        main.findViewById(R.id.ibPlayPause).performClick();
        assertFalse(service.isPlaying());
        // The mini player's button pauses the service at once and stores audio_paused in
        // PrefsStore.
        assertTrue(PrefsStore.getInstance(main).getBoolean("audio_paused"));
        // Two seconds pass on the main looper before playback is resumed.
        ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS);
        main.findViewById(R.id.ibPlayPause).performClick();
        assertTrue(service.isPlaying());

        // full player: seek to 50 %
        main.findViewById(R.id.layMiniPlayer).performClick();
        assertEquals("Featured Song 1", title(main, R.id.tvAudioTitle));
        SeekBar seek = main.findViewById(R.id.sbAudio);
        seek.setProgress(50);
        // onStopTrackingTouch is called by hand, as a lifted finger would call it, to apply the
        // progress. With a 60000 ms track, 50 maps to 30000 ms.
        main.onStopTrackingTouch(seek);
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        // One more second of play gives about 31000 ms, and 31000 / 60000 is 51.7 %, hence 51
        // within 1 on the bar.
        assertEquals(31000, service.mediaPlayer.getCurrentPosition(), 600);
        assertEquals(51, seek.getProgress(), 1);

        main.findViewById(R.id.btNext).performClick();
        // Both the full player's title and playback must change before each skip counts as done.
        waitFor("the next track", () -> "Featured Song 2".equals(title(main, R.id.tvAudioTitle)) && service.isPlaying());
        assertEquals("Featured Song 2", playing(service));
        main.findViewById(R.id.btPrevious).performClick();
        waitFor("the previous track", () -> "Featured Song 1".equals(title(main, R.id.tvAudioTitle)) && service.isPlaying());
    }

    // J14: on a 360dp phone the full player's controls are drawn whole inside their row and no
    // word of theirs is broken across lines (native graphics: real text widths)
    @Test
    @Config(qualifiers = "w360dp-h780dp-xxhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void fullPlayerControlsFitAPhone() {
        // 360 dp wide at xxhdpi, three pixels per dp, so the screen is 1080 pixels wide.
        trackLength(60000);
        MainActivity main = playFeatured("9876500409");
        main.findViewById(R.id.layMiniPlayer).performClick();
        ShadowLooper.idleMainLooper();
        // The shuffle button's parent is taken as the row all five controls share.
        View row = (View) main.shuffleButton.getParent();
        for (int id : new int[]{R.id.btShuffle, R.id.btPrevious, R.id.btPausePlay, R.id.btNext, R.id.btnRepeat}) {
            View control = main.findViewById(id);
            String name = main.getResources().getResourceEntryName(id);
            // getLeft and getRight are relative to the parent, so 0 and the row's width are the
            // bounds.
            assertTrue(name + " inside the row", control.getLeft() >= 0 && control.getRight() <= row.getWidth());
            Layout text = control instanceof TextView ? ((TextView) control).getLayout() : null;
            // Controls that are not TextViews have no Layout and skip the word check. The last
            // line is not checked because it ends the text.
            for (int line = 0; text != null && line < text.getLineCount() - 1; line++) {
                // A break after a space leaves whitespace as the line's last character; a break
                // inside a word does not, and fails.
                assertTrue(name + " breaks a word", Character.isWhitespace(text.getText().charAt(text.getLineEnd(line) - 1)));
            }
        }
    }

    // J14: next and previous wrap around the queue; previous after 3 s restarts the track
    @Test
    public void nextAndPreviousWrap() {
        trackLength(60000);
        MainActivity main = playFeatured("9876500402");
        MediaPlayerService service = main.mediaService;
        // Previous at the first of the two tracks wraps to the last, index 1, and next from there
        // wraps back to index 0.
        main.findViewById(R.id.btPrevious).performClick();
        waitFor("the last track", () -> service.isPlaying());
        assertEquals("Featured Song 2", playing(service));
        assertEquals(1, SessionManager.getAudioIndex(main));
        main.findViewById(R.id.btNext).performClick();
        waitFor("the first track", () -> service.isPlaying());
        assertEquals("Featured Song 1", playing(service));
        assertEquals(0, SessionManager.getAudioIndex(main));

        // Four seconds of play is past the three-second point, so previous restarts the track; a
        // position under 1000 ms shows it went back to the start.
        ShadowLooper.idleMainLooper(4000, TimeUnit.MILLISECONDS);
        main.findViewById(R.id.btPrevious).performClick();
        waitFor("the track again", () -> service.isPlaying());
        assertEquals("Featured Song 1", playing(service));
        assertTrue(service.mediaPlayer.getCurrentPosition() < 1000);
    }

    // J14: end of a track with repeat off, all, one
    @Test
    public void endOfTrackFollowsRepeatMode() {
        // A 3000 ms track lets each track end within the test.
        trackLength(3000);
        MainActivity main = playFeatured("9876500403");
        MediaPlayerService service = main.mediaService;
        // off: on to the next track, and after the last one the player stops
        waitFor("the second track", () -> "Featured Song 2".equals(service.currentMedia.getMediaName()) && service.isPlaying());
        // main.paused marks the end of the queue, and the stored index stays at the last track, 1.
        waitFor("the end of the queue", () -> main.paused);
        assertFalse(service.isPlaying());
        assertEquals(1, SessionManager.getAudioIndex(main));

        // repeat all (the button steps off, one, all): the last track goes on to the first
        main.repeatButton.performClick();
        // Two taps move two steps along the three-state cycle: off to all here, then all to one,
        // then one to off below. In the one state both repeatAll and repeatOne are true.
        main.repeatButton.performClick();
        assertTrue(MainActivity.repeatAll && !MainActivity.repeatOne);
        // The mode is also handed to the media session, and its controller reports it back.
        assertEquals(PlaybackStateCompat.REPEAT_MODE_ALL, service.mediaSession.getController().getRepeatMode());
        // Play resumes the last track, and its end now wraps to the first.
        main.findViewById(R.id.ibPlayPause).performClick();
        waitFor("the first track", () -> "Featured Song 1".equals(service.currentMedia.getMediaName()) && service.isPlaying());

        // repeat one: the same track again
        main.repeatButton.performClick();
        main.repeatButton.performClick();
        assertTrue(MainActivity.repeatAll && MainActivity.repeatOne);
        assertEquals(PlaybackStateCompat.REPEAT_MODE_ONE, service.mediaSession.getController().getRepeatMode());
        // 3500 ms is longer than the 3000 ms track, so the track ends and repeat one plays it
        // again.
        ShadowLooper.idleMainLooper(3500, TimeUnit.MILLISECONDS);
        waitFor("playing again", service::isPlaying);
        assertEquals("Featured Song 1", playing(service));

        // off again
        main.repeatButton.performClick();
        main.repeatButton.performClick();
        assertFalse(MainActivity.repeatAll || MainActivity.repeatOne);
        assertEquals(PlaybackStateCompat.REPEAT_MODE_NONE, service.mediaSession.getController().getRepeatMode());
    }

    // J14: the main screen's own end-of-track handler, with repeat-all, goes on from a track in
    // the middle of the queue to the next one
    @Test
    public void repeatAllGoesOnFromTheMiddleOfTheQueue() {
        // An hour-long track keeps a natural completion from racing the one called by hand.
        trackLength(3600000);
        MainActivity main = playFeatured("9876500415");
        MainActivity.repeatAll = true;
        // onCompletion is the activity's own handler, called with the service's player while the
        // first track is current, so the second is expected.
        main.onCompletion(main.mediaService.mediaPlayer);
        waitFor("a track", () -> main.mediaService.isPlaying());
        assertEquals("Featured Song 2", playing(main.mediaService));
    }

    // J14: shuffle
    @Test
    public void shuffleIsKeptAndTold() {
        trackLength(60000);
        MainActivity main = playFeatured("9876500404");
        MediaPlayerService service = main.mediaService;
        // Shuffle is stored under prop_shuffle and sent to the session as SHUFFLE_MODE_ALL, and
        // the service builds a shuffled list of both queue items.
        main.findViewById(R.id.btShuffle).performClick();
        assertTrue(MainActivity.shuffle);
        assertTrue(PrefsStore.getInstance(main).getBoolean("prop_shuffle"));
        assertEquals(PlaybackStateCompat.SHUFFLE_MODE_ALL, service.mediaSession.getController().getShuffleMode());
        assertEquals(2, service.shuffledPlaylist.size());
        // With only two tracks, the next one is the other track, so the assertion does not depend
        // on the shuffled order.
        main.findViewById(R.id.btNext).performClick();
        waitFor("the other track", service::isPlaying);
        assertEquals("Featured Song 2", playing(service));
        main.findViewById(R.id.btShuffle).performClick();
        assertFalse(MainActivity.shuffle);
        assertEquals(PlaybackStateCompat.SHUFFLE_MODE_NONE, service.mediaSession.getController().getShuffleMode());
    }

    // J15: the device's player refuses stop() while it prepares or after an error; a skip then
    // still goes on, and a playback error ends the track as a completion does
    @Test
    public void playerThatRefusesStopIsStillReleased() {
        trackLength(60000);
        MainActivity main = playFeatured("9876500412");
        MediaPlayerService service = main.mediaService;
        // The returned player throws from stop; the test puts it in the service's field.
        MediaPlayer failed = refusingStop(service);
        service.mediaPlayer = failed;
        // invokeErrorListener calls the service's onError as a playback error would, and the queue
        // must move on to the second track although stop throws.
        Shadows.shadowOf(failed).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        waitFor("the queue to go on", service::isPlaying);
        assertEquals("Featured Song 2", playing(service));

        // A fresh refusing player is put in for the second case, a skip through playNext, which
        // wraps from the second track to the first.
        service.mediaPlayer = refusingStop(service);
        service.playNext();
        waitFor("the next track", service::isPlaying);
        assertEquals("Featured Song 1", playing(service));
    }

    /** A player in place of the service's, refusing stop() as a device's does in those states. */
    static MediaPlayer refusingStop(MediaPlayerService service) {
        // The service's own player is released before the caller overwrites its field.
        service.mediaPlayer.release();
        // An anonymous subclass overrides only stop; the rest behaves as Robolectric's shadowed
        // MediaPlayer.
        MediaPlayer player = new MediaPlayer() {
            @Override
            public void stop() {
                throw new IllegalStateException("stop() in an invalid state");
            }
        };
        // The service is registered as error and completion listener, so errors and track ends
        // reach it.
        player.setOnErrorListener(service);
        player.setOnCompletionListener(service);
        return player;
    }

    // J15: artwork that arrives when no media is current still goes to the session, untitled
    @Test
    public void artworkWithoutACurrentMediaStillReachesTheSession() {
        trackLength(60000);
        MediaPlayerService service = playFeatured("9876500414").mediaService;
        // currentMedia is cleared to reach the case where artwork arrives with nothing current.
        service.currentMedia = null;
        // A 4 by 4 ARGB bitmap is enough for the callback to pass on.
        new MediaArtCallback(service, 1).onResourceReady(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        // what the session holds (Robolectric's controllers do not read it back)
        MediaMetadataCompat meta = ReflectionHelpers.getField(ReflectionHelpers.getField(service.mediaSession, "mImpl"), "mMetadata");
        assertNotNull(meta.getBitmap(MediaMetadataCompat.METADATA_KEY_ALBUM_ART));
        // With no media the title is an empty string, not absent.
        assertEquals("", meta.getString(MediaMetadataCompat.METADATA_KEY_TITLE));
    }

    // J15: the notification and its buttons, headphones unplugged
    @Test
    public void notificationButtonsAndHeadphonesUnplugged() {
        trackLength(60000);
        MainActivity main = playFeatured("9876500405");
        MediaPlayerService service = main.mediaService;
        NotificationManager manager = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is posted under id 101 after playback starts, so it is awaited.
        waitFor("the notification", () -> Shadows.shadowOf(manager).getNotification(101) != null);
        Notification notification = Shadows.shadowOf(manager).getNotification(101);
        assertEquals("Featured Song 1", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        // By index, the three actions are previous, play or pause, and next, as the presses below
        // show.
        assertEquals(3, notification.actions.length);

        press(notification, 1);
        assertFalse(service.isPlaying());
        // After a pause the middle action becomes a play button; the wait accepts either its title
        // or the platform play icon.
        waitFor("the play button", () -> "play".equals(Shadows.shadowOf(manager).getNotification(101).actions[1].title.toString())
                || Shadows.shadowOf(manager).getNotification(101).actions[1].icon == android.R.drawable.ic_media_play);
        press(Shadows.shadowOf(manager).getNotification(101), 1);
        assertTrue(service.isPlaying());
        press(Shadows.shadowOf(manager).getNotification(101), 2);
        waitFor("the next track", service::isPlaying);
        assertEquals("Featured Song 2", playing(service));
        waitFor("its notification", () -> "Featured Song 2".equals(Shadows.shadowOf(manager).getNotification(101).extras.getCharSequence(Notification.EXTRA_TITLE).toString()));
        // the service's PLAYER.PREP broadcast brought the new track to the mini player
        assertEquals("Featured Song 2", title(main, R.id.tvMediaTitle));
        press(Shadows.shadowOf(manager).getNotification(101), 0);
        waitFor("the previous track", service::isPlaying);
        assertEquals("Featured Song 1", playing(service));

        // ACTION_AUDIO_BECOMING_NOISY is what the platform sends when headphones are unplugged;
        // idling delivers it, and the player must pause.
        main.sendBroadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
        ShadowLooper.idleMainLooper();
        assertFalse(service.isPlaying());
    }

    /** Taps a button of the player notification: its intent goes to the service. */
    void press(Notification notification, int button) {
        // Started services are cleared first, so the next one read is the intent this button sent.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
        try {
            // send can throw PendingIntent.CanceledException, which is rethrown as an
            // AssertionError to fail the test.
            notification.actions[button].actionIntent.send();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        Intent intent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // The intent is run through onStartCommand of the same controller with start id 2, after
        // the id 1 that start used.
        controller.withIntent(intent).startCommand(0, 2);
        // The service hands the button to its session's transport controls; Robolectric's media
        // session service does not route them back to the session, so route it as the system does.
        String action = intent.getAction().replace("com.quarolia.swadhyayapp.ACTION_", "");
        // The prefix up to ACTION_ is dropped and the rest is turned into a session method name: a
        // remainder NEXT becomes dispatchNext, and PLAY becomes dispatchPlay.
        String command = "dispatch" + action.charAt(0) + action.substring(1).toLowerCase(java.util.Locale.ROOT);
        // The dispatch method is called on the platform MediaSession inside the compat session,
        // with caller info for the system UI package and pid and uid 0.
        ReflectionHelpers.callInstanceMethod(controller.get().mediaSession.getMediaSession(), command,
                ReflectionHelpers.ClassParameter.from(MediaSessionManager.RemoteUserInfo.class, new MediaSessionManager.RemoteUserInfo("com.android.systemui", 0, 0)));
        // Idling lets the posted session callbacks run before the caller checks the player.
        ShadowLooper.idleMainLooper();
    }

    // J15: a call or another app taking the audio pauses the player, which goes on afterwards
    @Test
    public void callsAndAudioFocusPause() {
        // The phone-state permission is granted before playback starts; setCallState then drives
        // the ringing and idle states.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        trackLength(60000);
        MainActivity main = playFeatured("9876500407");
        MediaPlayerService service = main.mediaService;
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        TelephonyManager telephony = (TelephonyManager) main.getSystemService(Context.TELEPHONY_SERVICE);
        Shadows.shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING);
        ShadowLooper.idleMainLooper();
        assertFalse(service.isPlaying());
        Shadows.shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE);
        ShadowLooper.idleMainLooper();
        assertTrue(service.isPlaying());

        AudioManager audio = (AudioManager) main.getSystemService(Context.AUDIO_SERVICE);
        // This is the listener the service passed in its last audio focus request, called directly
        // with each focus change.
        AudioManager.OnAudioFocusChangeListener focus = Shadows.shadowOf(audio).getLastAudioFocusRequest().listener;
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        assertFalse(service.isPlaying());
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertTrue(service.isPlaying());
    }

    // J15: paused by another app taking the audio, then skipped: the next track, given the audio
    // back, keeps its place (not the paused track's)
    @Test
    public void focusBackAfterASkipKeepsTheNewTracksPlace() {
        trackLength(60000);
        MainActivity main = playFeatured("9876500413");
        MediaPlayerService service = main.mediaService;
        // Twenty seconds into the first track, so a return to that place would show as a position
        // near 20000 ms.
        ShadowLooper.idleMainLooper(20000, TimeUnit.MILLISECONDS);
        AudioManager audio = (AudioManager) main.getSystemService(Context.AUDIO_SERVICE);
        AudioManager.OnAudioFocusChangeListener focus = Shadows.shadowOf(audio).getLastAudioFocusRequest().listener;
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        // Next is tapped while focus is lost, and the new track starts.
        main.findViewById(R.id.btNext).performClick();
        waitFor("the next track", () -> "Featured Song 2".equals(service.currentMedia.getMediaName()) && service.isPlaying());
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        ShadowLooper.idleMainLooper();
        assertTrue(service.isPlaying());
        // A position under 5000 ms shows the new track was not moved to the first track's
        // 20-second mark; the message prints the position on failure.
        assertTrue(String.valueOf(service.mediaPlayer.getCurrentPosition()), service.mediaPlayer.getCurrentPosition() < 5000);
    }

    // J14: the queue list and the card slider play what is tapped or swiped to, through the
    // running service ("PlayNewAudio"); removing the playing item goes on with the first one
    @Test
    public void queueListAndSlider() {
        trackLength(60000);
        MainActivity main = playFeatured("9876500408");
        MediaPlayerService service = main.mediaService;
        main.findViewById(R.id.layMiniPlayer).performClick();
        ShadowLooper.idleMainLooper();
        // The mini player opens the full player with its queue list, and tapping a row's text
        // plays that track through the running service.
        Views.tap(main.queueRecyclerView, "Featured Song 2");
        waitFor("the tapped track", () -> "Featured Song 2".equals(service.currentMedia.getMediaName()) && service.isPlaying());
        assertEquals("Featured Song 2", title(main, R.id.tvAudioTitle));
        // the slider scrolls to the playing card
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        // After a second of idle the slider has scrolled to card 1, the playing track.
        assertEquals(1, main.sliderPager.getCurrentItem());

        // Setting the slider page plays that card's track, and the stored index follows to 0.
        main.sliderPager.setCurrentItem(0);
        waitFor("the swiped-to track", () -> "Featured Song 1".equals(service.currentMedia.getMediaName()) && service.isPlaying());
        assertEquals(0, SessionManager.getAudioIndex(main));

        // remove the playing item (the first): the other one plays, at index 0 for both sides
        Views.row(main.queueRecyclerView, "Featured Song 1").findViewById(R.id.ibRemove).performClick();
        waitFor("the remaining track", () -> "Featured Song 2".equals(service.currentMedia.getMediaName()) && service.isPlaying());
        assertEquals(1, main.queue.size());
        assertEquals(0, service.currentIndex);
        assertEquals(0, SessionManager.getAudioIndex(main));
        assertEquals(1, MediaDatabase.getQueuedMediaList(main).size());
        assertFalse(main.findViewById(R.id.btNext).isEnabled());
        assertFalse(main.findViewById(R.id.btPrevious).isEnabled());

        // the only item: asked first, then the player stops and closes
        Views.row(main.queueRecyclerView, "Featured Song 2").findViewById(R.id.ibRemove).performClick();
        MaterialDialog confirm = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("REMOVE from Queue", confirm.getTitleView().getText().toString());
        confirm.getActionButton(DialogAction.POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(service.isPlaying());
        assertTrue(main.queue.isEmpty());
        assertTrue(MediaDatabase.getQueuedMediaList(main).isEmpty());
        assertEquals(View.GONE, main.findViewById(R.id.layMiniPlayer).getVisibility());
        NotificationManager manager = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNull(Shadows.shadowOf(manager).getNotification(101));
    }

    // J14: the queue list shows a media named as a file ("Song.mp3") by its name
    @Test
    public void queueShowsAFileNamedMediaByItsName() {
        trackLength(60000);
        controller = playerService();
        MainActivity main = signIn("9876500416");
        // The media's stored name is changed to end in .mp3 before play; the queue row must read
        // without the extension.
        MediaDatabase.executeStatement(main, "UPDATE MediaMaster SET MediaName = ? WHERE MediaID = ?", new String[]{"Featured Song 2.mp3", "FM1002"});
        main.allFragment.getView().findViewById(R.id.tvBtnPlay).performClick();
        startedService(main);
        main.findViewById(R.id.layMiniPlayer).performClick();
        ShadowLooper.idleMainLooper();
        assertNotNull(Views.withText(main.queueRecyclerView, "Featured Song 2"));
    }

    // J16: the options sheet of a featured media (album page): play this, add to and remove from
    // the queue, add to playlist; no delete for featured media
    @Test
    public void optionsSheetOfFeaturedMedia() {
        trackLength(60000);
        controller = playerService();
        MainActivity main = signIn("9876500410");
        // tvBtnInfo opens the featured album as a MusicDetailsFragment in Home's child fragment
        // manager, found by its tag.
        main.allFragment.getView().findViewById(R.id.tvBtnInfo).performClick();
        ShadowLooper.idleMainLooper();
        MusicDetailsFragment album = (MusicDetailsFragment) main.allFragment.getChildFragmentManager().findFragmentByTag("MusicDetailsFragment");

        View sheet = options(main, album, "Featured Song 2");
        // Featured media have no delete row, and a track not yet queued has no remove-from-queue
        // row.
        assertEquals(View.GONE, sheet.findViewById(R.id.layDeleteFromApp).getVisibility());
        assertEquals(View.GONE, sheet.findViewById(R.id.layRemoveFromQueue).getVisibility());
        sheet.findViewById(R.id.layPlayThis).performClick();
        // Play this starts the service; startedService runs it and waits until it plays, and the
        // sheet closes.
        MediaPlayerService service = startedService(main);
        assertEquals("Featured Song 2", playing(service));
        assertFalse(main.optionsSheet.isShowing());

        sheet = options(main, album, "Featured Song 1");
        // Add to queue puts the item into the activity's queue, the database and the service
        // playlist alike, two items each.
        sheet.findViewById(R.id.layAddToQueue).performClick();
        assertEquals("Media added successfully in queue", ShadowToast.getTextOfLatestToast());
        assertEquals(2, main.queue.size());
        assertEquals(2, MediaDatabase.getQueuedMediaList(main).size());
        assertEquals(2, service.playlist.size());

        sheet = options(main, album, "Featured Song 1");
        // For a queued item the add row is hidden and remove is offered; removing it leaves the
        // playing track alone.
        assertEquals(View.GONE, sheet.findViewById(R.id.layAddToQueue).getVisibility());
        sheet.findViewById(R.id.layRemoveFromQueue).performClick();
        assertEquals(1, main.queue.size());
        assertFalse(MediaDatabase.isInQueue(main, "FM1001"));
        assertEquals("Featured Song 2", playing(service));

        // play this, back in the queue: with shuffle off the queue is not shuffled
        options(main, album, "Featured Song 1").findViewById(R.id.layPlayThis).performClick();
        waitFor("the track", () -> "Featured Song 1".equals(playing(service)));
        assertEquals("95", SessionManager.getLoginModel(main).uccid);
        assertTrue(service.shuffledPlaylist.isEmpty());

        sheet = options(main, album, "Featured Song 1");
        // Add to playlist shows AddToPlaylistFragment in the activity's fragment manager and
        // closes the sheet.
        sheet.findViewById(R.id.layAddToPlaylist).performClick();
        ShadowLooper.idleMainLooper();
        assertNotNull(main.getSupportFragmentManager().findFragmentByTag("AddToPlaylistFragment"));
        assertFalse(main.optionsSheet.isShowing());
    }

    // J16: delete from app (a subscriber's downloaded media)
    @Test
    public void optionsSheetDeletesADownloadedMedia() {
        // The data directory is given reported free space before the download.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 51200, 51200);
        StubServer.setMusicSubscription("9876500411", true);
        MainActivity main = signIn("9876500411");
        MusicDetailsFragment album = DownloadTest.openAlbum(main, "Morning Bhavgeet");
        Views.tap(album.mediaList, "Morning Song 1");
        // Tapping the track in the subscriber's album is expected to download it. The wait ends
        // when the database marks it downloaded and no download is running.
        waitFor("the download", () -> MediaDatabase.isMediaDownloaded(main, "M1011") && !MediaDatabase.isDownloading);
        // The downloaded file is named after the media id, inside the session's media path.
        File file = new File(SessionManager.getMediaPath(main), "M1011");
        assertTrue(file.exists());

        View sheet = options(main, album, "Morning Song 1");
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.layDeleteFromApp).getVisibility());
        sheet.findViewById(R.id.layDeleteFromApp).performClick();
        MaterialDialog confirm = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("Are you sure ? you want to delete this bhavgeet from app.", confirm.getContentView().getText().toString());
        // Confirming deletes the file and the downloaded mark and shows a toast, and the row's
        // download button appears again.
        confirm.getActionButton(DialogAction.POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(file.exists());
        assertFalse(MediaDatabase.isMediaDownloaded(main, "M1011"));
        assertEquals("Media deleted successfully", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, Views.row(album.mediaList, "Morning Song 1").findViewById(R.id.ibDownload).getVisibility());
    }

    /** Taps a media row of the album page, which opens the options sheet; returns the sheet. */
    static View options(MainActivity main, MusicDetailsFragment album, String media) {
        // Taps the row's text and idles so the sheet opens, then checks that it shows. getRootView
        // of the play-this row gives the sheet's root, from which every option row can be found.
        Views.tap(album.mediaList, media);
        ShadowLooper.idleMainLooper();
        assertTrue(main.optionsSheet.isShowing());
        return main.optionsSheet.findViewById(R.id.layPlayThis).getRootView();
    }
}
