// Stand-in for the device SDK's user plugin interface; PluginManager serves none under this name.
package com.calverex.smart.interior.api;

public interface IThingUserPlugin {
    com.calverex.sdk.user.api.IThingUserCoreManager getUserInstance();
}
