package com.valvodex.model.control

import java.io.Serializable

/**
 * 日志记录
 */
data class NrgLogRecordBean(
    var timestamp: Long//时间戳
) : Serializable
