package callback;

/**
 * Progress and result of a Play asset pack download.
 */
public interface PlayAssetsCallback {
    void onSuccess(String filePath);

    /**
     * Carries no cause; the reason for failure is not passed.
     */
    void onFailure();

    void onProgress(int percentageDone);
}
