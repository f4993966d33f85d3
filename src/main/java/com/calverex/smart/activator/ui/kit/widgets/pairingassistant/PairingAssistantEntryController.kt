package com.calverex.smart.activator.ui.kit.widgets.pairingassistant

import androidx.annotation.MainThread

/**
 * 入口控制器：绑定入口视图的交互行为。
 *
 * 将点击事件监听、跳转 Router、事件打点等职责聚合到 Controller 中，
 * 复用方如需替换默认行为（如自定义跳转逻辑），实现此接口即可。
 */
public fun interface PairingAssistantEntryController {

    /**
     * 在入口视图上绑定交互行为（点击事件监听、跳转路由、打点等）。
     *
     * @param view 入口视图实例。
     * @param source 触发来源，用于路由参数与打点区分。
     */
    @MainThread
    public fun attach(view: PairingAssistantEntryView, source: PairingAssistantSource)
}
