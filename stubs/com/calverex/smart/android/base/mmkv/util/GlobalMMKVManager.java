// Stand-in for the device SDK's app-wide key-value store: one MMKVManager shared by the app.
package com.calverex.smart.android.base.mmkv.util;

import com.calverex.smart.android.base.mmkv.manager.MMKVManager;
import com.calverex.smart.api.MicroContext;

public final class GlobalMMKVManager {
    private static volatile MMKVManager manager;

    private GlobalMMKVManager() {
    }

    public static MMKVManager getMMKVManager() {
        if (manager == null) {
            synchronized (GlobalMMKVManager.class) {
                if (manager == null) {
                    manager = new MMKVManager(MicroContext.getApplication(), "global_mmkv");
                }
            }
        }
        return manager;
    }
}
