/*
 * Predicate over a task status that tells whether an import task has reached a final state.
 */
package com.calverex.smart.earphone.enhance.manager.processor

import com.calverex.smart.earphone.enhance.bean.TaskStatus
import com.calverex.smart.earphone.enhance.bean.TaskStatusInfo

internal class CompletionCheck : suspend (TaskStatusInfo) -> Boolean {
    override suspend fun invoke(taskStatusInfo: TaskStatusInfo): Boolean {
        // Both Success and Failed count as finished; Importing and every other status return
        // false.
        return when(taskStatusInfo.status) {
            TaskStatus.Success -> true
            TaskStatus.Failed -> true
            else -> false
        }
    }
}
