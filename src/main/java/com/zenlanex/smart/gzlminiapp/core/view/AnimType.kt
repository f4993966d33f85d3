/*
 * Defines the page transition animations, each with a string key. fromKey finds the constant for a
 * key, and isCustomAnim marks only slideInBottom.
 */
package com.zenlanex.smart.gzlminiapp.core.view

/**
 * 动画类型枚举
 */
enum class AnimType(val key: String) {
    /**
     * 打开小程序动画
     */
    openMiniApp("openMiniApp"),

    /**
     * 跳转页面动画
     */
    navigatorTo("navigatorTo"),

    /**
     * 底部打开半屏页动画
     */
    halfOpenFromBottom("halfOpenFromBottom"),

    /**
     * 右侧打开半屏页动画
     */
    halfOpenFromRight("halfOpenFromRight"),

    /**
     * 重新启动小程序动画
     */
    reLaunch("reLaunch"),

    /**
     * 从底部打开动画
     */
    slideInBottom("navigateFromBottom"),

    /**
     * 无动画
     */
    none("none");

    val isCustomAnim: Boolean
        get() = this == slideInBottom

    companion object {
        /**
         * Returns null for a null or unknown key. slideInBottom is found by "navigateFromBottom",
         * not by its constant name.
         */
        fun fromKey(key: String?): AnimType? {
            return entries.find { it.key == key }
        }
    }
}
