/*
 * Lets lifecycle observers be added to or removed from event delivery.
 */
package app.lifecycle;

public interface LifecycleObserverRegistry {
    void removeObserver(LifecycleObserver lifecycleObserver);

    void addObserver(LifecycleObserver lifecycleObserver);
}
