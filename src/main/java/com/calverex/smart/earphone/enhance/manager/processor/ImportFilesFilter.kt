/*
 * Keeps a handle only while FileImportProcessor.isImporting is true; the handle itself is never
 * inspected.
 */
package com.calverex.smart.earphone.enhance.manager.processor

import com.calverex.smart.earphone.enhance.common.util.ImportFileHandle

/**
 * 过滤取消导入时的文件：导入取消时返回 false（不入库），否则返回 true
 */
private suspend fun importFilesFilter(handle: ImportFileHandle): Boolean {
    return FileImportProcessor.isImporting
}
