/*
 * PlaylistTabAdapter reports row taps through this to PlaylistFragment.
 */
package app.listeners;

/**
 * A tap on the list row at position.
 */
public interface ItemClickListener {
    void onItemClick(int position);
}
