/*
 * Turns a LogEntry into one text line of time, one-letter level, tag and message, with the
 * throwable's message and stack trace on following lines when one is attached.
 */
package com.valvodex.carrecordsdk.utils

import java.text.SimpleDateFormat

/**
 * 日志格式化：负责将 LogEntry 格式化为日志行字符串。
 *
 */
internal class LogFormatter {

    /**
     * 格式化 LogEntry 为日志行字符串
     * 格式: yyyy-MM-dd HH:mm:ss L/tag message，throwable 时追加异常信息
     */
    fun format(entry: LogEntry): String {
        val lvl = levelTag(entry.level)
        val ts = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(entry.timestamp)
        // An empty tag prints as "?", so the level/tag part reads "I/?" instead of "I/".
        val tag = entry.tag.ifEmpty { "?" }
        val msg = entry.message

        return buildString {
            append(ts)
            append(" ")
            append(lvl)
            append("/")
            append(tag)
            append(" ")
            append(msg)
            append('\n')
            entry.throwable?.let {
                append(it.message)
                append('\n')
                append(it.stackTraceToString())
                append('\n')
            }
        }
    }

    /**
     * Maps each LogLevel to the single letter written after the timestamp, e.g. Warn gives W.
     */
    fun levelTag(level: LogLevel): String = when (level) {
        LogLevel.Verbose -> "V"
        LogLevel.Debug -> "D"
        LogLevel.Info -> "I"
        LogLevel.Warn -> "W"
        LogLevel.Error -> "E"
    }
}
