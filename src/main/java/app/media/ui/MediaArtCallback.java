package app.media.ui;

import android.content.ComponentCallbacks;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadata;
import android.os.Parcel;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.r_2;
import android.support.v4.media.session.c0_2;
import android.support.v4.media.session.z_2;

import app.data.MediaDatabase;
import app.image.ImageTarget;

import com.quarolia.swadhyayapp.model.LibraryItem;
import com.quarolia.swadhyayapp.model.MediaMasterDataModel;
import com.quarolia.swadhyayapp.service.MediaPlayerService;

/**
 * Loads artwork for either a details screen or the player service; mode decides which, and owner
 * must match it or the casts below throw ClassCastException.
 */
public final class MediaArtCallback extends ImageTarget {
    public final int mode;
    public final ComponentCallbacks owner;

    public MediaArtCallback(ComponentCallbacks owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public void onResourceReady(Object resource) {
        // Mode 0 expects a Drawable and a MusicDetailsFragment owner; any other mode expects a
        // Bitmap and a MediaPlayerService owner.
        switch (this.mode) {
            case 0: {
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

                        // A colon at index 0 or no colon leaves durationMs at 0, and a parse
                        // failure is caught with the same result. For "3:25", (3 * 60 + 25) * 1000
                        // = 205000.
                        int colonPos = durationStr.indexOf(":");
                        if (colonPos > 0) {
                            int minutes = Integer.parseInt(durationStr.substring(0, colonPos));
                            int seconds = Integer.parseInt(durationStr.substring(colonPos + 1));
                            durationMs = (minutes * 60 + seconds) * 1000;
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                LibraryItem book = MediaDatabase.getLibraryItemById(service.getApplicationContext(), service.currentMedia.getBookId());
                String albumTitle = (book != null) ? book.getBookName() : "";
                String trackTitle = service.currentMedia.getMediaName();

                // The album keeps the text after the first "-" and the track keeps the text
                // between the first "(" and the next ")". For "Book - Part 1" and "Track
                // (Morning)" this gives "Part 1" and "Morning" after trim. A missing book gives an
                // empty album.
                int idx1 = albumTitle.indexOf("-");
                int idx2 = trackTitle.indexOf("(");

                if (idx1 >= 0) albumTitle = albumTitle.substring(idx1 + 1);
                if (idx2 >= 0) trackTitle = trackTitle.substring(idx2 + 1);
                idx2 = trackTitle.indexOf(")");
                if (idx2 >= 0) trackTitle = trackTitle.substring(0, idx2);

                c0_2 sessionCompat = service.mediaSession;
                r_2 builder = new r_2();
                builder.a("android.media.metadata.ALBUM_ART", bitmap);
                builder.a("android.media.metadata.DISPLAY_ICON", bitmap);
                builder.a("android.media.metadata.ART", bitmap);
                builder.c("android.media.metadata.ARTIST", "Nidhanam");
                builder.b("android.media.metadata.DURATION", durationMs);
                builder.c("android.media.metadata.ALBUM", albumTitle.trim());
                builder.c("android.media.metadata.TITLE", trackTitle.trim());
                builder.c("android.media.metadata.DISPLAY_TITLE", trackTitle.trim());
                // currentIndex is zero-based; the metadata track number starts at 1.
                builder.b("android.media.metadata.TRACK_NUMBER", service.currentIndex + 1);
                builder.b("android.media.metadata.NUM_TRACKS", service.playlist.size());

                MediaMetadataCompat meta = new MediaMetadataCompat(builder.a);
                z_2 sessionImpl = sessionCompat.a;
                sessionImpl.e = meta;
                // The framework object is built only once per metadata instance, by writing it to
                // a Parcel and reading it back through MediaMetadata.CREATOR.
                if (meta.h == null) {
                    Parcel p = Parcel.obtain();
                    meta.writeToParcel(p, 0);
                    // The Parcel has to be rewound after writing, or the read starts at the end.
                    p.setDataPosition(0);
                    meta.h = MediaMetadata.CREATOR.createFromParcel(p);
                    p.recycle();
                }
                sessionImpl.a.setMetadata((MediaMetadata) meta.h);
                break;
            }
        }
    }

    @Override
    public void onLoadCleared(Drawable placeholder) {
    }
}
