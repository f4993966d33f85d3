/*
 * Reports a single connected/disconnected boolean to one listener. A ConnectivityManager callback
 * on a request with builder defaults sends true on each onAvailable and false on each onLost. The
 * inner receiver instead scans every NetworkInfo entry. addListener registers the callback at most
 * once, and removeListener unregisters it and drops the listener.
 */
package com.calverex.smart.plugin.tuniphonenetworkmanager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;

import androidx.annotation.NonNull;

@Deprecated
class NetworkStatusMonitor {
    /**
     * Only one listener is held; each addListener replaces the previous one.
     */
    private OnStatusEventListener mEventListener;
    private UniPluginNetworkCallback networkCallback;
    private boolean callbackRegistered;

    public class NetworkStatusReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            boolean isNetworkConnected = isNetworkConnected(context);
            sendStatus(isNetworkConnected);
        }

    }

    private boolean isNetworkConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (null == connectivityManager) {
            return false;
        }
        // Connected as soon as any entry is in the CONNECTED state, and false if there are none.
        for (NetworkInfo networkInfo : connectivityManager.getAllNetworkInfo()) {
            if (networkInfo.getState() == NetworkInfo.State.CONNECTED) {
                return true;
            }
        }
        return false;
    }


    private void sendStatus(boolean isConnected) {
        if (null != mEventListener) {
            mEventListener.onSendStatus(isConnected);
        }
    }

    public void addListener(@NonNull Context context, OnStatusEventListener eventListener) {
        this.mEventListener = eventListener;
        if (networkCallback == null) {
            networkCallback = new UniPluginNetworkCallback(context);
        }
        // The builder is used with no changes, so the request carries only its default
        // capabilities.
        NetworkRequest build = new NetworkRequest.Builder().build();
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The flag stops a second registration, but the listener is still replaced on every call.
        if (null != connectivityManager && !callbackRegistered) {
            connectivityManager.registerNetworkCallback(build, networkCallback);
            callbackRegistered = true;
        }
    }

    public void removeListener(@NonNull Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        // Unregisters only if a callback was registered, and the listener is dropped in either
        // case.
        if (null != connectivityManager && networkCallback != null && callbackRegistered) {
            connectivityManager.unregisterNetworkCallback(networkCallback);
            callbackRegistered = false;
        }

        mEventListener = null;
    }

    public class UniPluginNetworkCallback extends ConnectivityManager.NetworkCallback {
        Context context;

        public UniPluginNetworkCallback(Context context) {
            this.context = context;
        }

        @Override
        public void onAvailable(@NonNull Network network) {
            // Sends true for each network that becomes available, with no check of the earlier
            // state.
            sendStatus(true);
        }

        @Override
        public void onCapabilitiesChanged(Network network, NetworkCapabilities networkCapabilities) {

        }

        @Override
        public void onLinkPropertiesChanged(@NonNull Network network, @NonNull LinkProperties linkProperties) {
        }

        @Override
        public void onLosing(@NonNull Network network, int maxMsToLive) {
            //正在断开连接
        }

        @Override
        public void onLost(@NonNull Network network) {
            //断开连接
            sendStatus(false);
        }

        @Override
        public void onUnavailable() {
            //失去连接
        }

    }

    public interface OnStatusEventListener {
        public void onSendStatus(boolean netStatus);
    }
}
