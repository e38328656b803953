/*
 * PlaylistFragment implements this and appends the playlist found under that id.
 */
package app.listeners;

/**
 * Told the row id of a playlist just created, so it can be selected.
 */
public interface CreatePlaylistListener {
    void onPlaylistSelected(long id);
}
