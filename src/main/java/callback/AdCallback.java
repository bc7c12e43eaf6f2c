package callback;

/**
 * Called when the user leaves through the exit ad.
 */
public interface AdCallback {
    /**
     * No argument is passed; the exit itself is the whole event.
     */
    void onExit();
}
