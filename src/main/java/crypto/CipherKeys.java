/*
 * Encrypts and decrypts stored media files with AES in counter mode and holds the static key seeds
 * the cipher key comes from. encryptFile writes a header of magic bytes and a fresh IV, then the
 * cipher text. decrypt checks that header, reuses its IV and streams the rest into one fixed plain
 * file. Both go through cipher, which loads the seeds through MediaDatabase.initKeys when keySeed
 * is still null, so no setup call is needed first.
 */
package crypto;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.CipherOutputStream;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import app.data.MediaDatabase;

import org.swadhyay.nidhanam.R;

/**
 * The key seeds of the app and the cipher of its stored media files. A media file
 * {@code <path>} is kept encrypted as {@code <path>-1}: the bytes "NDM1", a random 16-byte IV,
 * then the file in AES/CTR keyed with SHA-256 of the key seed. {@link #decrypt()} writes the plain
 * bytes to getFilesDir() + R.string.file_path for the player, the file MediaPlayerService deletes
 * when it releases the player.
 */
public final class CipherKeys {
    /**
     * Read lazily by cipher, and its SHA-256 digest is the AES key. A different seed therefore
     * makes files written earlier decrypt to different bytes.
     */
    public static String keySeed;
    public static String secondaryKeySeed;

    /**
     * Four ASCII bytes that start every encrypted file; decrypt rejects a file whose first four
     * bytes differ.
     */
    private static final byte[] MAGIC = "NDM1".getBytes(StandardCharsets.US_ASCII);

    public final Context context;
    public final String name;
    /**
     * The encrypted copy that decrypt reads is this path with "-1" appended.
     */
    public final String path;

    public CipherKeys(Context context, String name, String path) {
        this.context = context;
        this.name = name;
        this.path = path;
    }

    /** The database key of R.string.db_key: handed on as it is (the SQLite stand-in needs none). */
    public static String decodeKey(String key) {
        return key;
    }

    /** Encrypts the file src into dst. */
    public void encryptFile(String src, String dst) throws IOException {
        byte[] iv = new byte[16];
        // A new random IV for each file means encrypting the same file twice gives different
        // bytes. The IV is stored unencrypted so that decrypt can rebuild the counter.
        new SecureRandom().nextBytes(iv);
        try (InputStream in = new FileInputStream(src);
             OutputStream file = new FileOutputStream(dst)) {
            // The header is the magic bytes followed by the IV, 4 + 16 = 20 bytes, which decrypt
            // reads back as one block before the cipher text.
            file.write(MAGIC);
            file.write(iv);
            // Closing the CipherOutputStream finishes the cipher and closes file too. CTR adds no
            // padding, so the cipher text is exactly as long as the source file.
            try (OutputStream out = new CipherOutputStream(file, cipher(Cipher.ENCRYPT_MODE, iv))) {
                copy(in, out);
            }
        }
    }

    /**
     * Decrypts {@code <path>-1} into getFilesDir() + R.string.file_path.
     *
     * @return the path of the plain file, or null when the file is missing or damaged
     */
    public String decrypt() {
        // Every call writes to this same plain file, so a second decrypt overwrites the output of
        // the first.
        File plain = new File(context.getFilesDir().getPath() + context.getString(R.string.file_path));
        try (InputStream in = new FileInputStream(path + "-1")) {
            byte[] head = new byte[MAGIC.length + 16];
            // The read must fill all 20 header bytes and the first four must equal MAGIC.
            // Otherwise the file counts as damaged and null is returned before any output is
            // written.
            if (in.read(head) != head.length || !Arrays.equals(Arrays.copyOf(head, MAGIC.length), MAGIC)) {
                return null;
            }
            // Bytes 4 to 19 of the header are the IV that encryptFile wrote.
            byte[] iv = Arrays.copyOfRange(head, MAGIC.length, head.length);
            try (OutputStream out = new CipherOutputStream(new FileOutputStream(plain), cipher(Cipher.DECRYPT_MODE, iv))) {
                copy(in, out);
            }
            return plain.getAbsolutePath();
        } catch (IOException e) {
            // A missing file, a read or write failure, or a cipher setup error wrapped by cipher
            // all end in null rather than an exception.
            return null;
        }
    }

    private static Cipher cipher(int mode, byte[] iv) throws IOException {
        try {
            if (keySeed == null) {
                // Loads the seeds on first use, so callers need not load keys before encrypting or
                // decrypting.
                MediaDatabase.initKeys();
            }
            // SHA-256 turns a seed of any length into exactly 32 bytes, which selects AES-256.
            byte[] key = MessageDigest.getInstance("SHA-256").digest(keySeed.getBytes(StandardCharsets.UTF_8));
            Cipher cipher = Cipher.getInstance("AES/CTR/NoPadding");
            cipher.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
            return cipher;
        } catch (GeneralSecurityException e) {
            // Wrapped as IOException so that callers handle cipher setup errors together with
            // their file errors.
            throw new IOException(e);
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        // Copies in 64 KiB chunks. Only the n bytes actually read are written, so the last partial
        // chunk is not padded.
        byte[] buffer = new byte[65536];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
    }
}
