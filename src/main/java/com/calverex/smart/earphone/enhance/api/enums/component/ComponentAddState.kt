package com.calverex.smart.earphone.enhance.api.enums.component

/**
 * 主屏组件添加状态
 *
 * 表示录音组件在主屏上的添加状态。
 *
 */
enum class ComponentAddState(val value: Int) {
    /** 隐藏添加按钮 */
    HIDE_ADD(0),

    /** 已添加 */
    ADDED(1),

    /** 未添加 */
    NOT_ADDED(2)
}
