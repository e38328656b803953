/*
 * Each method serves one row control, and position indexes the adapter's current list.
 * onHeaderClick and onSubscribeClick carry no position, so they belong to no particular row.
 */
package app.listeners;

/**
 * Row actions of the media lists (album, playlist and queue adapters). MediaItemActionListener
 * implements it for the queue (mode 0) and the album page.
 */
public interface MediaActionListener {
    /** A tap on the row at position. */
    void onItemClick(int position);

    /** The row's options button; holder is told when the media is deleted. */
    void onOptionsClick(int position, MediaDeletedListener holder);

    /** The row's remove button. */
    void onRemoveClick(int position);

    void onHeaderClick();

    /** The row's download button. */
    void onDownloadClick(int position);

    /** The media cannot be played without a subscription. */
    void onSubscribeClick();
}
