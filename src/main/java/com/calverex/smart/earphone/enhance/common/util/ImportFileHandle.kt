package com.calverex.smart.earphone.enhance.common.util

import android.os.ParcelFileDescriptor
import java.io.Closeable

/**
 * 持有已打开的文件描述符、原始 URI 字符串以及显示文件名。
 * 重要提示：
 * - 使用完毕后，必须调用 [close]（或在 use 块中使用）以释放底层 ParcelFileDescriptor。
 */
data class ImportFileHandle(
    val pfd: ParcelFileDescriptor,
    val originalUriString: String,
    val displayName: String
) : Closeable {
    override fun close() {
        // Close failures are swallowed, so close never throws to the caller.
        runCatching { pfd.close() }
    }
}
