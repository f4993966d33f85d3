// Stand-in for the device SDK activator core's scan for devices waiting to be paired: there is no radio or
// device cloud here, so a scan finds nothing and reports that it has finished.
package com.calverex.smart.activator.core.kit;

import android.os.Handler;
import android.os.Looper;

import com.calverex.smart.activator.core.kit.bean.ThingActivatorScanKey;
import com.calverex.smart.activator.core.kit.builder.ThingActivatorScanBuilder;
import com.calverex.smart.activator.core.kit.callback.ThingActivatorScanCallback;

import java.util.HashMap;
import java.util.Map;

public final class ThingActivatorScanDeviceManager {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private final Map<ThingActivatorScanKey, Runnable> running = new HashMap<>();

    /** Starts a scan; its key stops it. */
    public ThingActivatorScanKey startScan(ThingActivatorScanBuilder builder, ThingActivatorScanCallback callback) {
        ThingActivatorScanKey key = new ThingActivatorScanKey();
        Runnable finish = () -> {
            running.remove(key);
            callback.scanFinish();
        };
        running.put(key, finish);
        MAIN.post(finish);
        return key;
    }

    /** Stops the scan of the key; a finished or null key is ignored. */
    public void stopScan(ThingActivatorScanKey key) {
        Runnable finish = key == null ? null : running.remove(key);
        if (finish != null) MAIN.removeCallbacks(finish);
    }
}
