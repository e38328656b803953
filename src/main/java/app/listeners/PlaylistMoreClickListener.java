package app.listeners;

/**
 * The more-button listener of PlaylistTabAdapter; the playlist list screen (PlaylistFragment)
 * implements it and is read directly by PlaylistClickListener.
 */
public interface PlaylistMoreClickListener {
}
