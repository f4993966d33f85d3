package com.ralbenia.intelligent.view.activity.headphones.ai.record.manager

import android.graphics.PixelFormat
import android.view.Gravity
import android.view.WindowManager

/**
 * 悬浮窗配置类
 * 用于封装悬浮窗管理器的所有配置项
 *
 * @property layoutResId 悬浮窗布局资源ID
 * @property rootViewId 根视图ID，用于设置点击监听
 * @property useRootViewClick 是否对根视图设置点击事件
 * @property windowWidth 窗口宽度，默认 WRAP_CONTENT
 * @property windowHeight 窗口高度，默认 WRAP_CONTENT
 * @property windowType 窗口类型，默认 TYPE_APPLICATION_OVERLAY
 * @property windowFlags 窗口标志
 * @property pixelFormat 像素格式，默认 PixelFormat.TRANSLUCENT
 * @property gravity 窗口重力，默认 Gravity.START | Gravity.TOP
 * @property initialX 初始X坐标
 * @property initialY 初始Y坐标
 * @property positionStrategy 位置策略
 * @property draggable 是否可拖动
 * @property dragThreshold 拖动阈值，单位pixel
 * @property pulseAnimationEnabled 是否启用脉冲动画
 * @property pulseViewId 脉冲动画的view id
 * @property listener 事件监听器
 */
class FloatingWindowConfig(
    /**
     * 悬浮窗布局资源ID
     */
    var layoutResId: Int = 0,

    /**
     * 根视图ID，用于设置点击监听
     * 可以是任意ID，如果指定useRootViewClick，则对根视图设置点击事件
     */
    var rootViewId: Int = 0,

    /**
     * 是否对根视图设置点击事件
     * 默认为true，即点击整个悬浮窗都可以触发点击事件
     */
    var useRootViewClick: Boolean = true,

    /**
     * 窗口宽度
     * 默认使用 ViewGroup.LayoutParams.WRAP_CONTENT
     */
    var windowWidth: Int = WindowManager.LayoutParams.WRAP_CONTENT,

    /**
     * 窗口高度
     * 默认使用 ViewGroup.LayoutParams.WRAP_CONTENT
     */
    var windowHeight: Int = WindowManager.LayoutParams.WRAP_CONTENT,

    /**
     * 窗口类型
     * 默认使用 WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
     */
    var windowType: Int = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,

    /**
     * 窗口标志
     * 默认使用 FLAG_NOT_FOCUSABLE or FLAG_LAYOUT_IN_SCREEN
     */
    var windowFlags: Int = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or
            WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,

    /**
     * 像素格式
     * 默认使用 PixelFormat.TRANSLUCENT
     */
    var pixelFormat: Int = PixelFormat.TRANSLUCENT,

    /**
     * 窗口重力
     * 默认使用 Gravity.START | Gravity.TOP
     */
    var gravity: Int = Gravity.START or Gravity.TOP,

    /**
     * 初始X坐标
     * 默认为0
     */
    var initialX: Int = 0,

    /**
     * 初始Y坐标
     * 默认为0
     */
    var initialY: Int = 0,

    /**
     * 位置策略
     * 默认为 PositionStrategy.RIGHT_MIDDLE
     */
    var positionStrategy: PositionStrategy = PositionStrategy.RIGHT_MIDDLE,

    /**
     * 是否启用拖动功能
     * 默认为true
     */
    var draggable: Boolean = true,

    /**
     * 拖动阈值
     * 单位：pixel，当移动距离超过此值才认为是拖动操作
     * 防止误触发拖动
     */
    var dragThreshold: Int = 10,

    /**
     * 是否启用脉冲动画
     * 默认为false
     */
    var pulseAnimationEnabled: Boolean = false,

    /**
     * 脉冲动画的view id
     * 只有当pulseAnimationEnabled为true时此参数才有意义
     */
    var pulseViewId: Int = 0,

    /**
     * 事件监听器
     * 用于回调悬浮窗的各种事件
     */
    var listener: FloatingWindowListener? = null
) {
    /**
     * 位置策略枚举
     * 定义悬浮窗的初始位置
     */
    enum class PositionStrategy {
        /** 左上角 */
        LEFT_TOP,
        /** 右上角 */
        RIGHT_TOP,
        /** 左下角 */
        LEFT_BOTTOM,
        /** 右下角 */
        RIGHT_BOTTOM,
        /** 左侧中间 */
        LEFT_MIDDLE,
        /** 右侧中间（默认） */
        RIGHT_MIDDLE,
        /** 中心 */
        CENTER,
        /** 自定义位置，使用 initialX 和 initialY */
        CUSTOM
    }
}
