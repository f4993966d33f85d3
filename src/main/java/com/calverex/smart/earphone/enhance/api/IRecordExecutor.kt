/*
 * Takes free-form task params, hands out record tasks and optional TTS players, and answers
 * whether ASR and amplitude are needed.
 */
package com.calverex.smart.earphone.enhance.api

import java.util.HashMap

/**
 * 执行并管理一个或多个录音任务的执行器。
 *
 * IRecordExecutor 负责协调录音任务的创建、生命周期管理和资源释放。
 * 它提供任务链式管理、录音开始/停止/暂停控制，以及会话级资源管理。
 */
interface IRecordExecutor {

    /**
     * Params are a nullable raw HashMap<Any, Any>, so keys and value types are not checked at
     * compile time.
     */
    fun setRecordTaskParams(params: HashMap<Any, Any>?)

    /**
     * 创建录音任务。
     *
     * @return 新的录音任务实例
     */
    fun createRecordTask(): IRecordTask

    /**
     * Unlike createRecordTask, this variant may return null, so callers must check the result
     * before using it.
     */
    fun createRecordTask2(): IRecordTask?

    fun needAsr(): Boolean

    /**
     * Both TTS player factories may return null, so callers must handle an executor that provides
     * no player.
     */
    fun createTtsPlayer(): ITtsPlayer?

    fun createTtsPlayer2(): ITtsPlayer?

    fun needAmplitude(): Boolean

    /**
     * 设置下一个录音任务链接。
     *
     * @param next 要链接的下一个录音任务执行器
     */
    fun nextTask(next: IRecordExecutor?)

    /**
     * 开始录制操作。
     */
    fun onStart()

    /**
     * 停止录制操作。
     */
    fun onStop()

    /**
     * 暂停录制操作。
     */
    fun onPause()

    /**
     * 继续被暂停的录制操作。
     */
    fun onResume()

    /**
     * 释放任务持有的所有资源。
     */
    fun onDestroy()
}
