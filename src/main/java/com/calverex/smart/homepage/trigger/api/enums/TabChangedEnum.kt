package com.calverex.smart.homepage.trigger.api.enums

/**
 * @description tab切换枚举
 */
enum class TabChangedEnum {
    /**
     * 进入目标
     */
    ENTER,

    /**
     * 离开目标
     */
    LEAVE
}
