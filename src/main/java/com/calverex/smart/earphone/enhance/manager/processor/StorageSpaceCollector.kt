/*
 * Checks each available-storage reading, in MB. When the reading is low during an active import,
 * it interrupts the import with the insufficient-storage code and message, then triggers a batch
 * upload.
 */
package com.calverex.smart.earphone.enhance.manager.processor

import com.calverex.smart.ai.db.entity.FileImportStatus
import com.calverex.smart.android.common.utils.L
import kotlinx.coroutines.flow.FlowCollector

/**
 * 存储空间监控观察者：低于 500MB 时中断导入并触发批量上传
 */
internal object StorageSpaceCollector : FlowCollector<Long> {
    override suspend fun emit(availableMB: Long) {
        val minRequiredMB = 500L
        // Both conditions must hold. For example, 499 while importing interrupts the import, while
        // 500, or any value while idle, does nothing.
        if (availableMB < minRequiredMB && FileImportProcessor.isImporting) {
            L.w("AIBUDS_RECORD_FileImportProcessor", "Insufficient storage: availableMB=$availableMB, minRequired=$minRequiredMB")
            FileImportStatus.INSUFFICIENT_STORAGE.let {
                FileImportProcessor.interruptImportByErrorCode(it.code, it.msg)
            }
            FileImportProcessor.triggerBatchUpload()
        }
    }
}
