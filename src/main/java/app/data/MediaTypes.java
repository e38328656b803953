package app.data;

import t2.t_2;

/**
 * Media type constants for HTTP request bodies.
 */
public abstract class MediaTypes {

    /**
     * Null if parsing fails, so class initialization never throws.
     */
    public static final t_2 formUrlEncodedType = parseOrNull("application/x-www-form-urlencoded; charset=utf-8");

    private static t_2 parseOrNull(String value) {
        try {
            return t_2.a(value);
        } catch (IllegalArgumentException ignored) {
            return null;
        }
    }
}
