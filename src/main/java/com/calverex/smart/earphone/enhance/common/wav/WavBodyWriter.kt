/*
 * Appends one chunk of already converted audio bytes to the end of an existing file when run as a
 * task.
 */
package com.calverex.smart.earphone.enhance.common.wav

import java.io.File
import java.io.FileOutputStream

internal class WavBodyWriter(val file: File, val data: ByteArray) : Runnable {
    override fun run() {
        FileOutputStream(file, true).use { fos ->
            fos.write(data)
        }
    }
}
