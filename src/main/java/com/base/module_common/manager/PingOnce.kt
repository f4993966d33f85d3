/*
 * Runs the system ping binary and averages the time= values parsed from its output lines.
 */
package com.base.module_common.manager

import java.io.BufferedReader
import java.io.InputStreamReader

/**
 * 执行系统 ping 命令，返回平均延迟，无有效结果返回 -1
 * 依赖系统 ping 命令
 */
internal suspend fun pingOnce(count: Int, host: String): Int {
    // 以参数数组方式执行，host 不会被拆分成额外的命令参数
    val process = Runtime.getRuntime().exec(arrayOf("/system/bin/ping", "-c", count.toString(), "-w", "3", host))
    val reader = BufferedReader(InputStreamReader(process.inputStream))
    var total = 0.0
    // Shadows the count parameter to tally parsed replies.
    var count = 0
    reader.useLines { lines ->
        lines.forEach { line ->
            if (line.contains("time=")) {
                // From "time=12.3 ms" this takes 12.3; unparsable values are skipped.
                val t = line.substringAfter("time=").substringBefore(" ").toDoubleOrNull()
                if (t != null) {
                    total += t
                    count++
                }
            }
        }
    }
    process.destroy()
    // Replies of 10.0 and 15.0 average 12.5, truncated to 12.
    return if (count > 0) (total / count).toInt() else -1
}
