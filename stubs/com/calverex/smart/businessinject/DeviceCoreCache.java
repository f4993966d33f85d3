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

    /** The devices of a loaded group; empty for a group not loaded. */
    public java.util.List<DeviceBean> getGroupDeviceList(long groupId) {
        GroupBean group = groups.get(groupId);
        return group == null || group.getDeviceBeans() == null
                ? new java.util.ArrayList<>() : new java.util.ArrayList<>(group.getDeviceBeans());
    }

    /** The SDK's handle of a loaded group, or null for a group not loaded. */
    public com.calverex.smart.sdk.api.IThingGroup getThingGroup(long groupId) {
        return groups.containsKey(groupId) ? com.calverex.smart.home.sdk.ThingHomeSdk.newGroupInstance(groupId) : null;
    }

    /** The sig mesh network of this mesh id; no mesh network is reachable here, so none. */
    public com.calverex.smart.sdk.api.bluemesh.IThingBlueMesh newSigMeshDeviceInstance(String meshId) {
        return null;
    }
}
