/*
 * PlaylistFragment casts its activity to this and passes a media id.
 */
package app.listeners;

/**
 * Implemented by the host activity (MainActivity): the fragments hand every playback request to it.
 */
public interface MediaListActionListener {
    void playMedia(String mediaId);
}
