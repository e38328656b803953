/*
 * One static equality helper that accepts nulls and offers optional case folding.
 */
package app.utils;

/**
 * String comparison of the media lists.
 */
public final class StringUtils {
    /** Whether a and b are equal, ignoring case when ignoreCase is set; two nulls are equal. */
    public static boolean matches(String a, String b, boolean ignoreCase) {
        if (a == null) {
            return b == null;
        }
        // Here a is not null, so a null b simply compares unequal.
        return ignoreCase ? a.equalsIgnoreCase(b) : a.equals(b);
    }
}
