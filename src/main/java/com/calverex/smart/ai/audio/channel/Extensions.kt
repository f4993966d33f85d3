/*
 * Converts little-endian 16-bit PCM bytes into short samples, and resolves a file handle from the
 * wear common service found through MicroContext the first time it is accessed.
 */
package com.calverex.smart.ai.audio.channel

import com.calverex.smart.api.MicroContext
import com.calverex.smart.earphone.enhance.common.api.AbsWearCommonService
import com.calverex.smart.earphone.enhance.common.api.IWearFile

/**
 * Byte 类型数组转 short 类型数组
 */
fun byteArrayToShortArray(byteArray: ByteArray): ShortArray {
    // An odd trailing byte is dropped by the integer division.
    val shortArray = ShortArray(byteArray.size / 2)
    for (i in shortArray.indices) {
        shortArray[i] = ((byteArray[i * 2].toInt() and 0xFF) or ((byteArray[i * 2 + 1].toInt() and 0xFF) shl 8)).toShort()
    }
    return shortArray
}

val fileHandle: IWearFile? by lazy {
    (MicroContext.findServiceByInterface(AbsWearCommonService::class.java.name) as AbsWearCommonService).fileHandler()
}
