/*
 * Contract for decoders: handles says whether a source can be decoded under the options, and
 * decode builds a resource at the requested width and height.
 */
package decode;

import java.io.IOException;

import resource.Resource;

public interface ResourceDecoder {
    Resource decode(Object source, int width, int height, Options options) throws IOException;

    boolean handles(Object source, Options options) throws IOException;
}
