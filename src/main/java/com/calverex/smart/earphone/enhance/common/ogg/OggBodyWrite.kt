/*
 * Task that appends one chunk of bytes to the end of a file.
 */
package com.calverex.smart.earphone.enhance.common.ogg

import java.io.File
import java.io.FileOutputStream

/**
 * 数据写入任务
 */
class OggBodyWrite(val file: File, val data: ByteArray) : Runnable {

    override fun run() {
        FileOutputStream(file, true).use { it.write(data) }
    }

}
