// Stand-in for the device SDK's device-list data: the home page's items by id.
package com.calverex.smart.device.list.api.data;

import com.calverex.smart.device.list.api.bean.ui.HomeItemUIBean;

import java.util.Map;

public interface IDataContainer {
    Map<String, HomeItemUIBean> getMap();
}
