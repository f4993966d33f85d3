/*
 * Predicate that ignores the status it is given and returns FileImportProcessor's current
 * isImporting flag.
 */
package com.calverex.smart.earphone.enhance.manager.processor

import com.calverex.smart.earphone.enhance.bean.TaskStatusInfo

internal class ImportingCheck : suspend (TaskStatusInfo) -> Boolean {
    override suspend fun invoke(taskStatusInfo: TaskStatusInfo): Boolean {
        return FileImportProcessor.isImporting
    }
}
