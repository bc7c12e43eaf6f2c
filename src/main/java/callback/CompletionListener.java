package callback;

/**
 * Start, completion and failure of a background sync.
 */
public interface CompletionListener {
    void onStart();

    void onComplete();

    /**
     * Carries no exception, so a failed sync gives no cause.
     */
    void onFailure();
}
