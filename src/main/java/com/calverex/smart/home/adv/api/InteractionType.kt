/*
 * Lists card interaction kinds; each type string goes into click events as the interaction_type
 * value.
 */
package com.calverex.smart.home.adv.api

enum class InteractionType(val type: String) {

    OPEN_RN_PAGE("open_rnpage"),

    /**
     * 点击开关
     */
    CLICK_SWITCH("clickSwitch"),

    /**
     * 弹出快捷操作
     */
    SHOW_QUICK_DP("showQuickDp"),

    /**
     * 点击快捷操作
     */
    CLICK_QUICK_DP("clickQuickDp"),

    /**
     * 点击推荐联动
     */
    CLICK_SCENE_RECOMMEND("click_scene_recommend"),
}
