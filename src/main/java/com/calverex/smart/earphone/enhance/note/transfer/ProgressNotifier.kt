/*
 * Builds the status object for a device's download session through DataTransformer, and uses its
 * status code to drive the background transfer service: 0 starts it, 1 refreshes its notification
 * progress and 2 stops it. transformProgressData is the only public entry point and returns the
 * built status to the caller. The service is fetched through serviceOf on each call, and when none
 * is available the action is skipped.
 */
package com.calverex.smart.earphone.enhance.note.transfer

import com.calverex.smart.common.ktx.serviceOf
import com.calverex.smart.earphone.enhance.api.AbsNoteFileTransferBackgroundService
import com.calverex.smart.earphone.enhance.api.bean.DeviceOfflineFileStatus

/**
 * Transfers status data to the UI layer and updates the foreground service / system notification.
 */
class ProgressNotifier(
    private val dataTransformer: DataTransformer,
) {

    /**
     * Updates the system notification of the background service.
     */
    private fun updateForegroundServiceNotification(status: DeviceOfflineFileStatus) {
        // A status without a response leaves the notification as it is.
        val response = status.response ?: return
        val serviceManager = serviceOf(AbsNoteFileTransferBackgroundService::class)
        val filePath = response.curFile?.fileName
        val downloadedFileProgress = response.downloadedFileProgress
        // A missing speed, size or total falls back to 0, so the notification always receives
        // numbers.
        val realSpeed = response.speed ?: 0.toDouble()
        val totalTransferFile = (response.size ?: 0)
        val totalTransferFileTotal = (response.total ?: 0)
        serviceManager?.updateProgress(
            progress = downloadedFileProgress.toDouble(),
            speed = realSpeed.toDouble(),
            currentFile = filePath,
            downloadedCount = totalTransferFile,
            totalCount = totalTransferFileTotal
        )

    }

    private fun updateService(status: DeviceOfflineFileStatus) {
        // Any other status code changes nothing in the service.
        when (status.status) {
            0 -> {
                serviceOf(AbsNoteFileTransferBackgroundService::class)?.start()
            }

            1 -> {
                updateForegroundServiceNotification(status)
            }

            2 -> {
                serviceOf(AbsNoteFileTransferBackgroundService::class)?.stop()
            }
        }
    }

    /**
     * Transfers status data to the UI layer.
     *
     * @param devId The device ID.
     * @param session The download session.
     * @param channel The transfer channel.
     * @param errorCode Optional error code.
     */
    fun transformProgressData(
        devId: String,
        session: DownloadSessionManager.DownloadSession?,
        channel: Int,
        errorCode: Int? = null,
    ): DeviceOfflineFileStatus? {
        // A null session returns null without touching the service.
        if (session == null) return null

        session.let {
            // errorCode is forwarded only when given; otherwise transformData is called without it
            // and handles that case on its own.
            val data = if (errorCode != null) {
                dataTransformer.transformData(
                    devId = devId,
                    session = it,
                    channel = channel,
                    errorCode = errorCode,
                )
            } else {
                dataTransformer.transformData(
                    devId = devId,
                    session = it,
                    channel = channel,
                )
            }
            // The service is driven before the data is returned, so the start, update or stop
            // happens even if the caller ignores the result.
            updateService(data)

            return data
        }
    }
}
