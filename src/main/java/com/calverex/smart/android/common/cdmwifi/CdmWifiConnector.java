package com.calverex.smart.android.common.cdmwifi;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.MacAddress;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.net.wifi.WifiNetworkSpecifier;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.calverex.smart.android.common.cdmwifi.callback.ICdmWifiConnectCallback;
import com.calverex.smart.android.common.cdmwifi.callback.ICdmWifiConnectionListener;
import com.calverex.smart.android.common.cdmwifi.model.CdmWifiError;
import com.calverex.smart.android.common.cdmwifi.model.CdmWifiSecurityType;
import com.calverex.smart.android.common.cdmwifi.request.CdmWifiConnectRequest;
import com.calverex.smart.android.common.utils.L;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * WiFi connection manager based on Android 10+ WifiNetworkSpecifier API.
 * <p>
 * Unified management of connections, status listening, signal monitoring, etc.
 */
@RequiresApi(api = Build.VERSION_CODES.Q)
public class CdmWifiConnector {

    private static final String TAG = "CdmWifiConnector";

    /**
     * The platform reports this placeholder instead of a real BSSID, so it counts as no BSSID.
     */
    private static final String INVALID_BSSID = "02:00:00:00:00:00";
    /**
     * The platform reports this text instead of a real SSID, so it counts as no SSID.
     */
    private static final String UNKNOWN_SSID = "<unknown ssid>";

    private final Context context;
    private final ConnectivityManager connectivityManager;
    private final WifiManager wifiManager;
    /**
     * Copy-on-write lets listeners be added or removed from any thread while the main thread
     * iterates.
     */
    private final List<ICdmWifiConnectionListener> connectionListeners = new CopyOnWriteArrayList<ICdmWifiConnectionListener>();

    /**
     * Main thread Handler for callback dispatching
     */
    final Handler mainHandler;

    /**
     * Release flag
     */
    final AtomicBoolean isReleased = new AtomicBoolean(false);

    /**
     * Connection operation lock
     */
    final Object connectionLock = new Object();

    /**
     * Currently active Network
     */
    volatile Network currentNetwork;

    /**
     * Currently connected SSID
     */
    volatile String connectedSsid;

    /**
     * Currently connected BSSID
     */
    volatile String connectedBssid;

    /**
     * Current connection request callback
     */
    private volatile ConnectivityManager.NetworkCallback currentCallback;

    public void unregisterConnectionListener(@NonNull ICdmWifiConnectionListener listener) {
        connectionListeners.remove(listener);
    }

    /**
     * Unregister all listeners (deprecated, replaced by unregisterAllConnectionListeners)
     *
     * @deprecated use {@link #unregisterAllConnectionListeners()} instead
     */
    @Deprecated
    public void unregisterConnectionListener() {
        unregisterAllConnectionListeners();
    }

    /**
     * Constructor
     *
     * @param context Context for obtaining system services
     */
    public CdmWifiConnector(@NonNull Context context) {
        // The application context is kept, so the connector holds no reference to an Activity.
        this.context = context.getApplicationContext();
        this.connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        this.wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        this.mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Cancel ongoing connection request
     *
     * @return Whether cancellation succeeded
     */
    public boolean cancelConnect() {
        synchronized (connectionLock) {
            // Cancels only a pending request, meaning a callback is registered but no network is
            // held yet. Once connected this returns false, and disconnect() is needed instead.
            if (currentCallback != null && currentNetwork == null) {
                try {
                    connectivityManager.unregisterNetworkCallback(currentCallback);
                    L.i(TAG, "Connection request cancelled");
                    currentCallback = null;
                    connectedSsid = null;
                    connectedBssid = null;
                    return true;
                } catch (Exception e) {
                    L.w(TAG, "Failed to cancel connection request", e);
                    return false;
                }
            }
            return false;
        }
    }

    /**
     * Connect to specified WiFi network
     * <p>
     * Will first disconnect existing connections before initiating new connection request.
     * Result callbacks are executed on the main thread.
     *
     * @param request  Connection request, cannot be null
     * @param callback Connection result callback, cannot be null
     */
    @SuppressLint("MissingPermission")
    public void connect(@NonNull CdmWifiConnectRequest request, @NonNull ICdmWifiConnectCallback callback) {
        if (isReleased.get()) {
            notifyConnectFailed(callback, CdmWifiError.RELEASED, "Resources released");
            return;
        }

        if (!CdmWifiPermissionHelper.hasAllPermissions(context)) {
            notifyConnectFailed(callback, CdmWifiError.PERMISSION_DENIED, "Permission denied");
            return;
        }

        if (!CdmWifiPermissionHelper.isWifiEnabled(context)) {
            notifyConnectFailed(callback, CdmWifiError.WIFI_DISABLED, "Please enable WiFi");
            return;
        }

        // Called right away on the caller's thread, not posted to the main thread like the other
        // results, and before the previous connection is dropped.
        callback.onConnecting(request.getSsid());

        // Unregisters any previous request first, so its callbacks stop and the shared state
        // starts out empty for the new SSID. The lock is released before the new request is
        // registered.
        disconnect();

        try {
            WifiNetworkSpecifier specifier = buildNetworkSpecifier(request);

            // The default request builder also requires internet access, so that capability is
            // removed to let a network without internet match the request.
            NetworkRequest networkRequest = new NetworkRequest.Builder()
                    .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                    .removeCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                    .setNetworkSpecifier(specifier)
                    .build();

            L.i(TAG, "Requesting WiFi connection: " + request.getSsid());

            ConnectivityManager.NetworkCallback networkCallback = createNetworkCallback(request.getSsid(), callback);
            synchronized (connectionLock) {
                if (isReleased.get()) {
                    notifyConnectFailed(callback, CdmWifiError.RELEASED, "Resources released");
                    return;
                }
                if (currentCallback != null) {
                    disconnect();
                }
                // The timeout is narrowed to int, and requestNetwork rejects a value of zero or
                // less by throwing, which is reported as CONNECT_FAILED. Results come through
                // mainHandler, and onUnavailable fires if nothing matches within the timeout.
                // currentCallback is set only after the call returns, so a failed request leaves
                // it null.
                connectivityManager.requestNetwork(networkRequest, networkCallback, mainHandler, (int) request.getTimeoutMs());
                currentCallback = networkCallback;
            }
        } catch (Exception e) {
            L.e(TAG, "Connection failed", e);
            // Also covers errors thrown while building the specifier. A null message gives
            // "Connection failed: null".
            notifyConnectFailed(callback, CdmWifiError.CONNECT_FAILED, "Connection failed: " + e.getMessage());
        }
    }

    /**
     * Disconnect WiFi connection
     * <p>Unregister Network callbacks and clear current connection state (SSID, BSSID, Network).
     */
    public void disconnect() {
        synchronized (connectionLock) {
            if (currentCallback != null) {
                try {
                    connectivityManager.unregisterNetworkCallback(currentCallback);
                } catch (Exception e) {
                    L.w(TAG, "Failed to unregister network callback", e);
                }
                currentCallback = null;
            }
            // State is cleared even when no callback was registered. The unregistered callback can
            // no longer deliver onLost, so listeners get no onWifiDisconnected from this path.
            currentNetwork = null;
            connectedSsid = null;
            connectedBssid = null;
        }
        L.i(TAG, "WiFi disconnected");
    }

    /**
     * Get currently connected BSSID
     *
     * @return Current connected BSSID (uppercase), null if not connected
     */
    @Nullable
    public String getConnectedBssid() {
        return connectedBssid;
    }

    /**
     * Get currently connected Network
     *
     * @return Current connected Network object, null if not connected
     */
    @Nullable
    public Network getConnectedNetwork() {
        return currentNetwork;
    }

    /**
     * Get currently connected SSID
     *
     * @return Current connected SSID, null if not connected
     */
    @Nullable
    public String getConnectedSsid() {
        return connectedSsid;
    }

    /**
     * Get currently connected BSSID
     * <p>Uses device system API to get connected AP's BSSID (MAC address).
     *
     * @return Current connected BSSID (uppercase), returns null if not connected
     */
    @SuppressLint("MissingPermission")
    @Nullable
    public String getCurrentBssid() {
        try {
            WifiInfo wifiInfo = getCurrentWifiInfo();
            if (wifiInfo != null) {
                String bssid = wifiInfo.getBSSID();
                if (isValidBssid(bssid)) {
                    // Uppercased to match the form stored by getBssidFromCapabilities.
                    return bssid.toUpperCase();
                }
            }
        } catch (Exception e) {
            L.e(TAG, "Failed to get current BSSID", e);
        }
        return null;
    }

    /**
     * Get current WiFi frequency
     *
     * @return WiFi frequency (MHz). Returns -1 if failed or not connected.
     */
    @SuppressLint("MissingPermission")
    public int getCurrentFrequency() {
        try {
            WifiInfo wifiInfo = getCurrentWifiInfo();
            if (wifiInfo != null) {
                return wifiInfo.getFrequency();
            }
        } catch (Exception e) {
            L.e(TAG, "Failed to get frequency", e);
        }
        return -1;
    }

    /**
     * Get current WiFi link speed
     *
     * @return Link speed (Mbps). Returns -1 if failed or not connected.
     */
    @SuppressLint("MissingPermission")
    public int getCurrentLinkSpeed() {
        try {
            WifiInfo wifiInfo = getCurrentWifiInfo();
            if (wifiInfo != null) {
                return wifiInfo.getLinkSpeed();
            }
        } catch (Exception e) {
            L.e(TAG, "Failed to get link speed", e);
        }
        return -1;
    }

    /**
     * Get current WiFi signal strength
     *
     * @return RSSI signal strength (dBm). Returns 0 if failed or not connected.
     */
    @SuppressLint("MissingPermission")
    public int getCurrentRssi() {
        try {
            WifiInfo wifiInfo = getCurrentWifiInfo();
            if (wifiInfo != null) {
                return wifiInfo.getRssi();
            }
        } catch (Exception e) {
            L.e(TAG, "Failed to get signal strength", e);
        }
        // 0 serves as "no value" because real RSSI readings are negative dBm.
        return 0;
    }

    /**
     * Get currently connected SSID
     * <p>Read from the device system, with surrounding quotes removed.
     *
     * @return Current connected SSID, null if not connected or unknown
     */
    @SuppressLint("MissingPermission")
    @Nullable
    public String getCurrentSsid() {
        try {
            WifiInfo wifiInfo = getCurrentWifiInfo();
            if (wifiInfo != null) {
                String ssid = wifiInfo.getSSID();
                if (isValidSsid(ssid)) {
                    // Every double quote is removed, including any inside the name.
                    return ssid.replace("\"", "");
                }
            }
        } catch (Exception e) {
            L.e(TAG, "Failed to get current SSID", e);
        }
        return null;
    }

    /**
     * Whether WiFi is connected
     *
     * @return true if WiFi connected, otherwise false
     */
    public boolean isConnected() {
        // Reflects only the network obtained through connect(), not the device's general Wi-Fi
        // state.
        return currentNetwork != null;
    }

    /**
     * Whether currently connecting
     * <p>True if there is an unfinished connection request, otherwise false.
     *
     * @return true if there are pending connection requests, otherwise false
     */
    public boolean isConnecting() {
        synchronized (connectionLock) {
            return currentCallback != null && currentNetwork == null;
        }
    }

    /**
     * Whether resources have been released
     *
     * @return true if resources have been released, otherwise false
     */
    public boolean isReleased() {
        return isReleased.get();
    }

    /**
     * Register connection status listener
     *
     * @param listener Connection status listener
     */
    public void registerConnectionListener(@NonNull ICdmWifiConnectionListener listener) {
        // A listener already present by equals() is not added twice.
        if (!connectionListeners.contains(listener)) {
            connectionListeners.add(listener);
        }
    }

    /**
     * Release resources
     * <p>Disconnect, unregister callbacks, clear listeners and state.
     * Should cancel connection and release resources when no longer in use,
     * e.g., when Activity is destroyed.
     */
    public void release() {
        // Runs once. After this, connect() reports RELEASED, and network events already queued are
        // dropped by the isReleased checks.
        if (isReleased.compareAndSet(false, true)) {
            disconnect();
            connectionListeners.clear();
            L.i(TAG, "Resources released");
        }
    }

    /**
     * Unregister all connection status listeners
     */
    public void unregisterAllConnectionListeners() {
        connectionListeners.clear();
    }

    /**
     * Apply security configuration
     *
     * @param builder      WifiNetworkSpecifier.Builder
     * @param securityType Security type
     * @param password     WiFi password
     */
    private void applySecurityConfig(@NonNull WifiNetworkSpecifier.Builder builder,
                                     @NonNull CdmWifiSecurityType securityType,
                                     @NonNull String password) {
        switch (securityType) {
            case WPA3_SAE:
                builder.setWpa3Passphrase(password);
                break;
            default:
                // All other types are handled as WPA2
                builder.setWpa2Passphrase(password);
                break;
        }
    }

    /**
     * Build WifiNetworkSpecifier
     *
     * @param request Connection request
     * @return WifiNetworkSpecifier instance
     */
    private WifiNetworkSpecifier buildNetworkSpecifier(@NonNull CdmWifiConnectRequest request) {
        WifiNetworkSpecifier.Builder builder = WifiSpecifierBuilderFactory.newSpecifierBuilder()
                .setSsid(request.getSsid());

        String bssid = request.getBssid();
        // A null or empty BSSID matches any access point with the SSID. A malformed one is logged
        // and skipped, so the request then goes by SSID alone.
        if (bssid != null && !bssid.isEmpty()) {
            try {
                builder.setBssid(MacAddress.fromString(bssid));
            } catch (IllegalArgumentException e) {
                L.w(TAG, "Invalid BSSID format: " + bssid, e);
            }
        }

        CdmWifiSecurityType securityType = request.getSecurityType();
        String password = request.getPassword();
        // A secured type with a null or empty password adds no passphrase, so the specifier
        // describes an open network.
        if (securityType != CdmWifiSecurityType.OPEN && password != null && !password.isEmpty()) {
            applySecurityConfig(builder, securityType, password);
        }

        return builder.build();
    }

    /**
     * Create network callback
     *
     * @param ssid     Target SSID
     * @param callback Connection result callback
     * @return ConnectivityManager.NetworkCallback instance
     */
    private ConnectivityManager.NetworkCallback createNetworkCallback(
            @NonNull final String ssid,
            @NonNull final ICdmWifiConnectCallback callback) {
        return new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(@NonNull Network network) {
                // Events queued before release() unregistered this callback are ignored.
                if (isReleased.get()) {
                    return;
                }

                L.i(TAG, "Network available: " + network);
                String connectedBssid;
                String connectedSsid;
                // State is written and copied under the lock so the posted callbacks see one
                // consistent SSID/BSSID pair. A missing BSSID becomes "" because the listener
                // parameters are non-null.
                synchronized (connectionLock) {
                    currentNetwork = network;
                    CdmWifiConnector.this.connectedSsid = ssid;
                    CdmWifiConnector.this.connectedBssid = getBssidFromNetwork(network);
                    connectedSsid = CdmWifiConnector.this.connectedSsid;
                    connectedBssid = CdmWifiConnector.this.connectedBssid != null ? CdmWifiConnector.this.connectedBssid : "";
                }
                final String ssidFinal = connectedSsid;
                final String bssidFinal = connectedBssid;
                // The request callback is told before the registered listeners.
                mainHandler.post(() -> {
                    callback.onConnectSuccess(network, ssidFinal, bssidFinal);
                    notifyConnectionListeners(true, ssidFinal, bssidFinal);
                });
            }

            @Override
            public void onCapabilitiesChanged(@NonNull Network network, @NonNull NetworkCapabilities capabilities) {
                if (isReleased.get()) {
                    return;
                }

                // Fill in the BSSID from capabilities if it was not yet obtained
                if (connectedBssid == null && network.equals(currentNetwork)) {
                    String bssid = getBssidFromCapabilities(capabilities);
                    if (bssid != null) {
                        synchronized (connectionLock) {
                            CdmWifiConnector.this.connectedBssid = bssid;
                        }
                    }
                }

                // 0 when below S or when no WifiInfo is attached, so listeners can receive 0 as
                // the RSSI.
                int rssi = getRssiFromCapabilities(capabilities);

                // connectedSsid is set only between onAvailable and onLost, so capability updates
                // outside that window are not forwarded.
                if (connectedSsid != null) {
                    final String ssidFinal = connectedSsid;
                    mainHandler.post(() -> notifyCapabilitiesChanged(ssidFinal, rssi));
                }
            }

            @Override
            public void onLost(@NonNull Network network) {
                if (isReleased.get()) {
                    return;
                }

                L.i(TAG, "Network lost: " + network);

                String ssidFinal;
                String bssidFinal;
                synchronized (connectionLock) {
                    // Loss of any network other than the one held is ignored and leaves the
                    // current state untouched.
                    if (!network.equals(currentNetwork)) {
                        return;
                    }

                    ssidFinal = connectedSsid != null ? connectedSsid : "";
                    bssidFinal = connectedBssid != null ? connectedBssid : "";
                    currentNetwork = null;
                    connectedSsid = null;
                    connectedBssid = null;
                }

                mainHandler.post(() -> notifyConnectionListeners(false, ssidFinal, bssidFinal));
            }

            @Override
            public void onUnavailable() {
                if (isReleased.get()) {
                    return;
                }

                L.e(TAG, "Network unavailable");
                // currentCallback is not cleared here, so isConnecting() stays true until
                // disconnect(), cancelConnect() or the next connect().
                mainHandler.post(() -> notifyConnectFailed(callback, CdmWifiError.NETWORK_UNAVAILABLE,
                        "Connection timeout or network unavailable"));
            }
        };
    }

    /**
     * Get BSSID from NetworkCapabilities
     *
     * @param capabilities NetworkCapabilities instance
     * @return BSSID string, null if failed
     */
    @Nullable
    final String getBssidFromCapabilities(@Nullable NetworkCapabilities capabilities) {
        if (capabilities == null || !capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
            return null;
        }

        // Below S no BSSID is read here, so the result is always null there.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) {
            try {
                WifiInfo wifiInfo = (WifiInfo) capabilities.getTransportInfo();
                if (wifiInfo != null) {
                    String bssid = wifiInfo.getBSSID();
                    if (isValidBssid(bssid)) {
                        return bssid.toUpperCase();
                    }
                }
            } catch (Exception e) {
                L.e(TAG, "Failed to get BSSID from capabilities", e);
            }
        }

        return null;
    }

    /**
     * Get BSSID from Network
     *
     * @param network Network instance
     * @return BSSID string, null if failed
     */
    @SuppressLint("MissingPermission")
    @Nullable
    final String getBssidFromNetwork(@NonNull Network network) {
        try {
            NetworkCapabilities capabilities = connectivityManager.getNetworkCapabilities(network);
            return getBssidFromCapabilities(capabilities);
        } catch (Exception e) {
            L.e(TAG, "Failed to get BSSID", e);
        }
        return null;
    }

    /**
     * Get current WiFi info
     *
     * @return WifiInfo object, null if failed
     */
    @SuppressLint("MissingPermission")
    @Nullable
    private WifiInfo getCurrentWifiInfo() {
        try {
            // From S on, this reads the active default network, which can differ from the network
            // obtained by connect(). A requested network without internet may not be the default,
            // so these getters can report another network or nothing.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) {
                android.net.Network activeNetwork = connectivityManager.getActiveNetwork();
                if (activeNetwork == null) {
                    return null;
                }
                NetworkCapabilities capabilities = connectivityManager.getNetworkCapabilities(activeNetwork);
                if (capabilities != null && capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                    return (WifiInfo) capabilities.getTransportInfo();
                }
                return null;
            } else {
                // Below S, WifiManager supplies the info for the current Wi-Fi connection.
                return wifiManager.getConnectionInfo();
            }
        } catch (Exception e) {
            L.e(TAG, "Failed to get WiFi info", e);
            return null;
        }
    }

    /**
     * Get RSSI from NetworkCapabilities
     *
     * @param capabilities NetworkCapabilities instance
     * @return RSSI signal strength value (dBm), 0 if failed
     */
    final int getRssiFromCapabilities(@Nullable NetworkCapabilities capabilities) {
        if (capabilities == null || !capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
            return 0;
        }

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) {
            try {
                WifiInfo wifiInfo = (WifiInfo) capabilities.getTransportInfo();
                if (wifiInfo != null) {
                    return wifiInfo.getRssi();
                }
            } catch (Exception e) {
                L.e(TAG, "Failed to get RSSI", e);
            }
        }

        return 0;
    }

    /**
     * Validate BSSID validity
     */
    private boolean isValidBssid(@Nullable String bssid) {
        return bssid != null && !bssid.isEmpty() && !INVALID_BSSID.equals(bssid);
    }

    /**
     * Validate SSID validity
     */
    private boolean isValidSsid(@Nullable String ssid) {
        return ssid != null && !ssid.isEmpty() && !UNKNOWN_SSID.equals(ssid);
    }

    /**
     * Notify capability changes
     */
    final void notifyCapabilitiesChanged(@NonNull String ssid, int rssi) {
        // Iterates a snapshot, so listeners may unregister during the callback. One listener
        // throwing does not stop the rest.
        for (ICdmWifiConnectionListener listener : connectionListeners) {
            try {
                listener.onCapabilitiesChanged(ssid, rssi);
            } catch (Exception e) {
                L.e(TAG, "Error notifying capabilities change", e);
            }
        }
    }

    /**
     * Notify connection failed
     */
    final void notifyConnectFailed(@NonNull ICdmWifiConnectCallback callback, @NonNull CdmWifiError error, @NonNull String message) {
        // Always posted, even from the main thread, so a failure arrives after connect() has
        // returned.
        mainHandler.post(() -> callback.onConnectFailed(error, message));
    }

    /**
     * Notify connection status changes
     */
    final void notifyConnectionListeners(boolean connected, @NonNull String ssid, @NonNull String bssid) {
        for (ICdmWifiConnectionListener listener : connectionListeners) {
            try {
                if (connected) {
                    listener.onWifiConnected(ssid, bssid);
                } else {
                    listener.onWifiDisconnected(ssid, bssid);
                }
            } catch (Exception e) {
                L.e(TAG, "Error notifying listener", e);
            }
        }
    }
}
