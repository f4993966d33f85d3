package com.galvozo.cccomm.event

import android.bluetooth.BluetoothDevice

/**
 * 接口，用于监听CC通信过程中的事件和状态变化
 * 提供了一系列方法用于在特定事件发生时接收通知
 * 当前此接口的方法均由sdk回调,需注意判空
 */
interface CCEventListener {

    /**
     * 当设备已连接时调用此方法
     * @param device 连接的蓝牙设备 可能为空 需注意判空
     */
    fun onDeviceConnected(device: BluetoothDevice?)

    /**
     * 当接收到事件代码时调用此方法
     * @param eventCode 事件代码
     */
    fun onEventCodeReceived(eventCode: Int)

    /**
     * 当设备断开连接时调用此方法
     * @param reason 断开连接的原因
     */
    fun onDisconnected(reason: Int)
}
