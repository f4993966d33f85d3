/*
 * Runs one task for a pool slot, logging its number and the record id before suspending in
 * execute; exceptions pass to the caller.
 */
package com.calverex.smart.ai.audio.sync.task

import com.calverex.smart.android.common.utils.L

/**
 * des: 任务执行器，负责执行 AbsAudioTask
 */
class AudioTaskWorker(private val workerId: Int) {

    companion object {
        private const val TAG = "AIBUDS_CLOUD_SYNC_AudioTaskWorker"
    }

    /**
     * 执行任务
     *
     * @param task 任务
     */
    suspend fun runTask(task: AbsAudioTask) {
        L.i(TAG, "Worker-$workerId executing task, recordId=${task.recordFile.recordId}")
        task.execute()
    }
}
