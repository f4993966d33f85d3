/*
 * Entry point for audio sync work: submit passes tasks to a queue whose loops borrow workers from
 * a pool of three. Everything runs in one Default-dispatcher scope with a SupervisorJob, so one
 * failing coroutine does not cancel the rest.
 */
package com.calverex.smart.ai.audio.sync.task

import com.calverex.smart.android.common.utils.L
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel

class AudioTaskManager {
    companion object {
        private const val TAG = "AIBUDS_CLOUD_SYNC_AudioTaskManager"
    }

    private var scope = CoroutineScope(Dispatchers.Default + SupervisorJob())

    private var pool = AudioTaskWorkerPool(3)

    private var queue = AudioTaskQueue(pool, scope)

    /**
     * 取消所有任务
     */
    fun cancelAll() {
        L.i(TAG, "cancelAll: cancel all tasks and reset scope/pool/queue")
        queue.shutdown()
        // After cancelling the old scope, a fresh scope, pool and queue are built so later submit
        // calls still run; shutdown does not rebuild them.
        scope.cancel()
        scope = CoroutineScope(Dispatchers.Default + SupervisorJob())
        pool = AudioTaskWorkerPool(3)
        queue = AudioTaskQueue(pool, scope)
    }

    fun shutdown() {
        L.i(TAG, "shutdown")
        queue.shutdown()
        scope.cancel()
    }

    /**
     * 提交任务
     */
    fun submit(task: AbsAudioTask) {
        queue.submit(task)
    }
}
