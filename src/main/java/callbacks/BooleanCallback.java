package callbacks;

/**
 * Result of a yes/no check.
 */
public interface BooleanCallback {
    /**
     * A single flag; the interface has no separate failure method.
     */
    void onResult(boolean result);
}
