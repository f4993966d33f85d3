/*
 * Builds an MP3 path in the earphone directory and streams written PCM into a LargeMp3BodyWriter,
 * created lazily from the property that was passed to create.
 */
package com.calverex.smart.earphone.enhance.common.mp3

import com.calverex.smart.ai.audio.utils.mkEarphoneDir
import com.calverex.smart.earphone.enhance.common.api.FileProperty
import java.io.File
import java.util.concurrent.atomic.AtomicBoolean

class LargeMp3FileCreator {

    private var property: FileProperty = FileProperty(channels = 2)
    private var bodyWriter: LargeMp3BodyWriter? = null

    fun create(name: String, recordId: String, property: FileProperty): File? {
        this.property = property
        val fileName = if (name.endsWith(".mp3", ignoreCase = true)) {
            name
        } else {
            "$name.mp3"
        }
        return File(mkEarphoneDir(), fileName)
    }

    // 确认开始接受数据
    fun write(file: File, data: ByteArray) {
        // The first write after construction or finish opens a new writer for this file. Later
        // writes append to that writer whatever file they pass.
        if (isRunning.get().not()) {
            isRunning.set(true)
            bodyWriter = LargeMp3BodyWriter(
                file,
                property,
            )
            bodyWriter!!.append(data)
        } else {
            bodyWriter?.append(data)
        }
    }

    var isRunning = AtomicBoolean(false)

    fun finish() {
        isRunning.set(false)
        bodyWriter?.stop()
    }

}
