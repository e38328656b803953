/*
 * Routes media-session commands to the player service and the main activity. One class serves
 * several owners, told apart by kind; only kind 2 treats service as a MediaPlayerService and acts,
 * and every other kind ignores every command. Play, pause and skip drive the service, then rebuild
 * the notification and broadcast the prepared state. Repeat and shuffle go to the activity's
 * buttons so the screen and the session agree, and stop releases the player and ends the service.
 */
package playback;

import android.os.Bundle;
import android.support.v4.media.session.MediaSessionCompat;

import com.quarolia.swadhyayapp.activity.MainActivity;
import com.quarolia.swadhyayapp.service.MediaPlayerService;

import app.data.SessionManager;

public final class MediaSessionCallback extends MediaSessionCompat.Callback {
    /**
     * Chooses which owner's behaviour applies; it is fixed at construction.
     */
    public final int kind;
    /**
     * Held as Object and cast on each command, so a kind 2 callback built with another type fails
     * with ClassCastException at its first command.
     */
    public final Object service;

    public MediaSessionCallback(Object service, int kind) {
        this.kind = kind;
        this.service = service;
    }

    @Override
    public final void onCustomAction(String action, Bundle customActionExtras) {
        // Only kind 2 acts: service is then cast to MediaPlayerService. Every other kind makes this
        // callback a no-op.
        switch (this.kind) {
        case 2: {
            MediaPlayerService service = (MediaPlayerService) this.service;
            // With no activity attached, the extras are ignored.
            if (service.mainActivity == null) {
                return;
            }
            try {
                // A null bundle or a non-Integer value throws. The catch below only logs it, so
                // keys after the failing one are skipped.
                for (String key : customActionExtras.keySet()) {
                    Object value = customActionExtras.get(key);
                    System.out.println("onCustomAction extra: " + key + "=" + value);
                    if (key.equals("repeat")) {
                        MainActivity activity = service.mainActivity;
                        // Repeat values go straight to RepeatButton.setState, which indexes
                        // RepeatMode.values(), so only 0, 1 and 2 map to a mode.
                        int state = (Integer) value;
                        // setState also calls the button's repeat listener, so the session's
                        // repeat choice reaches that listener as well as the button image.
                        activity.repeatButton.setState(state);
                        continue;
                    }
                    if (key.equals("shuffle")) {
                        MainActivity activity = service.mainActivity;
                        int state = (Integer) value;
                        // Only 1 turns shuffle on. Any other value turns it off.
                        activity.shuffleButton.setChecked(state == 1);
                        // The checked state is set before toggleShuffle is called.
                        activity.toggleShuffle();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }
        default: {
            return;
        }
        }
    }

    @Override
    public final void onPause() {
        switch (this.kind) {
        case 2: {
            MediaPlayerService service = (MediaPlayerService) this.service;
            // Notification state 2 marks paused (resume uses 1). The paused flag is persisted
            // last, after listeners have been told.
            service.pauseMedia();
            service.refreshNotification(2);
            // The prepared broadcast follows the notification refresh, the same order used by
            // every command here that changes the play state.
            service.sendPreparedBroadcast();
            SessionManager.saveAudioPaused(service.getApplicationContext(), true);
            return;
        }
        default: {
            return;
        }
        }
    }

    @Override
    public final void onPlay() {
        switch (this.kind) {
        case 2: {
            MediaPlayerService service = (MediaPlayerService) this.service;
            // Mirrors onPause step for step, with notification state 1 and the paused flag
            // cleared, so SessionManager then records playback as not paused.
            service.resumeMedia();
            service.refreshNotification(1);
            service.sendPreparedBroadcast();
            SessionManager.saveAudioPaused(service.getApplicationContext(), false);
            return;
        }
        default: {
            return;
        }
        }
    }

    @Override
    public final void onSetRepeatMode(int repeatMode) {
        switch (this.kind) {
        case 2: {
            System.out.println("Got onSetRepeatMode: " + repeatMode);
            MainActivity activity = ((MediaPlayerService) this.service).mainActivity;
            if (activity != null) {
                // The mode is passed to the button unchecked.
                activity.repeatButton.setState(repeatMode);
            }
            return;
        }
        default: {
            return;
        }
        }
    }

    @Override
    public final void onSetShuffleMode(int shuffleMode) {
        switch (this.kind) {
        case 2: {
            System.out.println("Got onSetShuffleMode: " + shuffleMode);
            MainActivity activity = ((MediaPlayerService) this.service).mainActivity;
            if (activity != null) {
                // Same rule as the custom action: only 1 means shuffle on.
                activity.shuffleButton.setChecked(shuffleMode == 1);
                activity.toggleShuffle();
            }
            return;
        }
        default: {
            return;
        }
        }
    }

    @Override
    public final void onSkipToNext() {
        switch (this.kind) {
        case 2: {
            MediaPlayerService service = (MediaPlayerService) this.service;
            // The artwork for the new track is loaded before the notification is rebuilt in the
            // playing state.
            service.playNext();
            service.loadArtwork();
            service.refreshNotification(1);
            service.sendPreparedBroadcast();
            return;
        }
        default: {
            return;
        }
        }
    }

    @Override
    public final void onSkipToPrevious() {
        switch (this.kind) {
        case 2: {
            MediaPlayerService service = (MediaPlayerService) this.service;
            // Same order as onSkipToNext: change the track, load its artwork, rebuild the
            // notification as playing, then broadcast.
            service.playPrevious();
            service.loadArtwork();
            service.refreshNotification(1);
            service.sendPreparedBroadcast();
            return;
        }
        default: {
            return;
        }
        }
    }

    @Override
    public final void onStop() {
        switch (this.kind) {
        case 2: {
            MediaPlayerService service = (MediaPlayerService) this.service;
            // Playback stops first. Notification 101 is cancelled only when a manager exists, and
            // the service then ends itself.
            service.releasePlayer();
            if (service.notificationManager != null) {
                service.notificationManager.cancel(101);
            }
            // Runs last, after the player is released and the notification is cancelled.
            service.stopSelf();
            return;
        }
        default: {
            return;
        }
        }
    }
}
