/*
 * Cleans up after an abnormal import stop: it removes incomplete mp3 files, then deletes the
 * import temp files except those in keepPaths.
 */
package com.calverex.smart.earphone.enhance.manager.processor

import com.calverex.smart.api.MicroContext
import com.calverex.smart.earphone.enhance.common.util.AudioFileUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 非正常中断处理：删除未完成的 mp3 文件 + 删除临时文件
 */
private suspend fun abnormalInterruptionHandler(keepPaths: Set<String>) {
    FileImportProcessor.deleteIncompleteMp3FilesAsync()
    // The temp-file deletion runs on Dispatchers.IO and starts only after the mp3 cleanup returns.
    withContext(Dispatchers.IO) {
        val context = MicroContext.getApplication()
        AudioFileUtils.deleteImportTempFiles(context, keepPaths)
    }
}
