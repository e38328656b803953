/*
 * One receiver class handles two broadcasts of the player service, chosen by mode. Mode 0 pauses
 * and redraws the notification as paused. Mode 1 drops the current player, prepares the saved
 * track from scratch, then loads its artwork and redraws as playing. Any other mode ignores the
 * broadcast.
 */
package playback;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.quarolia.swadhyayapp.service.MediaPlayerService;

/**
 * The player service's receivers: mode 0 pauses when the headphones are unplugged (becoming
 * noisy), mode 1 plays the track saved as the current index ("PlayNewAudio").
 */
public final class PlayerReceiver extends BroadcastReceiver {
    public final MediaPlayerService service;
    public final int mode;

    public PlayerReceiver(MediaPlayerService service, int mode) {
        this.service = service;
        this.mode = mode;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The intent is never read, so mode alone decides what happens.
        switch (mode) {
            case 0:
                service.pauseMedia();
                service.refreshNotification(2);
                break;
            case 1:
                // prepareMedia(true) reloads the queue and the saved index before preparing.
                service.releasePlayer();
                service.prepareMedia(true);
                service.loadArtwork();
                service.refreshNotification(1);
                break;
        }
    }
}
