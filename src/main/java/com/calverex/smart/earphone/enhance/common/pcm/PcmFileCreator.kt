/*
 * Creates raw PCM dump files. create returns null unless debug is on, so callers get no file
 * otherwise. Files land in the record's debug folder, or in a vad or tts subfolder chosen by name
 * prefix. Each chunk is converted and then appended through the executor, while update does
 * nothing.
 */
package com.calverex.smart.earphone.enhance.common.pcm

import com.calverex.smart.earphone.enhance.common.api.FileProperty
import com.calverex.smart.earphone.enhance.common.api.FileType
import com.calverex.smart.earphone.enhance.common.api.FileUpdateProperty
import com.calverex.smart.earphone.enhance.common.api.IFileCreator
import com.calverex.smart.earphone.enhance.common.api.InputFormat
import com.calverex.smart.earphone.enhance.common.base.BaseFileCreator

import java.io.File

/**
 * 创建PCM文件
 */
class PcmFileCreator : BaseFileCreator(), IFileCreator {

    companion object {
        @Volatile
        private var instance: IFileCreator? = null

        fun getInstance(): IFileCreator {
            return instance ?: synchronized(this) {
                instance ?: PcmFileCreator().also { instance = it }
            }
        }
    }

    override fun create(name: String, recordId: String, property: FileProperty): File? {
        if (!debug) return null
        // The suffix check ignores case: "x.PCM" is kept and "x" becomes "x.pcm".
        val pcm = if (name.endsWith(".pcm", true)) {
            name
        } else {
            "$name.pcm"
        }
        // Example: name "vad_1" with recordId "r1" gives debugEarPhoneDir/r1/vad/vad_1.pcm, while
        // "mic" gives debugEarPhoneDir/r1/mic.pcm. The prefix check is case-sensitive.
        val pcmFile = when {
            pcm.startsWith("vad") -> File(
                debugEarPhoneDir, "$recordId/vad"
            ).apply { if (!exists()) mkdirs() }.let {
                File(it, pcm)
            }

            pcm.startsWith("tts") -> File(
                debugEarPhoneDir, "$recordId/tts"
            ).apply { if (!exists()) mkdirs() }.let {
                File(it, pcm)
            }

            else -> File(debugEarPhoneDir, recordId).apply { if (!exists()) mkdirs() }.let {
                File(it, pcm)
            }
        }
        // write and finish depend on the converter for this file; without it, write appends empty
        // chunks.
        createConvert(pcmFile, property)
        return pcmFile
    }

    override fun write(file: File, data: ByteArray, format: InputFormat, property: FileProperty) {
        // A null converter leaves an empty chunk, so the append task writes nothing.
        val newData = convert(file)?.convert(FileType.PCM, format, property, data) ?: byteArrayOf()
        executor.submit(PcmBodyWriter(file, newData))
    }

    override fun finish(file: File) {
        convert(file)?.onDestroy()
    }

    override fun update(file: File, property: FileUpdateProperty) {

    }

}
