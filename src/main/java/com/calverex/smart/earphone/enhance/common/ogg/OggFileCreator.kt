/*
 * Builds Ogg recordings in four steps. create picks the path, sets up a converter and queues the
 * header write. write turns each data chunk into Ogg bytes and queues an append. update queues the
 * end page, and finish drops the debug mirror and destroys the converter. Every disk write runs as
 * a task on the inherited executor, so the header's truncating write has to run before any
 * appends.
 */
package com.calverex.smart.earphone.enhance.common.ogg

import com.calverex.smart.earphone.enhance.common.api.FileProperty
import com.calverex.smart.earphone.enhance.common.api.FileType
import com.calverex.smart.earphone.enhance.common.api.FileUpdateProperty
import com.calverex.smart.earphone.enhance.common.api.IFileCreator
import com.calverex.smart.earphone.enhance.common.api.InputFormat
import com.calverex.smart.earphone.enhance.common.base.BaseFileCreator

import java.io.File
import java.util.LinkedHashMap

/**
 * 写入Ogg文件
 */
class OggFileCreator : BaseFileCreator(), IFileCreator {

    /**
     * Maps a real file's absolute path to its debug copy. It is filled only when debug is on and
     * the name lacks the tts prefix, and the entry is removed in finish.
     */
    val debugFile: MutableMap<String, File> = LinkedHashMap()

    companion object {
        @Volatile
        private var instance: IFileCreator? = null

        // Double-checked locking: the volatile read skips the lock once set, and the second check
        // stops two threads both creating an instance.
        fun getInstance(): IFileCreator {
            return instance ?: synchronized(this) {
                instance ?: OggFileCreator().also { instance = it }
            }
        }
    }

    override fun create(name: String, recordId: String, property: FileProperty): File? {
        // The suffix check ignores case, so "a.OGG" is kept while "a" becomes "a.ogg".
        val ogg = if (name.endsWith(".ogg", true)) {
            name
        } else {
            "$name.ogg"
        }
        // This prefix check is case-sensitive. tts files always go under the debug directory, even
        // when debug is off, and get no mirror.
        if (ogg.startsWith("tts")) {
            val earFile = File(debugEarPhoneDir, "$recordId/tts")
            if (!earFile.exists()) {
                earFile.mkdirs()
            }
            val oggFile = File(earFile, ogg)
            createConvert(oggFile, property)
            // A null converter yields an empty header, whose write still empties the file.
            val header = convert(oggFile)?.oggHeadData() ?: byteArrayOf()
            executor.submit(OggHeaderWriter(oggFile, header, property))
            return oggFile
        } else {
            val earFile = File(earPhoneDir, ogg)
            createConvert(earFile, property)
            val header = convert(earFile)?.oggHeadData() ?: byteArrayOf()

            //生成测试环境下的文件
            if (debug) {
                val rec = File(debugEarPhoneDir, recordId)
                if (!rec.exists()) {
                    rec.mkdirs()
                }
                val f = File(rec, ogg)
                debugFile[earFile.absolutePath] = f
                executor.submit(OggHeaderWriter(f, header, property))
            }
            executor.submit(OggHeaderWriter(earFile, header, property))
            return earFile
        }
    }

    override fun write(file: File, data: ByteArray, format: InputFormat, property: FileProperty) {
        val debugTemp = debugFile[file.absolutePath]
        // Each chunk is converted once, and the same bytes are queued for both the mirror and the
        // real file.
        val oggData = convert(file)?.convert(
            FileType.OGG, format, property, data
        ) ?: byteArrayOf()
        if (debugTemp != null) {
            executor.submit(OggBodyWrite(debugTemp, oggData))
        }
        executor.submit(OggBodyWrite(file, oggData))
    }

    /**
     * The end page is appended, so it must be queued after every body write for this file.
     */
    override fun update(file: File, property: FileUpdateProperty) {
        val debugTemp = debugFile[file.absolutePath]
        val oggEndPage = convert(file)?.oggEndData() ?: byteArrayOf()
        if (debugTemp != null) {
            executor.submit(OggUpdateWriter(debugTemp, oggEndPage))
        }
        executor.submit(OggUpdateWriter(file, oggEndPage))
    }

    override fun finish(file: File) {
        // Removing the entry stops later calls for this path from touching the debug copy.
        debugFile.remove(file.absolutePath)
        val convert = convert(file)
        convert?.onDestroy()
    }

}
