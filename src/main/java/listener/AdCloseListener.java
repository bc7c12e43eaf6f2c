package listener;

/**
 * Called when an interstitial ad closes, or at once when none was shown.
 */
public interface AdCloseListener {
    /**
     * shown is false when no ad appeared and the call came at once.
     */
    void onAdClosed(boolean shown);
}
