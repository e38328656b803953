/*
 * Key that can also transform a resource to a target width and height; as a Key, it can be written
 * into digests.
 */
package decode;

import resource.Resource;

public interface Transformation extends Key {
    Resource transform(com.bumptech.glide.g_2 glide, Resource resource, int width, int height);
}
