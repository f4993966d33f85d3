/*
 * Holds one BleManager, created at class load, and returns it on every call.
 */
package lib.core.ble.factory;

import lib.core.ble.manager.BleManager;

public class BleManagerFactory {
    private static final BleManager INSTANCE = new BleManager();

    public static BleManager getInstance() {
        return INSTANCE;
    }
}
