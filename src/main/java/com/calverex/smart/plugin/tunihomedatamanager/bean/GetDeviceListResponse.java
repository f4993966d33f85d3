package com.calverex.smart.plugin.tunihomedatamanager.bean;

import java.util.List;

/**
 * Answer of getDeviceList: the device ids.
 */
public class GetDeviceListResponse {
    public List<String> deviceIds;
}
