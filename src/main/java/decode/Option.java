/*
 * Named option with a default value and an Updater that writes the key and a value into a digest.
 * Two options are equal when their keys are equal, whatever their defaults, so inside Options the
 * key string alone identifies an option.
 */
package decode;

import android.text.TextUtils;

import updaters.DefaultUpdater;

public final class Option {
    public static final DefaultUpdater DEFAULT_UPDATER = new DefaultUpdater();
    public final String key;
    /**
     * UTF-8 bytes of the key, filled on first use by Options.updateDigest. Being volatile, another
     * thread sees either null or the whole array, and a race only computes it twice.
     */
    public volatile byte[] keyBytes;
    public final Updater updater;
    public final Object value;

    public Option(String key, Object value, Updater updater) {
        if (TextUtils.isEmpty(key)) {
            throw new IllegalArgumentException("Must not be null or empty");
        }
        this.key = key;
        this.value = value;
        this.updater = updater;
    }

    /**
     * Argument order is value first, then key, the reverse of the constructor's.
     */
    public static Option create(Object value, String key) {
        return new Option(key, value, DEFAULT_UPDATER);
    }

    public final boolean equals(Object obj) {
        if (obj instanceof Option) {
            return this.key.equals(((Option) obj).key);
        }
        return false;
    }

    public final int hashCode() {
        return this.key.hashCode();
    }

    public final String toString() {
        return android.support.v4.media.e.n(new StringBuilder("Option{key='"), this.key, "'}");
    }
}
