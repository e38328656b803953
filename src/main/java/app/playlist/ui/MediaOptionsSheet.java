/*
 * A bottom sheet that shows one playlist media's cover, title and album, then forwards the tapped
 * action with the stored position to the PlaylistDetailsFragment it was given. All four fields are
 * set only through the constructors, so a sheet rebuilt by the system has none and closes before
 * inflating. Only the add-to-playlist action dismisses the sheet in this class.
 */
package app.playlist.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.quarolia.swadhyayapp.model.LibraryItem;
import com.quarolia.swadhyayapp.model.MediaMasterDataModel;
import com.quarolia.swadhyayapp.model.PlaylistDataModel;

import app.data.MediaDatabase;

import org.swadhyay.nidhanam.R;

/**
 * Bottom sheet of actions for one media of a playlist: play, add to queue, remove from the
 * playlist, add to a playlist. Each action goes to the PlaylistDetailsFragment with the position
 * given at construction.
 */
public final class MediaOptionsSheet extends BottomSheetDialogFragment implements View.OnClickListener {
    /**
     * Index into the fragment's list, passed unchanged to every action.
     */
    public final int position;
    public final PlaylistDataModel playlist;
    public final MediaMasterDataModel media;
    public final PlaylistDetailsFragment fragment;

    public MediaOptionsSheet(int position, PlaylistDataModel playlist, MediaMasterDataModel media, PlaylistDetailsFragment fragment) {
        this.position = position;
        this.playlist = playlist;
        this.media = media;
        this.fragment = fragment;
    }

    /**
     * The system recreates a shown sheet through this constructor (rotation, process restore).
     * The media and the page it was given are gone then, so it closes.
     */
    public MediaOptionsSheet() {
        // -1 and the nulls mark a recreated sheet; onCreateView tests only fragment.
        this(-1, null, null, null);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Set in onCreate because the style must be in place before the dialog is built.
        setStyle(STYLE_NORMAL, R.style.BottomSheetDialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        // Both constructors set all fields together, so a null fragment implies a null media as
        // well.
        if (fragment == null) {
            dismissAllowingStateLoss();
            return null;
        }
        View view = inflater.inflate(R.layout.sheet_dialog_playlist_media_options, container, false);
        // The cover comes from the local copy when it exists, else from the server.
        String imageName = MediaDatabase.getFileName(media.getMediaImageURL());
        String imageUrl = MediaDatabase.mediaFileExists(requireContext(), imageName)
                ? "file://" + MediaDatabase.getMediaImagePath(requireContext(), imageName)
                : getString(R.string.serverImagePath) + media.getMediaImageURL();
        // centerCrop fills the cover view, cutting off the image's overflow instead of
        // letterboxing it.
        Glide.with(this).load(imageUrl).centerCrop().into((ImageView) view.findViewById(R.id.ivMediaCover));
        ((TextView) view.findViewById(R.id.tvMediaTitle)).setText(media.getMediaName());
        // When the book id finds no library item, the playlist's name stands in as the album line.
        LibraryItem book = MediaDatabase.getLibraryItemById(requireContext(), media.getBookId());
        ((TextView) view.findViewById(R.id.tvMediaAlbum)).setText(book != null ? book.getBookName() : playlist.getPlaylistName());
        view.findViewById(R.id.layPlayThis).setOnClickListener(this);
        view.findViewById(R.id.layAddToQueue).setOnClickListener(this);
        view.findViewById(R.id.layRemoveFromPlaylist).setOnClickListener(this);
        view.findViewById(R.id.layAddToPlaylist).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.layPlayThis) {
            fragment.playItem(position);
        } else if (id == R.id.layAddToQueue) {
            fragment.addToQueue(position);
        } else if (id == R.id.layRemoveFromPlaylist) {
            fragment.removeFromPlaylist(position);
        } else if (id == R.id.layAddToPlaylist) {
            // The sheet closes first, then the fragment is asked to add the media.
            dismiss();
            fragment.addToPlaylist(position);
        }
    }
}
