package com.galvozo.ccsdk

import com.galvozo.cccomm.auth.IAuthenticator
import com.galvozo.cccomm.event.CCDeviceInfoListener
import com.galvozo.cccomm.event.CCEventListener
import com.galvozo.cccomm.event.CCRequestListener
import com.galvozo.fota.data.api.OtaFileType
import com.galvozo.fota.event.OtaEventListener

interface ICCAgent {
    /**
     * 设置认证回调
     */
    fun setAuthenticator(authenticator: IAuthenticator)
    /**
     * 设置设备信息回调
     */
    fun setDeviceInfoListener(listener:CCDeviceInfoListener)
    /**
     * 设置请求回调
     */
    fun setRequestListener(listener: CCRequestListener)
    /**
     * 设置连接事件回调
     */
    fun setEventListener(listener: CCEventListener)

    /**
     * 设置连接超时
     * @param timeout 连接超时时间
     */
    fun setConnectTimeout(timeout: Long?)

    /**
     * 设置OTA事件回调
     * @param listener OTA事件回调
     */
    fun setOtaEventListener(listener: OtaEventListener)

    /**
     * 开始OTA
     * @param fileType OTA文件类型
     * @param version 版本
     * @param data OTA数据
     */
    fun startOta(fileType: OtaFileType, version: Int, data: ByteArray)

    /**
     * 获取设备信息
     * @param callback 获取设备信息回调
     */
    fun fetchDeviceInfo(callback: (Any?) -> Unit?)

    /**
     * 开始扫描
     */
    fun startScan()

    /**
     * 停止扫描
     */
    fun stopScan()

    /**
     * 连接设备
     * @param force 是否强制连接
     */
    fun connect(force: Boolean): Boolean

    /**
     * 断开设备
     */
    fun disconnect()

    /**
     * 判断是否已配对
     */
    fun isPaired(): Boolean

    /**
     * 判断是否已连接
     */
    fun isConnected(): Boolean
}
