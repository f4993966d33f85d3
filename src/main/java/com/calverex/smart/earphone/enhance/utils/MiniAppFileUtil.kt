package com.calverex.smart.earphone.enhance.utils

import com.zenlanex.smart.gzlminiapp.core.sandbox.GZLSandboxMiniApp
import com.calverex.smart.android.common.utils.L
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.nio.channels.FileChannel

/**
 * MiniApp 文件存储路径工具类
 * 用于处理笔记音频文件存储到 MiniApp 沙盒目录
 */

/** 笔记功能 MiniApp ID */
const val NOTE_MINI_APP_ID = "YOUR_MINI_APP_ID"

/**
 * 获取 MiniApp 用户数据存储路径
 * 路径格式: {MiniApp 用户数据目录}/earphone
 *
 * @param appId MiniApp ID，默认为笔记功能 ID
 * @return MiniApp 数据存储路径
 */
fun getMiniAppDataPath(appId: String = NOTE_MINI_APP_ID): String {
    return GZLSandboxMiniApp.getInstance().getUserDataPath(appId) + File.separator + "earphone"
}

/**
 * 获取 MiniApp 中 MP3 文件的完整存储路径
 *
 * @param inputPath 原始文件路径
 * @return MiniApp 存储路径（绝对路径），格式为 {MiniApp 数据存储路径}/{filename}
 */
fun getMiniAppFileDataPath(inputPath: String): String {
    // Only the file name of inputPath is kept, so two sources with the same name in different
    // folders map to the same target path.
    return File(getMiniAppDataPath(), File(inputPath).name).absolutePath
}

/**
 * 将录音文件拷贝到 MiniApp 存储目录
 * 拷贝目标路径: {MiniApp 数据存储路径}/{filename}
 *
 * @param inputPath 原始录音文件路径
 * @return MiniApp 存储后的文件路径；输入为空或无法确定目标路径时返回空字符串
 */
fun mp3FileCopyCheck(inputPath: String): String {
    val tag = "AIBUDS_AUDIO_MiniAppFileUtil"
    var targetPath = ""

    try {
        if (inputPath.isEmpty()) {
            return ""
        }

        val targetDirectory = getMiniAppDataPath()

        // 如果文件已经在目标路径下，直接返回
        if (inputPath.startsWith(targetDirectory)) {
            return inputPath
        }

        val sourceFile = File(inputPath)
        val targetFile = File(targetDirectory, sourceFile.name)
        // targetPath is set before the copy, so this path is returned even when the source file is
        // missing or the copy throws.
        targetPath = targetFile.absolutePath

        // 仅在源文件存在时拷贝
        if (sourceFile.exists()) {
            // 创建目标目录
            targetFile.parentFile?.mkdirs()

            // 目标文件已存在时不再拷贝
            if (!targetFile.exists()) {
                try {
                    copyFileWithFileChannel(sourceFile, targetFile)
                } catch (e: Exception) {
                    targetFile.delete()
                    throw e
                }
            }
        }
    } catch (e: Exception) {
        L.e(tag, "mp3FileCopyCheck failed: input=$inputPath, ${e.message}", e)
    }
    return targetPath
}

/**
 * 使用 FileChannel 拷贝文件
 *
 * @param src 源文件
 * @param dest 目标文件
 */
@Throws(IOException::class)
private fun copyFileWithFileChannel(src: File, dest: File) {
    var srcChannel: FileChannel? = null
    var destChannel: FileChannel? = null
    try {
        srcChannel = FileInputStream(src).channel
        destChannel = FileOutputStream(dest).channel
        var position: Long = 0
        val count: Long = srcChannel.size()
        while (position < count) {
            // transferTo may move fewer bytes than requested, so the loop keeps going from the new
            // position until all of size() has been copied.
            position += srcChannel.transferTo(position, count - position, destChannel)
        }
        // force(false) flushes the file content, though not its metadata, to storage before the
        // channels close.
        destChannel.force(false)
    } finally {
        srcChannel?.close()
        destChannel?.close()
    }
}
