/*
 * Orders download tasks by recordId; compareValues sorts a null id before any non-null one.
 */
package com.calverex.smart.ai.audio.sync.download

internal class TaskRecordIdComparator<T> : Comparator<AudioDownloadTask> {
    override fun compare(o1: AudioDownloadTask, o2: AudioDownloadTask): Int {
        return compareValues(o1.recordId, o2.recordId)
    }
}
