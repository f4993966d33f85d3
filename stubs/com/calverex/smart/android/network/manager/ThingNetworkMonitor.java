// Stand-in for the SDK's network monitor: it measures nothing, so observers are kept but never
// told of a change, and the network always counts as idle.
package com.calverex.smart.android.network.manager;

import java.util.concurrent.CopyOnWriteArrayList;

public final class ThingNetworkMonitor {
    private static final CopyOnWriteArrayList<ThingNetworkStateObserver> OBSERVERS = new CopyOnWriteArrayList<>();

    private ThingNetworkMonitor() {
    }

    public static void addObserver(ThingNetworkStateObserver observer) {
        if (observer != null) OBSERVERS.addIfAbsent(observer);
    }

    public static boolean isNetworkIdle() {
        return true;
    }
}
