/*
 * Creates FactoryPools over a synchronized pool holding at most i objects, all sharing one static
 * AuthHelper as their reset listener.
 */
package pool;

import androidx.core.util.Pools;

import app.lifecycle.AuthHelper;

public abstract class SharedPools {
    public static final AuthHelper instancePool = new AuthHelper(7);

    public static FactoryPool create(int i, Factory factory) {
        return new FactoryPool(new Pools.SynchronizedPool(i), factory, instancePool);
    }
}
