/*
 * Loads typefaces by file name from the app's fonts/ asset folder and keeps each one in a static
 * map, guarded by the map's own lock.
 */
package typeface;

import android.content.Context;
import android.graphics.Typeface;

import androidx.collection.SimpleArrayMap;

public abstract class TypefaceCache {
    public static final SimpleArrayMap cache = new SimpleArrayMap();

    public static Typeface loadTypeface(Context context, String str) {
        Typeface typeface;
        SimpleArrayMap simpleArrayMap = cache;
        synchronized (simpleArrayMap) {
            if (!simpleArrayMap.containsKey(str)) {
                try {
                    // For the name "Title.ttf" the asset path is "fonts/Title.ttf".
                    typeface = Typeface.createFromAsset(context.getAssets(), String.format("fonts/%s", str));
                    simpleArrayMap.put(str, typeface);
                } catch (RuntimeException unused) {
                    typeface = null;
                }
            } else {
                typeface = (Typeface) simpleArrayMap.get(str);
            }
        }
        return typeface;
    }
}
