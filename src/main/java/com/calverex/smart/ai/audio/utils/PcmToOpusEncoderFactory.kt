/*
 * Caches Opus encoder handles keyed by sample rate, channels, bit rate and application type,
 * creating one through OpusUtils on first request and reusing it afterwards.
 */
package com.calverex.smart.ai.audio.utils

import com.calverex.smart.opus.utils.OpusApplicationType
import com.calverex.smart.opus.utils.OpusUtils

/**
 * PCM -> Opus 编码器工厂（按采样规格缓存句柄）。
 *
 * 同 (sampleRate, channels, bitRate, applicationType) 的请求复用同一句柄。
 */
object PcmToOpusEncoderFactory {

    private val encodersMap = HashMap<String, Long>()

    fun get(sampleRate: Int, channels: Int, bitRate: Int, applicationType: OpusApplicationType) : Long{
        // The four values joined with hyphens form the key; handles are never removed from the map
        // here.
        val key = "$sampleRate-$channels-$bitRate-${applicationType.value}"
        if (encodersMap.containsKey(key)) {
            return encodersMap[key]!!
        } else {
            val encoder = OpusUtils.getInstant().createEncoderRate(sampleRate, channels, bitRate, 5,applicationType.value)
            encodersMap[key] = encoder
            return encoder
        }
    }
}
