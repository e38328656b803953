/*
 * Shows the published media of one book as a list with the book's title, description and poster,
 * and lets the user play the whole book or download a single item. The host activity must
 * implement MediaListActionListener, which is checked on attach, and it is cast to MainActivity to
 * start playback. On view creation, rows are read from the MediaMaster table for bookId into
 * mediaItems, the same list the adapter received in onCreateView, so onCreateView must run first.
 * The poster is then loaded through MediaArtCallback in mode 0, which writes into posterView.
 */
package app.media.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.actions.CloseDialogListener;
import app.actions.MediaItemActionListener;
import app.adapter.MediaAdapter;
import app.data.MediaDatabase;
import app.data.SessionManager;
import app.listeners.MediaItemCallbacks;
import app.listeners.MediaListActionListener;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.quarolia.swadhyayapp.activity.MainActivity;
import com.quarolia.swadhyayapp.fragment.AllFragment;
import com.quarolia.swadhyayapp.model.LibraryItem;
import com.quarolia.swadhyayapp.model.MediaMasterDataModel;
import com.quarolia.swadhyayapp.utils.CircularProgressBar;

import java.util.ArrayList;

import net.sqlcipher.Cursor;
import net.sqlcipher.database.SQLiteDatabase;

import org.swadhyay.nidhanam.R;

public class MusicDetailsFragment extends BaseMediaFragment
        implements View.OnClickListener, MediaItemCallbacks {

    /**
     * Static, so all instances share it; it is reassigned from MediaDatabase each time a view is
     * created.
     */
    public static SQLiteDatabase database;

    public String bookId;
    public LibraryItem bookItem;

    public TextView titleView;
    public TextView descriptionView;
    public RecyclerView mediaList;
    public ImageView posterView;

    /**
     * Holds MediaMasterDataModel rows. The adapter keeps this same instance, so the list is
     * cleared and refilled in place and never replaced.
     */
    public final ArrayList mediaItems = new ArrayList();
    public MediaListActionListener listener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            listener = (MediaListActionListener) context;
        } catch (ClassCastException e) {
            // Fails the attach at once, so a wrong host is caught before any click casts the
            // listener.
            throw new ClassCastException(context.toString() + " must implement OnMediaListActionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.imgBtnBack) {
            goBack();
        } else if (view.getId() == R.id.ivPlayAll) {

            // Playback goes ahead while MediaDatabase.isBusy is set, or when the session allows
            // media for this book. Otherwise the user gets the general subscription message, or,
            // if subscribed to music, an album message.
            if (MediaDatabase.isBusy || SessionManager.canPlayMedia(this.getContext(), this.bookId)) {
                // queueBookMedia clears the default queue itself, and only when the book has media
                // to queue, so that the book's media replace it rather than append to it.

                if (MediaDatabase.isBookFeatured(this.getActivity(), this.bookId)) {
                    if (MediaDatabase.queueBookMedia(this.getActivity(), this.bookId, true)) {
                        if (listener != null) {
                            String mediaId = ((MediaMasterDataModel) MediaDatabase.getQueuedMediaList(this.getActivity()).get(0)).getMediaID();
                            ((MainActivity) listener).playMedia(mediaId);
                        }
                    } else {
                        Toast.makeText(this.getActivity(), "Please download the media to play all", 1).show();
                    }
                } else if (MediaDatabase.queueBookMedia(this.getActivity(), this.bookId, false)) {
                    if (listener != null) {
                        String mediaId = ((MediaMasterDataModel) MediaDatabase.getQueuedMediaList(this.getActivity()).get(0)).getMediaID();
                        ((MainActivity) listener).playMedia(mediaId);
                    }
                } else {
                    Toast.makeText(this.getActivity(), "Please download the media to play all", 1).show();
                }
            } else if (!SessionManager.isMusicSubscribed(this.getContext())) {
                MediaDatabase.showSubscriptionMessage(this.getContext());
            } else {
                // A super-pack book shows the album dialog with listener kind 2 and returns.
                // Otherwise kind 3 is shown only when the album is not subscribed; a subscribed
                // album gets no dialog.
                if (MediaDatabase.isIncludedInSuperPack(this.getContext(), bookId)) {
                    MediaDatabase.showStatusDialog(this.getContext(), MediaDatabase.getAlbumMessage(this.getContext(), bookId), new CloseDialogListener(2));
                    return;
                }
                if (!SessionManager.isAlbumSubscribed(this.getContext(), bookId)) {
                    MediaDatabase.showStatusDialog(this.getContext(), MediaDatabase.getAlbumMessage(this.getContext(), bookId), new CloseDialogListener(3));
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // bookId stays null when the fragment was created without arguments.
            bookId = getArguments().getString("bookid");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_music_details, container, false);

        CircularProgressBar progress = view.findViewById(R.id.audio_circular_progress_bar);
        progress.setMax(100);

        MediaDatabase.createProgressDialog(getActivity());

        ((ImageButton) view.findViewById(R.id.imgBtnBack)).setOnClickListener(this);

        titleView = view.findViewById(R.id.tvHeaderTitle);
        descriptionView = view.findViewById(R.id.tvDescription);
        mediaList = view.findViewById(R.id.recyclerViewMediaList);
        // With reverse layout (last argument true), adapter item 0 sits at the bottom. Because
        // rows come sorted by MediaID descending, the lowest MediaID ends up in the top position.
        mediaList.setLayoutManager(new LinearLayoutManager(this.getActivity(), LinearLayoutManager.VERTICAL, true));
        posterView = view.findViewById(R.id.ivPoster);
        ((ImageView) view.findViewById(R.id.ivPlayAll)).setOnClickListener(this);

        // The adapter shares mediaItems, so rows added in onViewCreated appear once the adapter is
        // notified. Kind 1 routes item actions back to this fragment.
        adapter = new MediaAdapter(this.getActivity(), mediaItems, new MediaItemActionListener(this, 1));
        mediaList.setAdapter(adapter);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        FragmentActivity activity = getActivity();
        if (activity != null) {
            ArrayList list = new ArrayList();
            database = MediaDatabase.getDatabase(this.getActivity());

            String sql = "SELECT * FROM MediaMaster where BookId=? AND IsPublished = 'Y' ORDER BY MediaID DESC";
            // Rows go into a local list first. A read failure partway through is caught, the rows
            // read so far are kept, and the cursor is closed in every case.
            Cursor cursor = MediaDatabase.runRawQuery(sql, new String[]{this.bookId});

            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        do {
                            list.add(MediaMasterDataModel.fromCursor(cursor, activity));
                        } while (cursor.moveToNext());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    cursor.close();
                }
            }
            // The fragment outlives its view on the back stack, so a new view replaces the rows.
            mediaItems.clear();
            mediaItems.addAll(list);

            bookItem = MediaDatabase.getLibraryItemById(activity, this.bookId);
            if (bookItem != null) {
                titleView.setText(bookItem.getBookName());
                descriptionView.setText(bookItem.getShortDesc());

                String imageUrl = bookItem.getImagePath();
                if (MediaDatabase.mediaFileExists(activity, MediaDatabase.getFileName(imageUrl))) {
                    imageUrl = "file://" + MediaDatabase.getMediaImagePath(activity, MediaDatabase.getFileName(imageUrl));
                }
                bookItem.getBookName();
                RequestBuilder req = Glide.with(activity).load(imageUrl);
                req.into(new MediaArtCallback(this, 0));

                adapter.notifyItemRangeInserted(0, adapter.getItemCount());
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onItemClick(int position) {
        // A tap on a row queues a download of that row's item with a new task bound to the
        // activity. position indexes mediaItems directly.
        MediaDownloadTask task = new MediaDownloadTask(this.getActivity());
        queueDownload(task, (MediaMasterDataModel) mediaItems.get(position));
    }

    public void goBack() {
        // The parent header is refreshed before the pop, while this fragment is still attached to
        // its parent.
        if (getParentFragment() instanceof AllFragment) {
            ((AllFragment) getParentFragment()).refreshHeader();
        }
        getParentFragmentManager().popBackStack();
    }
}
