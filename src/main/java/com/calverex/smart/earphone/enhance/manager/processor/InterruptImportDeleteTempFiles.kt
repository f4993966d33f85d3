/*
 * Deletes the import temp files after an interrupted import, keeping paths in keepPaths, and runs
 * on the caller's dispatcher.
 */
package com.calverex.smart.earphone.enhance.manager.processor

import com.calverex.smart.api.MicroContext
import com.calverex.smart.earphone.enhance.common.util.AudioFileUtils

/**
 * 中断导入时删除临时文件（保留 keepPaths）
 */
private suspend fun interruptImportDeleteTempFiles(keepPaths: Set<String>) {
    val context = MicroContext.getApplication()
    AudioFileUtils.deleteImportTempFiles(context, keepPaths)
}
