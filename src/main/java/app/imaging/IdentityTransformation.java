package app.imaging;

import com.bumptech.glide.g_2;

import java.security.MessageDigest;

import decode.n_2;

import o.i0_2;

/**
 * A no-op transformation that returns the resource unchanged.
 */
public final class IdentityTransformation implements n_2 {

    /**
     * A singleton instance of IdentityTransformation.
     */
    public static final IdentityTransformation INSTANCE = new IdentityTransformation();

    /**
     * Adds no bytes to the digest, so this transformation contributes nothing to a cache key.
     */
    @Override
    public void b(MessageDigest messageDigest) {
    }

    @Override
    public i0_2 a(g_2 context, i0_2 toTransform, int outputWidth, int outputHeight) {
        // The same object comes back; width and height are ignored.
        return toTransform;
    }
}
