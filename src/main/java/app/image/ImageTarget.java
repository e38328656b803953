/*
 * Adapts Glide's CustomTarget to a one-argument callback, so subclasses handle only the loaded
 * resource.
 */
package app.image;

import android.graphics.drawable.Drawable;

import androidx.annotation.Nullable;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

/**
 * A Glide target whose subclasses receive the loaded resource (a Drawable or a Bitmap, as
 * requested) through onResourceReady(Object).
 */
public abstract class ImageTarget extends CustomTarget<Object> {
    public abstract void onResourceReady(Object resource);

    /**
     * Drops the transition. Concrete subclasses must still supply CustomTarget's onLoadCleared.
     */
    @Override
    public void onResourceReady(Object resource, @Nullable Transition<? super Object> transition) {
        onResourceReady(resource);
    }
}
