/*
 * Shared constants and helpers for note recording. It holds fixed delays and timeouts in
 * milliseconds, a file-name prefix, a log tag and a global auto-delete switch. Its helpers build
 * the note directory, format epoch seconds as a local date-time string, look up a cached device
 * and build amplitude file paths.
 */
package com.calverex.smart.earphone.enhance.note

import com.calverex.sdk.core.PluginManager
import com.calverex.smart.api.MicroContext
import com.calverex.smart.earphone.enhance.utils.mkEarphoneDir
import com.calverex.smart.interior.api.IThingDevicePlugin
import com.calverex.smart.sdk.bean.DeviceBean
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

const val NOTE_AP_OPERATION_DELAY_MS = 3000L

const val NOTE_FILE_PREFIX = "note_"

const val NOTE_OPERATION_DELAY_MS = 300L

const val NOTE_SPEED_ZERO_TIMEOUT_MS = 10000L

const val NOTE_TAG = "AIBUDS_NOTE_"

var autoDeleteNoteFile = true

/**
 * Builds the directory under the app's files directory on demand and returns the same File whether
 * or not it already existed.
 */
fun mkEarphoneNoteDir(): File {
    val dir = File(MicroContext.getApplication().filesDir, "earphone/note")
    if (!dir.exists()) {
        dir.mkdirs()
    }
    return dir
}

/** This epoch-second time as a file name (makeFileName). */
@JvmName("makeFileNameOf")
fun Long.makeFileName(): String? = makeFileName(this)

/**
 * Uses the pattern yyyy-MM-dd HH:mm:ss in the device's default locale; any exception yields null
 * instead of propagating.
 */
fun makeFileName(timestamp: Long): String? {
    try {
        // 将秒转换为毫秒
        val date = Date(timestamp * 1000)
        val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
        return dateFormat.format(date)
    } catch (e: Exception) {
        return null
    }
}

fun getDeviceBean(devId: String?): DeviceBean? {
    val service = PluginManager.service(IThingDevicePlugin::class.java)
    return service?.devListCacheManager?.getDev(devId)
}

/**
 * Returns an empty string when mkEarphoneDir gives null; otherwise the directory path is followed
 * by the prefix and recordId joined with an underscore, so prefix amp and id 42 end in amp_42.
 */
fun getAmplitudeFilePath(amplitudeFilePrefix: String, recordId: String): String {
    val dir = mkEarphoneDir() ?: return ""
    return "${dir.absolutePath}/${amplitudeFilePrefix}_$recordId"
}
