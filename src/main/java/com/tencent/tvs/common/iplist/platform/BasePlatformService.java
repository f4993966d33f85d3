/*
 * Supplies the shared parts of PlatformService: a lookup through the system resolver, a
 * connectivity check, and the Android context. Subclasses still implement fetchIpList,
 * httpDnsQuery and probe.
 */
package com.tencent.tvs.common.iplist.platform;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.tencent.tvs.common.iplist.util.IpListLogger;

import java.net.InetAddress;
import java.net.UnknownHostException;

public abstract class BasePlatformService implements PlatformService {
    public final Context context;
    public final ConnectivityManager connectivityManager;

    public BasePlatformService(Context context) {
        this.context = context;
        // The ConnectivityManager is looked up once here and reused by every isNetworkDisconnected
        // call.
        connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    @Override
    public String resolveHostAddress(String host) {
        try {
            // Gives the textual form of the first address the system resolver returns, or null
            // when the host cannot be resolved.
            return InetAddress.getByName(host).getHostAddress();
        } catch (UnknownHostException e) {
            return null;
        }
    }

    @Override
    public boolean isNetworkDisconnected() {
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // A null active network counts as disconnected, as does one that exists but is not
        // connected.
        boolean disconnected = networkInfo == null || !networkInfo.isConnected();
        IpListLogger.debug("BasePlatformService", "isNetworkDisconnected: Network disconnected = " + disconnected);
        return disconnected;
    }

    @Override
    public Context context() {
        return context;
    }
}
