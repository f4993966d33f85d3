package com.calverex.smart.earphone.enhance.business.enums

/**
 * 分享状态
 *
 * @property value 状态值
 *
 */
enum class ShareState(val value: Int) {
    /** 未分享状态 */
    NOT_SHARED(0),
    /** 已分享状态 */
    SHARED(1);

    companion object {
        /**
         * 根据值获取对应的枚举
         *
         * @param value 状态值
         * @return 对应的枚举值，未找到返回null
         */
        fun fromValue(value: Int): ShareState? {
            // Only 0 and 1 match; any other value, e.g. 2, returns null.
            return values().find { it.value == value }
        }
    }
}
