package callback;

/**
 * Receives the storage path of a picture.
 */
public interface PictureCallback {
    /**
     * The interface has no failure method, only the found path.
     */
    void onSuccess(String path);
}
