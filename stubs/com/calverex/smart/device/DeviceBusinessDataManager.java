// Stand-in for the device SDK's business data manager: hands out its OTA manager, whose cloud requests go through the Business stand-in (no device cloud here, so they fail).
package com.calverex.smart.device;

import com.calverex.smart.android.base.ApiParams;
import com.calverex.smart.android.network.Business;
import com.calverex.smart.device.ota.IDeviceOTAManager;
import com.calverex.smart.device.ota.bean.UpgradeDevListBean;

public class DeviceBusinessDataManager {
    private static final DeviceBusinessDataManager INSTANCE = new DeviceBusinessDataManager();

    public static DeviceBusinessDataManager getInstance() {
        return INSTANCE;
    }

    public IDeviceOTAManager getDeviceOTAManager() {
        return new OtaManager();
    }

    private static class OtaManager extends Business implements IDeviceOTAManager {
        @Override
        public void queryHasUpgradeInfoDeviceList(String gid, Business.ResultListener<UpgradeDevListBean> listener) {
            asyncRequest((ApiParams) null, UpgradeDevListBean.class, listener);
        }
    }
}
