/*
 * Maps an AudioOutputType to the buffer class that collects outgoing audio. It also derives two
 * values that describe that format: a JSON attribute string and an integer codec number.
 * upAudioOutputType is a shared mutable setting that none of these functions read, so callers must
 * pass the type in themselves.
 */
package com.calverex.smart.earphone.enhance.output

import com.calverex.smart.earphone.enhance.api.bean.AudioOutputType
import com.calverex.smart.earphone.enhance.api.listener.IAudioOutputBuffer
import com.calverex.smart.earphone.enhance.common.constant.AiVoiceLogTag

/**
 * 音频输出缓冲区工厂类
 * 根据音频输出类型创建对应的缓冲区实现
 */
object AudioOutputBufferFactory {
    private val TAG: String = AiVoiceLogTag.build("AIBUDS_AUDIO_", "AudioOutputBufferFactory")

    /**
     * 当前上行音频输出类型
     * 默认为OPUS_MONO_16K（单声道16kHz OPUS）
     */
    var upAudioOutputType: AudioOutputType = AudioOutputType.OPUS_MONO_16K


    /**
     * 创建音频输出缓冲区实例
     * @param type 音频输出类型（AudioOutputType）
     * @return IAudioOutputBuffer 音频输出缓冲区实例
     * @throws IllegalArgumentException 当传入不支持的音频类型时抛出
     */
    fun create(type: AudioOutputType): IAudioOutputBuffer {
        // Only PCM_MONO_16K and OPUS_MONO_16K are supported, and any other enum value throws, so a
        // new type needs its own branch here. Each call returns a new instance.
        return when (type) {
            AudioOutputType.PCM_MONO_16K -> {
                PcmMonoAudioOutputBuffer()
            }

            AudioOutputType.OPUS_MONO_16K -> {
                OpusMonoAudioOutputBuffer()
            }

            else -> throw IllegalArgumentException("Unsupported audio output type: $type")
        }
    }

    /**
     * 生成用户数据属性配置
     * @param type 音频输出类型
     * @return 包含音频格式参数的JSON字符串
     */
    fun createUserDataAttribute(type: AudioOutputType): String {
        // The payloadValue is an inline JSON object chosen by type. OPUS_MONO_16K gives a
        // tts.order.supports entry with no container key. Every other type gives the same entry
        // plus "container":"pcm".
        return """ 
            {
                "attributeType": 1004,
                "payloadType": 6,
                "payloadValue": ${if (type == AudioOutputType.OPUS_MONO_16K) {
                            """{
    "tts.order.supports": [{"channels":1,"bitDepth":"16","bitRate":"32000","format":"mp3","sampleRate":16000}]
}"""
                        } else {
                            """{
    "tts.order.supports": [{"container":"pcm","channels":1,"bitDepth":"16","bitRate":"32000","format":"mp3","sampleRate":16000}]
}       """.trimIndent()

                        }}
            }
        """.trimIndent()
    }

    fun getAudioOutputCodec(type: AudioOutputType): Int {
        // Any type other than OPUS_MONO_16K, including PCM_MONO_16K, yields 101.
        if (type == AudioOutputType.OPUS_MONO_16K) {
            return 111
        }
        return 101
    }
}
