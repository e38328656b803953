/*
 * Reset hook that empties a pooled List; a non-List argument throws ClassCastException.
 */
package pool;

import java.util.List;

public final class ListClearer implements OptionsListener {
    @Override
    public final void clear(Object obj) {
        ((List) obj).clear();
    }
}
