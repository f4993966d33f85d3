/*
 * Creates WAV files and streams converted audio into them as tasks on the shared executor,
 * optionally mirroring every write to a debug copy in a per-record directory. create writes a
 * placeholder header and sets up a converter, write converts and appends each chunk, update
 * patches the size fields, and finish drops the debug mapping and releases the converter.
 * getInstance hands every caller one shared creator.
 */
package com.calverex.smart.earphone.enhance.common.wav

import com.calverex.smart.earphone.enhance.common.api.FileProperty
import com.calverex.smart.earphone.enhance.common.api.FileType
import com.calverex.smart.earphone.enhance.common.api.FileUpdateProperty
import com.calverex.smart.earphone.enhance.common.api.IFileCreator
import com.calverex.smart.earphone.enhance.common.api.InputFormat
import com.calverex.smart.earphone.enhance.common.base.BaseFileCreator

import java.io.File

/**
 * WavHeaderWriter truncates its file, so it must run before any WavBodyWriter for that file. All
 * writers go through executor in submission order.
 */
internal class WavFileCreator : BaseFileCreator(), IFileCreator {
    /**
     * Keyed by the logical file's absolute path, so write and update find the debug copy from the
     * file the caller holds; finish removes the entry.
     */
    val debugFile = mutableMapOf<String, File>()

    override fun create(name: String, recordId: String, property: FileProperty): File? {
        // The match ignores case, so "a.WAV" is kept as is and "a" becomes "a.wav".
        val wavName = if (name.endsWith(".wav", true)) name else "$name.wav"
        val logicalFile = File(earPhoneDir, wavName)
        if (debug) {
            val debugDir = File(debugEarPhoneDir, recordId)
            if (!debugDir.exists()) {
                debugDir.mkdirs()
            }
            val debug = File(debugDir, wavName)
            debugFile[logicalFile.absolutePath] = debug
            executor.submit(WavHeaderWriter(debug, property))
        }
        // The converter is registered before any chunk arrives, because write looks it up by the
        // same file.
        createConvert(logicalFile, property)
        executor.submit(WavHeaderWriter(logicalFile, property))
        return logicalFile
    }

    override fun write(file: File, data: ByteArray, format: InputFormat, property: FileProperty) {
        val debug = debugFile[file.absolutePath]
        val convert = convert(file)
        // If no converter is registered for the file, an empty array is appended and the chunk
        // adds no audio.
        val bytes = convert?.convert(FileType.WAV, format, property, data) ?: byteArrayOf()
        if (debug != null) {
            executor.submit(WavBodyWriter(debug, bytes))
        }
        executor.submit(WavBodyWriter(file, bytes))
    }

    override fun update(file: File, property: FileUpdateProperty) {
        val debug = debugFile[file.absolutePath]
        if (debug != null) {
            executor.submit(WavUpdateWriter(debug, property))
        }
        executor.submit(WavUpdateWriter(file, property))
    }

    override fun finish(file: File) {
        debugFile.remove(file.absolutePath)
        val convert = convert(file)
        convert?.onDestroy()
    }

    companion object {
        @Volatile
        private var instance: IFileCreator? = null
        fun getInstance(): IFileCreator {
            val currentInstance = instance
            if (currentInstance != null) {
                return currentInstance
            } else {
                // The instance is read again under the lock, so two threads that both saw null
                // still end up with the same creator.
                return synchronized(this) {
                    val newInstance = instance
                    if (newInstance != null) {
                        newInstance
                    } else {
                        WavFileCreator().also {
                            instance = it
                        }
                    }
                }
            }
        }
    }
}
