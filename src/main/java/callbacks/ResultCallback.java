package callbacks;

/**
 * Result of an operation that returns nothing: onSuccess when it is done, onFailure with the error.
 */
public interface ResultCallback {
    void onSuccess();

    /**
     * Holds the cause, though PreferenceSyncTask, for one, ignores it.
     */
    void onFailure(Exception e);
}
