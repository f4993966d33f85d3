package com.galnevex.businesssdk.trace.uploader.formatter

/**
 * 扩展数据包装类
 */
internal data class ExtData(
    val brand: String,
    val isMember: String,
    val userid: String
)
