/*
 * Contract for reading an image's type and orientation from its header, taken from a stream or a
 * ByteBuffer. getOrientation receives an ArrayPool from which scratch byte arrays can be borrowed.
 */
package decode;

import com.bumptech.glide.load.ImageHeaderParser$ImageType;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

import pool.ArrayPool;

public interface ImageHeaderParser {
    int getOrientation(InputStream inputStream, ArrayPool arrayPool) throws IOException;

    ImageHeaderParser$ImageType getType(InputStream inputStream) throws IOException;

    ImageHeaderParser$ImageType getTypeFromBuffer(ByteBuffer byteBuffer) throws IOException;
}
