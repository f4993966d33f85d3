/*
 * Abstract contract for voice AI tasks. A task is made from an AiServiceConfig, then started and
 * ended by its id. Audio goes in through sendAudioData, and events come back to every callback
 * added with registerCallback. The default page attach and detach methods do nothing, and attach
 * returns null.
 */
package com.calverex.smart.ai.assistant.api

import com.calverex.smart.ai.assistant.data.AiServiceConfig
import com.calverex.smart.ai.assistant.data.AiServiceResult
import com.calverex.smart.ai.assistant.data.AiServiceTask
import com.calverex.smart.ai.assistant.data.AiTaskState
import com.calverex.smart.api.service.MicroService

abstract class AiVoiceService : MicroService() {

    abstract fun createTask(config: AiServiceConfig): AiServiceResult

    abstract fun startTask(taskId: String): AiServiceResult

    abstract fun endTask(taskId: String)

    /**
     * 绑定页面引用到当前任务。
     *
     * @param listener 页面引用。
     * @return 默认实现返回 null。
     */
    open fun attachActivityToTask(listener: Any?): Any? = null

    /**
     * 分离当前任务持有的页面引用。
     */
    open fun detachActivityFromTask() {}

    /**
     * pcmAudio is always required; rawAudio may be null, with audioCodec naming its encoding.
     */
    abstract fun sendAudioData(
        audioCodec: Int,
        rawAudio: ByteArray?,
        pcmAudio: ByteArray
    )

    abstract fun registerCallback(callback: IAiServiceCallback)

    abstract fun unregisterCallback(callback: IAiServiceCallback)

    abstract fun getCurrentTask(): AiServiceTask?

    abstract fun getTaskState(taskId: String): AiTaskState?
}
