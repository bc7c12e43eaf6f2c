package listeners;

/**
 * Receives the compressed bytes of an image.
 */
public interface ImageBytesCallback {
    /**
     * The bytes are already compressed, so they should not be compressed again.
     */
    void onImageBytes(byte[] data);
}
