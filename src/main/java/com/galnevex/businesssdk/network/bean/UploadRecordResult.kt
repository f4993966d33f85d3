package com.galnevex.businesssdk.network.bean

/** 上报记录结果 */
data class UploadRecordResult(
    val code: Int = 0,
    val message: String? = ""
)
