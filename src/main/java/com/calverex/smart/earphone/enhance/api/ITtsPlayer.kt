/*
 * Plays TTS audio as tagged byte chunks, configured through a raw nullable HashMap.
 */
package com.calverex.smart.earphone.enhance.api

import java.util.HashMap

/**
 * TTS播放器接口
 */
interface ITtsPlayer {
    /**
     * Keys and values are untyped Any, so the compiler cannot check them.
     */
    fun setRecordParams(params: HashMap<Any, Any>?)
    fun start()
    fun stop()
    fun pause()
    fun resume()
    fun destroy()

    /**
     * 播放TTS音频
     */
    fun play(tag: Int, bytes: ByteArray)
}
