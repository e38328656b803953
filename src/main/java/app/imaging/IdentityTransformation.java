package app.imaging;

import com.bumptech.glide.g_2;

import java.security.MessageDigest;

import decode.Transformation;

import resource.Resource;

/**
 * A no-op transformation that returns the resource unchanged.
 */
public final class IdentityTransformation implements Transformation {

    /**
     * A singleton instance of IdentityTransformation.
     */
    public static final IdentityTransformation INSTANCE = new IdentityTransformation();

    /**
     * Adds no bytes to the digest, so this transformation contributes nothing to a cache key.
     */
    @Override
    public void updateDigest(MessageDigest messageDigest) {
    }

    @Override
    public Resource transform(g_2 context, Resource toTransform, int outputWidth, int outputHeight) {
        // The same object comes back; width and height are ignored.
        return toTransform;
    }
}
