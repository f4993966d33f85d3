/*
 * Pairs a download listener with an upload listener so both can be passed as one value.
 */
package com.calverex.smart.ai.audio.sync.api.ttt

import com.calverex.smart.ai.audio.sync.api.DownloadListener
import com.calverex.smart.ai.audio.sync.api.UploadListener

data class SyncObserver(
    val downloadListener : DownloadListener,
    val syncListener : UploadListener
)
