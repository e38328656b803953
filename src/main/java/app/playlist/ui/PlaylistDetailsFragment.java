/*
 * Shows the media in one playlist and handles what the user does with each item. onCreateView
 * binds the views by hand and loads the cover image. It queries the media rows linked to the
 * playlist into mediaList and builds a MediaAdapter that reports row events back to this fragment.
 * A row's options button opens a MediaOptionsSheet, whose actions call back into addToPlaylist,
 * removeFromPlaylist, addToQueue or playItem. Those callbacks dismiss optionsSheet, so
 * onOptionsClick must run before them. Playback goes through the host activity, captured in
 * onAttach. A removal updates the database, the list, the playlist's count and the library tab.
 */
package app.playlist.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import app.adapter.MediaAdapter;
import app.data.MediaDatabase;
import app.data.SessionManager;
import app.media.ui.BaseMediaFragment;
import app.media.ui.MediaDownloadTask;
import com.quarolia.swadhyayapp.model.LoginModel;
import com.quarolia.swadhyayapp.model.MediaMasterDataModel;
import com.quarolia.swadhyayapp.model.PlaylistDataModel;
import com.quarolia.swadhyayapp.ui.playlist.AddToPlaylistFragment;
import com.quarolia.swadhyayapp.utils.CircularProgressBar;

import java.util.ArrayList;
import java.util.Objects;

import app.databinding.MediaListIncludeBinding;
import app.databinding.PlaylistDetailsBinding;
import app.library.LibraryTabFragment;
import app.listeners.MediaActionListener;
import app.listeners.MediaItemCallbacks;
import app.listeners.MediaDeletedListener;
import app.listeners.MediaListActionListener;
import app.listeners.PlaylistItemActionListener;
import app.listeners.PlaylistRenameListener;

import net.sqlcipher.Cursor;

import org.swadhyay.nidhanam.R;

public final class PlaylistDetailsFragment extends BaseMediaFragment implements MediaActionListener,
        View.OnClickListener, PlaylistItemActionListener, MediaItemCallbacks {
    /**
     * Set by onOptionsClick. removeFromPlaylist, addToQueue and playItem dismiss it, so they need
     * a sheet to have been shown first.
     */
    public MediaOptionsSheet optionsSheet;
    public PlaylistDetailsBinding binding;
    /**
     * Filled once in onCreateView. Every position passed to the callbacks is an index into this
     * list.
     */
    public ArrayList<MediaMasterDataModel> mediaList;
    public final PlaylistDataModel playlist;
    /**
     * Told about the changed playlist after a track is removed, so the library tab can show the
     * new count.
     */
    public final PlaylistRenameListener store;
    /**
     * The host activity, set in onAttach. Play requests are forwarded to it.
     */
    public MediaListActionListener listener;

    public PlaylistDetailsFragment(PlaylistDataModel playlist, LibraryTabFragment store) {
        this.playlist = playlist;
        this.store = store;
    }

    /**
     * The system recreates an open page through this constructor (rotation, process restore).
     * The playlist and the tab it was opened with are gone then, so the page closes.
     */
    public PlaylistDetailsFragment() {
        this(null, null);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        try {
            // The cast fails at attach time if the host activity does not implement the interface.
            // It is rethrown with a readable message.
            listener = (MediaListActionListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context + " must implement OnMediaListActionListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (playlist == null) {
            getParentFragmentManager().popBackStack();
            // Returning null leaves the fragment without a view, so no binding, query or listener
            // below is set up.
            return null;
        }
        View view = inflater.inflate(R.layout.fragment_playlist_details, container, false);
        // missingId and missingIncludeId always hold the id currently being checked. A failed
        // check falls through to a throw that names the first view missing from the root layout or
        // from the include.
        int missingId = R.id.imgBtnBack;
        ImageButton backButton = (ImageButton) ViewBindings.findChildViewById(view, R.id.imgBtnBack);
        missingView:
        {
            if (backButton != null) {
                missingId = R.id.include;
                View includeView = ViewBindings.findChildViewById(view, R.id.include);
                if (includeView != null) {
                    int missingIncludeId = R.id.audio_circular_progress_bar;
                    CircularProgressBar progressBar = (CircularProgressBar) ViewBindings.findChildViewById(includeView,
                            R.id.audio_circular_progress_bar);
                    if (progressBar != null) {
                        missingIncludeId = R.id.ivPlayAll;
                        ImageView playAllButton = (ImageView) ViewBindings.findChildViewById(includeView, R.id.ivPlayAll);
                        if (playAllButton != null) {
                            missingIncludeId = R.id.ivPoster;
                            ImageView posterView = (ImageView) ViewBindings.findChildViewById(includeView, R.id.ivPoster);
                            if (posterView != null) {
                                missingIncludeId = R.id.recyclerViewMediaList;
                                RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(includeView,
                                        R.id.recyclerViewMediaList);
                                if (recyclerView != null) {
                                    missingIncludeId = R.id.tvDescription;
                                    TextView descriptionView = (TextView) ViewBindings.findChildViewById(includeView,
                                            R.id.tvDescription);
                                    if (descriptionView != null) {
                                        missingIncludeId = R.id.tvHeaderTitle;
                                        TextView headerTitleView = (TextView) ViewBindings.findChildViewById(includeView,
                                                R.id.tvHeaderTitle);
                                        if (headerTitleView != null) {
                                            MediaListIncludeBinding include = new MediaListIncludeBinding(
                                                    (FrameLayout) includeView, progressBar, playAllButton, posterView,
                                                    recyclerView, descriptionView, headerTitleView);
                                            // The toolbar is only checked for presence; it is not
                                            // stored in the binding. If it is missing, break jumps
                                            // straight to the final throw with its id.
                                            if ((Toolbar) ViewBindings.findChildViewById(view, R.id.toolbar) == null) {
                                                missingId = R.id.toolbar;
                                                break missingView;
                                            }
                                            binding = new PlaylistDetailsBinding((CoordinatorLayout) view, backButton, include);

                                            binding.include.headerTitleView.setText(String.valueOf(playlist.getPlaylistName()));
                                            // The description line is always hidden on this
                                            // screen.
                                            binding.include.descriptionView.setVisibility(View.GONE);
                                            binding.include.recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

                                            // Handle playlist image
                                            if (playlist.getPlaylistImage() != null) {
                                                // The cover comes from the locally saved file when
                                                // one with that file name exists, otherwise from the
                                                // serverImagePath string plus the stored image
                                                // value. A null image gets the bundled placeholder.
                                                if (MediaDatabase.mediaFileExists(requireContext(), MediaDatabase.getFileName(playlist.getPlaylistImage()))) {
                                                    ((RequestBuilder) Glide.with(requireContext()).load("file://" + MediaDatabase.getMediaImagePath(requireContext(), MediaDatabase.getFileName(playlist.getPlaylistImage()))).centerCrop()).into(binding.include.posterView);
                                                } else {
                                                    ((RequestBuilder) Glide.with(requireContext()).load(getString(R.string.serverImagePath) + playlist.getPlaylistImage()).centerCrop()).into(binding.include.posterView);
                                                }
                                            } else {
                                                Glide.with(requireContext()).load(R.drawable.ic_music_bg).into(binding.include.posterView);
                                            }

                                            // Load the media items that belong to this playlist
                                            Context context = getContext();
                                            String playlistId = String.valueOf(playlist.getPlaylistId());
                                            ArrayList<MediaMasterDataModel> list = new ArrayList<>();
                                            // Joins MediaMaster to MediaQueueMaster on the media
                                            // id and keeps only the links for this playlist. For
                                            // playlist id 7, rows with mq.playlistId '7' are read.
                                            // Try-with-resources closes the cursor.
                                            try (Cursor cursor = MediaDatabase.queryDatabase(context,
                                                    "SELECT mm.*,mq.playlistId FROM MediaMaster as mm, MediaQueueMaster as mq WHERE mm.MediaID = mq.MediaId AND mq.playlistId = '"
                                                            + playlistId + "'", null)) {
                                                // A null cursor or an empty result leaves the list
                                                // empty.
                                                if (cursor != null && cursor.moveToFirst()) {
                                                    do {
                                                        list.add(MediaMasterDataModel.fromCursor(cursor, context));
                                                    } while (cursor.moveToNext());
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                                // Any failure while reading also leaves an empty
                                                // list, so the screen shows no tracks instead of
                                                // crashing.
                                                list = new ArrayList<>();
                                            }
                                            mediaList = list;
                                            if (getContext() != null) {

                                                // adapter is an inherited field. It is only built
                                                // while the fragment has a context.
                                                adapter = new MediaAdapter(getContext(), mediaList, PlaylistDetailsFragment.this);
                                                binding.include.recyclerView.setAdapter(adapter);
                                            }


                                            binding.backButton.setOnClickListener(PlaylistDetailsFragment.this);
                                            binding.include.playAllButton.setOnClickListener(PlaylistDetailsFragment.this);
                                            // This must run after mediaList is assigned, because
                                            // it iterates over it.
                                            updatePlayAllVisibility();
                                            return view;
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // Reached when the include exists but one of its children is missing. The id
                    // is resolved through the include view's resources.
                    throw new NullPointerException("Missing required view with ID: "
                            .concat(includeView.getResources().getResourceName(missingIncludeId)));
                }
            }
        }
        // Reached when the back button, the include or the toolbar is missing from the root
        // layout.
        throw new NullPointerException("Missing required view with ID: "
                .concat(view.getResources().getResourceName(missingId)));
    }


    @Override
    public void onClick(View view) {
        // The id is boxed so that a null view leads to no action instead of an exception.
        Integer id = view != null ? view.getId() : null;
        if (id != null && id == R.id.imgBtnBack) {
            getParentFragmentManager().popBackStack();
            return;
        }

        if (id != null && id == R.id.ivPlayAll) {
            // The subscription prompt appears only when MediaDatabase.isBusy is false and the user
            // is not subscribed. Otherwise the playlist's queue is restored, and its first track
            // is played only if the restore succeeds.
            if (!MediaDatabase.isBusy && !SessionManager.isMusicSubscribed(getActivity())) {
                MediaDatabase.showSubscriptionMessage(getActivity());
            } else if (MediaDatabase.restoreQueueForPlaylist(getContext(), playlist.getPlaylistId())) {
                // Play the first track of the restored queue
                MediaMasterDataModel firstItem = MediaDatabase.getFirstQueuedMedia(getContext());
                if (firstItem != null && listener != null) {
                    listener.playMedia(firstItem.getMediaID());
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onStop() {
        super.onStop();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onDetach() {
        super.onDetach();
    }


    @Override
    public void onOptionsClick(int position, MediaDeletedListener holder) {
        // The sheet gets this fragment as its callback target. It is kept in optionsSheet so the
        // follow-up actions can dismiss it.
        optionsSheet = new MediaOptionsSheet(position, playlist, mediaList.get(position), PlaylistDetailsFragment.this);

        // Show the bottom sheet
        optionsSheet.show(getParentFragmentManager(), optionsSheet.getTag());
    }

    /**
     * Hides the Play All button when no downloaded (playable) track
     * exists in this playlist.
     */
    public void updatePlayAllVisibility() {
        // The loop stops at the first downloaded item. This method only ever hides the button; it
        // never makes it visible.
        boolean hasPlayable = false;
        for (MediaMasterDataModel item : mediaList) {
            if (MediaDatabase.isMediaDownloaded(getContext(), item.getMediaID())) {
                hasPlayable = true;
                break;
            }
        }
        if (!hasPlayable) {
            binding.include.playAllButton.setVisibility(View.GONE);
        }
    }

    public void onItemLongPressed(int position) {

    }

    @Override
    public void showDeleteDialog(int position) {
    }

    /** The country warning let the download of the media at position go ahead. */
    @Override
    public void onItemClick(int position) {
        // queueDownload is inherited and starts the given task for the chosen item.
        queueDownload(new MediaDownloadTask(getActivity()), mediaList.get(position));
    }

    @Override
    public void onRemoveClick(int position) {

    }

    @Override
    public void showRenameDialog(int position) {

    }


    @Override
    public void onHeaderClick() {

    }

    public void addToPlaylist(int position) {
        String mediaID = mediaList.get(position).getMediaID();
        // Throws NullPointerException before the sheet is built if the item has no media id.
        Objects.requireNonNull(mediaID);
        AddToPlaylistFragment playlistFragment = new AddToPlaylistFragment(mediaID);
        // Show the bottom sheet
        playlistFragment.show(getParentFragmentManager(), "AddToPlaylistFragment");
    }


    public void removeFromPlaylist(int position) {
        // An out-of-range position is logged and ignored, so a stale index cannot remove the wrong
        // item.
        if (position < 0 || position >= mediaList.size()) {
            Log.e("PlaylistDetailsFragment", "onMediaRemoveFromPlaylist: Invalid position for media " + position);
            return;
        }
        String mediaId = mediaList.get(position).getMediaID();
        int playlistId = playlist.getPlaylistId();

        // Only the playlist-to-media link in MediaQueueMaster is deleted; the MediaMaster record
        // itself stays.
        boolean isDeleted = MediaDatabase.executeStatement(getContext(),
                "Delete from MediaQueueMaster where playlistId = ? AND MediaId = ?",
                new String[]{String.valueOf(playlistId), mediaId});

        // If the delete fails, the list, the sheet and the count are left unchanged.
        if (isDeleted) {
            mediaList.remove(position);
            adapter.notifyDataSetChanged();
            optionsSheet.dismiss();

            // Update playlist count
            playlist.setMediaCount(playlist.getMediaCount() - 1);
            store.updatePlaylist(playlist);
            updatePlayAllVisibility();
        }
    }

    public void addToQueue(int position) {
        // A false result is reported to the user as the media already being in the queue.
        boolean isAdded = MediaDatabase.addToQueue(getContext(), mediaList.get(position).getMediaID());
        if(isAdded) {
            String mediaId = mediaList.get(position).getMediaID();
            // A local broadcast carrying the media id under "media_id", for receivers in the same
            // process.
            Intent intent = new Intent("com.quarolia.swadhyayapp.UPDATE.ADDTOQUEUE");
            intent.putExtra("media_id", mediaId);
            LocalBroadcastManager.getInstance(requireContext()).sendBroadcast(intent);
        }else{
            SessionManager.makeToast(getContext(),1,"This media already added in queue").show();
        }
        // The sheet is dismissed whether or not the item was added.
        optionsSheet.dismiss();
    }

    @Override
    public void onDownloadClick(int position) {
        boolean isSubscriptionRequired = false;
        LoginModel model = SessionManager.getLoginModel(getContext());
        // If there is no login model or uccid is not "95", the first operand is true and the
        // download is queued without calling checkCountryVerification. For uccid "95", that check
        // runs, and this method queues the download only when it returns false.
        isSubscriptionRequired = (!(model != null && Objects.equals(model.uccid, "95")) || !checkCountryVerification(getActivity(), position, this));

        if (isSubscriptionRequired) {
            MediaDownloadTask downloadTask = new MediaDownloadTask(getActivity());
            queueDownload(downloadTask, mediaList.get(position));
        }
    }

    @Override
    public void onSubscribeClick() {
        MediaDatabase.showSubscriptionMessage(getContext());
    }

    @Override
    public void playItem(int position) {
        // The track plays only while a host listener is present. The sheet is dismissed either
        // way, so optionsSheet must already be set.
        if (listener != null) {
            listener.playMedia(mediaList.get(position).getMediaID());
        }
        optionsSheet.dismiss();
    }
}
