package com.zenlanex.smart.gzlminiapp.core.bean

/** Which safety warning a mini app gets before it opens: as a device panel, a smart app, or a developer's app. */
object MiniAppSafeWarnCode {
    const val PANEL_WARN = 1
    const val SMART_WARN = 2
    const val DEV_WARN = 3
}
