// Stand-in for the Mobile Ads SDK's InitializationStatus: the state of the ad SDK after start.
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
