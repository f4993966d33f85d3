/*
 * Describes one recording task by device, type, format, timing, amplitudes and opus and wav paths.
 * Start time, name, wav path and translation fields stay mutable; transfer and asrState default to
 * 0, and source to -1.
 */
package com.calverex.smart.earphone.enhance.manager.bean

data class RecordTaskData(
    val deviceId: String,
    val recordType: Int,
    val audioFormat: Int,
    var recordStartTime: Long,
    val recordTime: Long,
    val amplitudes: String,
    var name: String,
    val opusFilePath: String,
    var wavFilePath: String,
    val transferType: Int?,
    var needTranslate: Int?,
    var originalLanguage: String?,
    var targetLanguage: String?,
    var recordId: String?,
    var agentId: String?,
    var transfer: Int? = 0,
    var source: Int? = -1,
    var asrState: Int? = 0
)
