// Stand-in for the device SDK activator core's entry point: its cloud queries (ThingActivatorCommonBizOpt).
package com.calverex.smart.activator.core.kit;

public final class ThingActivatorCoreKit {
    private static final ThingActivatorCommonBizOpt COMMON_BIZ_OPT = new ThingActivatorCommonBizOpt();

    private ThingActivatorCoreKit() {
    }

    public static ThingActivatorCommonBizOpt getCommonBizOpt() {
        return COMMON_BIZ_OPT;
    }
}
