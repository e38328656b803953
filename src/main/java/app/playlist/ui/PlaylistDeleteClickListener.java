/*
 * Confirms deletion of one playlist from the delete dialog. The click removes the playlist's row
 * from PlaylistMaster. Only if that succeeds does it update the owning PlaylistFragment: it closes
 * the dialog, drops the item from the fragment's list, refreshes the adapter and closes the
 * playlist options sheet. It reads and changes the fragment's public fields directly, so their
 * state on the fragment is the state shared with the list screen. When the last playlist is gone,
 * the fragment's "create playlist" layout is made visible.
 */
package app.playlist.ui;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.quarolia.swadhyayapp.model.PlaylistDataModel;
import com.quarolia.swadhyayapp.ui.playlist.PlaylistFragment;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import com.afollestad.materialdialogs.MaterialDialog;

import java.util.ArrayList;

import app.data.MediaDatabase;
import app.databinding.FragmentPlaylistBinding;

public final class PlaylistDeleteClickListener implements View.OnClickListener {
    public final PlaylistFragment fragment;
    public final MaterialDialog dialog;
    public final int position;

    public PlaylistDeleteClickListener(PlaylistFragment fragment, int position, MaterialDialog dialog) {
        this.fragment = fragment;
        this.position = position;
        this.dialog = dialog;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        Context context = fragment.getContext();
        ArrayList playlists = fragment.playlistDataModelList;
        // position must still point at the same playlist in playlistDataModelList when the click
        // happens. The id is passed as a string bind argument.
        String playlistId = String.valueOf(((PlaylistDataModel) playlists.get(position)).getPlaylistId());
        // If the delete fails, nothing else changes: the dialog stays open and the list is left as
        // it was.
        if (MediaDatabase.executeStatement(context, "Delete from PlaylistMaster where playlistId = ?", new String[]{playlistId})) {
            dialog.dismiss();
            ArrayList currentPlaylists = fragment.playlistDataModelList;
            // The item is removed before the adapter is notified, so the adapter's count already
            // matches the list.
            currentPlaylists.remove(position);
            RecyclerView.Adapter playlistAdapter = fragment.playlistAdapter;
            if (playlistAdapter != null) {
                playlistAdapter.notifyItemRemoved(position);
            }
            RecyclerView.Adapter adapter = fragment.playlistAdapter;
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            BottomSheetDialogFragment bottomSheetDialogFragment = fragment.playlistItemOptionsBottomSheet;
            // This assumes the options sheet that opened this dialog is still set on the fragment.
            bottomSheetDialogFragment.dismiss();
            ArrayList remainingPlaylists = fragment.playlistDataModelList;
            if (remainingPlaylists.size() > 0) {
                return;
            }
            // No playlists left: show the "create playlist" layout
            FragmentPlaylistBinding binding = fragment.binding;
            LinearLayout createPlaylistLayout = binding.createPlaylistLayout;
            // 0 is View.VISIBLE, so the layout is only switched when it is not already shown.
            if (!(createPlaylistLayout.getVisibility() == 0)) {
                FragmentPlaylistBinding playlistBinding = fragment.binding;
                playlistBinding.createPlaylistLayout.setVisibility(0);
            }
        }
    }
}
