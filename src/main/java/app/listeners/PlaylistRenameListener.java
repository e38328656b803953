/*
 * The whole updated model is passed back, not only the new name.
 */
package app.listeners;

import com.quarolia.swadhyayapp.model.PlaylistDataModel;

/**
 * Receives a playlist again after its name or media count changed (the Library tab).
 */
public interface PlaylistRenameListener {
    void updatePlaylist(PlaylistDataModel playlist);
}
