package com.base.module_common.ai.model

/**
 * 限制配置类
 * @property period 时间周期
 * @property max_frame_num 最大帧数
 */
data class LimitConfig(
    val period: Int,
    val max_frame_num: Int
)
