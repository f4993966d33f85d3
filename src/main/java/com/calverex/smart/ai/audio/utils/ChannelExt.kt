/*
 * Small audio helpers: two-decimal rounding, Opus frame size in bytes, creating the earphone
 * directory, and writing shorts into a byte buffer.
 */
package com.calverex.smart.ai.audio.utils

import com.calverex.smart.api.MicroContext
import java.io.File
import java.nio.ByteBuffer
import java.nio.ShortBuffer
import kotlin.math.round

fun Float.toTwoDecimals(): Float = round(this * 100) / 100f

fun Double.toTwoDecimals(): Double = round(this * 100) / 100f

fun getOpusBytesPerFrame(
    bitRate: Int = 48000,
    opusFrameDurationMs: Int = 120,
    channel: Int = 1
): Int =
    (((bitRate * opusFrameDurationMs) / 1000) / 8) * channel

fun mkEarphoneDir(): File? {
    val file = File(MicroContext.getApplication().filesDir, "earphone")
    return if (file.exists() || file.mkdirs()) {
        file
    } else {
        null
    }
}

fun shortToByte(byteBuffer: ByteBuffer, shortBuffer: ShortBuffer, decodeArray: ShortArray): ByteArray {
    byteBuffer.clear()
    shortBuffer.clear()
    shortBuffer.put(decodeArray)
    // Returns byteBuffer's backing array, so it holds decodeArray only when shortBuffer views
    // byteBuffer.
    return byteBuffer.array()
}
