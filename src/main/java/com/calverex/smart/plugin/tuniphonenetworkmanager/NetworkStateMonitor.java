/*
 * Follows the system default network with registerDefaultNetworkCallback and reports a network
 * type plus a connected flag to listeners. The callback is registered when the first listener is
 * added and unregistered when the listener count returns to zero or on destroy. onAvailable and
 * onLost record the network and schedule one report on the main thread a second later. The report
 * notifies listeners only when the type or connected flag differs from the last status sent, and
 * each newly added listener first receives the last status sent.
 */
package com.calverex.smart.plugin.tuniphonenetworkmanager;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.calverex.smart.android.common.utils.L;
import com.calverex.smart.plugin.tuniphonenetworkmanager.bean.StatusChangeCB;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class NetworkStateMonitor extends ConnectivityManager.NetworkCallback {
    private static final String TAG = "NetworkStateMonitor";


    public interface Listener {
        void onNetworkTypeChanged(StatusChangeCB networkStatus);
    }

    @Nullable
    private Context applicationContext = null;
    @Nullable
    private ConnectivityManager connectivityManager = null;
    /**
     * Copy-on-write lets notifyListeners iterate while listeners are added or removed.
     */
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Registration follows this counter, not the list size; adding the same listener twice counts
     * twice.
     */
    private final AtomicInteger listenerCount = new AtomicInteger(0);
    /**
     * Set by onAvailable and cleared by onLost only when the lost network is this same one.
     */
    private Network availableNetwork = null;
    /**
     * The last status delivered to listeners; it stays null until the first report.
     */
    private StatusChangeCB currentNetworkStatus = null;
    private final Handler reportHandler = new Handler(Looper.getMainLooper());
    private final Runnable reportRunnable = () -> reportNetwork();

    public NetworkStateMonitor(@Nullable Context context) {
        if (context != null) {
            // Without a context the callback is never registered and no status is ever reported.
            this.applicationContext = context.getApplicationContext();
        }
    }

    private StatusChangeCB getCurrentNetworkStatus() {
        if (applicationContext != null) {
            StatusChangeCB statusChangeCB = new StatusChangeCB();
            if (availableNetwork != null) {
                // The type is looked up from NetworkStatusUtils when the report runs, not taken
                // from the Network object.
                statusChangeCB.networkType = NetworkStatusUtils.getNetworkType(applicationContext).getNetworkTypeValue();
                statusChangeCB.isConnected = true;
            } else {
                statusChangeCB.networkType = NetworkStatusUtils.NetworkType.NETWORK_NO.getNetworkTypeValue();
                statusChangeCB.isConnected = false;
            }
            return statusChangeCB;
        }
        return null;
    }

    private void notifyListeners(StatusChangeCB status) {
        for (Listener listener : listeners) {
            listener.onNetworkTypeChanged(status);
        }
    }

    private void registerNetworkCallback(@NonNull Context context) {
        if (connectivityManager == null) {
            this.connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        }
        if (connectivityManager != null) {
            connectivityManager.registerDefaultNetworkCallback(this);
        }
    }

    private void reportNetwork() {
        if (applicationContext != null) {
            StatusChangeCB status = getCurrentNetworkStatus();
            if (status != null) {
                // For example, with a last status of {wifi, true} a new {wifi, true} is dropped,
                // while {none, false} notifies.
                if (currentNetworkStatus == null ||
                        !TextUtils.equals(status.networkType, currentNetworkStatus.networkType) ||
                        status.isConnected != currentNetworkStatus.isConnected) {
                    currentNetworkStatus = status;
                    L.i(TAG, "notifyListeners: " + status.networkType + ", " + status.isConnected);
                    notifyListeners(status);
                }
            }
        }
    }

    private void unregisterNetworkCallback() {
        if (connectivityManager != null) {
            connectivityManager.unregisterNetworkCallback(this);
        }
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
        int count = listenerCount.incrementAndGet();
        // Only the step from 0 to 1 registers the callback.
        if (count == 1) {
            if (applicationContext != null) {
                registerNetworkCallback(applicationContext);
            }
        }
        // Replays the last delivered status so a late listener does not wait for the next change.
        StatusChangeCB status = currentNetworkStatus;
        if (status != null) {
            listener.onNetworkTypeChanged(status);
        }
    }

    public void destroy() {
        // getAndSet unregisters only if the count was positive and leaves the count at 0 for later
        // adds.
        if (listenerCount.getAndSet(0) > 0) {
            unregisterNetworkCallback();
        }
        listeners.clear();
    }

    @Override
    public void onAvailable(@NonNull Network network) {
        super.onAvailable(network);
        L.i(TAG, "Network onAvailable: " + network);
        this.availableNetwork = network;
        // Removing before posting merges a burst of events, so several calls within a second lead
        // to one report of the final state.
        this.reportHandler.removeCallbacks(reportRunnable);
        this.reportHandler.postDelayed(reportRunnable, 1000);
    }

    @Override
    public void onCapabilitiesChanged(@NonNull Network network, @NonNull NetworkCapabilities networkCapabilities) {
        super.onCapabilitiesChanged(network, networkCapabilities);
        L.d(TAG, "Network onCapabilitiesChanged: " + network + ", " + networkCapabilities);
    }

    @Override
    public void onLost(@NonNull Network network) {
        super.onLost(network);
        L.i(TAG, "Network onLost: " + network);
        // Losing an older network while a newer one is tracked leaves the newer one in place.
        if (network.equals(availableNetwork)) {
            availableNetwork = null;
        }
        this.reportHandler.removeCallbacks(reportRunnable);
        this.reportHandler.postDelayed(reportRunnable, 1000);
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
        int count = listenerCount.decrementAndGet();
        // Unregisters when the counter reaches exactly 0, whatever the list still holds.
        if (count == 0) {
            unregisterNetworkCallback();
        }
    }
}
