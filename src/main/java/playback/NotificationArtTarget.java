/*
 * Receives the artwork bitmap loaded by Glide and hands it, with the service's current play/pause
 * icon and intent, to MediaPlayerService.showMediaNotification. A failed load still posts the
 * notification without a bitmap, so the controls do not depend on the image.
 */
package playback;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.quarolia.swadhyayapp.service.MediaPlayerService;

/**
 * Loads the track's artwork for the player notification and posts the notification with it; action
 * is the notification state (1 playing, 2 paused), source 0 for the server URL, 1 for the local
 * image path.
 */
public final class NotificationArtTarget extends CustomTarget<Bitmap> {
    public final MediaPlayerService service;
    public final int action;
    public final int source;

    public NotificationArtTarget(MediaPlayerService service, int action, int source) {
        this.service = service;
        this.action = action;
        this.source = source;
    }

    @Override
    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
        // The icon and intent are read from the service when the image arrives, not when the load
        // began, so a change made while loading is shown.
        MediaPlayerService.showMediaNotification(service, resource, service.playPauseIcon, service.playPauseIntent, action);
    }

    @Override
    public void onLoadFailed(@Nullable Drawable errorDrawable) {
        // Without artwork the notification is still shown.
        MediaPlayerService.showMediaNotification(service, null, service.playPauseIcon, service.playPauseIntent, action);
    }

    @Override
    public void onLoadCleared(@Nullable Drawable placeholder) {
    }
}
