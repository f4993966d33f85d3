/*
 * Maps numeric gesture action codes to an action type and an event name; the nested empty objects
 * only act as namespaces.
 */
package com.ralbenia.intelligent.view.constant

/**
 * 手势相关
 */
object GestureData {
    /**
     * 设备行为
     */
    object GestureAction {
        @JvmStatic
        fun getActionType(action: Int): Int {
           // Codes fall into groups of three. For example, 4 gives 1, 10 gives 2 and 8 gives 3.
           // The triple-click codes follow a different order: 102 gives 1, 103 gives 2 and 101
           // gives 3. Any other code gives -1.
           return when (action) {
                0, 2, 4, 9 -> 1
                1, 3, 5, 10 -> 2
                6, 7, 8, 11 -> 3
                101 -> 3
                102 -> 1
                103 -> 2
                else -> {
                    -1
                }
            }
        }

        @JvmStatic
        fun getEventName(action: Int): String {
            // Each event name covers one code of each action type; for example, 5 gives
            // "ep_long_click". Unknown codes give an empty string.
            return when (action) {
              0,1,6 -> "ep_single_click"
              2,3,7 -> "ep_double_click"
              4,5,8 -> "ep_long_click"
              9,10,11 -> "ep_single_press_click"
              101,102,103 -> "ep_triple_click"
                else -> ""
            }
        }
    }

    /**
     * 设备种类
     */
    object GestureEarType

    /**
     * 操控区域--按键
     */
    object GestureButtonType

    /**
     * 功能菜单的FIXED_KEY
     */
    object GestureFixedFunction

    /**
     * 操控功能
     */
    object GestureFunction

    /**
     * 功能菜单的KEY
     */
    object GestureLayoutKey

    /**
     * 功能菜单的布局的TYPE
     */
    object GestureLayoutType
}
