/*
 * Deletes the import temp files when an import completes, keeping any path in keepPaths, and runs
 * on the caller's dispatcher.
 */
package com.calverex.smart.earphone.enhance.manager.processor

import com.calverex.smart.api.MicroContext
import com.calverex.smart.earphone.enhance.common.util.AudioFileUtils

/**
 * 完成导入时删除临时文件
 */
private suspend fun completeImportDeleteTempFiles(keepPaths: Set<String>) {
    val context = MicroContext.getApplication()
    AudioFileUtils.deleteImportTempFiles(context, keepPaths)
}
