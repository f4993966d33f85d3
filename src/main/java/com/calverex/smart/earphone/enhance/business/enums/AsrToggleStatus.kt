package com.calverex.smart.earphone.enhance.business.enums

/**
 * ASR 转译开关状态
 */
enum class AsrToggleStatus(val value: String) {
    /** 暂停转译 */
    PAUSED("PAUSED"),
    /** 开启/正常转译中 */
    USING("USING")
}
