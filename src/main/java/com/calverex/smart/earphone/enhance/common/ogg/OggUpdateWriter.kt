/*
 * Task that appends the Ogg end page after the body data.
 */
package com.calverex.smart.earphone.enhance.common.ogg

import java.io.File
import java.io.FileOutputStream

/**
 * 更新Ogg文件，在文件末尾追加结束页
 */
class OggUpdateWriter(val ogg: File, val endPage: ByteArray) : Runnable {

    override fun run() {
        FileOutputStream(ogg, true).use { it.write(endPage) }
    }

}
