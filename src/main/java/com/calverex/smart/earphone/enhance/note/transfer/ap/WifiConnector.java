/*
 * Joins a Wi-Fi access point by SSID and WPA2 passphrase, then passes the result of
 * WifiUtils.getGatewayIpAddress to an IThingResultCallback on success, or a NoteErrorCode on
 * failure. On Android 10 and above it asks ConnectivityManager for a network matching a
 * WifiNetworkSpecifier and binds the process to that network once it is available. On older
 * releases it saves a WifiConfiguration and waits for a NETWORK_STATE_CHANGED broadcast naming the
 * same SSID, then registers a Wi-Fi NetworkCallback to notice loss. Both paths share a main-looper
 * Handler that carries a global timeout, plus a shorter connect timeout on the legacy path;
 * removeRunnable cancels both. disconnect undoes whichever path ran, and the stored callback also
 * receives AP_DISCONNECT when the network is lost.
 */
package com.calverex.smart.earphone.enhance.note.transfer.ap;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.net.wifi.WifiNetworkSpecifier;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresPermission;
import androidx.core.content.ContextCompat;

import com.calverex.smart.android.common.cdmwifi.WifiSpecifierBuilderFactory;
import com.calverex.smart.earphone.enhance.note.NoteErrorCode;
import com.calverex.smart.earphone.enhance.utils.WifiUtils;
import com.calverex.smart.home.sdk.callback.IThingResultCallback;

import java.util.List;

public class WifiConnector {

    /**
     * Set only on the Android 10+ path; while non-null a network request is registered, and
     * disconnect unregisters it and clears the field.
     */
    private ConnectivityManager.NetworkCallback networkCallback;
    /**
     * Set only after a legacy connect succeeds, so that Wi-Fi loss can be noticed; disconnect
     * unregisters it and clears the field.
     */
    private ConnectivityManager.NetworkCallback legacyNetworkCallback;

    /**
     * Legacy-path receiver; the field is nulled every time the receiver is unregistered, so
     * disconnect does not unregister it a second time.
     */
    private BroadcastReceiver wifiStateReceiver;

    /**
     * Bound to the main looper, so both timeout runnables run on the main thread.
     */
    private final Handler handler;

    public static final String TAG = "AIBUDS_COMMON_WifiConnector";

    /**
     * Legacy-path connect timeout, posted only after addNetwork returns a valid id.
     */
    private Runnable android8TimeoutRunnable;
    /**
     * Posted at the start of connectToWifi and cancelled through removeRunnable.
     */
    private Runnable globalTimeoutRunnable;

    /**
     * Kept so that notifyApDisconnect can still report a lost network after connectToWifi has
     * returned; each call replaces it.
     */
    private IThingResultCallback<String> callback;

    public WifiConnector() {
        handler = new Handler(Looper.getMainLooper());
    }

    /**
     * Starts an asynchronous connect and returns at once. The result arrives later on callback,
     * except at the legacy early exits (no WifiManager, permission denied, addNetwork failure),
     * which call onError before returning. Call disconnect to release the request, receiver and
     * timeouts. Calling again before disconnect replaces the stored callback and runnable fields.
     */
    @RequiresPermission(allOf =  {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION
    })
    public void connectToWifi(Context context, String ssid, String password, IThingResultCallback<String> callback) {
        this.callback = callback;

        // When it expires it reports CONNECT_HOTSPOT_FAILED and then tears down through
        // disconnect, which also cancels the legacy timeout; the delay posted below is 10000 +
        // 30000 + 15000 = 55000 ms.
        globalTimeoutRunnable = () -> {
            callback.onError(String.valueOf(NoteErrorCode.CONNECT_HOTSPOT_FAILED), "Global Connect timeout fail");
            disconnect(context);
        };
        // 全局超时
        handler.postDelayed(globalTimeoutRunnable, 10000 + 30000 + 15000);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Use WifiNetworkSpecifier for Android 10 and above
            WifiNetworkSpecifier wifiNetworkSpecifier = WifiSpecifierBuilderFactory.newSpecifierBuilder()
                    .setSsid(ssid)
                    .setWpa2Passphrase(password)
                    .build();

            // Because the request is limited to Wi-Fi transport and carries the specifier, only
            // the named SSID can satisfy it.
            NetworkRequest networkRequest = new NetworkRequest.Builder()
                    .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                    .setNetworkSpecifier(wifiNetworkSpecifier)
                    .build();

            final ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            networkCallback = new ConnectivityManager.NetworkCallback() {
                @Override
                public void onAvailable(@NonNull Network network) {
                    super.onAvailable(network);
                    // The timeouts are cancelled before the success report, so the global runnable
                    // cannot later report failure on a connected network.
                    removeRunnable();

                    // Binding sends this process's network traffic over the joined Wi-Fi network
                    // rather than the system default; disconnect undoes it with
                    // bindProcessToNetwork(null).
                    connectivityManager.bindProcessToNetwork(network);
                    callback.onSuccess(WifiUtils.INSTANCE.getGatewayIpAddress(context));
                }

                @Override
                public void onLost(@NonNull Network network) {
                    super.onLost(network);
                    // Loss after a connection is reported as AP_DISCONNECT, not as a connect
                    // failure.
                    notifyApDisconnect();
                }

                @Override
                public void onUnavailable() {
                    super.onUnavailable();
                    // The timeouts are cancelled so that this is the only error reported for the
                    // request.
                    removeRunnable();

                    callback.onError(String.valueOf(NoteErrorCode.CONNECT_HOTSPOT_FAILED), "onUnavailable");
                }
            };

            // The request stays active until disconnect calls unregisterNetworkCallback.
            connectivityManager.requestNetwork(networkRequest, networkCallback);
        } else {

            // For Android 9 and below
            WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (wifiManager == null) {
                callback.onError(String.valueOf(NoteErrorCode.CONNECT_HOTSPOT_FAILED), "wifiManager == null");
                return;
            }

            if (!wifiManager.isWifiEnabled()) {
                wifiManager.setWifiEnabled(true);
            }

            // WifiConfiguration expects the SSID and the passphrase in double quotes; for example,
            // ssid MyAp is stored as "MyAp".
            WifiConfiguration wifiConfig = new WifiConfiguration();
            wifiConfig.SSID = "\"" + ssid + "\"";
            wifiConfig.preSharedKey = "\"" + password + "\"";
            // WPA_PSK matches the WPA2 passphrase used on the Android 10+ path.
            wifiConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);

            // Without fine location the connect is refused with CONNECT_HOTSPOT_FAILED before any
            // receiver or network is registered.
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION ) != PackageManager.PERMISSION_GRANTED) {
                callback.onError(String.valueOf(NoteErrorCode.CONNECT_HOTSPOT_FAILED), "PERMISSION_GRANTED");
                return;
            }

            // 注册Wi-Fi状态改变的广播接收器
            wifiStateReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    String action = intent.getAction();
                    if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)) {
                        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);

                        NetworkInfo networkInfo = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);

                        if (networkInfo != null && networkInfo.isConnected()) {
                            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                            // getSSID returns the name in double quotes, so it is compared against
                            // the same quoted form.
                            if (wifiInfo.getSSID().equals("\"" + ssid + "\"")) {
                                removeRunnable();
                                callback.onSuccess(WifiUtils.INSTANCE.getGatewayIpAddress(context));
                                // The receiver only detects the first connect; any loss after that
                                // is watched by a Wi-Fi NetworkCallback.
                                registerLegacyDisconnectCallback(context);
                                // Unregistering inside onReceive and nulling the field stops a
                                // second success report and makes disconnect skip the unregister.
                                context.unregisterReceiver(this);
                                wifiStateReceiver = null;
                            }
                        }
                    }
                }
            };
            IntentFilter intentFilter = new IntentFilter(WifiManager.NETWORK_STATE_CHANGED_ACTION);
            context.registerReceiver(wifiStateReceiver, intentFilter);

            // A saved network with the same SSID is removed first, so addNetwork creates a fresh
            // entry with the given passphrase.
            List<WifiConfiguration> configuredNetworks = wifiManager.getConfiguredNetworks();
            if (configuredNetworks != null) {
                for (WifiConfiguration existingConfig : configuredNetworks) {
                    if (existingConfig.SSID != null && existingConfig.SSID.equals("\"" + ssid + "\"")) {
                        wifiManager.removeNetwork(existingConfig.networkId);
                        removeRunnable();
                        break;
                    }
                }
            }

            // addNetwork returns the new network id, or -1 on failure.
            int netId = wifiManager.addNetwork(wifiConfig);

            if (netId != -1) {
                // Disconnecting, then enabling the new id with disableOthers set to true and
                // reconnecting, moves the device onto the new network instead of the one it was
                // on.
                wifiManager.disconnect();
                wifiManager.enableNetwork(netId, true);
                wifiManager.reconnect();

                android8TimeoutRunnable = () -> {
                    callback.onError(String.valueOf(NoteErrorCode.CONNECT_HOTSPOT_FAILED), "Connect timeout fail");
                    disconnect(context);
                };
                // After 10 000 ms this reports the error, then tears down with disconnect.
                handler.postDelayed(android8TimeoutRunnable, 10000);
            } else {
                // The failure is reported, the global timeout is cancelled and the receiver is
                // unregistered, because nothing was added to wait for.
                callback.onError(String.valueOf(NoteErrorCode.CONNECT_HOTSPOT_FAILED), "Connect fail");
                removeRunnable();
                context.unregisterReceiver(wifiStateReceiver);
                wifiStateReceiver = null;
            }
        }
    }

    /**
     * Cancels both timeouts, then tears down the path chosen by the device's version. Each field
     * is checked and then nulled, so a repeated call only repeats WifiManager.disconnect on older
     * releases. The timeout runnables also call this method.
     */
    public void disconnect(Context context) {
        removeRunnable();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager != null && networkCallback != null) {
                connectivityManager.unregisterNetworkCallback(networkCallback);
                // Clearing the binding returns the process to the default network.
                connectivityManager.bindProcessToNetwork(null);
                networkCallback = null;
            }
        } else {
            WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            // This drops whichever Wi-Fi network is current, not only the one that connectToWifi
            // added.
            wifiManager.disconnect();
            // The receiver is unregistered here unless it already unregistered itself on a
            // matching connect.
            if (wifiStateReceiver != null) {
                context.unregisterReceiver(wifiStateReceiver);
            }
            wifiStateReceiver = null;

            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager != null && legacyNetworkCallback != null) {
                connectivityManager.unregisterNetworkCallback(legacyNetworkCallback);
                legacyNetworkCallback = null;
            }
        }
    }

    /**
     * Shared by the onLost handlers of both NetworkCallbacks; it does nothing before connectToWifi
     * has stored a callback.
     */
    private void notifyApDisconnect() {
        if (callback != null) {
            callback.onError(String.valueOf(NoteErrorCode.AP_DISCONNECT), "ap disconnect");
        }
    }

    /**
     * The request matches any Wi-Fi network, not only the joined SSID, so losing any Wi-Fi network
     * reports AP_DISCONNECT.
     */
    @SuppressLint("MissingPermission")
    private void registerLegacyDisconnectCallback(Context context){
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) return;

        NetworkRequest request = new NetworkRequest.Builder()
                .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                .build();

        legacyNetworkCallback = new ConnectivityManager.NetworkCallback() {
            @Override
            public void onLost(@NonNull Network network) {
                super.onLost(network);
                notifyApDisconnect();
            }
        };
        cm.registerNetworkCallback(request, legacyNetworkCallback);
    }

    /**
     * Each runnable is removed from the handler and its field nulled, so calling this twice has
     * the same effect as calling it once.
     */
    private void removeRunnable() {
        if (android8TimeoutRunnable != null) {
            handler.removeCallbacks(android8TimeoutRunnable);
            android8TimeoutRunnable = null;
        }
        if (globalTimeoutRunnable != null) {
            handler.removeCallbacks(globalTimeoutRunnable);
            globalTimeoutRunnable = null;
        }
    }
}
