// Stand-in for the device SDK's whole-house (DIY home) service.
package com.calverex.smart.home.adv.api.service;

import com.calverex.smart.api.service.MicroService;

public abstract class AbsWholeHouseService extends MicroService {
    public abstract boolean isSupportWholeHouse();

    public abstract boolean isCurrentHomeFollowDefaultDiyHome();

    public abstract boolean isSupportAddDeviceToHome();

    public abstract CloudRepo getCloudRepo();

    /** The whole-house bundle's cloud requests. */
    public interface CloudRepo {
        void addDeviceCardToHomeWithExceedToast(java.util.List<com.calverex.smart.home.adv.api.bean.DeviceItemUIBean> devices,
                com.calverex.smart.home.adv.api.interf.IResponse<com.alibaba.fastjson.JSONObject> response);
    }
}
