package com.valsadex.ubdtsdk;

public interface UBDTConnectStatusCallback {
    /**
     * 当前设备是否已连接
     *
     * @param isConnected true 已连接，false 未连接
     */
    void isConnect(boolean isConnected);
}
