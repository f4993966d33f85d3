// Stand-in for the device SDK's device-list listener: told before and after the list applies new data.
package com.calverex.smart.device.list.api.ui;

import com.calverex.smart.device.list.api.bean.IRoomUIBean;
import com.calverex.smart.device.list.api.bean.ui.HomeItemUIBean;

import java.util.List;

public interface IDeviceDataApplyListener {
    void beforeDataApply(List<IRoomUIBean> rooms, List<HomeItemUIBean> list);

    void afterDataApplied();
}
