/*
 * Hands out a new WifiNetworkSpecifier.Builder on each call; the class holds no state.
 */
package com.calverex.smart.android.common.cdmwifi;

import android.net.wifi.WifiNetworkSpecifier;

public abstract class WifiSpecifierBuilderFactory {

    public static WifiNetworkSpecifier.Builder newSpecifierBuilder() {
        return new WifiNetworkSpecifier.Builder();
    }
}
