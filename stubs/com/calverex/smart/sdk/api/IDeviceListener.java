// Stand-in for the device SDK's listener of one device: its data points, removal, online state,
// network and info.
package com.calverex.smart.sdk.api;

import java.util.Map;

public interface IDeviceListener {
    void onDpUpdate(String devId, Map<String, Object> dpStr);

    void onRemoved(String devId);

    void onStatusChanged(String devId, boolean online);

    void onNetworkStatusChanged(String devId, boolean status);

    void onDevInfoUpdate(String devId);
}
