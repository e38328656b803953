/*
 * The deleted media is named by its id string rather than by a list position.
 */
package app.listeners;

/**
 * Told by MainActivity when a media file was deleted from the app through the options sheet.
 */
public interface MediaDeletedListener {
    void onMediaDeleted(String mediaId);
}
