package cc.seltavik.com.chefchili.utils;

import android.content.Context;

import cc.seltavik.com.chefchili.application.GlobalApplication;

/**
 * The state screens check before they open: 1 when the language module database is in place,
 * 0 when it is not (or the session was reset), in which case the screen restarts the app from
 * the splash screen and closes.
 */
public final class AppSession {
    /**
     * The state is static, so in a new process it is 0 until refresh runs.
     */
    public static int state;

    private AppSession() {
    }

    public static void refresh() {
        Context context = GlobalApplication.getInstance();
        // When no application instance exists yet, the state counts as 0.
        state = context != null
                && GlobalApplication.getPreferences(context).getBoolean("sp_module_extracted", false) ? 1 : 0;
    }

    public static void restart(Context context) {
        AppUtils.openSplash(context);
    }
}
