/*
 * LifecycleSubscriber whose start, stop and destroy callbacks all do nothing.
 */
package app.lifecycle;

public final class EmptyLifecycleListener implements LifecycleSubscriber {
    @Override
    public final void onDestroy() {}

    @Override
    public final void onStart() {}

    @Override
    public final void onStop() {}
}
