/*
 * Holds the form-encoded media type for request bodies; a value that fails to parse leaves the
 * constant null instead of failing class loading.
 */
package app.data;

import okhttp3.MediaType;

/**
 * Media type constants for HTTP request bodies.
 */
public abstract class MediaTypes {

    public static final MediaType formUrlEncodedType = parseOrNull("application/x-www-form-urlencoded; charset=utf-8");

    private static MediaType parseOrNull(String value) {
        try {
            return MediaType.get(value);
        } catch (IllegalArgumentException ignored) {
            return null;
        }
    }
}
