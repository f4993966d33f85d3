package com.calverex.smart.thingappai.recommendationservice.model

/**
 * TAAIDPOperationLog 表示某个 DP 的一次操作记录。
 *
 * 字段说明：
 * - devId：设备 ID
 * - dpId：datapoint ID
 * - dpValue：操作后的 value（以字符串形式保存）
 * - eventTimeMs：事件时间戳
 * - dpType：DP 类型
 */
class TAAIDPOperationLog {
    var devId = ""
    var dpId = ""
    var dpValue = ""
    var dpType = ""
    var eventTimeMs = 0L
    /**
     * The range bounds default to null, while the other fields default to empty strings or zero.
     */
    var valueMin: Double? = null
    var valueMax: Double? = null
}
