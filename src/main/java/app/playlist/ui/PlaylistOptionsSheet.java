/*
 * Bottom sheet of actions for one playlist on the playlist list. It shows the playlist's title,
 * track count and cover image, and wires the play, remove and rename rows to
 * PlaylistOptionClickListener instances. Those listeners call back the PlaylistFragment through
 * PlaylistItemActionListener, passing this sheet's position. Users without a music subscription
 * don't see the play row. Views are looked up and checked by hand before the binding is built, and
 * a missing one fails creation with its resource name.
 */
package app.playlist.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.quarolia.swadhyayapp.model.PlaylistDataModel;
import com.quarolia.swadhyayapp.ui.playlist.PlaylistFragment;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import app.listeners.PlaylistItemActionListener;

import app.data.MediaDatabase;
import app.data.SessionManager;
import app.databinding.SheetDialogPlaylistOptionsBinding;

import org.swadhyay.nidhanam.R;

public final class PlaylistOptionsSheet extends BottomSheetDialogFragment {
    public final  PlaylistDataModel playlist;
    /**
     * The playlist's index in the fragment's list. It is passed back unchanged with every action.
     */
    public final int position;
    /**
     * The PlaylistFragment that opened the sheet. It receives the play, delete and rename
     * requests.
     */
    public final PlaylistItemActionListener listener;
    public SheetDialogPlaylistOptionsBinding binding;

    public PlaylistOptionsSheet(int position, PlaylistDataModel playlistDataModel, PlaylistFragment playlistFragment) {
        this.position = position;
        this.playlist = playlistDataModel;
        this.listener = playlistFragment;
    }

    /**
     * The system recreates a shown sheet through this constructor (rotation, process restore).
     * The playlist and the fragment it was given are gone then, so it closes.
     */
    public PlaylistOptionsSheet() {
        this(-1, null, null);
    }

    @Override // androidx.fragment.app.Fragment
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Style 0 is DialogFragment.STYLE_NORMAL, combined here with the app's bottom-sheet theme.
        setStyle(0, R.style.BottomSheetDialog);
    }

    @Override // androidx.fragment.app.Fragment
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        if (listener == null) {
            dismissAllowingStateLoss();
            // No view is returned, so no binding or listener is created for a recreated sheet.
            return null;
        }
        View view = layoutInflater.inflate(R.layout.sheet_dialog_playlist_options, viewGroup, false);
        // missingId always holds the id being checked, so the throw below names the first view not
        // found in the inflated layout.
        int missingId = R.id.ivMediaCover;
        ImageView coverView = (ImageView) ViewBindings.findChildViewById(view, R.id.ivMediaCover);
        if (coverView != null) {
            missingId = R.id.layPlayNow;
            LinearLayout playNowLayout = (LinearLayout) ViewBindings.findChildViewById(view, R.id.layPlayNow);
            if (playNowLayout != null) {
                missingId = R.id.layPlaylistOptions;
                LinearLayout optionsLayout = (LinearLayout) ViewBindings.findChildViewById(view, R.id.layPlaylistOptions);
                if (optionsLayout != null) {
                    missingId = R.id.layRemovePlaylist;
                    LinearLayout removeLayout = (LinearLayout) ViewBindings.findChildViewById(view, R.id.layRemovePlaylist);
                    if (removeLayout != null) {
                        missingId = R.id.layRenamePlaylist;
                        LinearLayout renameLayout = (LinearLayout) ViewBindings.findChildViewById(view, R.id.layRenamePlaylist);
                        if (renameLayout != null) {
                            missingId = R.id.tvMediaAlbum;
                            TextView albumView = (TextView) ViewBindings.findChildViewById(view, R.id.tvMediaAlbum);
                            if (albumView != null) {
                                missingId = R.id.tvPlaylistTitle;
                                TextView titleView = (TextView) ViewBindings.findChildViewById(view, R.id.tvPlaylistTitle);
                                if (titleView != null) {
                                    FrameLayout root = (FrameLayout) view;
                                    binding = new SheetDialogPlaylistOptionsBinding(root, coverView, playNowLayout, optionsLayout, removeLayout, renameLayout, albumView, titleView);
                                    FrameLayout rootView = binding.rootView;
                                    binding.tvPlaylistTitle.setText(playlist.getPlaylistName());
                                    // The count is shown with a fixed label, for example 12
                                    // becomes "12 Bhavgeet".
                                    binding.tvMediaAlbum.setText(playlist.getMediaCount() + " Bhavgeet");

                                    String imageUrl;
                                    // The cover uses the same source order as the details screen:
                                    // the local file if it exists, then the serverImagePath string
                                    // plus the stored value, and the placeholder drawable when the
                                    // image is null.
                                    if (playlist.getPlaylistImage() != null) {
                                        if (MediaDatabase.mediaFileExists(requireContext(), MediaDatabase.getFileName(playlist.getPlaylistImage()))) {
                                            imageUrl = "file://" + MediaDatabase.getMediaImagePath(requireContext(), MediaDatabase.getFileName(playlist.getPlaylistImage()));
                                        } else {
                                            imageUrl = requireContext().getString(R.string.serverImagePath) + playlist.getPlaylistImage();
                                        }
                                        ((RequestBuilder) Glide.with(requireContext()).load(imageUrl).centerCrop()).into(binding.ivMediaCover);
                                    } else {
                                        Glide.with(requireContext()).load(R.drawable.ic_music_bg).into(binding.ivMediaCover);
                                    }

                                    // The play row is hidden and gets no click listener for
                                    // unsubscribed users.
                                    if (!SessionManager.isMusicSubscribed(requireContext())) {
                                        binding.layPlayNow.setVisibility(View.GONE);
                                    } else {
                                        binding.layPlayNow.setOnClickListener(new PlaylistOptionClickListener(this, 0));
                                    }
                                    // Code 1 maps to showDeleteDialog. Code 2 falls to the
                                    // listener's default branch, which is showRenameDialog.
                                    binding.layRemovePlaylist.setOnClickListener(new PlaylistOptionClickListener(this, 1));
                                    binding.layRenamePlaylist.setOnClickListener(new PlaylistOptionClickListener(this, 2));
                                    return rootView;
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached when any one of the seven checked views is missing.
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
