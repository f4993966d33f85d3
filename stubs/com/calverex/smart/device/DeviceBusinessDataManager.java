// Stand-in for the device SDK's business data manager: hands out its OTA, share and device-detail managers, whose cloud
// requests go through the Business stand-in (no device cloud here, so they fail). The share manager is the app's own.
package com.calverex.smart.device;

import com.calverex.smart.android.base.ApiParams;
import com.calverex.smart.android.network.Business;
import com.calverex.smart.device.detail.bean.ShareInfoBean;
import com.calverex.smart.device.group.IDeviceDetailManager;
import com.calverex.smart.device.ota.IDeviceOTAManager;
import com.calverex.smart.device.ota.bean.UpgradeDevListBean;
import com.calverex.smart.device.share.IDeviceShareManager;

/**
 * Singleton that builds a new manager on each getter call. The OTA and detail managers pass null
 * params to Business.asyncRequest and ignore their id arguments, so no request names the home,
 * device or group it concerns.
 */
public class DeviceBusinessDataManager {
    private static final DeviceBusinessDataManager INSTANCE = new DeviceBusinessDataManager();

    public static DeviceBusinessDataManager getInstance() {
        return INSTANCE;
    }

    public IDeviceOTAManager getDeviceOTAManager() {
        return new OtaManager();
    }

    public IDeviceShareManager getDeviceShareManager() {
        return new device.share.DeviceShareManager();
    }

    public IDeviceDetailManager getDeviceDetailManager() {
        return new DetailManager();
    }

    private static class OtaManager extends Business implements IDeviceOTAManager {
        @Override
        public void queryHasUpgradeInfoDeviceList(String gid, Business.ResultListener<UpgradeDevListBean> listener) {
            asyncRequest((ApiParams) null, UpgradeDevListBean.class, listener);
        }
    }

    private static class DetailManager extends Business implements IDeviceDetailManager {
        @Override
        public void getShareDevSourceInfo(String devId, Business.ResultListener<ShareInfoBean> listener) {
            asyncRequest((ApiParams) null, ShareInfoBean.class, listener);
        }

        @Override
        public void getShareGroupSourceInfo(long groupId, Business.ResultListener<ShareInfoBean> listener) {
            asyncRequest((ApiParams) null, ShareInfoBean.class, listener);
        }

        @Override
        public void removeShareGroup(long groupId, Business.ResultListener<Boolean> listener) {
            asyncRequest((ApiParams) null, Boolean.class, listener);
        }
    }
}
