// Stand-in for the device SDK's PluginManager: hands out the SDK's plugin services by interface.
package com.calverex.sdk.core;

import com.calverex.sdk.user.api.IThingUserAggregationPlugin;
import com.calverex.sdk.user.plugin.AppUserAggregationPlugin;
import com.calverex.smart.interior.api.IThingMqttPlugin;

public final class PluginManager {
    private PluginManager() {
    }

    private static final AppUserAggregationPlugin USER_PLUGIN = new AppUserAggregationPlugin();

    /** There is no device cloud here: its MQTT server never connects, so no callback is ever told. */
    private static final IThingMqttPlugin MQTT_PLUGIN = () -> callback -> { };

    /** Only the user plugin (the app's signed-in user) and an MQTT plugin without a cloud are served; the SDK's other plugins are not part of this build. */
    @SuppressWarnings("unchecked")
    public static <T> T service(Class<T> clazz) {
        if (clazz == IThingMqttPlugin.class) return (T) MQTT_PLUGIN;
        return clazz == IThingUserAggregationPlugin.class ? (T) USER_PLUGIN : null;
    }
}
