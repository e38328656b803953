/*
 * Marker subtype of LifecycleObserver that adds no methods.
 */
package app.lifecycle;

public interface LifecycleSubscriber extends LifecycleObserver {}
