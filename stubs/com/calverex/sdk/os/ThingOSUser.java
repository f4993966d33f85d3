// Stand-in for the device SDK's ThingOSUser: the signed-in user's core manager, taken from the user
// plugin; with no plugin there is no user.
package com.calverex.sdk.os;

import com.calverex.sdk.core.PluginManager;
import com.calverex.sdk.user.api.IThingUserAggregationPlugin;
import com.calverex.sdk.user.api.IThingUserCoreManager;

public final class ThingOSUser {
    private static final IThingUserCoreManager NO_USER = () -> null;

    private ThingOSUser() {
    }

    public static IThingUserCoreManager getUserInstance() {
        IThingUserAggregationPlugin plugin = PluginManager.service(IThingUserAggregationPlugin.class);
        IThingUserCoreManager manager = plugin == null ? null : plugin.getUserCoreManager();
        return manager != null ? manager : NO_USER;
    }
}
