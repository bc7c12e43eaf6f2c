/*
 * Login-flow callback whose only effect is an analytics event, labelled as coming from navigation,
 * when login succeeds; progress, failure and start do nothing.
 */
package cc.seltavik.com.chefchili.activity;

import cc.seltavik.com.chefchili.utils.AnalyticsTracker;

import callbacks.LoginFlowCallback;

class NavigationCallback implements LoginFlowCallback {
    final BaseDrawerActivity activity;

    NavigationCallback(BaseDrawerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgress(int to, int from) {

    }

    @Override
    public void onFailure() {

    }

    @Override
    public void onSuccess() {
        AnalyticsTracker.getInstance(activity).logEvent("login_behaviour",
                "Firebase login", "from navigation");
    }

    @Override
    public void start() {

    }
}
