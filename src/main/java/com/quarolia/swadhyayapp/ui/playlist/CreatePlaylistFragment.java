/*
 * Validates a typed name, creates the playlist in MediaDatabase, optionally adds one media to it
 * and reports the new id to the listener before closing. The view is bound by hand: each required
 * child is looked up in turn, and the first missing one raises an exception that names it. An
 * empty trimmed name, or one that getPlaylistByName already finds, puts an error on the text field
 * and keeps the dialog open.
 */
package com.quarolia.swadhyayapp.ui.playlist;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.fragment.app.DialogFragment;
import androidx.viewbinding.ViewBindings;

import app.data.MediaDatabase;
import app.data.SessionManager;
import app.listeners.CreatePlaylistListener;
import databinding.FragmentCreatePlaylistBinding;

import org.swadhyay.nidhanam.R;

/**
 * Dialog that asks a name for a new playlist, creates it (with mediaId in it when one is given) and
 * hands the new playlist id to the listener.
 */
public final class CreatePlaylistFragment extends DialogFragment implements View.OnClickListener {
    /**
     * Set only in onCreateView; onClick reads it, so clicks can only come after the view exists.
     */
    public FragmentCreatePlaylistBinding binding;
    /**
     * Null creates an empty playlist.
     */
    public final String mediaId;
    public final CreatePlaylistListener listener;

    public CreatePlaylistFragment(String mediaId, CreatePlaylistListener listener) {
        this.mediaId = mediaId;
        this.listener = listener;
    }

    /**
     * The system recreates a shown dialog through this constructor (rotation, process restore).
     * The screen it was to hand the new playlist to is gone then, so it closes.
     */
    public CreatePlaylistFragment() {
        this(null, null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only the no-argument constructor leaves the listener null.
        if (listener == null) {
            dismissAllowingStateLoss();
            return null;
        }
        View view = inflater.inflate(R.layout.fragment_create_playlist, container, false);
        // id always holds the view being looked up, so the exception names the first one missing.
        int id = R.id.btnCancel;
        Button btnCancel = ViewBindings.findChildViewById(view, R.id.btnCancel);
        if (btnCancel != null) {
            id = R.id.btnSubmit;
            Button btnSubmit = ViewBindings.findChildViewById(view, R.id.btnSubmit);
            if (btnSubmit != null) {
                id = R.id.etPlaylistName;
                AppCompatEditText etPlaylistName = ViewBindings.findChildViewById(view, R.id.etPlaylistName);
                if (etPlaylistName != null) {
                    binding = new FragmentCreatePlaylistBinding((RelativeLayout) view, btnCancel, btnSubmit, etPlaylistName, 1);
                    binding.btnCancel.setOnClickListener(this);
                    binding.btnSubmit.setOnClickListener(this);
                    // The name field gets focus as soon as the view is built.
                    binding.etPlaylistName.requestFocus();
                    return binding.getRoot();
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btnCancel) {
            dismiss();
        } else if (view.getId() == R.id.btnSubmit) {
            // Trimming means "  Morning  " is stored as "Morning", and blank input counts as
            // empty.
            String playlistName = String.valueOf(binding.etPlaylistName.getText()).trim();
            if (playlistName.isEmpty()) {
                binding.etPlaylistName.setError("Please enter playlist name");
                return;
            }
            // Checked after trimming, so " Morning" collides with an existing "Morning".
            if (MediaDatabase.getPlaylistByName(requireContext(), playlistName) != null) {
                binding.etPlaylistName.setError("Playlist with this name already exists. Please enter a new name");
                return;
            }
            long playlistId = MediaDatabase.createPlaylist(requireContext(), 0, playlistName);
            // Any id of 0 or below is taken as failure, and the dialog stays open after the toast.
            if (playlistId <= 0) {
                SessionManager.makeToast(getContext(), 1, "Not able to create playlist. Please try after sometime").show();
                return;
            }
            if (mediaId != null) {
                // The id is narrowed to int here, which keeps its value only while ids stay below
                // 2^31.
                MediaDatabase.addToPlaylist(requireContext(), (int) playlistId, mediaId);
            }
            // The listener hears of the playlist before the dialog closes.
            listener.onPlaylistSelected(playlistId);
            dismiss();
        }
    }

    @Override
    public int getTheme() {
        // getTheme makes the dialog use DialogTheme.
        return R.style.DialogTheme;
    }
}
