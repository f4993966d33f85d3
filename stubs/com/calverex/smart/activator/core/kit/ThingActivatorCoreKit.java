// Stand-in for the device SDK activator core's entry point: its cloud queries (ThingActivatorCommonBizOpt)
// and its Matter operations.
package com.calverex.smart.activator.core.kit;

public final class ThingActivatorCoreKit {
    private static final ThingActivatorCommonBizOpt COMMON_BIZ_OPT = new ThingActivatorCommonBizOpt();

    private ThingActivatorCoreKit() {
    }

    public static ThingActivatorCommonBizOpt getCommonBizOpt() {
        return COMMON_BIZ_OPT;
    }

    private static final ThingActivatorScanDeviceManager SCAN_DEVICE_MANAGER = new ThingActivatorScanDeviceManager();

    /** The scan for devices that wait to be paired. */
    public static ThingActivatorScanDeviceManager getScanDeviceManager() {
        return SCAN_DEVICE_MANAGER;
    }

    private static final ThingActivatorActiveManager ACTIVE_MANAGER = new ThingActivatorActiveManager();

    /** The activation of found devices. */
    public static ThingActivatorActiveManager getActiveManager() {
        return ACTIVE_MANAGER;
    }

    /** The Matter operations: the app's own helper over the core kit's Matter activator. */
    public static com.calverex.smart.activator.core.kit.inter.IThingMatterOperate getMatterOperateManager() {
        return MatterActivatorHelper.INSTANCE;
    }
}
