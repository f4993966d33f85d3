/*
 * Contract for a device connection chain: callers attach a connection listener and a record
 * callback, start a connection for a mode, and stop or destroy it to release resources.
 */
package com.calverex.smart.ai.audio.api

import com.calverex.smart.earphone.enhance.api.IConnectionListener
import com.calverex.smart.earphone.enhance.api.listener.IRecordCallBack
import com.calverex.smart.earphone.enhance.bean.DeviceInfoBean

/**
 * 设备连接链路
 */
interface IDeviceConnectChain {

    /**
     * registerListener
     */
    fun register(listener: IConnectionListener)

    /**
     * unRegisterListener
     */
    fun unregister(listener: IConnectionListener)

    fun startConnect(mode: Int)

    /**
     * 结束连接
     */
    fun stopConnect()

    fun onDestroy()

    fun registerCallback(listener: IRecordCallBack<DeviceInfoBean>)
}
