/*
 * Lists the codes that file import reports, each with a number and an English message. Codes 20101
 * to 20104 apply to both local and system share import, 20105 to 20113 only to local import, and
 * 20115 to 20118 only to system share import. FILE_IMPORT_CANCEL uses 0 and sits outside the 201xx
 * range, because it marks a user cancel rather than an error.
 */
package com.calverex.smart.ai.db.entity

/**
 * 文件导入状态码
 */
enum class FileImportStatus(val code: Int, val msg: String) {
    // 导入中用户手动取消
    FILE_IMPORT_CANCEL(0, "Import cancelled by user"),

    /**
     * 本地导入和系统分享导入均拥有的错误
     */
    FILE_COUNT_EXCEEDED(20101, "File count exceeded"),

    FILE_SIZE_TOO_LARGE(20102, "File size too large"),

    FORMAT_ERROR(20103, "Format error"),

    INSUFFICIENT_STORAGE(20104, "Insufficient storage"),

    /**
     * 本地导入独有错误
     */
    FILE_NOT_FOUND(20105, "File not found"),

    FILE_ATTRIBUTES_CHANGED(20106, "File attributes changed"),

    FILE_DURATION_TOO_LONG(20107, "File duration too long"),

    // 转mp3 的时候 sdk 内部的错误
    SDK_INIT_FAILED(20108, "SDK initialization failed"),

    DECODE_START_FAILED(20109, "Failed to start audio decoding"),

    FILE_FORMAT_ERROR_CANNOT_DECODE(20110, "File format error, cannot be decoded"),

    DECODE_INTERRUPTED_BY_FILE_ERROR(20111, "Decoding interrupted due to file error"),

    IMPORT_ABNORMALLY_INTERRUPTED(20112, "Import abnormally interrupted"),

    MP3_CREATE_FAILED(20113, "mp3 create fail"),


    /*system share error */
    SHARE_IMPORT_ALREADY_STARTED(20115, "Share import already started"),

    SHARE_IMPORT_RECORDING_STARTED(20116, "Recording in progress, cannot import"),

    SHARE_IMPORT_EXISTS_CAN_RESUME_TASK(20117, "Resumable import task exists"),

    SHARE_IMPORT_ABNORMAL(20118, "Failed import records exist")
}
