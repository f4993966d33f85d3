/*
 * Keeps one crash record as text in crashLog/crashLog.txt under the app's files directory and
 * starts ReportCrashLogService to report it. Both writers replace the whole file, so only the
 * newest record is kept, and both start the service in finally, even when the write fails.
 */
package com.calverex.smart.crashcaught.report.util

import android.content.Context
import android.content.Intent
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.calverex.smart.crashcaught.report.ReportCrashLogService
import java.io.File
import java.io.FileOutputStream
import java.io.OutputStreamWriter
import java.util.HashMap

const val CRASH_LOG_DIR = "crashLog"
const val CRASH_FILE = "crashLog.txt"
const val NATIVE_CRASH_FILE = "nativeCrashLog_"

/**
 * Returns an empty map when the file is absent; otherwise Gson's parse, in which numbers come back
 * as Double.
 */
internal fun getCrashLogs(context: Context): HashMap<String, Any> {
    val result = hashMapOf<String, Any>()
    val crashLog = File(context.filesDir, CRASH_LOG_DIR)
    val crashFile = File(crashLog, CRASH_FILE)
    if (crashFile.exists()) {
        val json = crashFile.readText()
        val mapType = object : TypeToken<HashMap<String, Any>>() {}.type
        return Gson().fromJson<HashMap<String, Any>>(json, mapType)
    }
    return result
}

internal fun saveCrashLog(context: Context, crash: String, logName: String) {
    try {
        val crashLog = File(context.filesDir, CRASH_LOG_DIR)
        // mkdir creates only this one level, which is enough because filesDir already exists.
        if (!crashLog.exists()) {
            crashLog.mkdir()
        }
        val crashFile = File(crashLog, CRASH_FILE)

        // Opened without append, so any earlier record is overwritten.
        val fos = FileOutputStream(crashFile)
        val writer = OutputStreamWriter(fos)
        writer.write(crash)
        writer.close()
    } catch (e: Exception) {
        e.printStackTrace()
    } finally {
        context.startService(Intent(context, ReportCrashLogService::class.java))
    }
}

/**
 * Serializes the map with Gson; a null map is written as the text null.
 */
internal fun reportCrashInSubProcess(context: Context, crashMap: HashMap<String, Any>?, logName: String) {
    try {
        val crashLog = File(context.filesDir, CRASH_LOG_DIR)
        if (!crashLog.exists()) {
            crashLog.mkdir()
        }
        val json = Gson().toJson(crashMap)

        val crashFile = File(crashLog, CRASH_FILE)
        if (crashFile.exists()) {
            crashFile.delete()
        }
        crashFile.createNewFile()
        if (json != null)
            crashFile.writeText(json)
    } catch (e: Exception) {
        e.printStackTrace()
    } finally {
        context.startService(Intent(context, ReportCrashLogService::class.java))
    }
}
