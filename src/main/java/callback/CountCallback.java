package callback;

/**
 * Result of an operation that returns a count.
 */
public interface CountCallback {
    /**
     * The count arrives as an int, with failures through onError.
     */
    void onSuccess(int count);

    void onError(Exception e);
}
