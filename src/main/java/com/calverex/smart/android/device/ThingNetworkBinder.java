/*
 * Picks and binds Android networks for socket traffic. Two static finders scan the
 * ConnectivityManager's networks: one returns a validated internet network on Ethernet or 2.4 GHz
 * Wi-Fi unless the process is already bound to it, the other matches a network handle. A single
 * lazily created instance, set up through init, binds a raw int socket descriptor to whatever
 * network its provider returns for a handle. Logging goes to the static log provider when one is
 * set, otherwise to android.util.Log.
 */
package com.calverex.smart.android.device;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.TransportInfo;
import android.net.wifi.WifiInfo;
import android.os.Build;
import android.util.Log;

import androidx.annotation.Nullable;

import java.io.FileDescriptor;
import java.lang.reflect.Field;

/**
 * network binder for ethernet or 2.4G frequency
 */
public class ThingNetworkBinder {

    private static final String TAG = "_ThingNetwork_bind_";

    private INetworkProvider networkBindProvider;
    private static ILogProvider logProvider;

    public static Network findEthernetOr24GhzFrequency(Context appContext) {
        // The search is skipped below API 29, where NetworkCapabilities.getTransportInfo used
        // further down does not exist.
        if (Build.VERSION.SDK_INT < 29) {
            return null;
        }
        ConnectivityManager cm = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        Network[] networks = cm.getAllNetworks();
        for (Network network : networks) {

            NetworkCapabilities networkCapabilities = cm.getNetworkCapabilities(network);
            // Only networks with both INTERNET and VALIDATED capabilities are considered; the
            // first one that also passes the transport test ends the search.
            if (networkCapabilities != null && networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) &&
                    networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)) {
                boolean available24G = false;
                if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) {
                    available24G = true;
                } else if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                    TransportInfo transportInfo = networkCapabilities.getTransportInfo();
                    if(transportInfo instanceof WifiInfo){
                        int frequency = ((WifiInfo)transportInfo).getFrequency();
                        // getFrequency reports MHz, so the open range admits 2401 to 2499: a 2437
                        // MHz link passes, a 5180 MHz one does not, and transports other than
                        // Ethernet or Wi-Fi never qualify.
                        if (frequency > 2400 && frequency < 2500) {
                            available24G = true;
                        }
                    }
                }
                if(available24G) {
                    Network activeNetwork = cm.getBoundNetworkForProcess();
                    // If the process is already bound to the matching network, null is returned
                    // and later networks are not examined.
                    if(activeNetwork != null && activeNetwork.equals(network)){
                        return null;
                    }else{
                        return network;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Linear scan comparing getNetworkHandle against the given value, logging every candidate at
     * error level; returns null when nothing matches.
     */
    public static Network findNetworkByHandle(Context appContext, long networkHandle) {
        logError("start find network by handle " + networkHandle);
        ConnectivityManager cm = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        Network[] networks = cm.getAllNetworks();

        for (Network network : networks) {
            logError("find networkHandle " + network.getNetworkHandle() + ": " + network.toString());
            if (network.getNetworkHandle() == networkHandle) {
                return network;
            }
        }
        return null;
    }

    /**
     * The instance is created when Holder is first touched by getInstance, and JVM class
     * initialisation guarantees it is created once.
     */
    public static class Holder {
        static ThingNetworkBinder instance = new ThingNetworkBinder();

        private Holder() {
        }
    }

    public static ThingNetworkBinder getInstance() {
        return Holder.instance;
    }

    private static void logError(String msg) {
        if (null != logProvider) {
            logProvider.e(TAG, msg);
        } else {
            android.util.Log.e(TAG, msg);
        }
    }

    private static void logInfo(String msg) {
        if (null != logProvider) {
            logProvider.i(TAG, msg);
        } else {
            android.util.Log.i(TAG, msg);
        }
    }

    /**
     * init must have supplied a non-null provider first; otherwise, or when the provider returns
     * no network for the handle, the call logs and returns without binding.
     */
    public void bindNetwork(long networkHandle, int fd) {
        if (null == networkBindProvider) {
            logInfo("No network provider exist");
            return;
        }
        Network network = networkBindProvider.getNetworkByHandle(networkHandle);
        if (null == network) {
            logInfo("Can't provide available network");
            return;
        }
        FileDescriptor fileDescriptor = new FileDescriptor();

        try {
            // The int is wrapped by writing FileDescriptor's private "descriptor" field
            // reflectively, because bindSocket only accepts a FileDescriptor; any failure here or
            // in the bind is printed and swallowed, so the caller gets no result.
            Field field = FileDescriptor.class.getDeclaredField("descriptor");
            field.setAccessible(true);
            field.setInt(fileDescriptor, fd);
            network.bindSocket(fileDescriptor);
            logInfo("Bind " + fd + " success.");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private ThingNetworkBinder() {
    }

    /**
     * A later call replaces the provider, only logging if one was already set; the log provider is
     * static, so it also serves the static finders, and null values fall back to no binding and
     * android.util.Log.
     */
    public void init(@Nullable INetworkProvider networkBindProvider, @Nullable ILogProvider logProvider) {
        if (null != this.networkBindProvider) {
            logError("BindProvider already exist");
        }
        this.networkBindProvider = networkBindProvider;
        this.logProvider = logProvider;

    }


    public interface INetworkProvider {
        Network getNetworkByHandle(long networkHandle);
    }

    public interface ILogProvider {
        void i(String tag, String msg);

        void e(String tag, String msg);
    }
}
