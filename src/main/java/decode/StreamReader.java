/*
 * Reads image header bytes directly from an InputStream: single unsigned bytes, big-endian 16-bit
 * values, bulk reads and skips. End of stream raises the end-of-file exception that the header
 * parser handles, except in skip, which returns a short count.
 */
package decode;

import com.bumptech.glide.load.resource.bitmap.DefaultImageHeaderParser$Reader$EndOfFileException;

import java.io.IOException;
import java.io.InputStream;

import header.HeaderReader;

public final class StreamReader implements HeaderReader {
    public final InputStream stream;

    public StreamReader(InputStream inputStream) {
        this.stream = inputStream;
    }

    @Override // header.HeaderReader
    public final short readByte() throws IOException {
        int read = this.stream.read();
        if (read != -1) {
            // InputStream.read already returns a value from 0 to 255, so no mask is needed.
            return (short) read;
        }
        throw new DefaultImageHeaderParser$Reader$EndOfFileException();
    }

    public final int readFully(byte[] buffer, int byteCount) throws IOException {
        int lastRead = 0;
        int totalRead = 0;
        // Loops because a single read may return fewer bytes than were asked for.
        while (totalRead < byteCount && (lastRead = this.stream.read(buffer, totalRead, byteCount - totalRead)) != -1) {
            totalRead += lastRead;
        }
        // A short read is returned as it is: asking for 8 with 3 left returns 3. It throws only
        // when nothing was read and the stream has ended.
        if (totalRead != 0 || lastRead != -1) {
            return totalRead;
        }
        throw new DefaultImageHeaderParser$Reader$EndOfFileException();
    }

    @Override // header.HeaderReader
    public final int readUnsignedShort() throws IOException {
        // Big-endian: the first byte read is the high one.
        return (readByte() << 8) | readByte();
    }

    @Override // header.HeaderReader
    public final long skip(long byteCount) throws IOException {
        if (byteCount < 0) {
            return 0L;
        }
        long remaining = byteCount;
        // InputStream.skip may skip 0 bytes without being at the end. A one-byte read then tells
        // the end of the stream apart from a pause, and a byte read that way counts as skipped.
        while (remaining > 0) {
            long skip = this.stream.skip(remaining);
            if (skip > 0) {
                remaining -= skip;
            } else if (this.stream.read() == -1) {
                break;
            } else {
                remaining--;
            }
        }
        // Number of bytes actually passed; it falls short of byteCount only when the stream ended.
        return byteCount - remaining;
    }
}
