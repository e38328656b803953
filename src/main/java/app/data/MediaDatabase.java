/*
 * Static helpers share one SQLCipher connection held in a static field. openDatabase resolves the
 * databases directory, copies the bundled database from assets on first run, loads the native
 * libraries and opens the file with a key decoded from a string resource. Read helpers go through
 * queryDatabase, which calls ensureDatabaseOpen and then runRawQuery, so a lookup can reopen a
 * closed connection; write helpers call ensureDatabaseOpen and then insert or delete on the static
 * field directly. MediaQueueMaster rows with playlistId 0 form the play queue, other ids belong to
 * playlists, and queue edits raise an updated flag in SessionManager and in preferences.
 * Device-info builders and MaterialDialog helpers sit alongside.
 */
package app.data;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;

import androidx.fragment.app.FragmentActivity;

import com.quarolia.swadhyayapp.activity.MainActivity;
import com.quarolia.swadhyayapp.model.AlbumSubscription;
import com.quarolia.swadhyayapp.model.DeviceDetails;
import com.quarolia.swadhyayapp.model.LibraryItem;
import com.quarolia.swadhyayapp.model.MediaMasterDataModel;
import com.quarolia.swadhyayapp.model.Musicsubscription;
import com.quarolia.swadhyayapp.model.PlaylistDataModel;

import com.afollestad.materialdialogs.MaterialDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import app.actions.CloseDialogListener;

import crypto.CipherKeys;

import net.sqlcipher.database.SQLiteDatabase;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.swadhyay.nidhanam.R;

/**
 * Static helpers around the encrypted SQLCipher {@code master_v2.db}
 * (books, media, playlists and the play queue), plus device-info and
 * dialog helpers.
 */
public abstract class MediaDatabase {
    public static boolean isDownloading;
    /**
     * The one shared connection. It stays null until openDatabase succeeds. Every query in this
     * class reaches it through queryDatabase or runRawQuery, and the insert and delete helpers use
     * it directly once ensureDatabaseOpen has returned true.
     */
    public static SQLiteDatabase database;
    /**
     * Set once by initDatabasePath and ends with a slash, so callers append the file name
     * directly, as in databaseDir + "master_v2.db".
     */
    public static String databaseDir;
    public static boolean isBusy;
    /**
     * Holds the decoded key, captured by the assignment inside the openOrCreateDatabase call in
     * openDatabase.
     */
    public static String databaseKey;

    /**
     * getQueuedMediaList clears and refills this single instance and returns it, so a caller that
     * keeps the returned list sees it change on the next call.
     */
    public static final ArrayList<MediaMasterDataModel> queuedMedia
            = new ArrayList<MediaMasterDataModel>();
    /**
     * Maps BookID to ImageUrl. getBookImageUrl fills it only when a row was found. Nothing in this
     * class removes entries, so a changed ImageUrl in BookMaster is not seen again within the same
     * process.
     */
    public static final HashMap<String, String> imageUrlCache = new HashMap<>();

    /**
     * Shared result list that getAllPlaylists clears and refills; holders of an earlier result see
     * the new contents.
     */
    public static final ArrayList<PlaylistDataModel> playlists
            = new ArrayList<PlaylistDataModel>();

    /** Opens the device-local SQLCipher DB, copying it from the assets first when it is missing. */
    public static void openDatabase(Context context) {
        try {
            // The file path below is built from databaseDir, so the directory must be resolved,
            // and created on a first run, before anything else.
            MediaDatabase.initDatabasePath(context);
            File dbFile = new File(MediaDatabase.databaseDir + "master_v2.db");
            // The copy only happens when the file is missing, so an existing database with queue
            // and playlist rows is not replaced by the bundled one.
            if (!dbFile.exists()) {
                MediaDatabase.copyDatabaseFromAssets(context);
            }
            // The SQLCipher native libraries must be loaded before any database call on this
            // process, and loading them again on a reopen is harmless to the flow here.
            SQLiteDatabase.loadLibs(context);
            MediaDatabase.database = SQLiteDatabase.openOrCreateDatabase(
                    dbFile,
                    MediaDatabase.databaseKey = CipherKeys.decodeKey(context.getString(R.string.db_key)),
                    null);
        } catch (Exception ex) {
            // Any failure is only printed. On a first run the field then stays null, and
            // ensureDatabaseOpen reports false to its callers.
            ex.printStackTrace();
        }
    }

    /**
     * Runs {@code sqlStatement} through a cursor. Returns {@code true}
     * when the database was available; errors are logged and yield
     * {@code false}.
     */
    public static boolean executeDatabaseSilently(Context context, String sqlStatement, String[] params) {
        try {
            Cursor cursor = MediaDatabase.queryDatabase(context, sqlStatement, params);
            boolean succeeded = false;
            if (cursor != null) {
                try {
                    // rawQuery is also used here for statements that return no rows. Moving the
                    // cursor makes the statement run, and the finally block closes the cursor
                    // whatever happens.
                    cursor.moveToFirst();
                    succeeded = true;
                } finally {
                    cursor.close();
                }
            }
            // false only means queryDatabase gave no cursor because the database could not be
            // opened. true says nothing about how many rows were touched.
            return succeeded;
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }

    /** Lazy accessor — (re)opens the database if it isn't already open. */
    public static SQLiteDatabase getDatabase(Context context) {
        // The isOpen check also covers a connection that was opened earlier and closed since, not
        // only the first use.
        if (MediaDatabase.database == null || !MediaDatabase.database.isOpen()) {
            try {
                MediaDatabase.openDatabase(context);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        // This can still be null when opening failed, because the exception is swallowed above.
        return MediaDatabase.database;
    }

    /** Looks up the ImageUrl of a book — cached across calls in-process. */
    public static String getBookImageUrl(Context context, String bookId) {
        // containsKey is used instead of a null check on get, so a book whose stored ImageUrl is
        // null is cached as null and is not queried again.
        if (MediaDatabase.imageUrlCache.containsKey(bookId)) {
            return MediaDatabase.imageUrlCache.get(bookId);
        }
        String imageUrl = null;
        String query = "select " + "ImageUrl" + " from " + "BookMaster" + " where " + "BookID" + " = ?";
        try {
            Cursor cursor = MediaDatabase.queryDatabase(context, query, new String[]{ bookId });
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        imageUrl = cursor.getString(cursor.getColumnIndex("ImageUrl"));
                        // Only books that have a row are cached; an unknown bookId runs the query
                        // on every call.
                        MediaDatabase.imageUrlCache.put(bookId, imageUrl);
                    }
                } finally {
                    cursor.close();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return imageUrl;
    }

    /**
     * Ensures {@link #database} is open and non-null, delegating to
     * {@link #openDatabase(Context)} otherwise.
     */
    public static boolean ensureDatabaseOpen(Context context) {
        if (MediaDatabase.database == null || !MediaDatabase.database.isOpen()) {
            MediaDatabase.openDatabase(context);
        }
        // Only reports whether the field is non-null after the attempt; it does not check isOpen a
        // second time.
        return MediaDatabase.database != null;
    }

    /** Returns the key seed followed by its reverse, building the seeds first when needed. */
    public static String getEncryptionKey() {
        if (CipherKeys.keySeed == null) {
            MediaDatabase.initKeys();
        }
        // Example: a seed of "abc" yields "abccba", the seed followed by its reversed copy.
        StringBuilder builder = new StringBuilder(CipherKeys.keySeed);
        return CipherKeys.keySeed + builder.reverse();
    }

    /**
     * Builds a {@link LibraryItem} from a Cursor over {@code BookMaster},
     * using {@link MediaDatabase#getBookImageUrl(Context, String)} to
     * resolve the image URL.
     *
     * @param cursor  cursor positioned on a row to extract; iteration is
     *                the caller's responsibility.
     * @param context used for Resources (image base URL) + DB lookup.
     * @return         a {@link LibraryItem} for the current Cursor row,
     *                 or {@code null} on any exception (logged via Log.e).
     */
    public static LibraryItem toLibraryItem(Cursor cursor, Context context) {
        try {
            String bookId = cursor.getString(cursor.getColumnIndex("BookID"));
            // The URL is the serverImagePath resource, a slash and the book's ImageUrl. Example:
            // base "B" and ImageUrl "b1.jpg" give "B/b1.jpg". A null ImageUrl is concatenated as
            // the text "null".
            String imageUrl = context.getResources().getString(R.string.serverImagePath)
                    + "/"
                    + MediaDatabase.getBookImageUrl(context, bookId);
            return new LibraryItem(
                    cursor.getString(cursor.getColumnIndex("BookTitle")),
                    cursor.getString(cursor.getColumnIndex("Author")),
                    bookId,
                    imageUrl,
                    cursor.getString(cursor.getColumnIndex("IsPurchased")),
                    false,
                    cursor.getString(cursor.getColumnIndex("ShortDescription")),
                    cursor.getString(cursor.getColumnIndex("EPublishDate")));
        } catch (Exception e) {
            // Any exception, for example from a column read, returns null, so callers such as
            // getLibraryItemById and getFeaturedLibraryItem can hand back null even when a row
            // exists.
            Log.e("ModuleClass", "getLibItemFromCursor: ", e);
            return null;
        }
    }

    /**
     * Fetches a single MediaMaster row by MediaID.
     *
     * @return the {@link MediaMasterDataModel} for {@code mediaId}, or
     *         {@code null} when no row matches (or DB is unavailable).
     */
    public static MediaMasterDataModel getMediaById(Context context, String mediaId) {
        MediaMasterDataModel result = null;
        try {
            // The filter is a single MediaID, so the loop below overwrites result on each row and
            // keeps the last row visited. Rows differ only when MediaMaster holds duplicates for
            // that id.
            net.sqlcipher.Cursor cursor = MediaDatabase.queryDatabase(context,
                    "Select * from MediaMaster where MediaID = ? ORDER BY MediaID DESC",
                    new String[]{ mediaId });
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        do {
                            result = MediaMasterDataModel.fromCursor(cursor, context);
                        } while (cursor.moveToNext());
                    }
                } finally {
                    cursor.close();
                }
            }
        } catch (Exception ex) {
            Log.e("Moduleclass", ex.getMessage());
        }
        return result;
    }

    /** Absolute filesystem path of a media image inside
     *  {@code /data/data/&lt;package&gt;/files/mediaimg/}. */
    public static String getMediaImagePath(Context context, String imageName) {
        // Example: a dataDir of "/data/user/0/pkg" and the name "a.png" give
        // "/data/user/0/pkg/files/mediaimg/a.png". No check is made that the file exists;
        // mediaFileExists does that.
        return new StringBuilder()
                .append(context.getApplicationInfo().dataDir)
                .append("/files/mediaimg/")
                .append(imageName)
                .toString();
    }

    /**
     * Materialises the values to insert into {@code MediaQueueMaster}
     * for a single track, with {@code Flag=1} and the current time.
     */
    public static ContentValues buildQueueValues(int playlistId, String mediaId) {
        ContentValues values = new ContentValues();
        // The queue column is spelled MediaId, while MediaMaster uses MediaID. The queue joins in
        // this class match on mq.MediaId = mm.MediaID.
        values.put("MediaId", mediaId);
        // Flag 1 marks an active queue entry; the queue and playlist lookups filter on Flag = '1'.
        values.put("Flag", 1);
        String currentTime = JsonUtils.currentDateTime();
        values.put("AddedOn", currentTime);
        // 0 puts the row in the play queue, and any other value puts it in that playlist.
        values.put("playlistId", playlistId);
        return values;
    }

    /** Case-insensitive playlist lookup by name. {@code null} when missing. */
    public static PlaylistDataModel getPlaylistByName(Context context, String playlistName) {
        PlaylistDataModel result = null;
        // Both sides are lowercased, so "Morning" matches a stored "MORNING". The order by
        // playlistId means that when several names match, the lowest id comes first.
        String query = "SELECT * FROM " + "PlaylistMaster"
                + " WHERE LOWER(" + "playlistName" + ") = ?"
                + " ORDER BY " + "playlistId" + " ASC";
        try {
            net.sqlcipher.Cursor cursor = MediaDatabase.queryDatabase(context, query,
                    new String[]{ playlistName.toLowerCase() });
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        // The do-while(false) body runs once, so only the first matching row is
                        // turned into a playlist.
                        do {
                            result = MediaDatabase.cursorToPlaylist(context,
                                    cursor,
                                    cursor.getInt(cursor.getColumnIndex("playlistId")));
                        } while (false);
                    }
                } finally {
                    cursor.close();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }

    /** Returns all playlists ordered by playlistId, refilling the shared {@link #playlists} list. */
    public static ArrayList<PlaylistDataModel> getAllPlaylists(Context context) {
        // The list is cleared before querying, so a failed query returns an empty list rather than
        // stale entries.
        MediaDatabase.playlists.clear();
        try {
            net.sqlcipher.Cursor cursor = MediaDatabase.queryDatabase(context,
                    "SELECT * FROM " + "PlaylistMaster" + " ORDER BY " + "playlistId" + " ASC",
                    null);
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        do {
                            // cursorToPlaylist runs two more queries for each playlist, for the
                            // cover media and the item count, so the cost grows with the number of
                            // playlists.
                            MediaDatabase.playlists.add(MediaDatabase.cursorToPlaylist(context,
                                    cursor,
                                    cursor.getInt(cursor.getColumnIndex("playlistId"))));
                        } while (cursor.moveToNext());
                    }
                } finally {
                    cursor.close();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return MediaDatabase.playlists;
    }

    /** Playlist with {@code playlistType=0}; null when no row matches. */
    public static PlaylistDataModel getPlaylistById(Context context, long playlistId) {
        PlaylistDataModel result = null;
        // Only playlistType 0 rows match, so a playlist created with another type is not found by
        // id. The id is inlined as a quoted literal rather than bound.
        String query = "SELECT * FROM " + "PlaylistMaster"
                + " WHERE " + "playlistType" + " = 0"
                + " AND " + "playlistId" + " = '" + playlistId
                + "' ORDER BY " + "playlistId" + " ASC";
        try {
            net.sqlcipher.Cursor cursor = MediaDatabase.queryDatabase(context, query, null);
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        do {
                            // The long id is narrowed to int for the model. Ids above
                            // Integer.MAX_VALUE would wrap.
                            result = MediaDatabase.cursorToPlaylist(context, cursor, (int) playlistId);
                        } while (false);
                    }
                } finally {
                    cursor.close();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }

    /**
     * Builds a {@link PlaylistDataModel} from a PlaylistMaster Cursor row.
     * The cover image comes from the first sorted item, or from the first
     * queued item when the playlist has no sort order.
     */
    public static PlaylistDataModel cursorToPlaylist(Context context, net.sqlcipher.Cursor cursor, int playlistId) {
        net.sqlcipher.Cursor firstMediaCursor = null;
        MediaMasterDataModel firstMedia = null;
        // sortedItems is expected to be JSON array text of MediaIDs. null or an empty string means
        // the playlist has no custom order.
        String sortedItems = cursor.getString(cursor.getColumnIndex("sortedItems"));

        if (sortedItems == null || sortedItems.equals("")) {
            // Without a sort order the cover comes from the first active queue row of this
            // playlist. There is no ORDER BY, so "first" is whatever row SQLite returns first.
            firstMediaCursor = MediaDatabase.queryDatabase(context,
                    "Select mm.* from " + "MediaQueueMaster" + " as mq," + "MediaMaster" + " as mm "
                    + "where mq.MediaId = mm.MediaID AND mq.Flag = '1' AND mq.playlistId = ?",
                    new String[]{ String.valueOf((long) playlistId) });
            if (firstMediaCursor != null) {
                try {
                    if (firstMediaCursor.moveToFirst()) {
                        do {
                            firstMedia = MediaMasterDataModel.fromCursor(firstMediaCursor, context);
                        } while (false);
                    }
                } finally {
                    firstMediaCursor.close();
                }
            }
        } else {
            try {
                firstMediaCursor = MediaDatabase.queryDatabase(context,
                        "SELECT * FROM " + "MediaMaster" + " where " + "MediaID" + "=?",
                        new String[]{ new JSONArray(sortedItems).getString(0) });
                if (firstMediaCursor != null) {
                    try {
                        if (firstMediaCursor.moveToFirst()) {
                            do {
                                firstMedia = MediaMasterDataModel.fromCursor(firstMediaCursor, context);
                            } while (false);
                        }
                    } finally {
                        firstMediaCursor.close();
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        // The image stays null when neither lookup found a media row.
        String imageUrl = firstMedia != null ? firstMedia.getMediaImageURL() : null;
        int itemCount = 0;
        try {
            // This count includes every queue row of the playlist whatever its Flag, unlike the
            // cover lookup above, which only considers Flag = '1' rows.
            Cursor countCursor = MediaDatabase.queryDatabase(context,
                    "SELECT COUNT(mq.id)" + " as count FROM " + "MediaQueueMaster" + " as mq "
                    + "WHERE mq.playlistId = '" + playlistId + "'",
                    null);
            if (countCursor != null) {
                try {
                    countCursor.getCount();
                    if (countCursor.moveToFirst()) {
                        do {
                            itemCount = countCursor.getInt(countCursor.getColumnIndex("count"));
                        } while (countCursor.moveToNext());
                    }
                } finally {
                    countCursor.close();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // The name is read from the caller's cursor, which is still on its row because the inner
        // lookups used their own cursors.
        return new PlaylistDataModel(
                playlistId,
                cursor.getString(cursor.getColumnIndex("playlistName")),
                sortedItems,
                imageUrl,
                itemCount);
    }

    /** Rows in MediaQueueMaster currently flagged as "in-queue" for the default playlist (0). */
    public static ArrayList<MediaMasterDataModel> getQueuedMediaList(Context context) {
        // Clearing first means an error returns an empty queue instead of a stale one.
        MediaDatabase.queuedMedia.clear();
        try {
            net.sqlcipher.Cursor cursor = MediaDatabase.queryDatabase(context,
                    "SELECT mm.* FROM " + "MediaMaster" + " as mm, "
                    + "MediaQueueMaster" + " as mqm "
                    + "WHERE mm.MediaID = mqm.MediaId AND mqm.flag = '1' AND mqm.playlistId = '0'"
                    + "  ORDER BY Id ASC",
                    null);
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        do {
                            MediaDatabase.queuedMedia.add(MediaMasterDataModel.fromCursor(cursor, context));
                        } while (cursor.moveToNext());
                    }
                } finally {
                    cursor.close();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return MediaDatabase.queuedMedia;
    }

    /** Device fingerprint built from screen size, density and Build fields, with spaces removed. */
    public static String getDeviceId(Activity activity) {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        String result = "";
        // With a null activity the screen size, manufacturer and density parts are skipped, so the
        // same device yields a shorter, different id.
        if (activity != null) {
            Display display = activity.getWindowManager().getDefaultDisplay();
            Point size = new Point();
            if (display != null) {
                display.getSize(size);
                // result is a String, so the ints are appended as text, not added. A 1080 by 2340
                // screen gives "10802340".
                result = result + size.x + size.y;
            }
            if (manufacturer != null) {
                StringBuilder sb = new StringBuilder();
                sb.append(result);
                sb.append(manufacturer);
                result = sb.toString();
            }
            DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
            if (metrics != null) {
                // 160 times density is the screen density in dpi. A density of 2.75 appends "440",
                // so the example grows to "10802340Acme440" after manufacturer "Acme".
                result = result + ((int) (160.0f * metrics.density));
            }
        }
        // Model, device, display, hardware and board follow with no separators, so the id is one
        // run of characters whose parts cannot be split apart again.
        if (model != null) {
            StringBuilder sb2 = new StringBuilder();
            sb2.append(result);
            sb2.append(model);
            result = sb2.toString();
        }
        String device = Build.DEVICE;
        if (device != null) {
            StringBuilder sb3 = new StringBuilder();
            sb3.append(result);
            sb3.append(device);
            result = sb3.toString();
        }
        String buildDisplay = Build.DISPLAY;
        if (buildDisplay != null) {
            StringBuilder sb4 = new StringBuilder();
            sb4.append(result);
            sb4.append(buildDisplay);
            result = sb4.toString();
        }
        String hardware = Build.HARDWARE;
        if (hardware != null) {
            StringBuilder sb5 = new StringBuilder();
            sb5.append(result);
            sb5.append(hardware);
            result = sb5.toString();
        }
        String board = Build.BOARD;
        if (board != null) {
            StringBuilder sb6 = new StringBuilder();
            sb6.append(result);
            sb6.append(board);
            result = sb6.toString();
        }
        result.replaceAll(" ", "");
        // Only plain space characters are removed. A model "Acme X1" contributes "AcmeX1".
        return result.replaceAll(" ", "");
    }

    /**
     * Resolves the directory where {@code master_v2.db} lives on this
     * device, caching it in {@link #databaseDir}. Only sets the field
     * when the candidate directory actually exists.
     */
    public static void initDatabasePath(Context context) {
        // The path is resolved once per process and then reused by openDatabase and
        // copyDatabaseFromAssets.
        if (MediaDatabase.databaseDir == null) {
            String candidate = context.getApplicationInfo().dataDir + "/databases";
            // On a first run the folder does not exist yet, so it is made here.
            if (new File(candidate).exists() || new File(candidate).mkdirs()) {
                // Set only when the directory exists or mkdirs succeeded. Otherwise the field
                // stays null and the next call tries again.
                MediaDatabase.databaseDir = context.getApplicationInfo().dataDir + "/databases/";
            }
        }
    }

    /** Returns {@code true} when the given bookId appears in BookMaster with IsIncludedWithSuperPack='Y'. */
    public static boolean isIncludedInSuperPack(Context context, String bookId) {
        try {
            Cursor cursor = MediaDatabase.queryDatabase(context,
                    "Select " + "BookID" + " from " + "BookMaster"
                    + " where " + "BookID" + " = ? AND " + "IsIncludedWithSuperPack" + " = 'Y'",
                    new String[]{ bookId });
            if (cursor != null) {
                try {
                    // moveToFirst is true only when a row exists, so the count test adds nothing
                    // further. Returning inside the try still runs the finally block, which closes
                    // the cursor.
                    if (cursor.moveToFirst() && cursor.getCount() > 0) {
                        Log.d("Moduleclass", "IsIncludedWithSuperPack : " + bookId);
                        return true;
                    }
                } finally {
                    cursor.close();
                }
            }
        } catch (Exception ex) {
            Log.e("Moduleclass", ex.getMessage());
        }
        return false;
    }

    /** Returns {@code true} when at least 8 days have passed since {@code last_api_call}. */
    public static boolean isApiCallDue(Context context) {
        try {
            Calendar calendar = Calendar.getInstance();
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
            // Formatting and re-parsing drops the time of day, leaving local midnight, so the
            // difference below counts calendar days.
            Date today = formatter.parse(formatter.format(calendar.getTime()));
            // The value is written by updateLastApiCall. parse reads only a leading yyyy-MM-dd, so
            // any time text after it is ignored.
            String lastCall = PrefsStore.getInstance(context).getString("last_api_call");
            // With no stored value the method returns false, so the first check is not due until
            // updateLastApiCall has stored a date.
            if (lastCall != null) {
                Date lastCallDate = formatter.parse(lastCall);
                long diff = today.getTime() - lastCallDate.getTime();
                long days = TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS);
                // Example: a last call eight calendar days ago gives 8 and true; seven days gives
                // false. convert truncates, so a span one hour short of eight days, as across a
                // clock shift, counts as 7.
                if (days >= 8) {
                    return true;
                }
            }
        } catch (ParseException ex) {
            ex.printStackTrace();
        }
        return false;
    }

    /** Returns {@code true} when MediaMaster.isDownloaded = '1' for the row. */
    public static boolean isMediaDownloaded(Context context, String mediaId) {
        try {
            Cursor cursor = MediaDatabase.queryDatabase(context,
                    "Select isDownloaded from MediaMaster where MediaID = ?",
                    new String[]{ mediaId });
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        // Index 0 is isDownloaded, the only selected column. getString also turns
                        // an integer 1 into "1", so both storage forms pass.
                        String downloaded = cursor.getString(0);
                        if (downloaded != null && downloaded.equals("1")) {
                            return true;
                        }
                    }
                } finally {
                    cursor.close();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    /** Returns {@code true} when BookMaster has a row for {@code bookId} (server sync). */
    public static boolean isBookExists(Context context, String bookId) {
        return MediaDatabase.rowExists(context, "Select BookID from BookMaster where BookID = ?", bookId);
    }

    /** Returns {@code true} when CategoryMaster has a row for {@code categoryId} (server sync). */
    public static boolean isCategoryExists(Context context, String categoryId) {
        return MediaDatabase.rowExists(context, "Select CategoryID from CategoryMaster where CategoryID = ?", categoryId);
    }

    /** Returns {@code true} when MediaMaster has a row for {@code mediaId} (server sync). */
    public static boolean isMediaExists(Context context, String mediaId) {
        return MediaDatabase.rowExists(context, "Select MediaID from MediaMaster where MediaID = ?", mediaId);
    }

    /** Returns {@code true} when the one-argument query finds a row; {@code false} on any error. */
    public static boolean rowExists(Context context, String query, String id) {
        try {
            Cursor cursor = MediaDatabase.queryDatabase(context, query, new String[]{ id });
            if (cursor != null) {
                try {
                    // true when the query returns at least one row. The finally block closes the
                    // cursor before the value reaches the caller.
                    return cursor.moveToFirst();
                } finally {
                    cursor.close();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    /** Returns {@code true} when the given bookId is in BookMaster with IsFeatured='1'. */
    public static boolean isBookFeatured(Context context, String bookId) {
        try {
            Cursor cursor = MediaDatabase.queryDatabase(context,
                    "Select " + "BookID" + " from " + "BookMaster"
                    + " where " + "BookID" + " = ? AND " + "IsFeatured" + " = '1'",
                    new String[]{ bookId });
            if (cursor != null) {
                try {
                    // The book must exist and carry IsFeatured '1'. saveFeaturedAlbum relies on
                    // this to decide whether to delete the old featured row.
                    if (cursor.moveToFirst() && cursor.getCount() > 0) {
                        return true;
                    }
                } finally {
                    cursor.close();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    /** Returns {@code true} when more than 100 MB of internal storage remain available. */
    public static boolean hasFreeSpace() {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        long totalBytes = stat.getBlockSizeLong();
        long availableBlocks = stat.getAvailableBlocksLong();
        long totalMB = (availableBlocks * totalBytes) / 1048576;
        File dataDir = Environment.getDataDirectory();
        StatFs dataStat = new StatFs(dataDir.getPath());
        long dataBlockSize = dataStat.getBlockSizeLong();
        long dataBlocks = dataStat.getAvailableBlocksLong();
        // Available blocks times block size, in whole MiB. Example: 30000 blocks of 4096 bytes
        // give 122,880,000 bytes, divided by 1,048,576 that is 117, so true.
        long freeMB = (dataBlocks * dataBlockSize) / 1048576;
        // The comparison is strict, so exactly 100 MiB counts as too little.
        return freeMB > 100;
    }

    /** True iff a default-active network is currently reachable. */
    public static boolean isNetworkConnected(Context context) {
        // Reading the active network needs the ACCESS_NETWORK_STATE permission. A device with no
        // active network gives null, and the method returns false.
        NetworkInfo activeNetwork = ((ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE))
                .getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }

    /** Returns {@code true} when {@code mediaId} is already in MediaQueueMaster with Flag=1 + playlistId=0. */
    public static boolean isInQueue(Context context, String mediaId) {
        try {
            Cursor cursor = MediaDatabase.queryDatabase(context,
                    "Select id from MediaQueueMaster where MediaId = ? AND Flag = '1' AND playlistId = ?",
                    new String[]{ mediaId, String.valueOf(0) });
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        return cursor.getCount() > 0;
                    }
                } finally {
                    cursor.close();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    /** True iff a file with the given name exists inside the per-app mediaimg dir. */
    public static boolean mediaFileExists(Context context, String fileName) {
        File file = new File(MediaDatabase.getMediaImagePath(context, fileName));
        return file.exists();
    }

    /** True iff the given table has zero rows (caller-controlled identifier). */
    public static boolean isTableEmpty(Context context, String tableName) {
        // The table name is concatenated into the SQL, not bound, so it must be a valid
        // identifier.
        String query = "Select * from ".concat(tableName);
        try {
            Cursor cursor = MediaDatabase.queryDatabase(context, query, null);
            if (cursor != null) {
                try {
                    // getCount reads through the whole result set. When the database cannot be
                    // opened the method falls through to false, the same answer as for a table
                    // that has rows.
                    if (cursor.getCount() <= 0) {
                        return true;
                    }
                } finally {
                    cursor.close();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    /** Reads {@code assets/data/&lt;fileName&gt;} and returns it as a UTF-8 String, or null on error. */
    public static String readAssetText(Context context, String fileName) {
        try {
            InputStream stream = context.getAssets().open("data/".concat(fileName));
            String content = null;
            try {
                // The buffer is sized from available() and filled with one read, and the bytes are
                // decoded as UTF-8.
                byte[] buffer = new byte[stream.available()];
                stream.read(buffer);
                content = new String(buffer, StandardCharsets.UTF_8);
            } finally {
                if (stream != null) {
                    stream.close();
                }
            }
            return content;
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * Replaces the default queue (playlistId=0) with the items of the
     * given playlist; only downloaded items are inserted. Returns
     * {@code true} when the running count of inserted row ids and
     * skipped items is positive.
     */
    public static boolean restoreQueueForPlaylist(Context context, int playlistId) {
        // The queue is emptied before the playlist is read, so any failure below leaves the play
        // queue empty. Passing 0 also deletes the very rows it would copy, and the method returns
        // false.
        clearDefaultQueue(context);
        try {
            Cursor cursor = MediaDatabase.queryDatabase(context,
                    "Select * from MediaQueueMaster where playlistId = ?",
                    new String[]{ String.valueOf((long) playlistId) });
            int restoredCount = 0;
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        do {
                            String mediaId = cursor.getString(cursor.getColumnIndex("MediaId"));
                            if (MediaDatabase.isMediaDownloaded(context, mediaId)) {
                                try {
                                    // Copied rows are written with playlistId 0, so they do not
                                    // match the open cursor's playlist filter and are not visited
                                    // again.
                                    ContentValues row = MediaDatabase.buildQueueValues(0, mediaId);
                                    // insert returns the new row id, or -1 on failure, and that id
                                    // is added to the total. Example: rows inserted as ids 41 and
                                    // 42 sum to 83; one failed insert alone gives -1 and false.
                                    restoredCount = (int) (restoredCount
                                            + MediaDatabase.database.insert("MediaQueueMaster", null, row));
                                } catch (Exception ex2) {
                                    ex2.printStackTrace();
                                }
                            } else {
                                // Media that is not downloaded is not queued but still adds 1, so
                                // a playlist of only undownloaded items still returns true with an
                                // empty queue.
                                restoredCount++;
                            }
                        } while (cursor.moveToNext());
                    }
                } finally {
                    cursor.close();
                }
            }
            if (restoredCount > 0) {
                return true;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    /** Shows the non-cancelable "sync app" dialog with a single Ok button. */
    public static void showSyncDialog(Activity activity) {
        try {
            MaterialDialog.Builder builder = new MaterialDialog.Builder(activity);
            builder.title(R.string.dialog_sync_app_title);
            builder.content(activity.getText(R.string.dialog_sync_app_content));
            builder.positiveText("Ok");
            builder.onPositive(new CloseDialogListener(16));
            // The dialog ignores back presses and outside taps, so the Ok button is the only way
            // to close it.
            builder.cancelable(false);
            builder.canceledOnTouchOutside(false);
            builder.build().show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Lookup by BookID. {@code null} when the bookId isn't
     * present in BookMaster.
     */
    public static LibraryItem getLibraryItemById(Context context, String bookId) {
        LibraryItem result = null;
        try {
            net.sqlcipher.Cursor cursor = MediaDatabase.queryDatabase(context,
                    "Select * from BookMaster where BookID = ?",
                    new String[]{bookId});
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        do {
                            // The loop keeps the last matching row, and toLibraryItem may return
                            // null, so a present book can still give null.
                            result = MediaDatabase.toLibraryItem(cursor, context);
                        } while (cursor.moveToNext());
                    }
                } finally {
                    cursor.close();
                }
            }
        } catch (Exception ex) {
            Log.e("Moduleclass", ex.getMessage());
        }
        return result;
    }

    /**
     * Builds a non-cancelable progress dialog from the
     * {@code dialog_progress_circle} layout on a transparent background.
     */
    public static MaterialDialog createProgressDialog(Context context) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(context);

        builder.customView(R.layout.dialog_progress_circle, false);
        builder.cancelable(false);
        builder.canceledOnTouchOutside(false);

        MaterialDialog dialog = builder.build();
        android.view.Window window = dialog.getWindow();
        // The window background is made transparent, so only the custom progress layout is
        // visible. The dialog is built but not shown; the caller shows and dismisses it.
        window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        return dialog;
    }

    /**
     * Appends {@code mediaId} to MediaQueueMaster under the given
     * playlist, but only when it's not already there. Returns 0
     * (failed), 1 (just added), or 2 (already in the playlist).
     */
    public static int addToPlaylist(Context context, int playlistId, String mediaId) {
        int status = 0;
        // 0 is returned when the database cannot be opened, the same code as a failed insert.
        if (!MediaDatabase.ensureDatabaseOpen(context)) {
            return status;
        }
        boolean alreadyInQueue = false;
        try {
            Cursor cursor = MediaDatabase.queryDatabase(context,
                    "Select id from " + "MediaQueueMaster" + " where " + "MediaId" + " = ? AND " + "Flag" + " = '1' AND " + "playlistId" + " = ?",
                    new String[]{ mediaId, String.valueOf(playlistId) });
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        // If this lookup throws, alreadyInQueue stays false and the insert below
                        // still runs.
                        alreadyInQueue = cursor.getCount() > 0;
                    }
                } finally {
                    cursor.close();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        if (!alreadyInQueue) {
            long result = 0L;
            try {
                ContentValues row = MediaDatabase.buildQueueValues(playlistId, mediaId);
                // insert returns -1 on failure, which leaves status at 0. A new row id above 0
                // makes it 1.
                result = 0L + MediaDatabase.database.insert("MediaQueueMaster", null, row);
            } catch (Exception ex2) {
                ex2.printStackTrace();
            }
            if (result > 0L) {
                status = 1;
            }
        } else {
            status = 2;
        }
        return status;
    }

    /** Deletes every queue row for the default playlist (0). */
    public static void clearDefaultQueue(Context context) {
        // The delete goes through executeStatement, which runs it by moving a rawQuery cursor.
        MediaDatabase.executeStatement(context,
                "Delete from MediaQueueMaster where playlistId = ?",
                new String[]{ String.valueOf(0) });
    }

    /** Adds {@code mediaId} to the default queue unless already present, flagging the queue as updated. */
    public static boolean addToQueue(Context context, String mediaId) {
        if (!MediaDatabase.ensureDatabaseOpen(context)) {
            return false;
        }
        // The duplicate check covers only the default queue with Flag 1. A media id that sits only
        // in a playlist is still added.
        if (!MediaDatabase.isInQueue(context, mediaId)) {
            long rowsInserted = 0L;
            try {
                ContentValues row = MediaDatabase.buildQueueValues(0, mediaId);
                rowsInserted = MediaDatabase.database.insert("MediaQueueMaster", null, row);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            if (rowsInserted > 0L) {
                // The flag is set both in memory and in preferences, so readers in this process
                // and after a restart both see that the queue changed.
                SessionManager.audioQueueUpdated = true;
                PrefsStore.getInstance(context).putBoolean("audio_queue_updated", true);
                return true;
            }
        }
        // false covers three cases: database unavailable, media already queued, and a failed
        // insert.
        return false;
    }

    /** Removes {@code mediaId} from the default queue and flags the queue as updated when a row went away. */
    public static void removeFromQueue(MainActivity activity, String mediaId) {
        if (!MediaDatabase.ensureDatabaseOpen(activity)) {
            return;
        }
        try {
            // Every queue row of this media in playlist 0 is removed, whatever its Flag. The
            // updated flags are set only when delete reports at least one row.
            long rowsDeleted = MediaDatabase.database.delete("MediaQueueMaster", "MediaId =? AND playlistId = ?",
                    new String[]{ mediaId, String.valueOf(0) });
            if (rowsDeleted > 0L) {
                SessionManager.audioQueueUpdated = true;
                PrefsStore.getInstance(activity).putBoolean("audio_queue_updated", true);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Runs a statement with positional bind args through a cursor.
     * Returns whether the database was available; logs to console on
     * failure.
     */
    public static boolean executeStatement(Context context, String statement, String[] bindArgs) {
        try {
            Cursor cursor = MediaDatabase.queryDatabase(context, statement, bindArgs);
            if (cursor != null) {
                try {
                    // As in executeDatabaseSilently, moving the cursor runs the statement and the
                    // finally block closes the cursor. true only means the database was available.
                    cursor.moveToFirst();
                    return true;
                } finally {
                    cursor.close();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    /** Runs a query, opening the database first when needed; {@code null} when it can't be opened. */
    public static net.sqlcipher.Cursor queryDatabase(Context context, String query, String[] args) {
        // Every query helper in this class opens the connection through this method, so a closed
        // database is reopened on the next read.
        if (MediaDatabase.ensureDatabaseOpen(context)) {
            return MediaDatabase.runRawQuery(query, args);
        }
        return null;
    }

    /** Runs a raw query on the current database, or returns {@code null} when there is none. */
    public static net.sqlcipher.Cursor runRawQuery(String query, String[] args) {
        // No reopen is attempted here. The nested queries in getDownloadedMediaByBook use this
        // method after their outer query has already opened the database.
        SQLiteDatabase db = MediaDatabase.database;
        if (db != null) {
            return db.rawQuery(query, args);
        }
        return null;
    }

    /**
     * Replaces the default queue with the published media of a book
     * (only downloaded ones unless {@code includeAll}). Returns
     * {@code false} when the book has no matching media.
     */
    public static boolean queueBookMedia(FragmentActivity activity, String bookId, boolean includeAll) {
        // Example: with includeAll false the condition reads "BookID = ? AND IsPublished = 'Y' AND
        // isDownloaded = '1' ORDER BY MediaID", so undownloaded media are left out.
        String query = "SELECT mm.* FROM " + "MediaMaster" + " as mm WHERE " + "BookID" + " = ? AND " + "IsPublished" + " = 'Y' " + (includeAll ? "" : "AND isDownloaded = '1'") + " ORDER BY " + "MediaID";
        try {
            Cursor cursor = MediaDatabase.queryDatabase(activity, query, new String[]{ bookId });
            if (cursor != null) {
                try {
                    // An empty result returns false before anything is cleared, so the current
                    // queue is kept.
                    if (cursor.getCount() <= 0) {
                        return false;
                    }
                    // The queue is cleared only once at least one item is known, and the items are
                    // then queued in MediaID order.
                    MediaDatabase.clearDefaultQueue(activity);
                    if (cursor.moveToFirst()) {
                        do {
                            // Because the queue was just cleared, this check only skips a MediaID
                            // that appears twice in the result.
                            if (!MediaDatabase.isInQueue(activity, cursor.getString(cursor.getColumnIndex("MediaID")))) {
                                ContentValues values = MediaDatabase.buildQueueValues(0, cursor.getString(cursor.getColumnIndex("MediaID")));
                                MediaDatabase.database.insert("MediaQueueMaster", null, values);
                            }
                        } while (cursor.moveToNext());
                    }
                } finally {
                    cursor.close();
                }
                // true is returned even if some inserts failed, because insert results are not
                // checked.
                return true;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    /**
     * Stores a featured album JSON payload: replaces its BookMaster row
     * and its featured MediaMaster rows.
     */
    public static void saveFeaturedAlbum(FragmentActivity activity, String json) {
        if (!MediaDatabase.ensureDatabaseOpen(activity)) {
            return;
        }
        try {
            JSONObject album = new JSONObject(json);
            // Deleting an existing featured row first and inserting below makes this a replace
            // keyed by faid. A non-featured book with the same id is not deleted.
            if (MediaDatabase.isBookFeatured(activity, album.getString("faid"))) {
                try {
                    MediaDatabase.database.delete("BookMaster", "BookID =? AND IsFeatured =? ",
                            new String[]{ album.getString("faid"), "1" });
                } catch (Exception ex) {
                    Log.e("Moduleclass", ex.getMessage());
                }
            }
            ContentValues values = new ContentValues();
            values.put("BookID", album.getString("faid"));
            values.put("BookTitle", album.getString("fatitle"));
            values.put("ImageUrl", album.getString("faimgurl"));
            values.put("Type", album.getString("fatype"));
            // The publish date is today in local time with a literal midnight time, in "yyyy-MM-dd
            // 00:00:00" format.
            String publishDate = new SimpleDateFormat("yyyy-MM-dd 00:00:00", Locale.ENGLISH).format(new Date());
            values.put("EPublishDate", publishDate);
            values.put("IsFeatured", "1");
            values.put("IsPublished", album.getString("fapublished"));
            try {
                MediaDatabase.database.insert("BookMaster", null, values);
            } catch (Exception ex) {
                Log.e("Moduleclass", ex.getMessage());
            }
            try {
                // Featured media of the album are removed before the new list is inserted, so
                // media missing from the payload disappear.
                MediaDatabase.database.delete("MediaMaster", "BookID =? AND IsFeatured =? ",
                        new String[]{ album.getString("faid"), "1" });
            } catch (Exception ex) {
                Log.e("Moduleclass", ex.getMessage());
            }
            // A missing key throws JSONException, which ends the method. Rows already deleted or
            // inserted stay as they are, since no transaction wraps these steps.
            JSONArray medias = album.getJSONArray("famedias");
            if (medias.length() > 0) {
                for (int i = 0; i < medias.length(); i++) {
                    JSONObject media = medias.getJSONObject(i);
                    ContentValues mediaValues = new ContentValues();
                    mediaValues.put("BookID", album.getString("faid"));
                    // Each media row keeps the album's faid as its BookID and is marked featured,
                    // so the next save of this album removes it again.
                    mediaValues.put("MediaID", media.getString("fmid"));
                    mediaValues.put("MediaName", media.getString("fmname"));
                    mediaValues.put("MediaSize", media.getString("fmsize"));
                    mediaValues.put("MediaSizeMeasure", media.getString("fmsizemeasure"));
                    mediaValues.put("MediaUrl", media.getString("fmmediaurl"));
                    mediaValues.put("MediaDuration", media.getString("fmduration"));
                    mediaValues.put("MediaImageUrl", media.getString("fmimgurl"));
                    mediaValues.put("MediaDuration", media.getString("fmduration"));
                    mediaValues.put("IsPublished", media.getString("fmpublished"));
                    mediaValues.put("IsFeatured", "1");
                    try {
                        MediaDatabase.database.insert("MediaMaster", null, mediaValues);
                    } catch (Exception ex) {
                        Log.e("Moduleclass", ex.getMessage());
                    }
                }
            }
        } catch (JSONException ex) {
            Log.e("Moduleclass", ex.getMessage());
        }
    }

    /** Stores the current date-time as {@code last_api_call}. */
    public static void updateLastApiCall(Activity activity) {
        // isApiCallDue compares today with this stored value to decide when eight days have
        // passed.
        String now = JsonUtils.currentDateTime();
        PrefsStore.getInstance(activity).putString("last_api_call", now);
    }

    /** Shows the music subscription message, if any, in a registration-status dialog. */
    public static void showSubscriptionMessage(Context context) {
        Musicsubscription sub = SessionManager.getMusicSubscription(context);
        if (sub != null) {
            String message = sub.message;
            // The dialog is shown only when a subscription exists and its message is non-empty;
            // otherwise nothing appears.
            if (message != null && !message.isEmpty()) {
                String message2 = sub.message;
                CloseDialogListener callback = new CloseDialogListener(8);
                MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
                builder.title(R.string.dialog_registration_status_title);
                builder.content(message2);
                builder.positiveText("OK");
                builder.onPositive(callback);
                builder.show();
            }
        }
    }

    /** Shows a "registration / subscription message" dialog with the given body text and a single OK action. */
    public static void showStatusDialog(Context context, String text, CloseDialogListener callback) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
        // Uses the same title and single OK button as showSubscriptionMessage, but the caller
        // supplies the text and the callback.
        builder.title(R.string.dialog_registration_status_title);
        builder.content(text);
        builder.positiveText("OK");
        builder.onPositive(callback);
        builder.show();
    }

    /**
     * Copies {@code assets/db/master_v2.db} to
     * {@code &lt;databaseDir&gt;master_v2.db}. Skipped when the file
     * already exists.
     */
    public static void copyDatabaseFromAssets(Context context) throws IOException {
        MediaDatabase.initDatabasePath(context);
        String outputFileName = MediaDatabase.databaseDir + "master_v2.db";
        Log.v("Notification", "Output file path : " + outputFileName);
        // The existence check is repeated here so that a direct call, not only openDatabase,
        // leaves an existing database in place.
        if (!new File(outputFileName).exists()) {
            InputStream input = context.getAssets().open("db/master_v2.db");
            OutputStream output = new FileOutputStream(outputFileName);
            byte[] buffer = new byte[1024];
            while (true) {
                int bytesRead = input.read(buffer);
                // read returns -1 at the end of the stream, so any count of zero or less ends the
                // copy in 1024-byte chunks.
                if (bytesRead <= 0) break;
                output.write(buffer, 0, bytesRead);
            }
            output.flush();
            output.close();
            input.close();
        }
    }

    /**
     * Shows the "out-of-country" warning, with the dialog button
     * routed through the supplied listener.
     */
    public static void showCountryWarning(FragmentActivity activity, long days, MaterialDialog.SingleButtonCallback listener) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(activity);
        builder.title("NOT IN A REGISTERED COUNTRY");
        // days is inserted as a plain number into the message, so the caller computes it, for
        // example with getDaysBetween.
        builder.content("You seems to be in a different country then the one in which the app is registered. App stop playing songs in " + days + " days");
        builder.positiveText("OK");
        builder.onPositive(listener);
        builder.show();
    }

    /**
     * Inserts a new row into the {@code PlaylistMaster} table.
     *
     * @return the new row id, -1 when the insert fails, 0 when the
     *         database can't be opened.
     */
    public static long createPlaylist(Context context, int playlistType, String playlistName) {
        long result = 0;
        if (!MediaDatabase.ensureDatabaseOpen(context)) {
            return result;
        }
        ContentValues values = new ContentValues();
        values.put("playlistName", playlistName);
        values.put("playlistType", playlistType);
        // A playlist saved with playlistType 0 is the kind getPlaylistById can find.
        result = MediaDatabase.database.insert("PlaylistMaster", null, values);
        return result;
    }

    /** Shows the "out-of-country" notice for when playback has stopped. */
    public static void showCountryBlock(FragmentActivity activity, long days, MaterialDialog.SingleButtonCallback listener) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(activity);
        builder.title("NOT IN A REGISTERED COUNTRY");
        // Unlike showCountryWarning, this text says playback stays blocked until the user returns
        // to the subscribed country.
        builder.content("You seems to be in a different country then the one in which the app is registered for more than " + days + " days. Nidhanam app will not play songs until you return to your subscribed country.");
        builder.positiveText("OK");
        builder.onPositive(listener);
        builder.show();
    }

    /** Runs a media file through {@link CipherKeys} into a sibling file with a {@code -1} suffix. */
    public static void encryptMediaFile(FragmentActivity activity, String fileLink) throws IOException {
        String newFilePath = SessionManager.getMediaPath(activity) + "/" + fileLink;
        CipherKeys keys = new CipherKeys(activity, fileLink, newFilePath);
        // Example: fileLink "a.mp3" is read from the media path as "a.mp3" and written next to it
        // as "a.mp3-1".
        keys.encryptFile(newFilePath, SessionManager.getMediaPath(activity) + "/" + fileLink + "-1");
    }

    /**
     * Returns true if the specified table contains a column named {@code column}.
     *
     * @return whether column exists
     */
    public static boolean columnExists(SQLiteDatabase database, String table, String column) {
        try {
            // LIMIT 0 returns no rows, but the cursor still carries the table's column names,
            // which is all getColumnIndex needs.
            Cursor cursor = database.rawQuery("SELECT * FROM " + table + " LIMIT 0", null);
            try {
                // getColumnIndex returns -1 for a missing column. A missing table throws instead,
                // and the catch below turns that into false.
                return cursor.getColumnIndex(column) != -1;
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        } catch (Exception ex) {
            Log.d("existsColumnInTable", "When checking whether a column exists in the table, an error occurred: " + ex.getMessage());
        }
        return false;
    }

    /** Builds the {@link CipherKeys} seeds on first use. */
    public static void initKeys() {
        // Each seed is assigned only while it is null, so repeated calls keep the values already
        // set.
        if (CipherKeys.keySeed == null) {
            CipherKeys.keySeed = "";
            StringBuilder sb = new StringBuilder();
            sb.append("<KEY_SEED>");
            CipherKeys.keySeed = sb.toString();
            sb.delete(0, sb.length());
        }
        if (CipherKeys.secondaryKeySeed == null) {
            CipherKeys.secondaryKeySeed = "";
            StringBuilder sb2 = new StringBuilder();
            sb2.append("<SECONDARY_KEY_SEED>");
            CipherKeys.secondaryKeySeed = sb2.toString();
            sb2.delete(0, sb2.length());
        }
    }

    /**
     * Returns the per-book album subscription message. Falls back to a
     * generic "not purchased" message when no record exists or its
     * message is empty.
     */
    public static String getAlbumMessage(Context context, String albumId) {
        String message = "";
        AlbumSubscription albumSubscription = null;

        try {
            // The subscriptions are loaded into SessionManager and then scanned in order; the
            // first entry whose bookId equals albumId wins.
            SessionManager.loadAlbumSubscriptions(context);
            int pos = 0;
            while (true) {
                if (pos >= SessionManager.albumSubscriptions.size()) break;
                AlbumSubscription currentAlbum = (AlbumSubscription) SessionManager.albumSubscriptions.get(pos);
                // A null bookId in an entry throws here, and the catch sends the method to the
                // generic message.
                if (currentAlbum.bookId.equals(albumId)) {
                    albumSubscription = currentAlbum;
                    break;
                }
                pos++;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        if (albumSubscription != null && albumSubscription.message != null && !albumSubscription.message.equals("")) {
            message = albumSubscription.message;
        } else {
            // The fallback covers three cases: no matching subscription, a null message and an
            // empty message.
            message = context.getString(R.string.message_album_not_purchased);
        }
        return message;
    }

    /** Returns the BackImageUrl column for a BookMaster row, or null on error. */
    public static String getBackImageUrl(Context context, String bookId) {
        String query = "select " + "BackImageUrl" + " from " + "BookMaster" + " where " + "BookID" + " = ?";
        try {
            Cursor cursor = MediaDatabase.queryDatabase(context, query, new String[]{ bookId });
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        // The stored value may itself be null, which looks the same to the caller
                        // as a missing row or an unavailable database.
                        return cursor.getString(cursor.getColumnIndex("BackImageUrl"));
                    }
                } finally {
                    cursor.close();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /** Whole days from {@code from} to {@code to}; 0 unless {@code from} is before {@code to}. */
    public static long getDaysBetween(Date from, Date to) {
        // Each step is integer division and truncates. Example: 47 hours apart gives 1 day, not 2.
        long seconds = (to.getTime() - from.getTime()) / 1000L;
        long minutes = seconds / 60L;
        long hours = minutes / 60L;
        long days = hours / 24L;
        // Equal dates and a from after to both give 0, so the result is not negative.
        if (from.before(to)) {
            Log.e("oldDate", "is previous date");
            Log.e("Difference: ", " seconds: " + seconds + " minutes: " + minutes + " hours: " + hours + " days: " + days);
        } else {
            days = 0L;
        }
        return days;
    }

    /** Collects device, app and screen details for the current installation. */
    public static DeviceDetails getDeviceDetails(Activity activity) {
        // android_id comes from Settings.Secure and is sent as device_id, while getDeviceId
        // supplies the separate Build-based id.
        String androidId = Settings.Secure.getString(activity.getContentResolver(), "android_id");
        String versionCode = "NA";
        String versionName = "NA";
        try {
            PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
            versionName = packageInfo.versionName;
            versionCode = "" + packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException ex) {
            // keeps the "NA" defaults
        }
        Display display = activity.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        // Screen width and height come from the default display in pixels and are passed on as
        // strings.
        display.getSize(size);
        return new DeviceDetails(MediaDatabase.getDeviceId(activity), androidId, activity.getPackageName(),
                versionName, versionCode, "" + size.x, "" + size.y);
    }

    /** Device, app and screen details as a string map. */
    public static HashMap<String, String> getDeviceInfoMap(Activity activity) {
        String versionCode = "NA";
        HashMap<String, String> info = new HashMap<>();
        // The puts come after every lookup, so any failure before them returns an empty map rather
        // than a partial one.
        try {
            String androidId = Settings.Secure.getString(activity.getContentResolver(), "android_id");
            String versionName = "NA";
            try {
                PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
                versionName = packageInfo.versionName;
                versionCode = "" + packageInfo.versionCode;
            } catch (PackageManager.NameNotFoundException ex) {
                // keeps the "NA" defaults
            }
            Display display = activity.getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            // This map alone carries gen_device_id, the Build-based id from getDeviceId, next to
            // the Settings android_id.
            info.put("gen_device_id", MediaDatabase.getDeviceId(activity));
            info.put("device_id", androidId);
            info.put("app_id", activity.getPackageName());
            info.put("app_ver", versionName);
            info.put("app_bld", versionCode);
            info.put("pfm", "Android");
            info.put("pfm_ver", Build.VERSION.RELEASE);
            info.put("model", Build.MODEL);
            info.put("scr_wdt", "" + size.x);
            info.put("scr_hgt", "" + size.y);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return info;
    }

    /** Device, app and screen details as a JSON object. */
    public static JSONObject getDeviceInfoJson(FragmentActivity activity) {
        JSONObject info = new JSONObject();
        try {
            TelephonyManager telephonyManager = (TelephonyManager) activity.getSystemService("phone");
            String androidId = Settings.Secure.getString(activity.getContentResolver(), "android_id");
            String versionName = "NA";
            String versionCode = "NA";
            try {
                PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
                versionName = packageInfo.versionName;
                versionCode = "" + packageInfo.versionCode;
            } catch (PackageManager.NameNotFoundException ex) {
                // keeps the "NA" defaults
            }
            Display display = activity.getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            // Unlike the map version, there is no gen_device_id here, and the screen size is
            // stored as numbers, not strings.
            info.put("device_id", androidId);
            info.put("app_id", activity.getPackageName());
            info.put("app_ver", versionName);
            info.put("app_bld", versionCode);
            info.put("pfm", "Android");
            info.put("pfm_ver", Build.VERSION.RELEASE);
            info.put("model", Build.MODEL);
            info.put("scr_wdt", size.x);
            info.put("scr_hgt", size.y);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        return info;
    }

    /** Downloaded, published media grouped by book title, over all categories that have downloads. */
    public static HashMap<String, ArrayList<MediaMasterDataModel>> getDownloadedMediaByBook(FragmentActivity activity) {
        HashMap<String, ArrayList<MediaMasterDataModel>> mediaByBook = new HashMap<>();
        try {
            // Three nested queries: categories that have downloaded media, then their published
            // books with downloads, then each book's downloaded, published media.
            Cursor categoryCursor = MediaDatabase.queryDatabase(activity,
                    "SELECT DISTINCT cm.CategoryID,cm.CategoryName FROM BookMaster as bk,MediaMaster as mm,CategoryMaster cm\nWHERE bk.BookID = mm.BookID AND mm.isDownloaded = '1' AND cm.CategoryID = bk.CategoryID Order By cm.CategoryID ASC",
                    null);
            if (categoryCursor != null) {
                try {
                    if (categoryCursor.moveToFirst()) {
                        do {
                            // runRawQuery is enough here because the outer queryDatabase call has
                            // already opened the database. The category id is inlined as a quoted
                            // literal.
                            Cursor bookCursor = MediaDatabase.runRawQuery("SELECT bk.BookID,bk.BookTitle FROM BookMaster as bk,MediaMaster as mm\nWHERE bk.BookID = mm.BookID AND mm.isDownloaded = '1' AND bk.CategoryID = '"
                                    + categoryCursor.getString(categoryCursor.getColumnIndex("CategoryID"))
                                    + "' AND bk.IsPublished = 'Y' GROUP BY bk.BookID", null);
                            if (bookCursor != null) {
                                try {
                                    if (bookCursor.moveToFirst()) {
                                        do {
                                            ArrayList<MediaMasterDataModel> mediaList = new ArrayList<>();
                                            net.sqlcipher.Cursor mediaCursor = MediaDatabase.runRawQuery("SELECT mm.* FROM MediaMaster as mm\nWHERE mm.BookID = '"
                                                    + bookCursor.getString(bookCursor.getColumnIndex("BookID"))
                                                    + "' AND mm.isDownloaded = '1' AND mm.IsPublished = 'Y' ", null);
                                            if (mediaCursor != null) {
                                                try {
                                                    if (mediaCursor.moveToFirst()) {
                                                        do {
                                                            mediaList.add(MediaMasterDataModel.fromCursor(mediaCursor, activity));
                                                        } while (mediaCursor.moveToNext());
                                                    }
                                                } finally {
                                                    mediaCursor.close();
                                                }
                                            }
                                            // Results are keyed by BookTitle, so two books with
                                            // the same title leave only the later one. HashMap
                                            // order does not follow the category order.
                                            mediaByBook.put(bookCursor.getString(bookCursor.getColumnIndex("BookTitle")), mediaList);
                                        } while (bookCursor.moveToNext());
                                    }
                                } finally {
                                    bookCursor.close();
                                }
                            }
                        } while (categoryCursor.moveToNext());
                    }
                } finally {
                    categoryCursor.close();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return mediaByBook;
    }

    /** The featured, published book (the last one when several match), or {@code null}. */
    public static LibraryItem getFeaturedLibraryItem(Context context) {
        LibraryItem result = null;
        try {
            net.sqlcipher.Cursor cursor = MediaDatabase.queryDatabase(context,
                    "SELECT * FROM BookMaster WHERE IsFeatured = '1' AND IsPublished = 'Y'", null);
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        do {
                            result = MediaDatabase.toLibraryItem(cursor, context);
                        } while (cursor.moveToNext());
                    }
                } finally {
                    cursor.close();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }

    /** Last path segment of {@code path}. */
    public static String getFileName(String path) {
        // Example: "/a/b/c.mp3" gives "c.mp3". A path with no slash is returned whole, because
        // lastIndexOf gives -1 and the substring starts at 0.
        return path.substring(path.lastIndexOf("/") + 1);
    }

    /** First media of the default queue (playlistId=0), or {@code null} when the queue is empty. */
    public static MediaMasterDataModel getFirstQueuedMedia(Context context) {
        // Unlike its siblings this query is not wrapped in a try, so an SQL error reaches the
        // caller. There is no ORDER BY, so "first" is whatever row SQLite returns first.
        net.sqlcipher.Cursor cursor = MediaDatabase.queryDatabase(context,
                "Select mm.* from MediaQueueMaster as mq,MediaMaster as mm where mq.MediaId = mm.MediaID AND mq.Flag = '1' AND mq.playlistId = 0",
                null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    return MediaMasterDataModel.fromCursor(cursor, context);
                }
            } finally {
                cursor.close();
            }
        }
        return null;
    }

    /** Whole hours from {@code from} to {@code to}; 0 unless {@code from} is before {@code to}. */
    public static long getHoursBetween(Date from, Date to) {
        // Truncating division again. Example: 90 minutes apart gives 1 hour, and a from not before
        // to gives 0.
        long seconds = (to.getTime() - from.getTime()) / 1000L;
        long minutes = seconds / 60L;
        long hours = minutes / 60L;
        long days = hours / 24L;
        if (from.before(to)) {
            Log.e("oldDate", "is previous date");
            Log.e("Difference: ", " seconds: " + seconds + " minutes: " + minutes + " hours: " + hours + " days: " + days);
        } else {
            hours = 0L;
        }
        return hours;
    }
}
