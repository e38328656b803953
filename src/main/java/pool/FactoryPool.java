/*
 * Pool wrapper that hands out recycled objects from a backing Pools pool and creates new ones
 * through its Factory when that pool is empty. Before each object goes back, it is reset through
 * the OptionsListener.
 */
package pool;

import android.util.Log;

import androidx.core.util.Pools;

public final class FactoryPool implements Pools.Pool {
    public final Factory factory;
    public final OptionsListener resetter;
    public final Pools.Pool pool;

    public FactoryPool(Pools.SynchronizedPool pool, Factory factory, OptionsListener resetter) {
        this.pool = pool;
        this.factory = factory;
        this.resetter = resetter;
    }

    @Override
    public final Object acquire() {
        Object obj = pool.acquire();
        // An empty SynchronizedPool returns null; creation is logged only when the FactoryPools
        // tag is loggable at level 2 (VERBOSE).
        if (obj == null) {
            obj = factory.newInstance();
            if (Log.isLoggable("FactoryPools", 2)) {
                Log.v("FactoryPools", "Created new " + obj.getClass());
            }
        }
        // ActivityRef objects carry an inPool flag that is cleared on acquire and set again on
        // release.
        if (obj instanceof ActivityRef) {
            ((ActivityRef) obj).getPoolState().inPool = false;
        }
        return obj;
    }

    @Override
    public final boolean release(Object obj) {
        if (obj instanceof ActivityRef) {
            ((ActivityRef) obj).getPoolState().inPool = true;
        }
        // The reset runs before release, so the object is cleared even when a full backing pool
        // rejects it and release returns false.
        resetter.clear(obj);
        return pool.release(obj);
    }
}
