// Stand-in for the device SDK's device cache: the devices and groups the SDK has loaded from its cloud.
package com.calverex.smart.businessinject;

import com.calverex.smart.sdk.bean.DeviceBean;
import com.calverex.smart.sdk.bean.GroupBean;
import com.calverex.smart.sdk.bean.ProductBean;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DeviceCoreCache {
    private final Map<String, DeviceBean> devices = new ConcurrentHashMap<>();
    private final Map<Long, GroupBean> groups = new ConcurrentHashMap<>();

    public DeviceBean getDeviceBean(String devId) {
        return devId == null ? null : devices.get(devId);
    }

    /** The product of a loaded device of this product id, or null. */
    public ProductBean getProductBean(String productId) {
        for (DeviceBean device : devices.values()) {
            if (productId != null && productId.equals(device.getProductId())) {
                return device.getProductBean();
            }
        }
        return null;
    }

    public GroupBean getGroupBean(long groupId) {
        return groups.get(groupId);
    }
}
