package com.calverex.smart.plugin.tunihomedatamanager.bean;

/**
 * Parameters of getDeviceList: the home (the current one when null or 0).
 */
public class GetDeviceListParams {
    public Long homeId;
}
