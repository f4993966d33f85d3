/*
 * Forwards note file transfer lifecycle and progress calls to NoteFileTransferForegroundService as
 * Intents, and is registered through ThingService under the abstract base class name. Unlike the
 * recording service, no permission check gates these calls. start and updateProgress go through
 * startForegroundService, stop calls stopService, and failures are caught and printed rather than
 * thrown.
 */
package com.calverex.smart.ai.audio.record.foreground.service

import android.content.Intent
import androidx.core.content.ContextCompat
import com.calverex.smart.ai.audio.record.foreground.service.notification.NoteFileTransferForegroundService
import com.calverex.smart.api.MicroContext
import com.calverex.smart.earphone.enhance.api.AbsNoteFileTransferBackgroundService
import com.calverex.smart.thingmodule_annotation.ThingService

/**
 * 笔记文件传输后台服务
 */
@ThingService("com.calverex.smart.earphone.enhance.api.AbsNoteFileTransferBackgroundService")
class NoteFileTransferBackgroundService : AbsNoteFileTransferBackgroundService() {

  override fun start() {
    runCatching {
        val intent =
            Intent(MicroContext.getApplication(), NoteFileTransferForegroundService::class.java)
        ContextCompat.startForegroundService(MicroContext.getApplication(), intent)
      }
      .onFailure { it.printStackTrace() }
  }

  override fun stop() {
    runCatching {
        val intent =
            Intent(MicroContext.getApplication(), NoteFileTransferForegroundService::class.java)
        MicroContext.getApplication().stopService(intent)
      }
      .onFailure { it.printStackTrace() }
  }

  /**
   * Sends the UPDATE action with all five progress values as extras, and currentFile may be null.
   * Only the startForegroundService call is inside runCatching, so building the intent is not
   * wrapped.
   */
  override fun updateProgress(
    progress: Double,
    speed: Double,
    currentFile: String?,
    downloadedCount: Int,
    totalCount: Int
  ) {
    val intent =
        Intent(MicroContext.getApplication(), NoteFileTransferForegroundService::class.java).apply {
          action = "com.calverex.smart.earphone.enhance.note.transfer.UPDATE"
          putExtra("extra_progress", progress)
          putExtra("extra_speed", speed)
          putExtra("extra_current_file", currentFile)
          putExtra("extra_downloaded_count", downloadedCount)
          putExtra("extra_total_count", totalCount)
        }
    runCatching { ContextCompat.startForegroundService(MicroContext.getApplication(), intent) }
        .onFailure { it.printStackTrace() }
  }
}
