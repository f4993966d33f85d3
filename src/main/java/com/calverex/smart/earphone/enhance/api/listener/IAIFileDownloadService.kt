package com.calverex.smart.earphone.enhance.api.listener

import com.calverex.smart.earphone.enhance.api.bean.DeviceOfflineFileStatus

/**
 * AI 文件下载服务接口
 *
 * 对外公开的接口，用于查询设备离线文件状态并加载离线文件。
 */
interface IAIFileDownloadService {

    /**
     * 获取设备离线文件状态
     *
     * @param devId 设备ID
     * @param callback 回调结果
     */
    fun getDeviceOfflineFileStatus(
        devId: String?,
        callback: IRecordCallBack<DeviceOfflineFileStatus>
    )


    /**
     * 加载离线文件（带进度监听）
     *
     * @param devId 设备ID
     * @param channel 设备通道
     * @param sessionId 传输会话ID
     * @param callback 进度回调
     */
    fun loadOfflineFile(
        devId: String?,
        channel: Int,
        sessionId: Long,
        callback: IOfflineFilesProgress?
    )

    /**
     * 切换模式并加载离线文件（带进度监听）
     *
     * @param devId 设备ID
     * @param channel 设备通道
     * @param callback 进度回调
     */
    fun switchModeLoadOfflineFile(
        devId: String?,
        channel: Int,
        callback: IOfflineFilesProgress?
    )

    /**
     * Registers a progress listener apart from the callback given to a load call; this one is
     * non-null.
     */
    fun registerFileProgressCallback(callback: IOfflineFilesProgress)
    /**
     * Pass the same instance given to registerFileProgressCallback to remove it.
     */
    fun unRegisterFileProgressCallback(callback: IOfflineFilesProgress)

    /**
     * The call names no device or channel.
     */
    fun stopFileTransfer()
}
