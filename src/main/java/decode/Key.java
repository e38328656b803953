/*
 * Contract for key objects: they compare through equals and hashCode and write their identifying
 * bytes into a MessageDigest. CHARSET is the UTF-8 charset used to turn text into bytes.
 */
package decode;

import java.nio.charset.Charset;
import java.security.MessageDigest;

public interface Key {
    public static final Charset CHARSET = Charset.forName("UTF-8");

    boolean equals(Object obj);

    int hashCode();

    void updateDigest(MessageDigest messageDigest);
}
