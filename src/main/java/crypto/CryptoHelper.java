/*
 * Encrypts and decrypts strings for request traffic with AES-CBC, so both ends need only the same
 * hex key. encrypt puts a fresh IV in front of the cipher text and Base64-encodes the pair;
 * decrypt splits the first 16 bytes off again as the IV. Both derive the key through key, and any
 * cipher failure surfaces as IllegalStateException.
 */
package crypto;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The request cipher shared by the app and its server: AES/CBC/PKCS5Padding with a 256-bit key
 * taken as SHA-256 of the bytes the hex key spells. The result is Base64 (no line breaks) of a
 * random 16-byte IV followed by the cipher text. Plain Java, so the stub server uses it as is.
 */
public final class CryptoHelper {
    /**
     * One generator shared by all IVs. The class has only static members, which is why its
     * constructor is private.
     */
    private static final SecureRandom RANDOM = new SecureRandom();

    private CryptoHelper() {
    }

    public static String encrypt(String plain, String hexKey) {
        try {
            byte[] iv = new byte[16];
            RANDOM.nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key(hexKey), new IvParameterSpec(iv));
            byte[] body = cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8));
            // copyOf grows the IV array to the full length and arraycopy puts the cipher text
            // after it. For example, a 5-byte text pads to 16 bytes, giving 32 bytes before
            // Base64.
            byte[] out = Arrays.copyOf(iv, iv.length + body.length);
            System.arraycopy(body, 0, out, iv.length, body.length);
            return Base64.getEncoder().encodeToString(out);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String decrypt(String cipherText, String hexKey) {
        try {
            // Surrounding whitespace, such as a trailing newline, is trimmed before decoding.
            byte[] in = Base64.getDecoder().decode(cipherText.trim());
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            // The first 16 decoded bytes are the IV; the cipher text starts at offset 16.
            cipher.init(Cipher.DECRYPT_MODE, key(hexKey), new IvParameterSpec(in, 0, 16));
            return new String(cipher.doFinal(in, 16, in.length - 16), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static SecretKeySpec key(String hexKey) throws GeneralSecurityException {
        // Two hex digits make one byte, so a 64-digit key gives 32 raw bytes; an odd final digit
        // is dropped by the integer division.
        byte[] raw = new byte[hexKey.length() / 2];
        for (int i = 0; i < raw.length; i++) {
            raw[i] = (byte) Integer.parseInt(hexKey.substring(i * 2, i * 2 + 2), 16);
        }
        // Hashing the raw bytes always gives 32 bytes, so a hex key of any length yields an
        // AES-256 key.
        return new SecretKeySpec(MessageDigest.getInstance("SHA-256").digest(raw), "AES");
    }
}
