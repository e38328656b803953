/*
 * Plays a stored queue of media items in the background. The queue and the current index are read
 * from storage, and each item is played through a MediaPlayer opened on the file path that
 * CipherKeys returns. Play and pause state is mirrored into a MediaSessionCompat and a media-style
 * notification. onStartCommand is the entry point: on first start it builds the session and
 * prepares the current track, and every start routes notification actions to the session's
 * transport controls. Every track change follows one order: set currentIndex and currentMedia,
 * save the index, releasePlayer, prepareMedia, then refresh the artwork and the notification.
 * State lives in public fields shared with helper classes built with this service.
 */
package com.quarolia.swadhyayapp.service;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.SystemClock;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.media.MediaSessionManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.quarolia.swadhyayapp.activity.MainActivity;
import com.quarolia.swadhyayapp.model.MediaMasterDataModel;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.media.ui.MediaArtCallback;

import app.data.JsonUtils;

import playback.CallStateCallback;
import playback.CallStateListener;
import playback.MediaPlayerBinder;
import playback.MediaSessionCallback;
import playback.NotificationArtTarget;
import playback.PlayerReceiver;

import org.swadhyay.nidhanam.R;

import crypto.CipherKeys;
import app.data.MediaDatabase;
import app.data.PrefsStore;
import app.data.SessionManager;

/**
 * The service is its own listener for every MediaPlayer callback and for audio focus changes, so
 * each player created in prepareMedia reports back to this instance.
 */
public class MediaPlayerService extends Service
        implements
        MediaPlayer.OnCompletionListener,
        MediaPlayer.OnPreparedListener,
        MediaPlayer.OnErrorListener,
        MediaPlayer.OnSeekCompleteListener,
        MediaPlayer.OnInfoListener,
        MediaPlayer.OnBufferingUpdateListener,
        AudioManager.OnAudioFocusChangeListener {

    public static final int NONE = 0;
    // ---Variable---
    public final MediaPlayerBinder binder = new MediaPlayerBinder(this);
    /**
     * Assigned in showMediaNotification; it stays null until then, which is why updateNotification
     * and onDestroy check it.
     */
    public NotificationManager notificationManager;
    /**
     * The last notification built by showMediaNotification; updateNotification reposts this object
     * under ID 101.
     */
    public Notification notification;
    /**
     * Null before the first prepare, between releasePlayer and prepareMedia, and after decryption
     * returns null; most methods return early on null.
     */
    public MediaPlayer mediaPlayer;
    /**
     * Also works as an "already initialised" marker: initMediaSession and onStartCommand both test
     * it for null.
     */
    public MediaSessionManager sessionManager;
    public MediaSessionCompat mediaSession;
    /**
     * Taken from the session's own controller, so calls made on it in onStartCommand reach the
     * callback set in initMediaSession.
     */
    public MediaControllerCompat.TransportControls transportControls;

    /**
     * Milliseconds read from getCurrentPosition at the last pause. It is set to -1 by
     * releasePlayer and by resumeMedia, and resumeMedia seeks only when the value is above zero.
     */
    public int pausedPosition;
    public CallStateListener phoneStateListener;
    public TelephonyManager telephonyManager;
    /**
     * Index into playlist, never into shuffledPlaylist; -1 means no selection. It is saved through
     * SessionManager.saveAudioIndex after each track change.
     */
    public int currentIndex = -1;
    public MediaMasterDataModel currentMedia;
    public PowerManager.WakeLock wakeLock;
    /**
     * Cached track length in milliseconds; -1 means not yet read from the current player.
     */
    public int duration = -1;

    public String localPath, imagePath, imageUrl;
    public AudioManager audioManager;
    /**
     * Cleared in onAudioFocusChange when focus comes back and playback resumes.
     */
    public boolean pausedByFocus = false;
    public boolean pendingPlay = false;
    /**
     * Replaced as a whole by loadPlaylist and onStartCommand rather than changed in place, so a
     * reference held earlier keeps the old list.
     */
    public ArrayList<MediaMasterDataModel> playlist = new ArrayList<>();
    /**
     * Refilled by shufflePlaylist. playNext and playPrevious walk it when MainActivity.shuffle is
     * true, then map the chosen item back to its playlist index.
     */
    public final ArrayList<MediaMasterDataModel> shuffledPlaylist = new ArrayList<>();
    public MainActivity mainActivity;
    // Become noisy receiver
    public final PlayerReceiver becomingNoisyReceiver = new PlayerReceiver(this, 0);
    /**
     * Set only when a listener or callback was actually registered. On SDK 31+ without
     * READ_PHONE_STATE it stays false, and onDestroy then skips unregistering the callback.
     */
    public boolean phoneListenerRegistered = false;
    /**
     * Created only on SDK 31+, where registerTelephonyCallback takes the place of listen; null on
     * older versions.
     */
    public final CallStateCallback telephonyCallback = Build.VERSION.SDK_INT >= 31 ? new CallStateCallback(this) : null;

    /**
     * Builds the media notification for the given service and posts it under ID 101. It reads the
     * session token and the current media's name and book, so mediaSession and currentMedia must
     * be non-null. Creating a channel whose ID already exists is allowed by the platform, so
     * repeat calls are fine.
     */
    public static void showMediaNotification(MediaPlayerService mediaPlayerService, Bitmap bitmap, int iconRes, PendingIntent pendingIntent, int state) {
        if (Build.VERSION.SDK_INT >= 26) {
            mediaPlayerService.notificationManager = (NotificationManager) mediaPlayerService.getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationChannel channel = new NotificationChannel("com.quarolia.swadhyayapp.MUSIC_CHANNEL_ID", "Music", NotificationManager.IMPORTANCE_LOW);
            channel.setSound(null, null);
            channel.enableVibration(false);
            channel.setShowBadge(false);
            mediaPlayerService.notificationManager.createNotificationChannel(channel);
        } else {
            mediaPlayerService.notificationManager = (NotificationManager) mediaPlayerService.getSystemService(Context.NOTIFICATION_SERVICE);
        }
        new Intent(mediaPlayerService, MainActivity.class);
        // Actions are added in the order previous (code 3), play/pause, next (code 2), so
        // setShowActionsInCompactView(0, 1, 2) keeps all three in the collapsed view.
        mediaPlayerService.notification = new androidx.core.app.NotificationCompat.Builder(mediaPlayerService, "com.quarolia.swadhyayapp.MUSIC_CHANNEL_ID")
                .setShowWhen(false)
                .setStyle(new androidx.media.app.NotificationCompat.MediaStyle()
                        .setMediaSession(mediaPlayerService.mediaSession.getSessionToken())
                        .setShowActionsInCompactView(0, 1, 2))
                .setColor(mediaPlayerService.getResources().getColor(R.color.colorPrimary))
                .setLargeIcon(bitmap)
                .setSmallIcon(R.drawable.ic_notification)
                .setContentText(MediaDatabase.getLibraryItemById(mediaPlayerService.getApplicationContext(), mediaPlayerService.currentMedia.getBookId()).getBookName())
                .setContentTitle(mediaPlayerService.currentMedia.getMediaName())
                .setContentInfo(mediaPlayerService.currentMedia.getMediaName())
                .addAction(android.R.drawable.ic_media_previous, "previous", mediaPlayerService.buildActionIntent(3))
                .addAction(iconRes, "pause", pendingIntent)
                .addAction(android.R.drawable.ic_media_next, "next", mediaPlayerService.buildActionIntent(2))
                .build();
        // When state is 1, extra flag bits are ORed in and the notification is posted. Any other
        // state goes through updateNotification, which ORs in a different bit.
        if (state == 1) {
            Notification notification = mediaPlayerService.notification;
            if (notification != null && mediaPlayerService.notificationManager != null) {
                notification.flags |= 32 | 2;
                mediaPlayerService.notificationManager.notify(101, notification);
            }
        } else {
            mediaPlayerService.updateNotification();
        }
        // Posting again with the same ID 101 replaces the earlier post rather than adding a second
        // notification.
        mediaPlayerService.notificationManager.notify(101, mediaPlayerService.notification);
    }

    /**
     * Queries storage again each time, so the list reflects the latest saved queue.
     */
    public final void loadPlaylist() {
        playlist = MediaDatabase.getQueuedMediaList(this);
    }

    /**
     * imageUrl is used when it is non-empty, otherwise imagePath. Glide loads the image
     * asynchronously, so MediaArtCallback receives the bitmap some time after this returns.
     */
    public final void loadArtwork() {
        String url = (imageUrl != null && !imageUrl.isEmpty()) ? imageUrl : imagePath;
        RequestBuilder request = Glide.with(this).asBitmap().load(url);
        request.into(new MediaArtCallback(this, 1));
    }

    /**
     * Set by refreshNotification: the pause intent while playing and the play intent while paused.
     * It is used as the middle notification action.
     */
    public PendingIntent playPauseIntent = null;
    // Play new audio receiver
    public final PlayerReceiver playNewAudioReceiver = new PlayerReceiver(this, 1);
    // broadcast भेजने के लिए helper method
    public final void sendPreparedBroadcast() {
        // Sent through LocalBroadcastManager, so only receivers registered inside this process see
        // the UPDATE action.
        Intent intent = new Intent("com.quarolia.swadhyayapp.UPDATE");
        intent.putExtra("prepared", true);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    public final void sendRedownloadBroadcast(MediaMasterDataModel media) {
        Intent intent = new Intent("com.quarolia.swadhyayapp.REDOWNLOAD.MEDIA");
        // The model is serialised to JSON with the shared Gson so the receiver can rebuild it.
        // prepareMedia sends this when decryption returns null.
        intent.putExtra("media_data", JsonUtils.gson.toJson(media));
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /**
     * Icon for the middle notification action. It starts as the pause icon because a fresh service
     * is expected to be playing.
     */
    public int playPauseIcon = android.R.drawable.ic_media_pause;

    /**
     * Action 1 means playing: pause icon and pause intent (code 1). Action 2 means paused: play
     * icon and play intent (code 0). Any other value keeps the icon and intent and skips the
     * playback-state update, but still reloads the artwork. NotificationArtTarget receives the
     * action plus 0 when imageUrl is loaded or 1 when imagePath is loaded.
     */
    public final void refreshNotification(final int action) {
        if (action == 1) {
            playPauseIcon = android.R.drawable.ic_media_pause;
            playPauseIntent = buildActionIntent(1);
            updatePlaybackState();
        } else if (action == 2) {
            playPauseIcon = android.R.drawable.ic_media_play;
            playPauseIntent = buildActionIntent(0);
            updatePlaybackState();
        }

        // Same source choice as loadArtwork: a non-empty imageUrl wins over imagePath.
        if (imageUrl != null && !imageUrl.isEmpty()) {
            RequestBuilder<Bitmap> url = Glide.with(this).asBitmap().load(imageUrl);
            url.into(new NotificationArtTarget(this, action, 0));
        } else {
            RequestBuilder<Bitmap> path = Glide.with(this).asBitmap().load(imagePath);
            path.into(new NotificationArtTarget(this, action, 1));
        }
    }

    /**
     * Return current media duration
     *
     * @return duration of audio
     */
    public final int getDuration() {
        // Returns 0 when there is no player. Otherwise the first read is cached: a 180000 ms track
        // stores 180000, and later calls return it without asking the player. prepareMedia and
        // releasePlayer reset the cache to -1 so the next track is read fresh.
        if (mediaPlayer == null) return 0;
        if (duration < 0) {
            duration = mediaPlayer.getDuration();
        }
        return duration;
    }

    // ---------------------------Methods----------------------------------------
    // ---To find index of any media in playlist and return index---
    // accepts MediaMasterDataModel and return integer index
    public final int indexOfMedia(MediaMasterDataModel media) {
        // Linear scan that compares media IDs with equals and stops at the first match. Returns -1
        // when no entry has that ID, e.g. after the queue changed.
        int c = -1;
        for (int i = 0; i < playlist.size(); i++) {
            MediaMasterDataModel currentMedia = playlist.get(i);
            if (currentMedia.getMediaID().equals(media.getMediaID())) {
                c = i;
                break;
            }
        }
        return c;
    }

    // index of media in shuffledPlaylist, -1 if absent
    public final int indexInShuffled(MediaMasterDataModel media) {
        int c = -1;
        for (int i = 0; i < shuffledPlaylist.size(); i++) {
            MediaMasterDataModel currentMedia = shuffledPlaylist.get(i);
            if (currentMedia.getMediaID().equals(media.getMediaID())) {
                c = i;
                break;
            }
        }
        return c;
    }

    //play any media
    public final void prepareMedia(boolean check) {
        try {
            // The acquire here is matched by exactly one release: at the early return below or at
            // the end of the method.
            wakeLock.acquire();
            // Clears the cached length so getDuration reads the new track.
            duration = -1;
            // Callers run releasePlayer before this, because the field is overwritten with the new
            // player.
            mediaPlayer = new MediaPlayer();
            // Set up MediaPlayer event listeners
            mediaPlayer.setOnCompletionListener(MediaPlayerService.this);
            mediaPlayer.setOnErrorListener(MediaPlayerService.this);
            mediaPlayer.setOnPreparedListener(MediaPlayerService.this);
            mediaPlayer.setOnBufferingUpdateListener(MediaPlayerService.this);
            mediaPlayer.setOnSeekCompleteListener(MediaPlayerService.this);
            mediaPlayer.setOnInfoListener(MediaPlayerService.this);
            mediaPlayer.reset();
            mediaPlayer.setVolume(1.0f, 1.0f);
            if (check) {    // reload playlist and current media
                loadCurrentMedia();
            }
            if (currentMedia == null) {
                wakeLock.release();
                return;
            }

            localPath = SessionManager.getMediaPath(this) + "/" + currentMedia.getMediaID();
            //Set Media Image Paths
            if (MediaDatabase.mediaFileExists(this, MediaDatabase.getFileName(currentMedia.getImgPath()))) //Check image exists?
                imagePath = "file://" + MediaDatabase.getMediaImagePath(this, MediaDatabase.getFileName(currentMedia.getImgPath()));
            else
                imagePath = currentMedia.getImgPath();

            //http link for image from server
            if (MediaDatabase.mediaFileExists(this, MediaDatabase.getFileName(currentMedia.getMediaImageURL()))) // check file exists
                imageUrl = "file://" + MediaDatabase.getMediaImagePath(this, MediaDatabase.getFileName(currentMedia.getMediaImageURL()));
            else
                imageUrl = this.getResources().getString(R.string.serverImagePath) + currentMedia.getMediaImageURL();

            //decrypt
            String localFilePathWithName = new CipherKeys(this, currentMedia.getMediaName(), localPath).decrypt();
            //null when decryption failed
            if (localFilePathWithName != null) {
                // decrypt returned a path, so the player is opened on it.
                try {
                    // Set the data source to the decrypted file
                    mediaPlayer.setDataSource(localFilePathWithName);
                    // prepareAsync returns at once; onPrepared is called when the player is ready
                    // and starts playback there.
                    mediaPlayer.prepareAsync();
                } catch (IOException e) {
                    e.printStackTrace();
                    // An IOException from setDataSource asks the service to stop; cleanup then
                    // happens in onDestroy.
                    stopSelf();
                }
            } else {
                //failed:
                mediaPlayer.reset();
                // Releasing and nulling the player makes later calls such as isPlaying and
                // pauseMedia see no player. The broadcast below hands the item to the UI for a new
                // download.
                mediaPlayer.release();
                mediaPlayer = null;

                MediaMasterDataModel mediaToRedownload = currentMedia;
                sendRedownloadBroadcast(mediaToRedownload);
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        // Normal exit, including the paths that caught an exception.
        wakeLock.release();
    }

    /**
     * Service Lifecycle methods
     */
    @Override
    public final IBinder onBind(Intent intent) {
        // Bound clients reach this service through the MediaPlayerBinder created with it.
        return this.binder;
    }

    // -------------------------Media Controller Methods-----------------------------------------------------------------------------------------------
    public final void initMediaSession() {
        // Repeat calls do nothing once the session has been set up.
        if (this.sessionManager != null) {
            return;
        }
        sessionManager = MediaSessionManager.getSessionManager(this);
        mediaSession = new MediaSessionCompat(getApplicationContext(), "AudioPlayer");
        // handles media buttons and transport controls
        mediaSession.setFlags(MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS | MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS);
        // Because the controller belongs to this session, transport calls loop back into the
        // callback registered at the end of this method.
        transportControls = mediaSession.getController().getTransportControls();
        publishPlaybackState(PlaybackStateCompat.STATE_PAUSED, -1);
        // Copies the UI's current shuffle and repeat flags into the new session.
        updateShuffleMode();
        updateRepeatMode();
        mediaSession.setActive(true);
        loadArtwork();
        //Add media callback (MediaSession callback to interact with outside)
        mediaSession.setCallback(new MediaSessionCallback(this, 2));
    }

    /**
     * Reloads the queue, then copies it into the shuffled list and shuffles only the copy. The
     * playlist keeps its stored order, so currentIndex stays valid against it.
     */
    public final void shufflePlaylist() {
        if (shuffledPlaylist.size() > 0)
            shuffledPlaylist.clear();
        loadPlaylist();
        shuffledPlaylist.addAll(playlist);
        Collections.shuffle(shuffledPlaylist);
    }

    // To manage media state, similar to play() and pause()
    public final boolean isPlaying() {
        // Returns false when there is no player, and also when the player throws
        // IllegalStateException because of its current state.
        try {
            if (mediaPlayer == null) return false;
            return mediaPlayer.isPlaying();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Does nothing until showMediaNotification has built a notification. Otherwise it ORs one flag
     * bit into the existing notification and reposts it under ID 101.
     */
    public final void updateNotification() {
        if (notification != null) {
            if (notificationManager != null) {
                notification.flags |= 16;
                notificationManager.notify(101, notification);
            }
        }
    }

    /**
     * true resumes and shows the playing notification; false pauses and shows the paused one.
     */
    public final void togglePlayback(boolean play) {
        if (play) {
            resumeMedia();
            refreshNotification(1);
        } else {
            pauseMedia();
            refreshNotification(2);
        }
    }

    /**
     * The position is read after pausing so resumeMedia can seek back to it; pausing at 42 s
     * stores 42000.
     */
    public final void pauseMedia() {
        if (mediaPlayer == null) return;
        mediaPlayer.pause();
        pausedPosition = mediaPlayer.getCurrentPosition();
        System.out.println("pauseMedia: " + pausedPosition);
    }

    /**
     * Maps codes 0 play, 1 pause, 2 next and 3 previous to service intents, and returns null for
     * any other code. Each intent targets this service, so a tap arrives in onStartCommand. The
     * code is also the request code, so the four PendingIntents stay separate.
     */
    public final PendingIntent buildActionIntent(int action) {

        Intent intent = new Intent(this, MediaPlayerService.class);

        switch (action) {
            case 0:
                intent.setAction("com.quarolia.swadhyayapp.ACTION_PLAY");
                // From Android S onward a mutability flag is required; older versions get a
                // one-shot, immutable intent.
                return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) ?
                        PendingIntent.getService(this, action, intent, PendingIntent.FLAG_MUTABLE) :
                        PendingIntent.getService(this, action, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
            case 1:
                intent.setAction("com.quarolia.swadhyayapp.ACTION_PAUSE");
                return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) ?
                        PendingIntent.getService(this, action, intent, PendingIntent.FLAG_MUTABLE) :
                        PendingIntent.getService(this, action, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
            case 2:
                intent.setAction("com.quarolia.swadhyayapp.ACTION_NEXT");
                return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) ?
                        PendingIntent.getService(this, action, intent, PendingIntent.FLAG_MUTABLE) :
                        PendingIntent.getService(this, action, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
            case 3:
                intent.setAction("com.quarolia.swadhyayapp.ACTION_PREVIOUS");
                return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) ?
                        PendingIntent.getService(this, action, intent, PendingIntent.FLAG_MUTABLE) :
                        PendingIntent.getService(this, action, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
            default:
                return null;
        }
    }

    //AudioFocus-----------------------------------------------------------
    @Override
    public final void onAudioFocusChange(int focusChange) {
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_GAIN:

                // audio_paused is loaded from prefs only while the static value is still null, so
                // the second identical check below does nothing once it is set.
                if (SessionManager.audioPaused == null) {
                    SessionManager.audioPaused = PrefsStore.getInstance(this).getBoolean("audio_paused");
                }

                // restore full volume
                if (mediaPlayer != null) {
                    mediaPlayer.setVolume(1.0f, 1.0f);
                }
                if (SessionManager.audioPaused == null) {
                    SessionManager.audioPaused = PrefsStore.getInstance(this).getBoolean("audio_paused");
                }
                // Resumes only if the user had not paused. With audio_paused true, regaining focus
                // restores the volume but leaves playback stopped.
                if (!SessionManager.audioPaused) {
                    pausedByFocus = false;
                    resumeMedia();
                    refreshNotification(1);
                }
                break;
            // Permanent loss falls through to the transient case, so both pause and show the
            // paused notification.
            case AudioManager.AUDIOFOCUS_LOSS:
                // Lost focus for an unbounded amount of time

            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                // Lost focus: pause playback
                pauseMedia();
                refreshNotification(2);
                break;

            // Ducking lowers volume to 0.2; AUDIOFOCUS_GAIN sets it back to 1.0.
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                // Lost focus for a short time, but it's ok to keep playing at an attenuated level
                if (mediaPlayer != null) {
                    mediaPlayer.setVolume(0.2f, 0.2f);
                }
                break;
        }

    }

    @Override
    public final void onCompletion(MediaPlayer mp) {
        // The player is released first, which resets the position and duration and deletes the
        // file, and only then is AUDIO.COMPLETE sent. The service does not move to the next track
        // itself here.
        releasePlayer();
        // Send broadcast to MainActivity
        Intent intent = new Intent("com.quarolia.swadhyayapp.AUDIO.COMPLETE");
        intent.putExtra("prepared", true);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    @Override
    public final boolean onError(MediaPlayer mp, int what, int extra) {
        // Returning false makes MediaPlayer call onCompletion after an error, so errors end in the
        // same release and broadcast.
        return false;
    }

    @Override
    public final boolean onInfo(MediaPlayer mp, int what, int extra) {
        // false reports the info event as not handled.
        return false;
    }

    @Override
    public final void onSeekComplete(MediaPlayer mp) {
    }

    /**
     * Called to update status in buffering a media stream received through
     * progressive HTTP download.
     */
    @Override
    public final void onBufferingUpdate(MediaPlayer mp, int percent) {
    }

    @Override
    public final void onCreate() {
        // Registers the call-state, noisy-audio and new-audio listeners and creates the wake lock;
        // onDestroy undoes each of these.
        super.onCreate();

        // -----Init telephony manager, phone state listener object and start listening-----
        telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        phoneStateListener = new CallStateListener(this);

        // The flag is false on a fresh instance, so this guard only matters if registration code
        // runs twice on the same object.
        if (!phoneListenerRegistered) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                // On SDK 31+ the callback is registered only with READ_PHONE_STATE granted;
                // without it the service gets no call-state events.
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE)
                        == PackageManager.PERMISSION_GRANTED) {
                    // The main executor delivers call-state callbacks on the main thread.
                    telephonyManager.registerTelephonyCallback(
                            getMainExecutor(), telephonyCallback);
                    phoneListenerRegistered = true;
                }
            } else {
                // Older versions use the PhoneStateListener API with LISTEN_CALL_STATE.
                telephonyManager.listen(phoneStateListener,
                        PhoneStateListener.LISTEN_CALL_STATE);
                phoneListenerRegistered = true;
            }
        }
        //---------------------------------------------------------------------

        //---Register the BecomingNoisy and NewAudio receivers---

        //---BecomingNoisy---
        IntentFilter becomingFilter =
                new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
        // The flags overload is used from O onward; RECEIVER_NOT_EXPORTED limits delivery to
        // broadcasts from this app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            registerReceiver(becomingNoisyReceiver, becomingFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(becomingNoisyReceiver, becomingFilter);
        }

        // ---NewAudio---
        IntentFilter newAudioFilter =
                new IntentFilter("com.quarolia.swadhyayapp.PlayNewAudio");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // PlayNewAudio is an app-defined action, so the same not-exported registration
            // applies.
            registerReceiver(playNewAudioReceiver, newAudioFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(playNewAudioReceiver, newAudioFilter);
        }
        //---------------------------------------

        PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
        // A partial wake lock keeps the CPU running while the screen may be off. prepareMedia
        // needs it, so onCreate must have run before any prepare.
        wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "Nidhanam::MyWakelockTag");
    }

    @Override
    public final void onDestroy() {
        // Teardown in order: release the player, abandon focus, stop call-state listening, cancel
        // notification 101, unregister both receivers, and record that the service is not running.
        // An exception in one step skips the steps after it.
        try {
            super.onDestroy();
            if (mediaPlayer != null) {
                releasePlayer();
            }
            if (audioManager != null) {
                audioManager.abandonAudioFocus(this);
            }
            if (phoneStateListener != null) {
                // LISTEN_NONE stops the legacy PhoneStateListener.
                telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
            }
            if (telephonyCallback != null && phoneListenerRegistered) {
                // Runs only when registration at onCreate succeeded.
                telephonyManager.unregisterTelephonyCallback(telephonyCallback);
            }
            updateNotification();
            if (notificationManager != null) {
                // Cancelling ID 101 removes the media notification after the repost above.
                notificationManager.cancel(101);
            }
            unregisterReceiver(becomingNoisyReceiver);
            unregisterReceiver(playNewAudioReceiver);
            // Records in SessionManager that the service has stopped.
            SessionManager.setServiceRunning(getApplicationContext(), false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onPrepared(MediaPlayer mp) {
        // Starts only when focus is granted. If focus is refused, the prepared player stays
        // unstarted and no PLAYER.PREP broadcast is sent.
        if (mediaPlayer != null && requestAudioFocus()) {
            mediaPlayer.start();
            // Notify listeners that the player is prepared
            Intent intent = new Intent("com.quarolia.swadhyayapp.PLAYER.PREP");
            intent.putExtra("prepared", true);
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        }
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        try {
            // Load data from SharedPref
            playlist = MediaDatabase.getQueuedMediaList(this);
            // Any index that is -1 or not below the queue size stops the service; for a 3-item
            // queue, only 0, 1 and 2 select a track.
            currentIndex = SessionManager.getAudioIndex(this);
            int csize = playlist.size();
            if (currentIndex != -1 && currentIndex < csize) {
                currentMedia = playlist.get(currentIndex);
            } else {
                //we don't have next audio to play, stop service-
                stopSelf();
            }
        } catch (NullPointerException e) {
            // A null result from storage ends up here and stops the service.
            stopSelf();
        }

        //Request audio focus
        if (!requestAudioFocus()) {
            //Could not gain focus
            stopSelf();
        }

        // Runs only on the first start, while the session is null: release any leftover player,
        // build the session, prepare from storage, load artwork, and show the playing
        // notification. Later starts skip this and only handle the action.
        if (sessionManager == null) {
            try {
                releasePlayer();
                initMediaSession();
                prepareMedia(true);
                loadArtwork();
            } catch (Exception e) {
                e.printStackTrace();
            }
            //Show media notification
            refreshNotification(1);
        }
        //Handle Intent action from MediaSession.TransportControls
        if (intent != null && intent.getAction() != null) {
            // Actions are compared without regard to case; unrecognised actions are ignored.
            String action = intent.getAction();
            if (action.equalsIgnoreCase("com.quarolia.swadhyayapp.ACTION_PLAY")) {
                transportControls.play();

            } else if (action.equalsIgnoreCase("com.quarolia.swadhyayapp.ACTION_PAUSE")) {
                transportControls.pause();

            } else if (action.equalsIgnoreCase("com.quarolia.swadhyayapp.ACTION_NEXT")) {
                transportControls.skipToNext();

            } else if (action.equalsIgnoreCase("com.quarolia.swadhyayapp.ACTION_PREVIOUS")) {
                transportControls.skipToPrevious();

            } else if (action.equalsIgnoreCase("com.quarolia.swadhyayapp.ACTION_STOP")) {
                transportControls.stop();
            }
        }

        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Prepares the item at currentIndex again from its beginning. An index at or beyond the queue
     * size does nothing.
     */
    public final void playCurrentTrack() {
        try {
            if (currentIndex < playlist.size()) {
                currentMedia = playlist.get(currentIndex);
                //Store the new index to SharedPreferences
                SessionManager.saveAudioIndex(getApplicationContext(), currentIndex);
                releasePlayer();
                prepareMedia(false);

                refreshNotification(1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches AudioManager again and stores it so onDestroy can abandon focus. The result is true
     * only for AUDIOFOCUS_REQUEST_GRANTED.
     */
    public final boolean requestAudioFocus() {
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // platform-specific audio manager setup on Android 10+
            audioManager.getAllowedCapturePolicy();
        }
        //Request audio focus for playback
        int result = audioManager.requestAudioFocus(this,
                // Use the music stream.
                AudioManager.STREAM_MUSIC,
                // Request permanent focus.
                AudioManager.AUDIOFOCUS_GAIN);

        return result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
    }

    //Plays audio
    public final void resumeMedia() {
        // Does nothing without a player or without focus. Starts only when pausedPosition is above
        // zero: 42000 seeks to 42 s, starts, then sets the field to -1. A value of 0 or -1 leaves
        // the player as it is.
        if (mediaPlayer == null) return;
        System.out.println("resumeMedia: " + pausedPosition);
        if (requestAudioFocus()) {
            if (pausedPosition > 0) {
                //When was paused
                mediaPlayer.seekTo(pausedPosition);
                mediaPlayer.start();
                pausedPosition = -1;
            }
        }
    }

    /**
     * Reads play or pause state and position from the player and publishes them; it returns
     * without publishing when there is no player.
     */
    public final void updatePlaybackState() {
        if (mediaPlayer == null) return;
        int state = mediaPlayer.isPlaying() ?
                PlaybackStateCompat.STATE_PLAYING : PlaybackStateCompat.STATE_PAUSED;
        long currentPos = mediaPlayer == null ? 0 : mediaPlayer.getCurrentPosition();
        publishPlaybackState(state, currentPos);
    }

    // Update and apply the PlaybackState based on the mediaPlayer's play or pause state
    public final void publishPlaybackState(int state, long currentPos) {
        // No custom actions are added, so the loop below adds nothing.
        List<PlaybackStateCompat.CustomAction> actions = new ArrayList<>();

        long elapsedTime = SystemClock.elapsedRealtime();
        long availableActionsMediaControl;
        float playbackSpeed;

        // While playing, a position of 0 or below becomes 1 ms and speed is 1.0, so controllers
        // extrapolate the position from elapsedTime. Paused uses speed 0.0, which freezes the
        // shown position.
        if (state == PlaybackStateCompat.STATE_PLAYING) {
            if (currentPos <= 0) currentPos = 1L;
            elapsedTime = SystemClock.elapsedRealtime();
            availableActionsMediaControl =
                    PlaybackStateCompat.ACTION_PAUSE
                            | PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS
                            | PlaybackStateCompat.ACTION_SKIP_TO_NEXT
                            | PlaybackStateCompat.ACTION_PLAY_PAUSE
                            | PlaybackStateCompat.ACTION_PLAY_FROM_MEDIA_ID
                            | PlaybackStateCompat.ACTION_PLAY_FROM_SEARCH
                            | PlaybackStateCompat.ACTION_SET_REPEAT_MODE
                            | PlaybackStateCompat.ACTION_SET_SHUFFLE_MODE;
            playbackSpeed = 1.0f;
        } else {
            elapsedTime = SystemClock.elapsedRealtime();
            availableActionsMediaControl =
                    PlaybackStateCompat.ACTION_PLAY
                            | PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS
                            | PlaybackStateCompat.ACTION_SKIP_TO_NEXT
                            | PlaybackStateCompat.ACTION_PLAY_PAUSE
                            | PlaybackStateCompat.ACTION_PLAY_FROM_MEDIA_ID
                            | PlaybackStateCompat.ACTION_PLAY_FROM_SEARCH
                            | PlaybackStateCompat.ACTION_SET_REPEAT_MODE
                            | PlaybackStateCompat.ACTION_SET_SHUFFLE_MODE;
            playbackSpeed = 0.0f;
        }

        // Nothing is published when the session is missing or inactive.
        if (mediaSession != null) {
            if (!mediaSession.isActive()) return;
            PlaybackStateCompat.Builder stateBuilder = new PlaybackStateCompat.Builder()
                    .setState(state, currentPos, playbackSpeed, elapsedTime)
                    .setActions(availableActionsMediaControl);
            for (PlaybackStateCompat.CustomAction customAction : actions) {
                stateBuilder.addCustomAction(customAction);
            }
            PlaybackStateCompat playbackState = stateBuilder.build();
            // Notify the registered controller callbacks: setPlaybackState walks them from last to
            // first. A controller that throws RemoteException is skipped so the rest are still
            // notified. It also builds the framework PlaybackState once and caches it.
            mediaSession.setPlaybackState(playbackState);
        }
    }

    /**
     * Both flags give REPEAT_MODE_ONE and repeatAll alone gives REPEAT_MODE_ALL. Anything else,
     * including repeatOne alone, gives REPEAT_MODE_NONE. Controllers are notified only when the
     * mode actually changes.
     */
    public final void updateRepeatMode() {
        final int newMode;
        if (MainActivity.repeatAll && MainActivity.repeatOne) //both true : REPEAT_MODE_ONE
            newMode = PlaybackStateCompat.REPEAT_MODE_ONE;
        else if (MainActivity.repeatAll) //only repeatAll true : REPEAT_MODE_ALL
            newMode = PlaybackStateCompat.REPEAT_MODE_ALL;
        else //otherwise: REPEAT_MODE_NONE
            newMode = PlaybackStateCompat.REPEAT_MODE_NONE;
        System.out.println("Set repeatMode: " + newMode);
        if (mediaSession != null) {
            mediaSession.setRepeatMode(newMode);
        }
    }

    public final void updateShuffleMode() {
        // true maps to SHUFFLE_MODE_ALL and false to SHUFFLE_MODE_NONE; the session notifies
        // controllers.
        final int newMode = MainActivity.shuffle ? PlaybackStateCompat.SHUFFLE_MODE_ALL : PlaybackStateCompat.SHUFFLE_MODE_NONE;
        System.out.println("Set shuffleMode: " + newMode);
        if (mediaSession != null) {
            mediaSession.setShuffleMode(newMode);
        }
    }

    /**
     * In order mode, the stored index is read and incremented, wrapping at the end: with 5 items,
     * index 4 goes to 0. In shuffle mode, the current item's shuffled position is advanced. If the
     * item is not found (index -1), the first shuffled item is chosen. The chosen item is mapped
     * back to its playlist index, then saved, released, prepared and shown.
     */
    public final void playNext() {
        try {
            if (!MainActivity.shuffle) {
                if (playlist.size() == 0) return;

                currentIndex = SessionManager.getAudioIndex(this);
                if (currentIndex < playlist.size() - 1) { //index is in range
                    //increment index
                    currentMedia = playlist.get(++currentIndex);

                } else {
                    //wrap around to the first media in playlist
                    currentIndex = 0;
                    currentMedia = playlist.get(currentIndex);
                }
            } else {
                if (shuffledPlaylist.size() == 0) return;
                // currentMedia is located by media ID, so the order of shuffledPlaylist decides
                // what comes next.
                int index = indexInShuffled(currentMedia);    // Store where the current song is placed in the shuffledPlaylist

                if (index < shuffledPlaylist.size() - 1) { //index is in range
                    //increment index
                    currentMedia = shuffledPlaylist.get(index + 1);
                    //get index of new media from playlist
                    currentIndex = indexOfMedia(currentMedia);
                } else {
                    //wrap around to the first shuffled media
                    currentMedia = shuffledPlaylist.get(0);
                    currentIndex = indexOfMedia(currentMedia);
                }
            }
            //Store the new index to SharedPreferences
            SessionManager.saveAudioIndex(getApplicationContext(), currentIndex);

            //create mediaplayer again with next song
            releasePlayer();
            prepareMedia(false);

            // Update the current song
            loadArtwork();
            refreshNotification(1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * More than 3000 ms into the track restarts it through playCurrentTrack. Otherwise it steps
     * back with wrap-around: at 2.5 s into index 0 of 5, index 4 is chosen.
     */
    public final void playPrevious() {
        try {
            //if the current position is greater than 3 seconds
            if ((mediaPlayer != null ? mediaPlayer.getCurrentPosition() : 0) > 3000) {
                // Rewind to the beginning of the current song
                playCurrentTrack();
                return;
            } else if (!MainActivity.shuffle) {
                // Play the previous song
                if (playlist.size() == 0)
                    return;
                currentIndex = SessionManager.getAudioIndex(this);
                // A stored index of 0 or -1 wraps to the last queue item.
                if (currentIndex <= 0) {
                    //get last media in playlist
                    currentIndex = playlist.size() - 1;
                    currentMedia = playlist.get(currentIndex);
                } else {
                    //get previous media in playlist
                    currentMedia = playlist.get(--currentIndex);
                }
            } else {
                if (shuffledPlaylist.size() == 0) return;
                int index = indexInShuffled(currentMedia);    // Store where the current song is placed in the shuffledPlaylist
                currentMedia.getMediaName();

                // A shuffled position of 0, or -1 when the item is not found, wraps to the last
                // shuffled item.
                if (index <= 0) { //index is the first
                    //get last index
                    currentMedia = shuffledPlaylist.get(shuffledPlaylist.size() - 1);
                    //get index of last media from playlist
                    currentIndex = indexOfMedia(currentMedia);
                } else {
                    //update index
                    currentMedia = shuffledPlaylist.get(--index);
                    //get index of previous media from playlist
                    currentIndex = indexOfMedia(currentMedia);
                }
            }
            //Store the new index to SharedPreferences
            SessionManager.saveAudioIndex(getApplicationContext(), currentIndex);

            //create mediaplayer again with previous song
            releasePlayer();
            prepareMedia(false);

            // set new track metadata data
            loadArtwork();
            refreshNotification(1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // ------To release mediaPlayer resources ------------
    public final void releasePlayer() {
        // Safe to call repeatedly: it returns at once when no player exists.
        if (mediaPlayer == null) {
            return;
        }
        // A freshly prepared track re-reads its length, and starts from its beginning rather than
        // from where the released one was paused.
        duration = -1;
        // A freshly prepared track reads its length again and starts from its beginning, not from
        // where the released one paused.
        pausedPosition = -1;
        try {
            // A player that is still preparing or has failed refuses stop(); reset() and release()
            // below end it in any state.
            mediaPlayer.stop();
        } catch (IllegalStateException e) {
            // A player that is still preparing or has failed refuses stop(); reset() and release()
            // below end it in any state.
        }
        if (mediaPlayer != null) {
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;

            // The file at the files directory plus the R.string.file_path path is deleted only
            // after release, once the player no longer has it open.
            File toDelete = new File(getFilesDir().getPath() + this.getResources().getString(R.string.file_path));
            if (toDelete.exists()) {
                toDelete.delete();
            }
        }

    }

    /**
     * Reloads the queue and stored index. When the index is invalid, currentMedia keeps its
     * previous value, and prepareMedia stops early only if that value is null.
     */
    public final void loadCurrentMedia() {
        loadPlaylist();
        currentIndex = SessionManager.getAudioIndex(this);
        //load data from prefs
        int csize = playlist.size(); //check audiolist size
        if (currentIndex != -1 && currentIndex < csize) {
            //update the active audio (current playing)
            currentMedia = playlist.get(currentIndex);
        }
    }
}
