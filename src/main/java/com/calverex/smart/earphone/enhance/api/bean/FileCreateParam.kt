/*
 * Carries the values for creating a recorded file: device IDs, name, record time, duration,
 * formats, status and translation options. Every property is mutable, and only transfer and
 * asrState have defaults, both zero.
 */
package com.calverex.smart.earphone.enhance.api.bean

import androidx.annotation.Keep

@Keep
data class FileCreateParam(
    var deviceUniqueId: String,
    var name: String,
    var recordTime: Long,
    var duration: Long,
    var recordType: Int,
    var audioFormat: Int,
    var deviceId: String,
    var fileName: String?,
    var wavFileName: String?,
    var amplitudes: String?,
    var status: Int,
    var source: Int?,
    var transferType: Int?,
    var needTranslate: Int?,
    var originalLanguage: String?,
    var targetLanguage: String?,
    var recordId: String?,
    var agentId: String?,
    var transfer: Int? = 0,
    var asrState: Int? = 0,
)
