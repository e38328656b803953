/*
 * A dialog that adds one media item, identified by `mediaId`, to a playlist the user picks, or
 * lets them make a new playlist for it. `onCreateView` loads every playlist from `MediaDatabase`
 * into a list shown by `PlaylistAdapter`. Tapping a row calls `onItemClick`, which asks the
 * database to add the media and acts on the result code it gets back. The new-playlist button
 * opens `CreatePlaylistFragment` with this dialog as its listener, and that listener's
 * `onPlaylistSelected` callback appends the created playlist. Both success paths set the
 * activity-scoped `PlaylistViewModel.playlistChanged` to true and then dismiss the dialog.
 */
package com.quarolia.swadhyayapp.ui.playlist;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.quarolia.swadhyayapp.model.PlaylistDataModel;

import app.actions.PlaylistClickListener;

import java.util.ArrayList;

import app.adapter.PlaylistAdapter;

import databinding.AddToPlaylistBinding;

import app.listeners.CreatePlaylistListener;
import app.listeners.ItemClickListener;

import org.swadhyay.nidhanam.R;

import app.data.MediaDatabase;
import app.data.SessionManager;

import app.viewmodel.PlaylistViewModel;

public final class AddToPlaylistFragment extends DialogFragment implements View.OnClickListener, LifecycleObserver, ItemClickListener, CreatePlaylistListener {
    /**
     * Built in `onCreateView`, so it stays null until the view exists.
     */
    public AddToPlaylistBinding binding;
    /**
     * Raw list of `PlaylistDataModel` objects, filled in `onCreateView` and appended in
     * `onPlaylistSelected`; `onItemClick` casts elements back by position.
     */
    public ArrayList playlistDataModelList;
    public PlaylistAdapter adapter;
    /**
     * Set by the id constructor, then set again from the arguments in `onCreate`.
     */
    public String mediaId;
    /**
     * Taken from the activity's `ViewModelProvider`, so other screens of the same activity can
     * watch `playlistChanged`.
     */
    public PlaylistViewModel viewModel;

    public AddToPlaylistFragment(String id) {
        mediaId = id;
        // Kept in the arguments, so a dialog that the system recreates (rotation, process
        // restore) through the constructor below adds the same media.
        Bundle args = new Bundle();
        args.putString("media_id", id);
        setArguments(args);
    }

    /**
     * The system uses this no-argument form when it recreates the dialog, and `mediaId` then comes
     * only from the arguments.
     */
    public AddToPlaylistFragment() {
    }

    @Override
    public void onPlaylistSelected(long id) {
        // Called back once a playlist has been created; if the id finds no playlist, nothing
        // changes and the dialog stays open.
        PlaylistDataModel playlistdata = MediaDatabase.getPlaylistById(getContext(), id);
        if (playlistdata != null) {
            ArrayList arrayList = playlistDataModelList;
            arrayList.add(playlistdata);
            PlaylistAdapter playlistAdapter = adapter;
            if (playlistAdapter != null) {
                playlistAdapter.notifyDataSetChanged();
            }
            SessionManager.showToast(getContext(), 1, "Added into " + playlistdata.getPlaylistName());
            PlaylistViewModel playlistViewModel = viewModel;
            if (playlistViewModel != null) {
                // Lets observers sharing the activity's view model know that playlist contents
                // changed.
                playlistViewModel.playlistChanged.setValue(true);
            }
            dismiss();
        }
    }

    @Override
    public void onItemClick(int position) {
        ArrayList arrayList = playlistDataModelList;
        // The position must index this list, and the element there must be a `PlaylistDataModel`
        // for the cast to succeed.
        Object object = arrayList.get(position);
        PlaylistDataModel playlist = (PlaylistDataModel)object;
        // A result of 1 is handled as added, 2 as already present, and every other value as
        // failure.
        switch (MediaDatabase.addToPlaylist(getContext(), playlist.getPlaylistId(), mediaId)) {
            case 1: {
                SessionManager.makeToast(getContext(), 1, "Added into " + playlist.getPlaylistName()).show();
                // The local count is raised by one instead of reloading from the database, and
                // only that row is redrawn.
                playlist.setMediaCount(playlist.getMediaCount() + 1);
                PlaylistAdapter playlistAdapter = adapter;
                if (playlistAdapter != null) {
                    playlistAdapter.notifyItemChanged(position);
                }
                PlaylistViewModel viewModel = this.viewModel;
                if (viewModel != null) {
                    viewModel.playlistChanged.setValue(true);
                }
                dismiss();
                break;
            }
            // The dialog stays open so the user can choose another playlist.
            case 2: {
                SessionManager.makeToast(getContext(), 1, "Already added into " + playlist.getPlaylistName()).show();
                break;
            }
            default: {
                SessionManager.makeToast(getContext(), 1, "Not able to add in playlist. Please try after sometime").show();
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        // Registers the fragment as an observer of its own lifecycle; `onDetach` removes it again.
        super.onAttach(context);
        Lifecycle lifecycle = getLifecycle();
        lifecycle.addObserver(this);
    }

    @Override
    public void onClick(View view) {
        // Only the new-playlist button is handled here, because the back button gets its own
        // listener in `onCreateView`.
        if (view != null && view.getId() == (R.id.btnNewPlaylist)) {
            CreatePlaylistFragment createPlaylistFragment = new CreatePlaylistFragment(mediaId.toString(), this);
            FragmentManager supportFragmentManager = getParentFragmentManager();
            createPlaylistFragment.show(supportFragmentManager, "CreatePlaylistFragment");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // `String.valueOf` turns a missing `"media_id"` into the text `"null"`, so `mediaId`
            // is not null after this step.
            mediaId = String.valueOf( args.getString("media_id") );
        }
        // `requireActivity` scopes the view model to the host activity, not to this dialog.
        ViewModelProvider viewModel = new ViewModelProvider(requireActivity());
        this.viewModel = viewModel.get(PlaylistViewModel.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Each required child is looked up in turn, and `id` tracks the one being checked so the
        // exception below can name the first one that is missing.
        View addToPlaylistView = inflater.inflate(R.layout.fragment_add_to_playlist, container, false);
        int id = R.id.btnNewPlaylist;
        TextView btnNewPlaylist = ViewBindings.findChildViewById(addToPlaylistView, R.id.btnNewPlaylist);
        if (btnNewPlaylist != null) {
            id = R.id.fragment_container;
            FrameLayout fcontainer = ViewBindings.findChildViewById(addToPlaylistView, R.id.fragment_container);
            if (fcontainer != null) {
                id = R.id.imgBtnBack;
                ImageButton imgback = ViewBindings.findChildViewById(addToPlaylistView, R.id.imgBtnBack);
                if (imgback != null) {
                    id = R.id.layActionBar;
                    FrameLayout laytop = ViewBindings.findChildViewById(addToPlaylistView, R.id.layActionBar);
                    if (laytop != null) {
                        id = R.id.recyclerViewPlaylist;
                        RecyclerView recyclerViewPlaylist = ViewBindings.findChildViewById(addToPlaylistView, R.id.recyclerViewPlaylist);
                        if (recyclerViewPlaylist != null) {
                            // The layout's root must be a `RelativeLayout`, or this cast throws.
                            RelativeLayout returnView = (RelativeLayout)addToPlaylistView;
                            this.binding = new AddToPlaylistBinding(returnView, btnNewPlaylist, fcontainer, imgback, laytop, recyclerViewPlaylist);
                            RelativeLayout root = binding.getRoot();

                            ((TextView) binding.btnNewPlaylist).setOnClickListener(this);
                            ((RecyclerView) binding.recyclerViewPlaylist).setLayoutManager(new LinearLayoutManager(getActivity()));
                            // Playlists are read from the database once each time the view is
                            // created.
                            playlistDataModelList = new ArrayList(MediaDatabase.getAllPlaylists(requireContext()));

                            Context context = requireContext();
                            this.adapter = new PlaylistAdapter(context, playlistDataModelList, this);
                            ((RecyclerView) binding.recyclerViewPlaylist).setAdapter(this.adapter);
                            ((ImageButton) binding.imgBtnBack).setOnClickListener(new PlaylistClickListener(this, 2));
                            return root;
                        }
                    }
                }
            }
        }
        // For example, if `imgBtnBack` is absent, `id` still holds `R.id.imgBtnBack`, and the
        // message carries that view's resource name.
        String missingId = addToPlaylistView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public final void onCreated() {
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Lifecycle lifecycle = getLifecycle();
        lifecycle.removeObserver(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Gives the dialog the `DialogTheme` style.
     */
    @Override
    public int getTheme() {
        return R.style.DialogTheme;
    }
}
