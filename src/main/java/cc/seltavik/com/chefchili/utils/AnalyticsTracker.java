package cc.seltavik.com.chefchili.utils;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Records the app's usage events through Firebase Analytics. An event is a category (used as the
 * event name) with an action and a label; a named event or a screen carries one name.
 */
public class AnalyticsTracker {
    /**
     * There is one instance per process. It is built from the application context, so it holds no
     * activity.
     */
    private static AnalyticsTracker instance;
    private final FirebaseAnalytics analytics;

    private AnalyticsTracker(Context context) {
        analytics = FirebaseAnalytics.getInstance(context.getApplicationContext());
    }

    /**
     * The method is synchronized so that two threads cannot each build an instance.
     */
    public static synchronized AnalyticsTracker getInstance(Context context) {
        if (instance == null) {
            instance = new AnalyticsTracker(context);
        }
        return instance;
    }

    public void logEvent(String category, String action, String label) {
        Bundle params = new Bundle();
        params.putString("action", action);
        params.putString("label", label);
        analytics.logEvent(toEventName(category), params);
    }

    public void logEvent(String name) {
        analytics.logEvent(toEventName(name), new Bundle());
    }

    public void logScreen(String screenName) {
        Bundle params = new Bundle();
        params.putString("screen_name", screenName);
        // The screen name is sent as it is; only event and property names go through toEventName.
        analytics.logEvent("screen_view", params);
    }

    public void setProperty(String name, String value) {
        // The property name is made safe the same way as event names, and the value is stored
        // unchanged.
        analytics.setUserProperty(toEventName(name), value);
    }

    /**
     * Analytics names hold letters, digits and underscores only, so "Login type" becomes
     * "Login_type".
     */
    private static String toEventName(String name) {
        // A null name becomes an empty name. The name is trimmed before replacing, so " Login type
        // " gives "Login_type" with no outer underscores.
        return name == null ? "" : name.trim().replaceAll("[^A-Za-z0-9_]", "_");
    }
}
