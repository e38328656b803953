/*
 * Reads image header bytes from a ByteBuffer, as unsigned bytes and big-endian 16-bit values.
 * Reads advance the buffer's position, and reading past the limit throws the end-of-file exception
 * that the header parser handles. d() hands back the same buffer rewound to position 0.
 */
package decode;

import com.bumptech.glide.load.resource.bitmap.DefaultImageHeaderParser$Reader$EndOfFileException;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import header.HeaderReader;

public final class ByteBufferReader implements HeaderReader, com.bumptech.glide.load.data.g_2 {
    public final ByteBuffer buffer;

    /**
     * The int argument is ignored, and the buffer's byte order is left as the caller set it.
     */
    public ByteBufferReader(ByteBuffer byteBuffer, int ignored) {
        this.buffer = byteBuffer;
    }

    @Override // com.bumptech.glide.load.data.g_2
    public final void b() {
    }

    @Override // header.HeaderReader
    public final short readByte() throws DefaultImageHeaderParser$Reader$EndOfFileException {
        ByteBuffer byteBuffer = this.buffer;
        if (byteBuffer.remaining() >= 1) {
            // Masks with 0xff, so a stored byte of -1 reads as 255.
            return (short) (byteBuffer.get() & 0xff);
        }
        throw new DefaultImageHeaderParser$Reader$EndOfFileException();
    }

    @Override // header.HeaderReader
    public final int readUnsignedShort() throws DefaultImageHeaderParser$Reader$EndOfFileException {
        // Big-endian: the first byte read is the high one, so 0x12 then 0x34 give 0x1234. Java
        // evaluates the left readByte first, and this order relies on that.
        return (readByte() << 8) | readByte();
    }

    @Override // com.bumptech.glide.load.data.g_2
    public final Object d() {
        ByteBuffer byteBuffer = this.buffer;
        // Resets the position so the next reader sees the whole buffer again; the limit is not
        // changed.
        byteBuffer.position(0);
        return byteBuffer;
    }

    @Override // header.HeaderReader
    public final long skip(long byteCount) {
        ByteBuffer byteBuffer = this.buffer;
        // Skips no more than what remains: asking for 10 with 4 left moves 4 and returns 4, so
        // callers learn how far it really went.
        int min = (int) Math.min(byteBuffer.remaining(), byteCount);
        byteBuffer.position(byteBuffer.position() + min);
        return min;
    }

    public ByteBufferReader(byte[] data, int length) {
        // Wraps the array without copying it, sets big-endian order, and limits reads to the first
        // length bytes.
        this.buffer = (ByteBuffer) ((Buffer) ByteBuffer.wrap(data).order(ByteOrder.BIG_ENDIAN)).limit(length);
    }

    /**
     * Absolute read that does not move the position; returns -1 when too few bytes remain.
     */
    public final short getShortAt(int offset) {
        ByteBuffer byteBuffer = this.buffer;
        if (byteBuffer.remaining() - offset >= 2) {
            return byteBuffer.getShort(offset);
        }
        return (short) -1;
    }

    public ByteBufferReader(ByteBuffer byteBuffer) {
        this.buffer = byteBuffer;
        // Sets big-endian order on the caller's own buffer, which changes the order for everyone
        // else using that buffer.
        byteBuffer.order(ByteOrder.BIG_ENDIAN);
    }
}
