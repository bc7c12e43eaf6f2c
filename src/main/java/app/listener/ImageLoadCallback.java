package app.listener;

/**
 * Result of loading an image into a view.
 */
public interface ImageLoadCallback {
    /**
     * Neither callback carries a value or an error; only which one is called tells the outcome.
     */
    void onLoadSuccess();

    void onLoadFailed();
}
