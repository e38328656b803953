/*
 * Shows the stored playlists in a RecyclerView backed by playlistDataModelList, which
 * loadPlaylists refills from MediaDatabase when the page is built or when the activity's shared
 * PlaylistViewModel signal fires. The adapter reports row taps and more-button taps to this
 * fragment. A row opens PlaylistDetailsFragment in this page's own container, while the options
 * sheet calls back into playItem, showDeleteDialog and showRenameDialog. A new playlist is
 * appended directly instead of triggering a reload. The empty-state layout is visible only while
 * the list is empty.
 */
package com.quarolia.swadhyayapp.ui.playlist;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.quarolia.swadhyayapp.model.MediaMasterDataModel;
import com.quarolia.swadhyayapp.model.PlaylistDataModel;

import java.util.ArrayList;

import app.adapter.PlaylistTabAdapter;
import app.data.MediaDatabase;
import app.databinding.FragmentPlaylistBinding;
import app.library.LibraryTabFragment;
import app.listeners.CreatePlaylistListener;
import app.listeners.ItemClickListener;
import app.listeners.MediaListActionListener;
import app.listeners.PlaylistMoreClickListener;
import app.listeners.PlaylistItemActionListener;
import app.listeners.PlaylistItemListener;
import app.playlist.ui.PlaylistDeleteClickListener;
import app.playlist.ui.PlaylistDetailsFragment;
import app.playlist.ui.PlaylistOptionsSheet;
import app.viewmodel.PlaylistViewModel;

import org.swadhyay.nidhanam.R;

/**
 * Page 0 of the Library tab: the user's playlists. A row opens the playlist, its more button the
 * options sheet (play now, rename, delete); "new playlist" creates one.
 */
public class PlaylistFragment extends Fragment implements View.OnClickListener, ItemClickListener,
        PlaylistMoreClickListener, PlaylistItemActionListener, PlaylistItemListener, CreatePlaylistListener {
    /**
     * Built in onCreateView; loadPlaylists and onPlaylistSelected need it, so they must not run
     * before the view exists.
     */
    public FragmentPlaylistBinding binding;
    /**
     * The same list object is handed to the adapter, so it is refilled in place and never
     * replaced.
     */
    public ArrayList<PlaylistDataModel> playlistDataModelList = new ArrayList<>();
    public PlaylistTabAdapter playlistAdapter;
    /**
     * Never assigned in this class, yet playItem dismisses it, so it must be set before playItem
     * runs.
     */
    public PlaylistOptionsSheet playlistItemOptionsBottomSheet;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_playlist, container, false);
        // id always holds the view being looked up, so the exception names the first one missing.
        int id = R.id.btnNewPlaylist;
        TextView btnNewPlaylist = ViewBindings.findChildViewById(view, R.id.btnNewPlaylist);
        if (btnNewPlaylist != null) {
            id = R.id.createPlaylistLayout;
            LinearLayout createPlaylistLayout = ViewBindings.findChildViewById(view, R.id.createPlaylistLayout);
            if (createPlaylistLayout != null) {
                id = R.id.fragment_container;
                FrameLayout fragmentContainer = ViewBindings.findChildViewById(view, R.id.fragment_container);
                if (fragmentContainer != null) {
                    id = R.id.recyclerViewPlaylist;
                    RecyclerView recyclerView = ViewBindings.findChildViewById(view, R.id.recyclerViewPlaylist);
                    if (recyclerView != null) {
                        binding = new FragmentPlaylistBinding((RelativeLayout) view, btnNewPlaylist, createPlaylistLayout,
                                fragmentContainer, recyclerView);
                        binding.btnNewPlaylist.setOnClickListener(this);
                        binding.recyclerViewPlaylist.setLayoutManager(new LinearLayoutManager(getActivity()));
                        // Row and more-button taps come back to this fragment through the two
                        // fields set next.
                        playlistAdapter = new PlaylistTabAdapter(requireContext(), playlistDataModelList);
                        playlistAdapter.itemClickListener = this;
                        playlistAdapter.moreClickListener = this;
                        binding.recyclerViewPlaylist.setAdapter(playlistAdapter);
                        return binding.getRoot();
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Playlists created or filled from other screens (add to playlist) are signalled here.
        new ViewModelProvider(requireActivity()).get(PlaylistViewModel.class).playlistChanged
                .observe(getViewLifecycleOwner(), changed -> loadPlaylists());
        // This first load runs even if the signal was never set; if it was set, the observer
        // reloads once more when the view starts.
        loadPlaylists();
    }

    /** Reloads the list from the database; a copy, since getAllPlaylists refills a shared list. */
    public void loadPlaylists() {
        // Clearing and refilling keeps the adapter's list object, and notifyDataSetChanged then
        // redraws every row.
        playlistDataModelList.clear();
        playlistDataModelList.addAll(MediaDatabase.getAllPlaylists(requireContext()));
        playlistAdapter.notifyDataSetChanged();
        // For example, zero playlists shows the create prompt, while one or more hides it.
        binding.createPlaylistLayout.setVisibility(playlistDataModelList.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View view) {
        // Only the new-playlist button is wired to this listener.
        if (view.getId() == R.id.btnNewPlaylist) {
            // No media to add: the new playlist comes back empty through onPlaylistSelected.
            new CreatePlaylistFragment(null, this).show(getParentFragmentManager(), "CreatePlaylistFragment");
        }
    }

    @Override
    public void onPlaylistSelected(long id) {
        // An id the database no longer finds adds nothing.
        PlaylistDataModel playlist = MediaDatabase.getPlaylistById(getContext(), id);
        if (playlist != null) {
            // Appended at the end: with three rows the new one lands at index 3, and
            // notifyItemInserted(3) animates just that row.
            playlistDataModelList.add(playlist);
            playlistAdapter.notifyItemInserted(playlistDataModelList.size() - 1);
            binding.createPlaylistLayout.setVisibility(View.GONE);
        }
    }

    /** Opens the playlist at position over this page; back returns here. */
    @Override
    public void onItemClick(int position) {
        // The parent must be a LibraryTabFragment, or the cast throws.
        PlaylistDetailsFragment fragment = new PlaylistDetailsFragment(playlistDataModelList.get(position),
                (LibraryTabFragment) getParentFragment());
        // Added to this page's fragment_container through the child manager and put on its back
        // stack, so back removes it and shows the list again.
        getChildFragmentManager().beginTransaction()
                .add(R.id.fragment_container, fragment, "PlaylistDetailsFragment")
                .addToBackStack("PlaylistDetailsFragment")
                .commit();
    }

    /** Plays the playlist at position: it becomes the play queue and its first media plays. */
    @Override
    public void playItem(int position) {
        // Plays only when the queue was restored and holds a first media; otherwise nothing
        // starts.
        if (MediaDatabase.restoreQueueForPlaylist(getContext(), playlistDataModelList.get(position).getPlaylistId())) {
            MediaMasterDataModel firstItem = MediaDatabase.getFirstQueuedMedia(getContext());
            if (firstItem != null) {
                ((MediaListActionListener) requireActivity()).playMedia(firstItem.getMediaID());
            }
        }
        // The sheet is dismissed in every case, whether anything played or not.
        playlistItemOptionsBottomSheet.dismiss();
    }

    @Override
    public void showDeleteDialog(int position) {
        // show() returns the dialog, so its positive button can be rewired below.
        MaterialDialog dialog = new MaterialDialog.Builder(requireContext())
                .title("Delete Playlist")
                .content("Are you sure you want to delete " + playlistDataModelList.get(position).getPlaylistName() + " ?")
                .positiveText("Delete")
                .negativeText("Cancel")
                .show();
        // The listener dismisses the dialog itself, and only when the delete went through.
        dialog.getActionButton(DialogAction.POSITIVE).setOnClickListener(new PlaylistDeleteClickListener(this, position, dialog));
    }

    @Override
    public void showRenameDialog(int position) {
        PlaylistDataModel playlist = playlistDataModelList.get(position);
        // The id goes over as a string, and this fragment receives the rename result.
        new RenamePlaylistFragment(String.valueOf(playlist.getPlaylistId()), playlist.getPlaylistName(), this)
                .show(getParentFragmentManager(), "RenamePlaylistFragment");
    }
}
