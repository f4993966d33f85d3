// Stand-in for the device SDK's per-home device cache: the devices the SDK has loaded for each home.
package com.calverex.smart.businessinject;

import com.calverex.smart.sdk.bean.DeviceBean;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class RelationCacheByGid {
    private final Map<Long, List<DeviceBean>> devicesByGid = new ConcurrentHashMap<>();

    /** The devices of home gid, or null when none are loaded. */
    public List<DeviceBean> getDeviceListByGid(long gid) {
        return devicesByGid.get(gid);
    }
}
