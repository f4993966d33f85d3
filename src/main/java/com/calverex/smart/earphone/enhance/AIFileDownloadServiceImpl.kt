/*
 * Implements the offline-file download service by forwarding every call, with its arguments
 * unchanged, to one lazily created AIFileDownloadServiceDelegate. No logic or state lives here.
 * The delegate is built on the first call and then reused, so status queries, loads, callback
 * registration and stopping on this instance all reach the same delegate object.
 */
package com.calverex.smart.earphone.enhance

import com.calverex.smart.earphone.enhance.api.AbsAIFileDownloadService
import com.calverex.smart.earphone.enhance.api.bean.DeviceOfflineFileStatus
import com.calverex.smart.earphone.enhance.api.listener.IOfflineFilesProgress
import com.calverex.smart.earphone.enhance.api.listener.IRecordCallBack
import com.calverex.smart.earphone.enhance.note.AIFileDownloadServiceDelegate
import com.calverex.smart.thingmodule_annotation.ThingService

/**
 * AI文件下载服务
 */
@ThingService("com.calverex.smart.earphone.enhance.api.AbsAIFileDownloadService")
class AIFileDownloadServiceImpl : AbsAIFileDownloadService() {
    /**
     * The default lazy mode is synchronized, so concurrent first calls still create only one
     * delegate.
     */
    private val delegate by lazy { AIFileDownloadServiceDelegate() }

    override fun getDeviceOfflineFileStatus(
        devId: String?,
        callback: IRecordCallBack<DeviceOfflineFileStatus>
    ) {
        delegate.getDeviceOfflineFileStatus(devId, callback)
    }

    override fun loadOfflineFile(
        devId: String?,
        channel: Int,
        sessionId: Long,
        callback: IOfflineFilesProgress?
    ) {
        // Nullable devId and callback, channel and sessionId are passed through without checks.
        delegate.loadOfflineFile(devId, channel, sessionId, callback)
    }

    override fun registerFileProgressCallback(callback: IOfflineFilesProgress) {
        delegate.registerFileProgressCallback(callback)
    }

    override fun stopFileTransfer() {
        delegate.stopFileTransfer()
    }

    override fun switchModeLoadOfflineFile(
        devId: String?,
        channel: Int,
        callback: IOfflineFilesProgress?
    ) {
        // Same as loadOfflineFile but without a sessionId.
        delegate.switchModeLoadOfflineFile(devId, channel, callback)
    }

    override fun unRegisterFileProgressCallback(callback: IOfflineFilesProgress) {
        delegate.unRegisterFileProgressCallback(callback)
    }
}
