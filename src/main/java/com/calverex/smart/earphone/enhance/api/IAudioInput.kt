package com.calverex.smart.earphone.enhance.api

import com.calverex.smart.earphone.enhance.bean.AudioCodec
import com.calverex.smart.earphone.enhance.bean.RecordingState
import java.util.HashMap

/**
 * 字节流输入协议
 */
interface IAudioInput {

    /**
     * 初始化连接
     */
    fun init(): Boolean

    /**
     * Both configuration setters accept null. The params map is untyped, so its keys and values
     * are not checked at compile time.
     */
    fun strategy(strategy: String?)

    fun setExtraParams(params: HashMap<Any, Any>?)

    /**
     * 接收方回调监听。当需要接收数据流输出时，需要调用该方法实现接口
     */
    fun onReceiveListener(audioReceiver: IAudioReceiver)

    /**
     * 当开启数据流后，更改状态引发的回调监听
     */
    fun onStateChangedListener(listener: IAudioInputStateChangedListener)

    /**
     * 当开启数据流后，连接引发的回调监听
     */
    fun onConnectionListener(listener: IConnectionListener)

    /**
     * 开启数据流
     */
    fun onStart()

    /**
     * A second start path beside onStart. onStop is the only stop method, so it ends the stream
     * either way.
     */
    fun onStartDirectly()

    /**
     * 停止当前数据流
     */
    fun onStop()

    /**
     * 暂停 AudioInput 的工作。
     *
     * 语义约束：
     * 1) 幂等：多次调用不产生副作用
     * 2) 可恢复：随后调用 [onResume] 可从暂停处继续
     */
    fun onPause()

    /**
     * 继续 AudioInput 的工作，与 [onPause] 配对使用。
     *
     * 语义约束：
     * 1) 幂等：多次调用不产生副作用
     */
    fun onResume()

    /**
     * 销毁 AudioInput，释放所有资源（Transformer、Session 等）。
     * 销毁后不可再调用其他方法。
     */
    fun onDestroy()

    /**
     * 原始音频编码
     */
    fun audioCodec(): AudioCodec

    /**
     * 当前状态
     */
    fun currentState(): RecordingState

}
