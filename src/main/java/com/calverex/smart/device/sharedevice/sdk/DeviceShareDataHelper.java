package com.calverex.smart.device.sharedevice.sdk;

import com.calverex.sdk.os.ThingOSUser;
import com.calverex.smart.android.user.bean.User;
import com.calverex.smart.api.MicroContext;
import com.calverex.smart.businessinject.BusinessInjectManager;
import com.calverex.smart.sdk.bean.DeviceBean;
import com.calverex.smart.sdk.bean.GroupBean;
import com.calverex.smart.sharedevice.api.AbsMatterDeviceShareService;

/**
 * The devices, groups and user that the share calls look up, from the SDK's loaded data.
 */
final class DeviceShareDataHelper {
    private DeviceShareDataHelper() {
    }

    static DeviceBean getDeviceBean(String devId) {
        return BusinessInjectManager.getInstance().getDeviceCoreCache().getDeviceBean(devId);
    }

    static GroupBean getGroupBean(long groupId) {
        return BusinessInjectManager.getInstance().getDeviceCoreCache().getGroupBean(groupId);
    }

    static User getCurrentUser() {
        return ThingOSUser.getUserInstance().getUser();
    }

    /** Has the Matter share service rewrite the device's access list, when that service is there. */
    static void writeAcl(String devId) {
        AbsMatterDeviceShareService service = MicroContext.getServiceManager()
                .findServiceByInterface(AbsMatterDeviceShareService.class.getName());
        if (service != null) {
            service.writeAcl(devId);
        }
    }
}
