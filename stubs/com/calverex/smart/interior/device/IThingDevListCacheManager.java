// Stand-in for the device SDK's device-list cache: the devices the SDK has loaded, by device id.
package com.calverex.smart.interior.device;

import com.calverex.smart.sdk.bean.DeviceBean;

public interface IThingDevListCacheManager {
    DeviceBean getDev(String devId);
}
