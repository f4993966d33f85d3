// Stand-in for the device SDK's device-list cache: the devices the SDK has loaded, by device id.
package com.calverex.smart.interior.device;

import com.calverex.smart.sdk.bean.DeviceBean;

public interface IThingDevListCacheManager {
    DeviceBean getDev(String devId);

    /** The sub-devices of a gateway; the cache holds none here. */
    default java.util.List<DeviceBean> getSubDevList(String devId) {
        return null;
    }

    /** Drops a device from the cache; it holds none here. */
    default void removeDev(String devId) {
    }
}
