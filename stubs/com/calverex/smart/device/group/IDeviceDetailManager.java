// Stand-in for the device SDK's device-detail manager: who shared a device or group, and dropping a shared group.
package com.calverex.smart.device.group;

import com.calverex.smart.android.network.Business;
import com.calverex.smart.device.detail.bean.ShareInfoBean;

public interface IDeviceDetailManager {
    void getShareDevSourceInfo(String devId, Business.ResultListener<ShareInfoBean> listener);

    void getShareGroupSourceInfo(long groupId, Business.ResultListener<ShareInfoBean> listener);

    void removeShareGroup(long groupId, Business.ResultListener<Boolean> listener);
}
