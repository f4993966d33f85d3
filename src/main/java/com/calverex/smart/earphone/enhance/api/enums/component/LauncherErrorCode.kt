/*
 * Defines error codes for adding or removing home-screen components, each with a numeric code and
 * a name string equal to the constant's name, plus a lookup by code.
 */
package com.calverex.smart.earphone.enhance.api.enums.component

/**
 * 组件错误码
 *
 * 描述主屏组件添加/删除过程中的错误类型。
 *
 */
enum class LauncherErrorCode(val code: Int, val value: String) {
    DEFAULT_ERROR(20300, "DEFAULT_ERROR"), // 默认错误
    INVALID_ID(20301, "INVALID_ID"), // 无效的组件 ID
    API_TOO_LOW(20302, "API_TOO_LOW"), // 系统版本过低
    NO_SYSTEM_SERVICE(20303, "NO_SYSTEM_SERVICE"), // 无系统服务
    LAUNCHER_NOT_SUPPORTED(20304, "LAUNCHER_NOT_SUPPORTED"), // 该 Launcher 不支持此操作
    ADD_FAILED(20305, "ADD_FAILED"), // 添加失败
    REMOVE_FAILED(20306, "REMOVE_FAILED"), // 删除失败
    NOT_SUPPORTED(20307, "NOT_SUPPORTED"); // 组件功能不支持

    companion object {
        /**
         * The map is built once when the companion initialises. The codes 20300..20307 are
         * distinct, so no entry overwrites another.
         */
        private val byCode = entries.associateBy { it.code }

        /**
         * Returns null for any code not listed, such as 20308.
         */
        fun fromCode(code: Int): LauncherErrorCode? = byCode[code]
    }
}
