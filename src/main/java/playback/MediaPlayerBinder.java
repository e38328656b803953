/*
 * Returned to bound clients so they can reach the service instance directly through the public
 * service field.
 */
package playback;

import android.os.Binder;

import com.quarolia.swadhyayapp.service.MediaPlayerService;

/**
 * Hands the running MediaPlayerService to the activity that binds it.
 */
public final class MediaPlayerBinder extends Binder {
    public final MediaPlayerService service;

    public MediaPlayerBinder(MediaPlayerService service) {
        this.service = service;
    }
}
