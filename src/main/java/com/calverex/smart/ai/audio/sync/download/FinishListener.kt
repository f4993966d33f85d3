/*
 * Sends the final onFinish callback with copies of the shared success and failure lists, so later
 * changes to those lists do not reach the listener.
 */
package com.calverex.smart.ai.audio.sync.download

import com.calverex.smart.ai.audio.sync.api.DownloadListener

internal object FinishListener : (DownloadListener) -> Unit {
    override fun invoke(listener: DownloadListener) {
        listener.onFinish(
            ArrayList(AudioDownloadManager.successRecords),
            ArrayList(AudioDownloadManager.failedRecords)
        )
    }
}
