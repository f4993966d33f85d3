/*
 * Task that writes the Ogg header, replacing any existing content, so it must run before body
 * appends.
 */
package com.calverex.smart.earphone.enhance.common.ogg

import com.calverex.smart.earphone.enhance.common.api.FileProperty

import java.io.File
import java.io.FileOutputStream

/**
 * 设置Ogg头信息
 */
class OggHeaderWriter(
    val file: File,
    val header: ByteArray,
    val property: FileProperty
) : Runnable {

    override fun run() {
        // 覆盖写入文件头
        FileOutputStream(file).use {
            it.write(header)
        }
    }

}
