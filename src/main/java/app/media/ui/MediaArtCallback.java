/*
 * Receives images loaded by the image library and routes them by mode. Mode 0 sets a Drawable as
 * the poster background on the details screen. Any other mode treats the owner as the player
 * service and publishes a Bitmap as media session artwork, along with title, album, duration and
 * track position taken from the service's current media and playlist. Both the owner and the
 * loaded resource are cast according to mode, so the mode given to the constructor must match the
 * owner's type and the kind of resource the request delivers.
 */
package app.media.ui;

import android.content.ComponentCallbacks;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;

import app.data.MediaDatabase;
import app.image.ImageTarget;

import com.quarolia.swadhyayapp.model.LibraryItem;
import com.quarolia.swadhyayapp.model.MediaMasterDataModel;
import com.quarolia.swadhyayapp.service.MediaPlayerService;

public final class MediaArtCallback extends ImageTarget {
    /**
     * Chooses both the cast of owner and the cast of the resource in onResourceReady; a mismatch
     * throws ClassCastException when the image arrives, not at construction.
     */
    public final int mode;
    public final ComponentCallbacks owner;

    public MediaArtCallback(ComponentCallbacks owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public void onResourceReady(Object resource) {
        switch (this.mode) {
            case 0: {
                // Mode 0 is used by MusicDetailsFragment, whose request loads a Drawable into
                // posterView.
                Drawable drawable = (Drawable) resource;
                ((MusicDetailsFragment) this.owner).posterView.setBackground(drawable);
                break;
            }
            default: {
                Bitmap bitmap = (Bitmap) resource;
                MediaPlayerService service = (MediaPlayerService) this.owner;
                int durationMs = 0;

                if (service.currentMedia != null) {
                    try {
                        // Duration is stored as "minutes:seconds"
                        String durationStr = service.currentMedia.getDuration();

                        int colonPos = durationStr.indexOf(":");
                        if (colonPos > 0) {
                            int minutes = Integer.parseInt(durationStr.substring(0, colonPos));
                            int seconds = Integer.parseInt(durationStr.substring(colonPos + 1));
                            // For example "3:25" gives colonPos 1, minutes 3, seconds 25 and
                            // durationMs 205000. A string with no colon, or one that starts with a
                            // colon, leaves 0. A non-numeric part throws, is caught below and also
                            // leaves 0.
                            durationMs = (minutes * 60 + seconds) * 1000;
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                // Without a current media the art is still set, with an empty album and title.
                LibraryItem book = service.currentMedia == null ? null : MediaDatabase.getLibraryItemById(service.getApplicationContext(), service.currentMedia.getBookId());
                String albumTitle = (book != null) ? book.getBookName() : "";
                String trackTitle = service.currentMedia == null ? "" : service.currentMedia.getMediaName();

                // The album keeps only the text after its first hyphen, and the title only the
                // text inside its first parentheses, so "Part 2 (Intro)" becomes "Intro". A title
                // with no "(" is still cut at any ")".
                int idx1 = albumTitle.indexOf("-");
                int idx2 = trackTitle.indexOf("(");

                if (idx1 >= 0) albumTitle = albumTitle.substring(idx1 + 1);
                if (idx2 >= 0) trackTitle = trackTitle.substring(idx2 + 1);
                idx2 = trackTitle.indexOf(")");
                if (idx2 >= 0) trackTitle = trackTitle.substring(0, idx2);

                MediaSessionCompat sessionCompat = service.mediaSession;
                MediaMetadataCompat.Builder builder = new MediaMetadataCompat.Builder();
                builder.putBitmap("android.media.metadata.ALBUM_ART", bitmap);
                builder.putBitmap("android.media.metadata.DISPLAY_ICON", bitmap);
                builder.putBitmap("android.media.metadata.ART", bitmap);
                builder.putString("android.media.metadata.ARTIST", "Nidhanam");
                builder.putLong("android.media.metadata.DURATION", durationMs);
                builder.putString("android.media.metadata.ALBUM", albumTitle.trim());
                builder.putString("android.media.metadata.TITLE", trackTitle.trim());
                builder.putString("android.media.metadata.DISPLAY_TITLE", trackTitle.trim());
                // currentIndex is zero-based, so the first track is reported as number 1.
                builder.putLong("android.media.metadata.TRACK_NUMBER", service.currentIndex + 1);
                builder.putLong("android.media.metadata.NUM_TRACKS", service.playlist.size());

                MediaMetadataCompat meta = builder.build();
                // The session builds the framework object once per metadata instance (through a
                // Parcel read back by MediaMetadata.CREATOR).
                sessionCompat.setMetadata(meta);
                break;
            }
        }
    }

    @Override
    public void onLoadCleared(Drawable placeholder) {
    }
}
