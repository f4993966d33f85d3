package com.ralbenia.intelligent.view.activity.headphones.ai.record.manager

import android.view.View

/**
 * 悬浮窗事件监听器接口
 * 用于接收悬浮窗的各种事件回调
 */
interface FloatingWindowListener {
    /**
     * 悬浮窗显示事件
     */
    fun onWindowShow() {}

    /**
     * 悬浮窗隐藏事件
     */
    fun onWindowHide() {}

    /**
     * 悬浮窗销毁事件
     */
    fun onWindowDestroy() {}

    /**
     * 悬浮窗被点击事件
     */
    fun onWindowClick() {}

    /**
     * 悬浮窗拖动开始事件
     */
    fun onDragStart() {}

    /**
     * 悬浮窗拖动结束事件
     * @param x 拖动结束时的X坐标
     * @param y 拖动结束时的Y坐标
     */
    fun onDragEnd(x: Int, y: Int) {}

    /**
     * 视图点击事件
     * @param viewId 被点击的视图ID
     */
    fun onViewClick(viewId: Int) {}

    /**
     * 视图加载完成事件
     * @param viewMap 视图ID与视图对象的映射表
     */
    fun onViewInflated(viewMap: Map<Int, View>) {}
}
