package callback;

/**
 * Progress and result of an image upload to storage.
 */
public interface ImageUploadListener {
    void onSuccess();

    void onFailure(Exception e);

    /**
     * An int, so upload progress arrives in whole steps only.
     */
    void onProgress(int percent);
}
