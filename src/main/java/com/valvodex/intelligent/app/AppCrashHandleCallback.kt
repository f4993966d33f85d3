/*
 * Adds diagnostics to Bugly crash reports. When a crash is handled, onCrashHandleStart reads the
 * process name from /proc and memory stats from Debug.MemoryInfo. It logs these with the error
 * message and stack through Logger, and returns only the memory figures as extra data for the
 * report.
 */
package com.valvodex.intelligent.app

import android.os.Debug
import android.os.Process
import android.text.TextUtils
import com.orhanobut.logger.Logger
import com.tencent.bugly.crashreport.CrashReport
import java.io.BufferedReader
import java.io.FileReader
import java.io.IOException

class AppCrashHandleCallback : CrashReport.CrashHandleCallback() {
    companion object

    /**
     * Reads the whole command line as one line; its arguments end in NUL characters, which the
     * trim of every char up to space strips. An empty file gives null from readLine, and any read
     * failure returns null.
     */
    fun getProcessName(pid: Int): String? {
        var reader: BufferedReader? = null
        try {
            reader = BufferedReader(FileReader("/proc/$pid/cmdline"))
            var processName: String? = reader.readLine()

            if (!TextUtils.isEmpty(processName)) {
                processName = processName!!.trim { it <= ' ' }
            }
            return processName
        } catch (throwable: Throwable) {
            throwable.printStackTrace()
        } finally {
            try {
                reader?.close()
            } catch (exception: IOException) {
                exception.printStackTrace()
            }

        }
        return null
    }

    override fun onCrashHandleStart(
        crashType: Int,
        errorType: String?,
        errorMessage: String?,
        errorStack: String?
    ): MutableMap<String, String> {
        val map = LinkedHashMap<String, String>()
        val memoryInfoMap = LinkedHashMap<String, String>()
        val builder = StringBuilder()
        val processName = getProcessName(Process.myPid())

        builder.append("crashType: $crashType")
        builder.append("\n")
        builder.append("errorType: $errorType")
        builder.append("\n")
        builder.append("processName: $processName")
        builder.append("\n")

        // Each stat is a KB figure as a decimal string, or null when the platform lacks that stat.
        val memoryInfo = Debug.MemoryInfo()
        Debug.getMemoryInfo(memoryInfo)
        val javaMemory: String? =
            memoryInfo.getMemoryStat("summary.java-heap")
        val nativeMemory: String? =
            memoryInfo.getMemoryStat("summary.native-heap")
        val codeMemory: String? =
            memoryInfo.getMemoryStat("summary.code")
        val stackMemory: String? =
            memoryInfo.getMemoryStat("summary.stack")
        val graphicsMemory: String? =
            memoryInfo.getMemoryStat("summary.graphics")
        val otherMemory: String? =
            memoryInfo.getMemoryStat("summary.private-other")
        // The total is only stored when all six stats exist and parse as Int: a null fails at !!
        // and text fails at toInt, and either exception just leaves totalPssMemory out. For
        // example, 4000+3000+500+100+200+50 gives " 7850 KB".
        try {
            val totalMemory =
                (javaMemory!!.toInt() + nativeMemory!!.toInt() + codeMemory!!.toInt() + stackMemory!!.toInt() + graphicsMemory!!.toInt() + otherMemory!!.toInt())
            memoryInfoMap["totalPssMemory"] = " $totalMemory KB"
        } catch (ignored: Exception) {
        }
        // Written even when a stat is null, which gives the text " null KB".
        memoryInfoMap["javaHeapMemory"] = " $javaMemory KB"
        memoryInfoMap["nativeHeapMemory"] = " $nativeMemory KB"
        memoryInfoMap["codeMemory"] = " $codeMemory KB"
        memoryInfoMap["stackMemory"] = " $stackMemory KB"
        memoryInfoMap["graphicsMemory"] = " $graphicsMemory KB"
        memoryInfoMap["privateOtherMemory"] = " $otherMemory KB"
        builder.append("memoryInfo: $memoryInfoMap")
        builder.append("\n")

        // Copied before the error fields are appended, so the returned map holds only memory
        // entries, in insertion order.
        map.putAll(memoryInfoMap)
        builder.append("errorMessage: $errorMessage")
        builder.append("\n")
        // No newline follows the stack, so the closing rule joins its last line unless the stack
        // already ends with one.
        if (errorStack != null) {
            builder.append("errorStack: \n")
            builder.append("\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550")
            builder.append("\n")
            builder.append("$errorStack")
            builder.append("\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550")
        }
        Logger.d(builder.toString())
        return map
    }
}
