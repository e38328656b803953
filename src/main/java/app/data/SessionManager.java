/*
 * Keeps the signed-in user's session: login, profile and subscription JSON are stored through
 * PrefsStore and parsed with JsonUtils into static caches, alongside audio queue state. Every
 * server POST gets two encrypted timestamp headers and goes out on one shared OkHttpClient, with
 * results delivered through a NetworkCallback wrapped in RequestCallback. Subscription checks
 * compare stored expiry dates with the current time, and media helpers delete or test files under
 * the app's files and media folders. Caches fill on first read and clearSession resets them, so
 * writes should use the save methods to keep cache and storage in step.
 */
package app.data;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.quarolia.swadhyayapp.model.AlbumSubscription;
import com.quarolia.swadhyayapp.model.LoginModel;
import com.quarolia.swadhyayapp.model.Musicsubscription;
import com.quarolia.swadhyayapp.model.ProfileModel;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import app.network.NetworkCallback;
import app.network.RequestCallback;

import app.actions.ActivityRef;

import crypto.CipherKeys;
import crypto.CryptoHelper;

import org.swadhyay.nidhanam.R;

import okhttp3.ConnectionSpec;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * Helpers for session state, subscriptions, downloaded media, preferences and server requests.
 * Values are persisted via PrefsStore.getInstance(); some of them are also cached in static fields.
 */
public abstract class SessionManager {

    /**
     * Cached playback index; it stays null until getAudioIndex or saveAudioIndex sets it.
     */
    public static Integer audioIndex;
    public static Boolean cachedState;
    public static Boolean audioQueueUpdated;
    /**
     * The user's pause (stored as "audio_paused"); kept apart from audioQueueUpdated, the queue-updated
     * flag.
     */
    public static Boolean audioPaused;
    /**
     * Built once in the static block; every request from sendRequest shares its connection pool
     * and timeouts.
     */
    public static final OkHttpClient httpClient;
    /**
     * Null means not yet loaded, failed to parse, or cleared; getMusicSubscription then reloads it
     * from storage.
     */
    public static Musicsubscription musicSubscription;
    /**
     * Final, so loadAlbumSubscriptions and saveAlbumSubscription clear and refill it rather than
     * reassigning it.
     */
    public static final ArrayList<AlbumSubscription> albumSubscriptions = new ArrayList<>();
    /**
     * Cache of the parsed "userinfo" JSON; clearSession sets it back to null.
     */
    public static LoginModel loginModel;
    /**
     * Holds the toast from showToast so the next call can cancel it first.
     */
    public static Toast lastToast;

    static {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // Allows both TLS and plain-text connections.
        builder.connectionSpecs(Arrays.asList(
                ConnectionSpec.COMPATIBLE_TLS,
                ConnectionSpec.CLEARTEXT
        ));
        NoCacheInterceptor noCacheInterceptor = new NoCacheInterceptor();
        List<Interceptor> interceptors = builder.interceptors();
        // Registered as an application interceptor, so every request also gets the no-cache
        // headers.
        interceptors.add(noCacheInterceptor);
        TimeUnit unit = TimeUnit.SECONDS;
        // Connection failures are reported rather than retried, and connect, read and write may
        // each take up to 60 seconds.
        builder.retryOnConnectionFailure(false);
        builder.connectTimeout(60, unit);
        builder.readTimeout(60, unit);
        builder.writeTimeout(60, unit);
        httpClient = builder.build();
    }

    public static Request buildPostRequest(String url, RequestBody body) {
        // The plain header value is an Asia/Calcutta timestamp, a space, and a non-negative random
        // number; masking keeps the low 31 bits, giving 0 to 2147483647.
        String timestamp = JsonUtils.currentTimestamp();
        Random random = new SecureRandom();
        long randomValue = random.nextLong() & 0x7fffffffL;
        String originalData = timestamp + " " + randomValue;

        String encryptionDataKey;

        try {
            // If the key lookup or encryption throws, the first header carries the plain text
            // instead, and the request is still built.
            String encryptionKey = MediaDatabase.getEncryptionKey();
            encryptionDataKey = CryptoHelper.encrypt(
                    originalData,
                    HexUtils.stringToHex(encryptionKey)
            );
        } catch (Exception e) {
            e.printStackTrace();
            encryptionDataKey = originalData;
        }

        // The second header is encrypted with the hex of a fixed CipherKeys seed; on failure it
        // also keeps the plain text.
        byte[] keyBytes = CipherKeys.secondaryKeySeed.getBytes(StandardCharsets.UTF_8);
        String xnidh2 = originalData;

        try {
            xnidh2 = CryptoHelper.encrypt(
                    originalData,
                    HexUtils.toHex(keyBytes)
            );
        } catch (Exception e2) {
            e2.printStackTrace();
        }

        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.addHeader("content-type", "application/json");
        requestBuilder.addHeader("Connection", "close");
        requestBuilder.addHeader("Accept-Encoding", "identity");
        requestBuilder.addHeader("X-Nidhanam-XX1", encryptionDataKey);
        requestBuilder.addHeader("X-Nidhanam-XX2", xnidh2);
        if (url == null) {
            throw new NullPointerException("url == null");
        }
        // Web socket schemes are sent over plain HTTP(S)
        if (url.regionMatches(true, 0, "ws:", 0, 3)) {
            url = "http:" + url.substring(3);
        } else if (url.regionMatches(true, 0, "wss:", 0, 4)) {
            url = "https:" + url.substring(4);
        }
        // HttpUrl.get throws IllegalArgumentException for a malformed URL, so sendRequest callers
        // see that synchronously rather than through the callback.
        requestBuilder.url(HttpUrl.get(url));
        requestBuilder.method("POST", body);
        return requestBuilder.build();
    }

    /**
     * Compares dot-separated numeric versions part by part, padding the shorter one with zeros.
     * Server "1.10" against app "1.2" gives true at the second part because 10 > 2, and "1.0"
     * against "1" gives false. An empty server version means no update, an empty app version means
     * update, and a non-numeric part ends in false.
     */
    public static boolean isUpdateAvailable(String serverVersion, String appVersion) {
        if (serverVersion.isEmpty()) {
            return false;
        }

        if (appVersion.isEmpty()) {
            return true;
        }

        System.out.println("Server version : " + serverVersion + " : to App version " + ": " + appVersion);
        try {
            String[] currentParts = appVersion.split("\\.");
            String[] apiParts = serverVersion.split("\\.");
            int maxLength = Math.max(currentParts.length, apiParts.length);

            for (int i = 0; i < maxLength; i++) {
                int currentPart = i < currentParts.length ? Integer.parseInt(currentParts[i]) : 0;
                int apiPart = i < apiParts.length ? Integer.parseInt(apiParts[i]) : 0;
                if (apiPart > currentPart) return true;
                if (apiPart < currentPart) return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Empties files/files and the data dir's media folder; deleteRecursively removes only files,
     * so the folders themselves remain.
     */
    public static void clearCache(Context context) {
        String filePath = context.getFilesDir().getPath();
        deleteRecursively(new File(filePath + "/files"));
        deleteRecursively(new File(context.getApplicationInfo().dataDir + "/media"));
    }

    /**
     * Removes both stored copies if present, then marks the row not downloaded in MediaMaster. It
     * returns false only when something here throws; the results of delete are ignored.
     */
    public static boolean deleteMedia(Context context, String mediaID, boolean showToast) {
        try {
            String filePath = context.getFilesDir().getPath() + "/files/" + mediaID;
            File existingFile = new File(filePath);
            if (existingFile.exists()) {
                existingFile.delete();
            }

            File mediaFile = new File(context.getApplicationInfo().dataDir + "/media/" + mediaID);
            if (mediaFile.exists()) {
                mediaFile.delete();
            }

            MediaDatabase.executeDatabaseSilently(
                    context,
                    "UPDATE MediaMaster SET isDownloaded = '0' WHERE MediaID = ?",
                    new String[]{mediaID});
            if (showToast) {
                makeToast(context, Toast.LENGTH_LONG, "Media deleted successfully").show();
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Walks depth-first and deletes leaf files; directories are visited but not deleted.
     */
    public static void deleteRecursively(File file) {
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            for (File child : children) {
                deleteRecursively(child);
            }
        } else {
            file.getName();
            file.delete();
        }
    }

    /**
     * When nothing is stored, the cached list is left as is; otherwise the stored array replaces
     * it.
     */
    public static void loadAlbumSubscriptions(Context context) {
        String albumSubscription = PrefsStore.getInstance(context).getString("album_subscription");
        if (albumSubscription == null) {
            return;
        }

        if (albumSubscriptions.size() > 0) {
            albumSubscriptions.clear();
        }

        AlbumSubscription[] res = (AlbumSubscription[]) JsonUtils.parseJson(AlbumSubscription[].class, albumSubscription);
        albumSubscriptions.addAll(Arrays.asList(res));
    }

    public static int getAudioIndex(Context context) {
        // Storage is read only on first use; after that the cached value wins, so changes must go
        // through saveAudioIndex.
        if (audioIndex == null) {
            audioIndex = new Integer(
                    PrefsStore.getInstance(context).appContext.getSharedPreferences("svd",
                            Context.MODE_PRIVATE).getInt("audio_index", 0)
            );
        }
        return audioIndex;
    }

    public static String getMediaPath(Context context) {
        return PrefsStore.getInstance(context).getString("media_path");
    }

    /**
     * The cache is returned first; storage is parsed only while the cache is null, so a parse
     * failure is retried on the next call.
     */
    public static Musicsubscription getMusicSubscription(Context context) {
        if (musicSubscription != null) {
            return musicSubscription;
        }

        String json = PrefsStore.getInstance(context).getString("music_subscription");
        if (json == null) {
            return null;
        }

        musicSubscription = (Musicsubscription) JsonUtils.parseJson(Musicsubscription.class, json);
        return musicSubscription;
    }

    public static int getOtherCountryDays(Context context) {
        return PrefsStore.getInstance(context).appContext.getSharedPreferences("svd",
                Context.MODE_PRIVATE).getInt("other_country_days", 0);
    }

    /**
     * Parsed again on every call, unlike the login and music caches.
     */
    public static ProfileModel getProfile(Context context) {
        String profileData = PrefsStore.getInstance(context).getString("profile_data");
        if (profileData == null || profileData.isEmpty()) {
            return null;
        }

        try {
            ProfileModel profile = (ProfileModel) JsonUtils.parseJson(ProfileModel.class, profileData);
            return profile;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Missing or empty "userinfo" returns null and leaves the cache untouched.
     */
    public static LoginModel getLoginModel(Context context) {
        if (loginModel != null) {
            return loginModel;
        }

        String json = PrefsStore.getInstance(context).getString("userinfo");
        if (json == null || json.equals("")) {
            return null;
        }

        try {
            return loginModel = (LoginModel) JsonUtils.parseJson(LoginModel.class, json);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String getUserToken(Context context) {
        String token = PrefsStore.getInstance(context).getString("user_token");
        // A missing token becomes "", so callers never get null.
        return token != null ? token : "";
    }

    /**
     * Reloads subscriptions from storage, then checks only the first entry with a matching bookId.
     * It is true when that entry is subscribed and now is before its expiry, parsed as yyyy-MM-dd
     * HH:mm:ss in the device zone.
     */
    public static boolean isAlbumSubscribed(Context context, String bookId) {
        try {
            loadAlbumSubscriptions(context);
            for (int i = 0; i < albumSubscriptions.size(); i++) {
                AlbumSubscription subscription = albumSubscriptions.get(i);
                if (subscription.bookId.equals(bookId)) {
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
                    Date expiryDate = format.parse(subscription.expirydate);
                    Date today = Calendar.getInstance().getTime();
                    return subscription.subscribed && today.before(expiryDate);
                }
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Checks only the media-folder copy, not the one under files/files.
     */
    public static boolean isMediaDownloaded(Context context, String mediaID) {
        File file = new File(context.getApplicationInfo().dataDir + "/media/" + mediaID);
        return file.exists();
    }

    /**
     * The subscribed flag alone is not enough: the expiry must also lie in the future, and a
     * malformed date is logged and counts as not subscribed.
     */
    public static boolean isMusicSubscribed(Context context) {
        try {
            getMusicSubscription(context);
            if (musicSubscription != null && musicSubscription.subscribed) {
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
                Date expiryDate = format.parse(musicSubscription.expirydate);
                Date today = Calendar.getInstance().getTime();
                return today.before(expiryDate);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * True when there is a music subscription and the media is in the super pack; otherwise it
     * needs both the music subscription and an album subscription keyed by the same mediaID.
     */
    public static boolean canPlayMedia(Context context, String mediaID) {
        MediaDatabase.isIncludedInSuperPack(context, mediaID);
        if (isMusicSubscribed(context) && MediaDatabase.isIncludedInSuperPack(context, mediaID)) {
            return true;
        }
        
        isAlbumSubscribed(context, mediaID);
        return isMusicSubscribed(context) && isAlbumSubscribed(context, mediaID);
    }

    /**
     * Returns the toast unshown; the custom background and white text apply only when getView
     * returns a view.
     */
    public static Toast makeToast(Context context, int duration, String message) {
        Toast toast = Toast.makeText(context, message, duration);
        View view = toast.getView();
        if (view != null) {
            view.setBackgroundResource(R.drawable.half_rounded_button_black);
            TextView tv_message = view.findViewById(android.R.id.message);
            tv_message.setTextColor(context.getResources().getColor(R.color.white));
        }
        return toast;
    }

    /**
     * Asynchronous: the call is queued on OkHttp, and the result reaches callback through
     * RequestCallback rather than being returned.
     */
    public static void sendRequest(String urlString, String postData, NetworkCallback callback) {
        Request request = buildPostRequest(
                urlString,
                RequestBody.create(MediaTypes.formUrlEncodedType, postData)
        );
        OkHttpClient call = httpClient;
        RequestCallback task = new RequestCallback(callback, 17);
        call.newCall(request).enqueue(task);
    }

    /**
     * Saves the current user info as "last_stored_user", then removes the session keys and resets
     * both static caches. Album subscriptions, the token and audio state stay in place.
     */
    public static void clearSession(Activity activity) {
        String userInfo = PrefsStore.getInstance(activity).getString("userinfo");
        if (userInfo != null) {
            PrefsStore.getInstance(activity).putString("last_stored_user", userInfo);
        }

        PrefsStore.getInstance(activity).remove("userinfo");
        PrefsStore.getInstance(activity).remove("music_subscription");
        PrefsStore.getInstance(activity).remove("book_subscription");
        PrefsStore.getInstance(activity).remove("magazine_subscription");
        PrefsStore.getInstance(activity).remove("profile_data");
        PrefsStore.getInstance(activity).remove("welcome_popup");
        musicSubscription = null;
        loginModel = null;
    }

    /**
     * The raw JSON is stored before parsing, so storage updates even when it is bad; if parsing
     * throws, the cached list stays as it was.
     */
    public static void saveAlbumSubscription(Context context, String value) {
        PrefsStore.getInstance(context).putString("album_subscription", value);
        try {
            AlbumSubscription[] res = JsonUtils.gson.fromJson(value, AlbumSubscription[].class);

            if (albumSubscriptions.size() > 0) {
                albumSubscriptions.clear();
            }

            albumSubscriptions.addAll(Arrays.asList(res));
        } catch (Exception ignored) {
        }
    }

    /**
     * Updates cache and storage together, which keeps getAudioIndex consistent.
     */
    public static void saveAudioIndex(Context context, int audioIndex) {
        SessionManager.audioIndex = audioIndex;
        PrefsStore.getInstance(context).putInt(audioIndex, "audio_index");
    }

    /**
     * As with albums, the raw value is stored first; a parse error keeps the previous cached
     * subscription.
     */
    public static void saveMusicSubscription(Context context, String value) {
        PrefsStore.getInstance(context).putString("music_subscription", value);
        try {
            musicSubscription = JsonUtils.gson.fromJson(value, Musicsubscription.class);
        } catch (Exception ignored) {
        }
    }

    public static void saveAudioPaused(Context context, boolean audioPaused) {
        SessionManager.audioPaused = audioPaused;
        PrefsStore.getInstance(context).putBoolean("audio_paused", audioPaused);
    }

    public static void setServiceRunning(Context context, boolean running) {
        PrefsStore.getInstance(context).putBoolean("service_running", running);
    }

    /**
     * The ActivityRef is handed straight to PrefsStore.getInstance, which takes a Context.
     */
    public static void saveLoginModel(ActivityRef activityRef, String value) {
        PrefsStore.getInstance(activityRef).putString("userinfo", value);
        try {
            loginModel = (LoginModel) JsonUtils.parseJson(LoginModel.class, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Cancels the previous toast first, so rapid calls replace messages rather than queue them;
     * unlike makeToast, it shows at once and uses no custom style.
     */
    public static void showToast(Context context, int duration, String message) {
        if (lastToast != null) {
            lastToast.cancel();
        }

        lastToast = Toast.makeText(context, message, duration);
        lastToast.show();
    }
}
