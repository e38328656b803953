/*
 * Shows the home screen: a header, a list of published audio categories, each holding its books,
 * and buttons for play, info and notifications. onCreate stores the host activity and raises
 * firstLaunch. onCreateView inflates and wires the views once. onViewCreated then opens the
 * database, fills the shared categories list, and on the first launch picks the header (the
 * current playlist for subscribers, otherwise a featured album) and copies bundled media into app
 * storage. Play and info taps read the persisted queue, and when it is empty they fall back to the
 * featured book. playFirstMedia can refill playlist 0 with that book's published media before
 * asking MainActivity to play.
 */
package com.quarolia.swadhyayapp.fragment;

import android.content.ContentValues;
import android.content.Context;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.quarolia.swadhyayapp.activity.MainActivity;
import com.quarolia.swadhyayapp.model.LibraryItem;
import com.quarolia.swadhyayapp.model.MediaMasterDataModel;
import com.quarolia.swadhyayapp.model.MusicCategoryParentModel;

import com.afollestad.materialdialogs.MaterialDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import app.adapter.CategoryAdapter;

import app.media.ui.BaseMediaFragment;
import app.media.ui.DialogDismissListener;
import app.media.ui.GridToggleListener;
import app.media.ui.MusicDetailsFragment;
import app.media.ui.NotificationFragment;

import app.listeners.MediaListActionListener;

import net.sqlcipher.database.SQLiteDatabase;

import org.json.JSONObject;
import org.swadhyay.nidhanam.R;

import app.data.MediaDatabase;
import app.data.PrefsStore;
import app.data.SessionManager;

public class AllFragment extends BaseMediaFragment implements View.OnClickListener {

    /**
     * Set once in onCreate from getActivity(), so every helper below assumes the fragment has
     * already been created and attached.
     */
    public FragmentActivity activity;
    public SQLiteDatabase database;
    public RecyclerView recyclerView;
    /**
     * The same list instance is handed to CategoryAdapter, so loadCategories must clear and refill
     * it in place rather than reassign it, or the adapter would keep showing the old rows.
     */
    public final ArrayList<MusicCategoryParentModel> categories = new ArrayList<>();
    public CategoryAdapter categoryAdapter;
    public ImageView headerImage;
    public TextView titleView;
    /**
     * Raised in onCreate and cleared at the end of the first onViewCreated, so the header choice
     * and asset copy run once per fragment instance even if the view is rebuilt.
     */
    public boolean firstLaunch;
    /**
     * Assigned in onAttach; the play paths cast it to MainActivity, so the host must be that
     * activity as well as implement the listener.
     */
    public MediaListActionListener mediaListener;
    public ToggleButton gridToggle;
    public TextView notificationBadge;

    /**
     * Copies every file listed under the asset folder datam into dataDir/media and encrypts each
     * newly copied file; files already on disk are left untouched.
     */
    public final void copyAssets() {
        FragmentActivity context = activity;

        // mkdir creates only the last folder, which is enough here because the app's dataDir
        // already exists.
        File path = new File(context.getApplicationInfo().dataDir + "/media");
        if (!path.exists()) {
            path.mkdir();
        }

        AssetManager assetManager = context.getAssets();

        try {
            // The outer catch covers a failure of the listing itself; the inner catch covers one
            // file, so a single bad asset is logged and the loop moves on to the next name.
            for (String filename : assetManager.list("datam")) {
                try {
                    File outFile = new File(path.getPath(), filename);
                    // Only files not yet present are copied, so repeated calls copy just new
                    // assets. encryptMediaFile below runs only for those freshly copied names.
                    if (!outFile.exists()) { // Skip if file already exists
                        InputStream in = assetManager.open("datam/" + filename);
                        OutputStream out = new FileOutputStream(outFile);
                        // The buffer holds 64 KB (65536 bytes), and each pass writes only the
                        // bytes actually read. A 100000-byte asset is written as 65536 bytes, then
                        // 34464 bytes, then read returns -1.
                        byte[] buffer = new byte[1024 * 64];
                        int read;
                        while ((read = in.read(buffer)) != -1) {
                            out.write(buffer, 0, read);
                        }
                        out.flush();
                        in.close();
                        out.flush();
                        out.close();

                        MediaDatabase.encryptMediaFile(context, filename);
                    }
                } catch (IOException e) {
                    Log.e("tag", "Failed to copy asset file: " + filename, e);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fails fast if the host does not implement MediaListActionListener, rethrowing
     * ClassCastException with a clearer message instead of failing later on the first play tap.
     */
    @Override
    public final void onAttach(@NonNull Context context) {
        super.onAttach(context);
        try {
            mediaListener = (MediaListActionListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement OnMediaListActionListener");
        }
    }


    public AllFragment() {
        // Required empty public constructor
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        firstLaunch = true;
        activity = getActivity();
    }

    /**
     * Runs after onCreateView, so headerImage, titleView and notificationBadge already exist when
     * loadCategories, updateNotificationBadge and the header loaders use them.
     */
    @Override
    public final void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        database = MediaDatabase.getDatabase(activity);

        loadCategories();

        updateNotificationBadge();

        // Three cases. A subscriber gets the current-playlist header. A non-subscriber on the
        // first run parses dataf.json once and saves its featured album. Later runs load the saved
        // featured header. All three copy assets.
        if (firstLaunch) {
            if (SessionManager.isMusicSubscribed(activity)) {
                showCurrentPlaylist();
                copyAssets();
            } else if (!PrefsStore.getInstance(activity).getBoolean("first_time_featured")) { // Featured/New playlist
                try {
                    String jsonString = MediaDatabase.readAssetText(activity, "dataf.json");
                    JSONObject json = new JSONObject(jsonString);

                    int code = json.getJSONObject("status").getInt("code");

                    // For any other status code the featured album is neither saved nor shown, but
                    // assets are still copied and the flag is still set, so the import is not
                    // retried.
                    if (code == 200) {
                        JSONObject featuredAlbum = json.getJSONObject("result").getJSONObject("featuredalbum");

                        MediaDatabase.saveFeaturedAlbum(activity, featuredAlbum.toString());

                        loadHeaderImage();
                    }

                    copyAssets();

                    PrefsStore.getInstance(activity).putBoolean("first_time_featured", true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                copyAssets();
                loadHeaderImage();
            }
            firstLaunch = false;
        }
    }

    /**
     * Reuses the existing view when there is one, and only wires listeners, the adapter and the
     * dialog on the first inflation, so handlers are not attached twice.
     */
    @Nullable
    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view;
        if (getView() == null) {
            view = inflater.inflate(R.layout.fragment_all, container, false);
        } else {
            view = getView();
        }

        if (getView() == null) {
            headerImage = view.findViewById(R.id.ivHeaderImage);
            headerImage.setOnClickListener(this);
            titleView = view.findViewById(R.id.tvMainTitle);
            TextView playButton = view.findViewById(R.id.tvBtnPlay);
            playButton.setOnClickListener(this);
            TextView infoButton = view.findViewById(R.id.tvBtnInfo);
            infoButton.setOnClickListener(this);
            ImageButton notificationButton = view.findViewById(R.id.imgBtnNotification);
            notificationButton.setOnClickListener(this);
            notificationBadge = view.findViewById(R.id.notification_badge);
            updateNotificationBadge();

            gridToggle = view.findViewById(R.id.toggleBtnHomeList);
            gridToggle.setOnCheckedChangeListener(new GridToggleListener(this));
            // The listener is attached before setChecked, so restoring the saved preference fires
            // GridToggleListener whenever the stored value differs from the layout's initial
            // state.
            gridToggle.setChecked(PrefsStore.getInstance(getContext()).getBoolean("home_list_grid_or_list"));
            LinearLayout linearLayout = view.findViewById(R.id.layoutHomeHeader);


            // Categories
            recyclerView = view.findViewById(R.id.recyclerViewMusicParent);
            recyclerView.setHasFixedSize(true);

            recyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));

            // The adapter receives the categories list that loadCategories fills, plus a
            // DialogDismissListener tied to this fragment.
            categoryAdapter = new CategoryAdapter(activity, categories, new DialogDismissListener(this));
            recyclerView.setAdapter(categoryAdapter);

            // The dialog is built on every first inflation but is non-cancelable, so once shown it
            // can only be closed through the positive button's DialogDismissListener.
            MaterialDialog.Builder builder = new MaterialDialog.Builder(activity);
            builder.title(R.string.dialog_user_not_subscriber_title);
            builder.content(activity.getText(R.string.dialog_user_not_subscriber_content));
            builder.positiveText("Ok");
            builder.onPositive(new DialogDismissListener(this));
            builder.cancelable(false);
            builder.canceledOnTouchOutside(false);

            MaterialDialog dialog = builder.build();
            // Shown to users who are neither subscribed nor in the free period.
            if (!MediaDatabase.isBusy && !SessionManager.isMusicSubscribed(activity)) {
                dialog.show();
            }


            // Opens the shared database after the view is wired; onViewCreated, which follows,
            // reads it through getDatabase.
            MediaDatabase.openDatabase(activity);
        }

        return view;
    }

    /**
     * Rebuilds the category rows. One query lists the categories that have at least one published
     * type 'A' book, grouped and ordered by CategoryID. A second query per category loads its
     * books, ordered by PlaceYear according to the sort_albums preference.
     */
    public final void loadCategories() {

        categories.clear();

        // Re-fetches the handle when it is missing or has been closed, so a reload after the
        // database was closed elsewhere still works.
        if (database == null) {
            database = MediaDatabase.getDatabase(activity);
        } else if (!database.isOpen()) {
            database = MediaDatabase.getDatabase(activity);
        }

        String query = "select cm.CategoryID, cm.CategoryName from BookMaster AS bm,CategoryMaster AS cm where bm.CategoryID = cm.CategoryID AND bm.Type = 'A' AND bm.IsPublished = 'Y' Group By cm.CategoryID Order By cm.CategoryID";

        Cursor categoryCursor = MediaDatabase.runRawQuery(query, null);

        // On a null cursor the method returns with the list already cleared and without notifying
        // the adapter.
        if (categoryCursor == null) {
            return;
        }

        categoryCursor.getCount();

        try {
            if (categoryCursor.moveToFirst()) {
                do {

                    String categoryId = categoryCursor.getString(categoryCursor.getColumnIndex("CategoryID"));

                    // For a category id of 3 with sort_albums true, the final SQL ends in
                    // CategoryID = '3' AND IsPublished = 'Y' ORDER BY PlaceYear DESC; with false
                    // it ends in ASC.
                    String query1 = "SELECT BookID, BookTitle, Author, IsPurchased, ShortDescription, EPublishDate FROM BookMaster WHERE Type = 'A' AND CategoryID = '" + categoryId + "' AND IsPublished = 'Y'";

                    String type = PrefsStore.getInstance(getContext()).getBoolean("sort_albums") ? " ORDER BY PlaceYear DESC" : " ORDER BY PlaceYear ASC";
                    net.sqlcipher.Cursor booksCursor = MediaDatabase.runRawQuery(query1 + type, null);
                    if (booksCursor != null) {
                        ArrayList<LibraryItem> books = new ArrayList<>();

                        if (booksCursor.moveToFirst()) {
                            do {
                                LibraryItem book = MediaDatabase.toLibraryItem(booksCursor, activity);
                                // Rows that toLibraryItem cannot convert are dropped, and a
                                // category is still added even if all its books were dropped,
                                // giving a row with an empty book list.
                                if (book != null) {
                                    books.add(book);
                                }
                            } while (booksCursor.moveToNext());
                        }

                        booksCursor.close();
                        categories.add(new MusicCategoryParentModel(categoryCursor.getString(categoryCursor.getColumnIndex("CategoryID")), categoryCursor.getString(categoryCursor.getColumnIndex("CategoryName")), books));
                    }

                } while (categoryCursor.moveToNext());


                categories.size();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            categoryCursor.close();
        }
        // A reload after the sort switch redraws the rows.
        if (categoryAdapter != null) {
            categoryAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Replaces the header with a fixed playlist image and title; it needs headerImage and
     * titleView from onCreateView.
     */
    public final void showCurrentPlaylist() {
        Glide.with(activity)
                .load(R.drawable.current_playlist_image)
                .into(headerImage);


        titleView.setText("Current Playlist");
    }

    /**
     * Adds the details fragment on top of fragment_container in the child manager instead of
     * replacing it, and puts it on the back stack, so Back returns to this list.
     */
    public final void openMusicDetails(String bookId) {
        Bundle bundle = new Bundle();
        bundle.putString("bookid", bookId);

        MusicDetailsFragment selectedFragment = new MusicDetailsFragment();
        selectedFragment.setArguments(bundle);
        FragmentManager manager = getChildFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.add(R.id.fragment_container, selectedFragment, "MusicDetailsFragment");
        transaction.addToBackStack("MusicDetailsFragment");
        transaction.commit();
    }

    /**
     * Plays the first published media (lowest MediaID) of the featured book, but only if its file
     * exists under the session media path. If that file is missing, nothing plays and no message
     * is shown.
     */
    public final void playFirstMedia() {
        LibraryItem featuredBook = MediaDatabase.getFeaturedLibraryItem(getContext());
        if (featuredBook == null) {
            Toast.makeText(activity, "Playlist is Empty", Toast.LENGTH_SHORT).show();
            return;
        }
        String bookId = featuredBook.getBookId();

        // first published media of the featured book
        MediaMasterDataModel media = null;
        try (net.sqlcipher.Cursor cursor = MediaDatabase.queryDatabase(activity,
                "SELECT * FROM MediaMaster where BookId=? AND IsPublished = 'Y' ORDER BY MediaID LIMIT 1",
                new String[]{bookId})) {
            if (cursor != null && cursor.moveToFirst()) {
                media = MediaMasterDataModel.fromCursor(cursor, activity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (media != null) {
            String mediaId = media.getMediaID();
            boolean mediaExist = new File(SessionManager.getMediaPath(getContext()) + "/" + mediaId).exists();
            if (mediaExist) {
                // featured media
                boolean isNewRelease = false;
                // A match means the media belongs to a book marked IsFeatured = '1'; only then is
                // the default queue reseeded below.
                try (Cursor cursor = MediaDatabase.queryDatabase(activity,
                        "Select bk.BookID from BookMaster as bk,MediaMaster as mm where bk.BookID = mm.BookID AND bk.IsFeatured = '1' AND mm.MediaID=?",
                        new String[]{mediaId})) {
                    if (cursor != null && cursor.moveToFirst() && cursor.getCount() > 0) {
                        isNewRelease = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (isNewRelease) {
                    // whether a featured media is already in the default queue
                    boolean isQueued = false;
                    // Looks for any featured-book media already in playlist 0. If there is none,
                    // the default queue is cleared so that it ends up holding only this book's
                    // media.
                    try (Cursor cursor = MediaDatabase.queryDatabase(activity,
                            "Select bk.BookID from BookMaster as bk,MediaMaster as mm,MediaQueueMaster as mq where bk.BookID = mm.BookID AND mm.MediaID = mq.MediaId AND bk.IsFeatured = '1' AND mq.playlistId = '0'",
                            null)) {
                        if (cursor != null && cursor.moveToFirst() && cursor.getCount() > 0) {
                            isQueued = true;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (!isQueued) {
                        MediaDatabase.clearDefaultQueue(activity);
                    }

                    // add to the new deque
                    String id = MediaDatabase.getMediaById(activity, mediaId).getBookId();
                    ArrayList<MediaMasterDataModel> medias = new ArrayList<>();
                    String selectQuery = "SELECT mm.* FROM MediaMaster as mm WHERE BookID = ? AND IsPublished = 'Y' ORDER BY BookID";
                    try (net.sqlcipher.Cursor cursor = MediaDatabase.queryDatabase(activity, selectQuery, new String[]{id})) {
                        if (cursor != null) {
                            cursor.getCount();
                            if (cursor.moveToFirst()) {
                                do {
                                    MediaMasterDataModel mediaMaster = MediaMasterDataModel.fromCursor(cursor, activity);
                                    medias.add(mediaMaster);
                                } while (cursor.moveToNext());


                                medias.size();
                            }
                        }
                    } catch (Exception e) {
                        // On a query failure the list is reset to empty, so nothing is queued, but
                        // the chosen media is still played below.
                        Log.e("Moduleclass", e.getMessage());
                        medias = new ArrayList<>();
                    }

                    if (medias.size() > 0) {
                        boolean isDatabaseOpen = MediaDatabase.ensureDatabaseOpen(activity);

                        if (isDatabaseOpen) {
                            for (int i = 0; i < medias.size(); i++) {
                                // check media already added in queue
                                boolean isAdded = MediaDatabase.isInQueue(activity, medias.get(i).getMediaID());

                                if (!isAdded) {
                                    try {
                                        // Playlist id 0 is the default queue that the featured
                                        // check above matches with playlistId = '0'.
                                        ContentValues queueValues = MediaDatabase.buildQueueValues(0, medias.get(i).getMediaID());
                                        MediaDatabase.database.insert("MediaQueueMaster", null, queueValues);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                    medias.get(i).getMediaID();
                                } else {
                                    medias.get(i).getMediaID();
                                }
                            }
                        }
                    }
                }

                ((MainActivity) mediaListener).playMedia(media.getMediaID());
            }
        }
    }


    /**
     * Every branch runs inside one try, so an exception, such as a failed cast to MainActivity, is
     * logged and the tap is ignored.
     */
    @Override
    public final void onClick(View view) {
        try {

            // When MediaDatabase is not busy and the user is not subscribed, the header and info
            // taps always open the featured book's details. Otherwise a non-empty queue opens the
            // full player and an empty one falls back to the featured details.
            if (view.getId() == R.id.tvBtnInfo || view.getId() == R.id.ivHeaderImage) {
                LibraryItem featuredBook = MediaDatabase.getFeaturedLibraryItem(getContext());
                if (!MediaDatabase.isBusy && !SessionManager.isMusicSubscribed(activity)) {
                    if (featuredBook != null) {
                        String bookId = featuredBook.getBookId();
                        openMusicDetails(bookId);
                    } else {
                        Toast.makeText(activity, "Playlist is Empty", Toast.LENGTH_SHORT).show();
                    }
                    return;
                }
                int count = MediaDatabase.getQueuedMediaList(activity).size();
                if (count > 0) {
                    // show the current queue in the main activity
                    MainActivity mainActivity = (MainActivity) activity;
                    // Refills MainActivity's shared queue list in place, marks the main player
                    // open, shows its layout and hides the bottom navigation before refreshing the
                    // player.
                    ArrayList queueList = mainActivity.queue;
                    queueList.clear();
                    queueList.addAll(MediaDatabase.getQueuedMediaList(mainActivity));
                    mainActivity.mainPlayerOpen = true;
                    mainActivity.mainPlayerLayout.setVisibility(View.VISIBLE);
                    mainActivity.bottomNavigation.setVisibility(View.GONE);
                    RecyclerView.Adapter queueAdapter = mainActivity.queueAdapter;
                    if (queueAdapter != null) {
                        queueAdapter.notifyDataSetChanged();
                    }
                    mainActivity.updateMainPlayer();
                } else {
                    if (featuredBook != null) {
                        String bookId = featuredBook.getBookId();
                        openMusicDetails(bookId);
                    } else {
                        Toast.makeText(activity, "Playlist is Empty", Toast.LENGTH_SHORT).show();
                    }
                }
            } else if (view.getId() == R.id.tvBtnPlay) {
                // Users who are not subscribed always start from the featured book. Subscribers
                // play the first queued item, or fall back to the featured book when the queue is
                // empty.
                if (!MediaDatabase.isBusy && !SessionManager.isMusicSubscribed(activity)) {
                    playFirstMedia();
                    return;
                }
                int count = MediaDatabase.getQueuedMediaList(activity).size();
                if (count > 0) {
                    ArrayList<MediaMasterDataModel> selectedMediaList = MediaDatabase.getQueuedMediaList(activity);

                    if (selectedMediaList.size() > 0) {
                        ((MainActivity) mediaListener).playMedia(selectedMediaList.get(0).getMediaID());
                    }
                } else {
                    playFirstMedia();
                }
            } else if (view.getId() == R.id.imgBtnNotification) {
                Fragment fragment = new NotificationFragment();

                FragmentManager childFragmentManager = getChildFragmentManager();
                FragmentTransaction childFragmentTransaction = childFragmentManager.beginTransaction();
                // Unlike openMusicDetails this replaces the container's current child fragment;
                // the unnamed back-stack entry lets Back undo the swap.
                childFragmentTransaction.replace(R.id.fragment_container, fragment);
                childFragmentTransaction.addToBackStack(null);
                childFragmentTransaction.commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Subscribers with a non-empty queue see the current-playlist header; everyone else sees the
     * featured album.
     */
    public final void refreshHeader() {
        if (SessionManager.isMusicSubscribed(activity)) {
            if (MediaDatabase.getQueuedMediaList(activity).size() > 0) {
                showCurrentPlaylist();
            } else {
                loadHeaderImage();
            }
        } else {
            loadHeaderImage();
        }
    }

    public final void loadHeaderImage() {
        try {
            LibraryItem featuredBook = MediaDatabase.getFeaturedLibraryItem(getContext());
            if (featuredBook == null) {
                return;
            }
            featuredBook.getBookId();
            String imagePath = featuredBook.getImagePath();

            if (MediaDatabase.mediaFileExists(activity, MediaDatabase.getFileName(imagePath))) {
                String downloadedImagePath = MediaDatabase.getMediaImagePath(activity, MediaDatabase.getFileName(imagePath));
                Glide.with(activity)
                        .load("file://" + MediaDatabase.getMediaImagePath(activity, MediaDatabase.getFileName(imagePath)))
                        .into(headerImage);
            } else {
                Glide.with(activity)
                        .load(imagePath)
                        .into(headerImage);
            }

            titleView.setText(featuredBook.getBookName());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the badge only when the notification_received preference is true. It is called from
     * both onCreateView and onViewCreated, so notificationBadge must already be bound.
     */
    public final void updateNotificationBadge() {
        if (PrefsStore.getInstance(getContext()).getBoolean("notification_received")) {
            notificationBadge.setVisibility(View.VISIBLE);
        } else {
            notificationBadge.setVisibility(View.GONE);
        }
    }
}
