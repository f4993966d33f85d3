package com.valvodex.carrecordsdk.utils

import java.io.File

/**
 * 将 active 文件重命名为 sealed（可上传）
 */
fun File.seal() = renameToSealed()

/** 将 active_ 前缀重命名为 sealed_，表示可上传 */
fun File.renameToSealed() {
    // Only the first "active_" is replaced; a name without it stays unchanged.
    val newName = name.replaceFirst("active_", "sealed_")
    renameTo(File(parentFile, newName))
}
