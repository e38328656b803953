/*
 * Holds chosen option values keyed by Option and writes them into a MessageDigest, so different
 * settings produce different digests. A lookup falls back to the option's default when no value is
 * set. Equality and hashCode come from the map, so two Options with the same entries match.
 */
package decode;

import androidx.collection.SimpleArrayMap;

import java.security.MessageDigest;

import maps.ArrayMap;

public final class Options implements Key {
    public final ArrayMap values = new ArrayMap();

    @Override // decode.Key
    public final void updateDigest(MessageDigest messageDigest) {
        int i = 0;
        // Visits entries in the map's index order, so the digest depends on that order as well as
        // on the contents.
        while (i < this.values.size()) {
            Option option = (Option) this.values.keyAt(i);
            Object value = this.values.valueAt(i);
            Updater updater = option.updater;
            if (option.keyBytes == null) {
                option.keyBytes = option.key.getBytes(Key.CHARSET);
            }
            updater.update(option.keyBytes, value, messageDigest);
            i++;
        }
    }

    public final Object getOptionValue(Option option) {
        SimpleArrayMap simpleArrayMap = this.values;
        // An explicit entry wins even when its value is null; only a missing key falls back. For
        // example, an option with default true and no entry yields true.
        return simpleArrayMap.containsKey(option) ? simpleArrayMap.get(option) : option.value;
    }

    public final boolean equals(Object obj) {
        if (obj instanceof Options) {
            return this.values.equals(((Options) obj).values);
        }
        return false;
    }

    public final int hashCode() {
        return this.values.hashCode();
    }

    public final String toString() {
        return "Options{values=" + this.values + '}';
    }
}
