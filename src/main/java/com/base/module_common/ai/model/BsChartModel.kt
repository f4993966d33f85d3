package com.base.module_common.ai.model

/**
 * 文件名: BsChartModel
 * 说明: 聊天模型类型枚举(文本/语音)
 */
enum class BsChartModel(val value: Int) {
    /**
     * Each entry carries a fixed integer value, which stays the same if entries are reordered,
     * unlike the ordinal.
     */
    MODEL_CHART_TEXT(0), //文本模型
    MODEL_CHART_SPEECH(1) //语音模型
}
