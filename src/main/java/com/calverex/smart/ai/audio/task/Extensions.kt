/*
 * Helpers for local audio tasks: an external audio directory, chunked byte-array iteration and a
 * lazily resolved wear file handler.
 */
package com.calverex.smart.ai.audio.task

import com.calverex.smart.api.MicroContext
import com.calverex.smart.earphone.enhance.common.api.AbsWearCommonService
import com.calverex.smart.earphone.enhance.common.api.IWearFile

import java.io.File

fun fileOutputDir(): File {
    return File(MicroContext.getApplication().getExternalFilesDir("LocalAudioFiles"), "")
}

suspend fun ByteArray.forEachChunk(chunkSize: Int, action: suspend (ByteArray) -> Unit) {
    if (chunkSize <= 0) throw IllegalArgumentException("Step must be positive, was: $chunkSize.")
    // Each chunk is a fresh copy, and the last one may be shorter; for example, 10 bytes with
    // chunkSize 4 yield chunks of 4, 4 and 2.
    for (i in indices step chunkSize) {
        action(copyOfRange(i, minOf(i + chunkSize, size)))
    }
}

val fileHandle: IWearFile? by lazy {
    (MicroContext.findServiceByInterface<AbsWearCommonService>(
        AbsWearCommonService::class.java.name
    ) as AbsWearCommonService).fileHandler()
}
