// Stand-in for the SDK's network quality listener.
package com.calverex.smart.android.network.manager;

public interface ThingNetworkStateObserver {
    void onNetworkQualityChanged(ThingSmartNetworkQuality newQuality, ThingSmartNetworkQuality oldQuality);
}
