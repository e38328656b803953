/*
 * Fans out start, stop and destroy events to a set of observers and records the state it reached,
 * so an observer added later is told that state at once.
 */
package app.lifecycle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

import util.CollectionUtil;

public final class LifecycleTracker implements LifecycleObserverRegistry {
    public boolean isStarted;
    public boolean isDestroyed;
    /**
     * The weak keys let an observer be garbage-collected without ever being removed.
     */
    public final Set listeners = Collections.newSetFromMap(new WeakHashMap());

    @Override
    public final void removeObserver(LifecycleObserver lifecycleObserver) {
        listeners.remove(lifecycleObserver);
    }

    public final void onDestroy() {
        isDestroyed = true;
        for (LifecycleObserver lifecycleObserver : (ArrayList<LifecycleObserver>) CollectionUtil.copyOf(listeners)) {
            lifecycleObserver.onDestroy();
        }
    }

    public final void onStart() {
        isStarted = true;
        for (LifecycleObserver lifecycleObserver : (ArrayList<LifecycleObserver>) CollectionUtil.copyOf(listeners)) {
            lifecycleObserver.onStart();
        }
    }

    public final void onStop() {
        isStarted = false;
        for (LifecycleObserver lifecycleObserver : (ArrayList<LifecycleObserver>) CollectionUtil.copyOf(listeners)) {
            lifecycleObserver.onStop();
        }
    }

    // A newly added observer is brought straight to the current lifecycle state.
    @Override
    public final void addObserver(LifecycleObserver lifecycleObserver) {
        listeners.add(lifecycleObserver);
        // Destroyed is checked first because onDestroy leaves isStarted unchanged; a tracker
        // destroyed while started must send onDestroy, not onStart.
        if (isDestroyed) {
            lifecycleObserver.onDestroy();
        } else if (isStarted) {
            lifecycleObserver.onStart();
        } else {
            // A tracker that has not started yet, or has stopped, sends onStop.
            lifecycleObserver.onStop();
        }
    }
}
