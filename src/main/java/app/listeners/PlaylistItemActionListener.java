/*
 * Each position indexes PlaylistFragment's playlist list, so it must be within that list's bounds.
 */
package app.listeners;

/**
 * The actions of the playlist options sheet (play now, delete, rename) on the playlist at position.
 */
public interface PlaylistItemActionListener {
    void playItem(int position);

    void showDeleteDialog(int position);

    void showRenameDialog(int position);
}
