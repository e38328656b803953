/*
 * Clock whose now() returns elapsed milliseconds since boot for type 0, or wall-clock epoch
 * milliseconds for any other type.
 */
package clock;

import android.os.SystemClock;

public final class TimeSource implements Clock {

    public final int clockType;

    public TimeSource(int clockType) {
        this.clockType = clockType;
    }

    @Override
    public final long now() {
        switch (clockType) {
            case 0:
                return SystemClock.elapsedRealtime();
            default:
                return System.currentTimeMillis();
        }
    }
}
