package com.calverex.smart.earphone.enhance.manager.processor

/**
 * 导入统计信息
 */
data class ImportStatistics(
    val totalCount: Int,
    val successCount: Int,
    val failedCount: Int,
    val remainingCount: Int
)
