/*
 * Every read and write reopens the "svd" preferences from the stored context, so nothing is cached
 * here; writes use apply(), which commits asynchronously.
 */
package app.data;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Thin wrapper around the app's private SharedPreferences (name = "svd").
 *
 * Provides typed get/put and remove helpers. Call getInstance() to obtain the shared instance.
 */
public final class PrefsStore {

    public static PrefsStore instance;
    public final Context appContext; 

    public PrefsStore(Context appContext) {
        this.appContext = appContext;
    }

    /**
     * Lazy and unsynchronized: the context from the first call is kept for all later calls, and
     * later arguments are ignored.
     */
    public static PrefsStore getInstance(Context context) {
        if (instance == null) {
            instance = new PrefsStore(context);
        }
        return instance;
    }

    public void remove(String key) {
        SharedPreferences.Editor edit = appContext.getSharedPreferences("svd",
                Context.MODE_PRIVATE).edit();
        edit.remove(key);
        edit.apply();
    }

    /**
     * Takes the value first and the key second, the reverse of putString and putBoolean.
     */
    public void putInt(int value, String key) {
        SharedPreferences.Editor edit = appContext.getSharedPreferences("svd",
                Context.MODE_PRIVATE).edit();
        edit.putInt(key, value);
        edit.apply();
    }

    public void putString(String key, String value) {
        SharedPreferences.Editor edit = appContext.getSharedPreferences("svd",
                Context.MODE_PRIVATE).edit();
        edit.putString(key, value);
        edit.apply();
    }

    public void putBoolean(String key, boolean value) {
        SharedPreferences.Editor edit = appContext.getSharedPreferences("svd",
                Context.MODE_PRIVATE).edit();
        edit.putBoolean(key, value);
        edit.apply();
    }

    /**
     * A missing key reads as false.
     */
    public boolean getBoolean(String key) {
        return appContext.getSharedPreferences("svd", Context.MODE_PRIVATE).getBoolean(key, false);
    }

    /**
     * A missing key reads as null, which the SessionManager callers check for.
     */
    public String getString(String key) {
        return appContext.getSharedPreferences("svd", Context.MODE_PRIVATE).getString(key, null);
    }
}
