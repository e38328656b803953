package app.imaging;

import android.graphics.ImageDecoder;

/**
 * Helpers that configure an ImageDecoder's allocator and memory-size policy.
 */
public abstract class DecoderConfig {

    /**
     * Makes the ImageDecoder use the hardware allocator.
     */
    public static void setHardwareAllocator(ImageDecoder decoder) {
        // Hardware bitmaps live in graphics memory and their pixels cannot be read directly; use
        // the software allocator when pixel access is needed.
        decoder.setAllocator(ImageDecoder.ALLOCATOR_HARDWARE);
    }

    /**
     * Makes the ImageDecoder use the software allocator.
     */
    public static void setSoftwareAllocator(ImageDecoder decoder) {
        decoder.setAllocator(ImageDecoder.ALLOCATOR_SOFTWARE);
    }

    /**
     * Sets the ImageDecoder's memory-size policy to the low-RAM policy.
     */
    public static void setLowRamMemoryPolicy(ImageDecoder decoder) {
        // The low-RAM policy lets the decoder use less memory per image.
        decoder.setMemorySizePolicy(ImageDecoder.MEMORY_POLICY_LOW_RAM);
    }
}
