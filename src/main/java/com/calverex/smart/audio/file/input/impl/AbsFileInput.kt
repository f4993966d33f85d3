/*
 * Base for file-backed audio inputs: subclasses supply init and outputParams, while this class
 * gates start on initialized and tracks running state in an atomic flag. stop clears the flag and
 * cancels inputScope, and a cancelled scope stays cancelled.
 */
package com.calverex.smart.audio.file.input.impl

import com.calverex.smart.earphone.enhance.api.IAudioFileImport
import com.calverex.smart.earphone.enhance.api.IAudioFileImporterReceiver
import com.calverex.smart.earphone.enhance.bean.FileOutputAudioParams
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel

/**
 * 音频文件输入抽象模块，实现了大体的接口结构
 * @param receiver 音频数据输出接收端
 */
abstract class AbsFileInput(receiver: IAudioFileImporterReceiver) :
    IAudioFileImport {

    var receiver: IAudioFileImporterReceiver? = receiver

    val isRunning = AtomicBoolean(false)

    open val inputScope = CoroutineScope(Dispatchers.Default + SupervisorJob())
    var initialized = false

    abstract override fun init(): Boolean

    override fun start() {
        // A start without a successful init leaves isRunning false.
        if (!initialized) return
        isRunning.set(true)
    }

    override fun stop() {
        isRunning.set(false)
        inputScope.cancel()
    }

    abstract override fun outputParams(): FileOutputAudioParams
}
