package callbacks;

/**
 * Steps of the sign-in flow: start, sync progress, then success or failure.
 */
public interface LoginFlowCallback {
    void start();

    /**
     * Progress as current out of total, e.g. 2 of 5 done.
     */
    void onProgress(int current, int total);

    void onSuccess();

    void onFailure();
}
