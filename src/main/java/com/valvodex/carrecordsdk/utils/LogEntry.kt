package com.valvodex.carrecordsdk.utils

/**
 * A single log record; throwable is null when no exception is attached.
 */
internal data class LogEntry(
    val timestamp: Long,        // 时间戳
    val level: LogLevel,        // 日志级别
    val tag: String,            // 标签
    val message: String,        // 日志消息
    val throwable: Throwable?,  // 异常信息（可选）
    val group: String           // 日志组
)
