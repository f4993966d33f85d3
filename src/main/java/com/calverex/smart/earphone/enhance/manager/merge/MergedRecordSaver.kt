/*
 * Flow collector that writes each emitted save result into the shared boolean ref, then either
 * reports MERGE_REPORT_FAILED or stores the merged record file and updates the merge state to 2
 * with progress 100.
 */
package com.calverex.smart.earphone.enhance.manager.merge

import com.calverex.smart.ai.db.entity.RecordFile
import com.calverex.smart.earphone.enhance.api.enums.MergeError
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.FlowCollector

internal class MergedRecordSaver<T>(
    private val saveRecordSuccess: Ref.BooleanRef,
    private val mergedRecordFile: RecordFile
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        saveRecordSuccess.element = value
        if (!value) {
            RecordMergeManager.notifyError(MergeError.MERGE_REPORT_FAILED)
            return
        }
        // Runs only after a true emission, so a failed save never adds the merged file.
        RecordMergeManager.dbManger.currentUidDao.addRecordFile(mergedRecordFile)
        RecordMergeManager.updateMergeStateAndNotify(
            2,
            progress = 100
        )
    }
}
