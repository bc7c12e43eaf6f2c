// Stand-in for the Mobile Ads SDK's OnInitializationCompleteListener: told when the SDK has started.
package com.google.android.gms.ads.initialization;

public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus status);
}
