/*
 * Process-wide MP3 creator. create resolves the .mp3 file in the earphone directory and sets up a
 * converter through the base class. The first write starts an Mp3BodyWriter on the base executor,
 * and finish stops it.
 */
package com.calverex.smart.earphone.enhance.common.mp3

import com.calverex.smart.earphone.enhance.common.api.FileProperty
import com.calverex.smart.earphone.enhance.common.api.FileUpdateProperty
import com.calverex.smart.earphone.enhance.common.api.IFileCreator
import com.calverex.smart.earphone.enhance.common.api.InputFormat
import com.calverex.smart.earphone.enhance.common.base.BaseFileCreator
import java.io.File
import java.util.concurrent.atomic.AtomicBoolean

class Mp3FileCreator : BaseFileCreator(), IFileCreator {

    companion object {
        @Volatile
        private var instance: IFileCreator? = null
        fun getInstance(): IFileCreator {
            // Double-checked locking on the companion, with a volatile field, creates at most one
            // instance.
            return instance ?: synchronized(this) {
                instance ?: Mp3FileCreator().also { instance = it }
            }
        }
    }

    override fun create(name: String, recordId: String, property: FileProperty): File? {
        val fileName = if (name.endsWith(".mp3", ignoreCase = true)) {
            name
        } else {
            "$name.mp3"
        }
        val file = File(earPhoneDir, fileName)
        createConvert(file, property)
        return file
    }

    /**
     * Keyed by absolute path; here entries are only read and removed.
     */
    val debugFile = mutableMapOf<String, File>()

    override fun update(file: File, property: FileUpdateProperty) {
    }

    // 确认开始接受数据
    var isRunning = AtomicBoolean(false)
    var bodyWriter: Mp3BodyWriter? = null

    var debugBodyWriter: Mp3BodyWriter? = null

    override fun write(file: File, data: ByteArray, format: InputFormat, property: FileProperty) {
        val debugFile = this.debugFile[file.absolutePath]
        // 创建是单线程运行的
        if (!isRunning.get()) {
            // The first chunk is queued before the writer is submitted, so run has data at once.
            // One writer serves all files until finish resets isRunning.
            isRunning.set(true)
            bodyWriter = Mp3BodyWriter(
                file,
            )
            bodyWriter!!.append(data)
            executor.submit(bodyWriter)
        } else {
            bodyWriter?.append(data)
        }
    }

    override fun finish(file: File) {
        isRunning.set(false)
        this.debugFile.remove(file.absolutePath)
        // stop only sets a flag, so the writer may still be writing the file after finish returns.
        bodyWriter?.stop()
        convert(file)?.onDestroy()
    }


}
