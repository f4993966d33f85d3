/*
 * Pairs an enable or disable operation with its boolean value and its lowercase description, and
 * fromBool parses that description.
 */
package com.calverex.smart.earphone.enhance.business.enums

/**
 * 操作类型
 * 用于启用/禁用类操作
 */
enum class OperateType(val value: Boolean, val description: String) {
    /** 启用操作 */
    ENABLE(true, "enable"),

    /** 禁用操作 */
    DISABLE(false, "disable");

    companion object {
        /**
         * 根据描述字符串转换为操作类型
         * @param description 操作类型描述："enable"/"disable"
         * @return 对应的操作类型，默认为禁用
         */
        fun fromBool(description: String): OperateType {
            // Matching is case-sensitive, so "Enable" or any unknown string gives DISABLE.
            return when (description) {
                "enable" -> ENABLE
                "disable" -> DISABLE
                else -> DISABLE
            }
        }
    }
}
