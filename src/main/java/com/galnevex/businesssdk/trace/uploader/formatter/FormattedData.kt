package com.galnevex.businesssdk.trace.uploader.formatter

/**
 * 格式化后的日志数据（中间产物）
 * 包含：globalJson + eventData
 */
data class FormattedData(
    val globalJson: String,    // 全局JSON字符串
    val eventData: String      // 事件数据字符串
)
