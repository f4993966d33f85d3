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

    /** The Matter operations: the app's own helper over the core kit's Matter activator. */
    public static com.calverex.smart.activator.core.kit.inter.IThingMatterOperate getMatterOperateManager() {
        return MatterActivatorHelper.INSTANCE;
    }
}
