package com.calverex.smart.earphone.enhance.api.enums.component

/**
 * 录音组件 ID
 *
 * 标识录音组件的不同位置和类型。
 *
 */
enum class RecordLauncherId(val id: Int) {
    /**
     * Ids follow LauncherType times 100 plus an index: WIDGET 101 gives 10101 and 10102.
     */
    RECORD_WIDGET_1X1(10101), // Launcher 桌面小组件 1x1
    RECORD_WIDGET_2X2(10102), // Launcher 桌面小组件 2x2
    RECORD_SHORTCUT(10201), // Launcher 长按菜单栏
    RECORD_TILE(10301), // 下拉栏快捷方式
    RECORD_LONG_PRESS_MENU(10401); // 手机空白地长按展示的菜单栏

    companion object {
        private val byId = entries.associateBy { it.id }

        /**
         * Unknown ids give null.
         */
        fun fromId(id: Int): RecordLauncherId? = byId[id]
    }
}
