// Stand-in for the device SDK's share plugin: hands out the device-share API.
package com.calverex.smart.interior.api;

import com.calverex.smart.home.sdk.api.IThingHomeDeviceShare;

public interface IThingDeviceSharePlugin {
    IThingHomeDeviceShare getShareInstance();
}
