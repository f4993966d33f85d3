/*
 * Holds screen-off and screensaver settings. Every field is nullable and defaults to null, so an
 * unset value stays distinguishable from zero. The class is Serializable, so it can be passed as a
 * whole.
 */
package com.ralbenia.intelligent.view.activity.energeek.bean

import java.io.Serializable

/**
 * 息屏屏保信息
 */
data class ScreensaverData(
    // 屏保开关
    var screenSwitch: Int? = null,
    // 屏幕熄灭时间
    var screenOffTime: Long? = null,
    // 屏保类型
    var screensaverType: Int? = null,
    // 系统主题Id
    var systemThemeId: Long? = null,
    // 系统主题数量
    var systemThemeNum: Int? = null,
    // 自定义主题Id
    var customThemeId: Long? = null,
    // 系统主题列表
    var systemThemeList: List<Long>? = null,
) : Serializable {

    override fun toString(): String {
        // screenOffTime is not included in this text.
        return "ScreensaverData(screenSwitch=$screenSwitch, screensaverType=$screensaverType, " +
                "systemThemeId=$systemThemeId, systemThemeNum=$systemThemeNum, " +
                "customThemeId=$customThemeId, systemThemeList=$systemThemeList)"
    }
}
