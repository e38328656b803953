/*
 * Only the position is handed back, so the receiver reads the row from its own list.
 */
package app.listeners;

/**
 * Called back with the list position once a confirming dialog (the country check of
 * BaseMediaFragment) lets the action on that row go ahead.
 */
public interface MediaItemCallbacks {
    void onItemClick(int position);
}
