/*
 * Abstract MicroService with start and stop calls plus updateProgress, which takes progress,
 * speed, an optional current file name and two counts.
 */
package com.calverex.smart.earphone.enhance.api

import com.calverex.smart.api.service.MicroService

abstract class AbsNoteFileTransferBackgroundService : MicroService() {

    abstract fun start()

    abstract fun stop()

    abstract fun updateProgress(
        progress: Double,
        speed: Double,
        currentFile: String?,
        downloadedCount: Int,
        totalCount: Int
    )
}
