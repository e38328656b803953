package app.listeners;

/**
 * The screen that owns the playlist list (PlaylistFragment); RenamePlaylistFragment updates its
 * list after a rename.
 */
public interface PlaylistItemListener {
}
