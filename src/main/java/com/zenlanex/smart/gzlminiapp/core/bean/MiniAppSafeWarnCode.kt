package com.zenlanex.smart.gzlminiapp.core.bean

/**
 * Which safety warning a mini app gets before it opens: as a device panel, a smart app, or a
 * developer's app. The warning code the cloud sends is the constant's name.
 */
enum class MiniAppSafeWarnCode {
    PANEL_WARN,
    SMART_WARN,
    DEV_WARN,
}
