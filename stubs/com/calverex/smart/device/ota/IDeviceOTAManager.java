// Stand-in for the device SDK's OTA manager: asks the device cloud which devices of a home have an upgrade.
package com.calverex.smart.device.ota;

import com.calverex.smart.android.network.Business;
import com.calverex.smart.device.ota.bean.UpgradeDevListBean;

public interface IDeviceOTAManager {
    void queryHasUpgradeInfoDeviceList(String gid, Business.ResultListener<UpgradeDevListBean> listener);

    void onDestroy();
}
