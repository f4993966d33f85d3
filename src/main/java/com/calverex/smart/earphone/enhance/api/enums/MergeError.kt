/*
 * Lists the outcomes of a record merge, each pairing a numeric code with a short English message.
 */
package com.calverex.smart.earphone.enhance.api.enums

/**
 * No lookup from a code back to its entry is defined, so callers read code and msg directly.
 */
enum class MergeError(val code: Int, val msg: String){
    EMPTY_IDS(20220, "recordIds is empty"),
    MERGE_FAILED(20221, "merge failed"),
    NETWORK_UNAVAILABLE(20222, "network unavailable"),
    FILE_NOT_EXIST(20223, "file not exist"),
    UPLOAD_RECORDS_FAILED(20224, "upload records failed"), // 上传录音记录表失败
    MERGE_REPORT_FAILED(20225, "merge report failed"),
    RECORD_NOT_FOUND(20226, "record not found"), // 没有找到相关录音记录
    UNKNOWN_ERROR(20227, "unknown error"), // 捕获未知异常
    CREATE_MERGED_RECORD_FAILED(20229, "create merged RecordFile failed") // 创建合并后的RecordFile失败
}
