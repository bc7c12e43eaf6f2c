package callbacks;

/**
 * Progress of a video compression followed by its upload.
 */
public interface CompressUploadCallback {
    void onCompressionStart();

    /**
     * A float here, while upload progress below is an int.
     */
    void onCompressionProgress(float percent);

    void onCompressionComplete();

    void onUploadProgress(int progress);

    void onUploadComplete();

    void onUploadFail(Exception e);
}
