/*
 * Converts bytes, or a string's UTF-8 bytes, to lowercase hex, two characters per byte, high
 * nibble first.
 */
package app.data;

import java.nio.charset.StandardCharsets;

public abstract class HexUtils {
    public static final char[] HEX_CHARS = "0123456789abcdef".toCharArray();

    public static String toHex(byte[] byteArray) {
        char[] chars = new char[byteArray.length * 2];
        for (int i = 0; i < byteArray.length; i++) {
            // Masking with 0xFF turns a negative byte such as -1 into 255, which gives "ff" rather
            // than a negative index.
            int v = byteArray[i] & 0xFF;
            chars[i * 2] = HEX_CHARS[v >>> 4];
            chars[i * 2 + 1] = HEX_CHARS[v & 0x0F];
        }
        return new String(chars);
    }

    public static String stringToHex(String text) {
        return toHex(text.getBytes(StandardCharsets.UTF_8));
    }
}
