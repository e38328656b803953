/*
 * Rebuilds one media value type from a Parcel, with the type fixed at construction by the int
 * stored in a. createFromParcel and newArray switch on the same field, so one instance always
 * reads and allocates the same kind: 0 media item, 1 description, 2 metadata, 3 rating, 4 queue
 * item, 5 result receiver wrapper, 6 token, 7 volume info, 8 playback state. Most kinds hand the
 * Parcel to the type's own constructor. Kinds 1, 3 and 6 read the fields here, so their read order
 * must match the order in which those values were written.
 */
package android.support.v4.media;

import android.graphics.Bitmap;
import android.media.MediaDescription;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.media.session.MediaSessionCompat$QueueItem;
import android.support.v4.media.session.MediaSessionCompat$ResultReceiverWrapper;
import android.support.v4.media.session.MediaSessionCompat$Token;
import android.support.v4.media.session.ParcelableVolumeInfo;
import android.support.v4.media.session.PlaybackStateCompat;
import android.support.v4.media.session.c0_2;

import parcels.ParcelableFallback;

/**
 * Parcelable creator for several media types; kind picks the type, and createFromParcel and
 * newArray must use the same kind-to-class mapping.
 */
public final class MediaParcelableCreator implements Parcelable.Creator {
    /**
     * Kind selector, fixed for the life of the creator. A negative value falls to the default
     * branch just as a value above 8 does, so it is read as ParcelableFallback.
     */
    public final int a;

    /**
     * No range check is made: any int is accepted, and an unknown kind yields the fallback type in
     * both methods.
     */
    public MediaParcelableCreator(int kind) {
        this.a = kind;
    }

    @Override
    public final Object createFromParcel(Parcel parcel) {
        MediaDescriptionCompat mediaDescriptionCompat;
        // Every case returns directly except kind 1, which first builds its result in
        // mediaDescriptionCompat so that a null framework description can map to null.
        switch (this.a) {
            case 0:
                return new MediaBrowserCompat$MediaItem(parcel);
            case 1:
                // Rebuilds the compat description from the framework one. Older platforms carry
                // the media URI inside extras, so it is looked for there first.
                MediaDescription mediaDescriptionFw = (MediaDescription) MediaDescription.CREATOR.createFromParcel(parcel);
                // A null framework description gives a null compat description rather than an
                // exception.
                if (mediaDescriptionFw == null) {
                    mediaDescriptionCompat = null;
                } else {
                    // bundle stays null unless the framework object carried extras, and it becomes
                    // the compat description's extras.
                    Bundle bundle = null;
                    String mediaId = mediaDescriptionFw.getMediaId();
                    CharSequence title = mediaDescriptionFw.getTitle();
                    CharSequence subtitle = mediaDescriptionFw.getSubtitle();
                    CharSequence description = mediaDescriptionFw.getDescription();
                    Bitmap icon = mediaDescriptionFw.getIconBitmap();
                    Uri iconUri = mediaDescriptionFw.getIconUri();
                    Bundle extras = mediaDescriptionFw.getExtras();
                    Uri mediaUri = null;
                    if (extras != null) {
                        c0_2.a(extras);
                        mediaUri = (Uri) extras.getParcelable("android.support.v4.media.description.MEDIA_URI");
                        bundle = extras;
                    }
                    // mediaUri is only non-null when extras was non-null, so bundle is non-null
                    // here.
                    if (mediaUri != null) {
                        // If extras held only the media URI and the null-bundle flag, the sender's
                        // extras were null, so null is restored. Otherwise both helper keys are
                        // removed and the remaining extras are kept.
                        if (bundle.containsKey("android.support.v4.media.description.NULL_BUNDLE_FLAG") && bundle.size() == 2) {
                            bundle = null;
                        } else {
                            // Example: extras holding MEDIA_URI, NULL_BUNDLE_FLAG and one app key
                            // (size 3) take this branch and keep only the app key. Extras holding
                            // a URI but no flag take it too.
                            Bundle bundle3 = bundle;
                            bundle3.remove("android.support.v4.media.description.MEDIA_URI");
                            bundle3.remove("android.support.v4.media.description.NULL_BUNDLE_FLAG");
                        }
                    }
                    // No URI in extras: use the framework field instead.
                    if (mediaUri == null) {
                        mediaUri = mediaDescriptionFw.getMediaUri();
                    }
                    // The constructor is positional: mediaId, title, subtitle, description, icon,
                    // iconUri, extras, mediaUri. Swapping two of the CharSequence arguments would
                    // still compile.
                    MediaDescriptionCompat mediaDescriptionCompat2 = new MediaDescriptionCompat(mediaId, title, subtitle, description, icon, iconUri, bundle, mediaUri);
                    // Keeps the framework object so it can be reused rather than rebuilt.
                    mediaDescriptionCompat2.o = mediaDescriptionFw;
                    mediaDescriptionCompat = mediaDescriptionCompat2;
                }
                return mediaDescriptionCompat;
            case 2:
                return new MediaMetadataCompat(parcel);
            case 3:
                // The int style must be read before the float value, matching the order in which
                // they were written.
                int ratingStyle = parcel.readInt();
                float ratingValue = parcel.readFloat();
                // The constructor takes the value first and the style second, which is the reverse
                // of the read order above.
                return new RatingCompat(ratingValue, ratingStyle);
            case 4:
                return new MediaSessionCompat$QueueItem(parcel);
            case 5:
                return new MediaSessionCompat$ResultReceiverWrapper(parcel);
            case 6:
                // A null class loader makes readParcelable use the default loader.
                return new MediaSessionCompat$Token(parcel.readParcelable((ClassLoader) null), null);
            case 7:
                return new ParcelableVolumeInfo(parcel);
            case 8:
                return new PlaybackStateCompat(parcel);
            // Any kind above 8 is read as ParcelableFallback.
            default:
                return new ParcelableFallback(parcel);
        }
    }

    @Override
    public final Object[] newArray(int i) {
        // Each case must mirror createFromParcel. If an array were of a different class than the
        // objects created for the same kind, filling it during an array read would throw
        // ArrayStoreException.
        switch (this.a) {
            case 0:
                return new MediaBrowserCompat$MediaItem[i];
            case 1:
                return new MediaDescriptionCompat[i];
            case 2:
                return new MediaMetadataCompat[i];
            case 3:
                return new RatingCompat[i];
            case 4:
                return new MediaSessionCompat$QueueItem[i];
            case 5:
                return new MediaSessionCompat$ResultReceiverWrapper[i];
            case 6:
                return new MediaSessionCompat$Token[i];
            case 7:
                return new ParcelableVolumeInfo[i];
            case 8:
                return new PlaybackStateCompat[i];
            default:
                return new ParcelableFallback[i];
        }
    }
}
