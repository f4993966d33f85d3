package com.calverex.smart.earphone.enhance.business.enums

/**
 * 分享操作状态
 *
 * @property value 操作状态值
 *
 */
enum class ShareOperationStatus(val value: Int) {
    /** 分享中 */
    SHARING(1),
    /** 分享关闭中 */
    CLOSING(2);

    companion object {
        /**
         * 根据值获取对应的枚举
         *
         * @param value 状态值
         * @return 对应的枚举值，未找到返回null
         */
        fun fromValue(value: Int): ShareOperationStatus? {
            // Only 1 and 2 match; 0 or any other value returns null.
            return values().find { it.value == value }
        }
    }
}
