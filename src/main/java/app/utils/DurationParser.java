/*
 * Splits on every colon: "3:25" gives ["3", "25"], and "1:02:03" gives three parts.
 */
package app.utils;

import java.util.Arrays;
import java.util.Collection;

/**
 * Splits a stored duration such as "3:25" into its parts for JsonUtils.formatDuration.
 */
public final class DurationParser {
    /**
     * A null duration throws NullPointerException.
     */
    public Collection<String> parse(String duration) {
        return Arrays.asList(duration.split(":"));
    }
}
