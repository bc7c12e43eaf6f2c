package cc.seltavik.com.chefchili.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import callback.PlayAssetsCallback;

/**
 * Loads a language module (an asset pack) through Play asset delivery and reports the folder it
 * was unpacked to. Asset delivery is not available to this build, so every request ends in
 * onFailure and the caller's own fallback runs.
 */
public class PlayAssetsLoader {
    private final String moduleName;
    private PlayAssetsCallback callback;

    public PlayAssetsLoader(Context context, String moduleName, PlayAssetsCallback callback) {
        this.moduleName = moduleName;
        this.callback = callback;
    }

    public void startLoading() {
        System.out.println("PlayAssetsLoader: asset delivery unavailable for module " + moduleName);
        // The failure is posted rather than called directly, so it always arrives later on the
        // main thread, after startLoading has returned.
        new Handler(Looper.getMainLooper()).post(() -> {
            // The callback is read when the post runs, so a release in between drops the result.
            if (callback != null) {
                callback.onFailure();
            }
        });
    }

    /** Stops any later result from reaching the callback. */
    public void release() {
        callback = null;
    }
}
