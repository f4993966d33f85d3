/*
 * Task that appends a converted PCM chunk to the end of a file.
 */
package com.calverex.smart.earphone.enhance.common.pcm

import java.io.File
import java.io.FileOutputStream

/**
 * 数据写入任务
 */
class PcmBodyWriter(val file: File, val data: ByteArray) : Runnable {

    override fun run() {
        FileOutputStream(file, true).use { it.write(data) }
    }

}
