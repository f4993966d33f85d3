/*
 * Defines where a component can be placed, identified by an integer type code, with a lookup from
 * that code.
 */
package com.calverex.smart.earphone.enhance.api.enums.component

/**
 * Launcher 类型
 *
 * 描述组件可添加到的位置/类型。
 *
 */
enum class LauncherType(val type: Int) {
    WIDGET(101), // 桌面可放置的组件
    SHORTCUT(102), // 长按应用图标展示的菜单栏，可在菜单栏放置组件
    TILE(103), // 下拉栏最下方入口，拉起编辑列表后，可放置组件
    LONG_PRESS_MENU(104); // 手机空白地长按展示的菜单栏，可在菜单栏放置组件

    companion object {
        /**
         * Scans entries on each call, and any value outside 101..104 returns null rather than a
         * default.
         */
        fun fromType(type: Int): LauncherType? = entries.find { it.type == type }
    }
}
