package callbacks;

/**
 * Start and result of a language database extraction.
 */
public interface ExtractionCallback {
    void onStart();

    /**
     * The result is a flag only; no error is passed on.
     */
    void onComplete(boolean extracted);
}
