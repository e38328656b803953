/*
 * Factory that returns a new, empty ArrayList on every newInstance call.
 */
package pool;

import java.util.ArrayList;

public final class ArrayListFactory implements Factory {
    @Override
    public final Object newInstance() {
        return new ArrayList();
    }
}
