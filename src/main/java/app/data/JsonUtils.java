/*
 * Shares one Gson instance for parsing and formats times and durations as strings; parse failures
 * are logged and become null rather than being thrown.
 */
package app.data;

import android.util.Log;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import com.google.gson.Gson;

public abstract class JsonUtils {
    /**
     * Any parse exception yields null, so callers must null-check; the log tag is the model's
     * simple class name.
     */
    public static final <T> T parseJson(Class<T> modelClass, String data) {
        try {
            return gson.fromJson(data, modelClass);
        } catch (Exception e) {
            Log.e(modelClass.getSimpleName(), "parse: Error in parsing response", e);
        }
        return null;
    }

    public static final Gson gson = new Gson();

    public static final String currentDateTime() {
        // Uses the device's default time zone, unlike currentTimestamp.
        DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        String str = format.format(new Date());
        return str;
    }

    public static final String currentTimestamp() {
        DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.ENGLISH);
        // Fixed to Asia/Calcutta with millisecond precision, so the result does not depend on the
        // device zone.
        format.setTimeZone(TimeZone.getTimeZone("Asia/Calcutta"));
        String str = format.format(new Date());
        return str;
    }

    /**
     * Blank parts only affect the count; the joins below use timeStr as given, blanks included.
     */
    public static final String formatDuration(String[] timeStr) {
        ArrayList fixedtimeStr = new ArrayList();
        for (String s : timeStr) {
            if (!s.trim().isEmpty()) {
                fixedtimeStr.add(s);
            }
        }

        // A single kept part is returned with a "00:" prefix, e.g. ["45"] or [" ", "45"] gives
        // "00:45".
        if (fixedtimeStr.size() == 1) {
            return "00:" + fixedtimeStr.get(0);
        }

        // With four or more non-blank parts, only the first three entries are joined, e.g.
        // ["1","2","3","4"] gives "1:2:3".
        if (fixedtimeStr.size() >= 4) {
            // Keep at most the first three parts
            List firstParts;
            if (timeStr.length > 3) {
                ArrayList taken = new ArrayList(3);
                for (String part : timeStr) {
                    taken.add(part);
                    if (taken.size() == 3) {
                        break;
                    }
                }
                firstParts = taken;
            } else {
                firstParts = Arrays.asList(timeStr);
            }
            return String.join(":", (Iterable<String>) firstParts);
        }

        // Two or three non-blank parts, or none, are joined unchanged, e.g. ["10","20"] gives
        // "10:20".
        return String.join(":", timeStr);
    }
}
