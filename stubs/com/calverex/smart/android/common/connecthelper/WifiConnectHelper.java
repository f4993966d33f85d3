// Stand-in for the device SDK's Wi-Fi connect helper: asks the system to join a network by its SSID
// (and password, when it has one) through a Wi-Fi network request, and tells the callback how it went.
package com.calverex.smart.android.common.connecthelper;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.net.wifi.WifiNetworkSpecifier;
import android.os.Build;
import android.text.TextUtils;

import com.calverex.smart.android.common.utils.callback.INetWorkCallback;

public final class WifiConnectHelper {
    private static final WifiConnectHelper INSTANCE = new WifiConnectHelper();
    private static final int TIMEOUT_MS = 30_000;

    private WifiConnectHelper() {
    }

    public static WifiConnectHelper getInstance() {
        return INSTANCE;
    }

    public void startConnectWifi(Context context, String ssid, String password, INetWorkCallback callback) {
        ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null || TextUtils.isEmpty(ssid) || Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            if (callback != null) callback.onUnavailable();
            return;
        }
        WifiNetworkSpecifier.Builder specifier = new WifiNetworkSpecifier.Builder().setSsid(ssid);
        if (!TextUtils.isEmpty(password)) {
            specifier.setWpa2Passphrase(password);
        }
        NetworkRequest request = new NetworkRequest.Builder()
                .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                .removeCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                .setNetworkSpecifier(specifier.build())
                .build();
        cm.requestNetwork(request, new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(Network network) {
                if (callback != null) callback.onAvailable(network);
            }

            @Override
            public void onUnavailable() {
                if (callback != null) callback.onUnavailable();
            }
        }, TIMEOUT_MS);
    }
}
