/*
 * Makes login screens work better with screen readers, all behind the isFeatureEnabled switch. It
 * marks plain views as buttons or image buttons, and keeps switch descriptions in step with their
 * checked state. It shows error text and reads it aloud, and widens touch areas through the
 * parent's TouchDelegate. Calls that read things aloud or depend on the mode go through
 * isA11yModeEnabled, which needs both the switch and LoginA11yUiConfig to be on.
 */
package com.calverex.smart.login.core.a11y

import android.graphics.Rect
import android.view.TouchDelegate
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CompoundButton
import android.widget.ImageButton
import android.widget.TextView
import androidx.core.view.AccessibilityDelegateCompat
import androidx.core.view.ViewCompat
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat

/**
 * 无障碍辅助工具
 */
object AccessibilityHelper {

    /** 功能开关 */
    @JvmStatic
    var isFeatureEnabled = true

    /* -------------------- 小工具（私有） -------------------- */

    private fun updateStateDescription(switch: CompoundButton, checkedResId: Int, uncheckedResId: Int) {
        // Takes the resource that matches the current checked state, so a screen reader hears the
        // state as part of the description.
        val description = switch.context.getString(
            if (switch.isChecked) checkedResId else uncheckedResId
        )
        switch.contentDescription = description
    }

    /* -------------------- 对外 API -------------------- */

    /**
     * 错误文本集中显示 + 无障碍播报
     */
    @JvmStatic
    @JvmOverloads
    fun TextView.announceError(errorMsgResId: Int, announceImmediately: Boolean = true) {
        // Turns the resource into a string first, so both overloads share the same checks.
        val msg = context.getString(errorMsgResId)
        announceError(msg, announceImmediately)
    }

    /**
     * 错误文本集中显示 + 无障碍播报（传字符串）
     * @param announceImmediately 是否立即播报
     */
    @JvmStatic
    @JvmOverloads
    fun TextView.announceError(errorMsg: String, announceImmediately: Boolean = true) {
        // With the switch off, only the text changes: visibility is left alone, so a hidden error
        // view stays hidden.
        if (!isFeatureEnabled) {
            text = errorMsg
            return
        }
        text = errorMsg
        visibility = View.VISIBLE
        // A blank message is still set and shown, but it is never read aloud.
        if (announceImmediately && isA11yModeEnabled() && errorMsg.isNotBlank()) {
            // 仅在辅助模式开启时播报错误信息
            announceForAccessibility(errorMsg)
        }
    }

    /**
     * 清空错误文本与视觉状态
     */
    @JvmStatic
    fun TextView.clearError() {
        // Unlike the other methods, this runs even when the switch is off.
        text = ""
        visibility = View.GONE
    }

    /**
     * 播报开关当前状态
     */
    @JvmStatic
    @JvmOverloads
    fun CompoundButton.setAccessibilityStateAnnouncement(checkedDescriptionResId: Int, uncheckedDescriptionResId: Int, announceStateChange: Boolean = true) {
        if (!isFeatureEnabled) return
        updateStateDescription(this, checkedDescriptionResId, uncheckedDescriptionResId)
        // This is the button's only checked-change listener. A listener set later replaces it, and
        // the description then stops updating.
        setOnCheckedChangeListener { button, isChecked ->
            updateStateDescription(this, checkedDescriptionResId, uncheckedDescriptionResId)
            // The description is updated on every change, but it is read aloud only while
            // accessibility mode is on.
            if (announceStateChange && isA11yModeEnabled()) {
                val announcement = context.getString(
                    if (isChecked) checkedDescriptionResId else uncheckedDescriptionResId
                )
                button.announceForAccessibility(announcement)
            }
        }
    }

    /**
     * 自定义按钮无障碍化
     * 将自定义View标记为按钮，而不需要额外包装
     * 不改变原View的点击事件和布局结构
     * 
     * 调用示例：
     * button1.setAccessibilityAsButton()
     * button2.setAccessibilityAsButton(customDescription = "自定义说明")
     * 
     * @param onlyInA11yMode 是否仅在开启无障碍模式时启用，默认true
     * @param customDescription 自定义的无障碍描述，如果传递则替代原有contentDescription
     */
    @JvmStatic
    @JvmOverloads
    fun View.setAccessibilityAsButton(onlyInA11yMode: Boolean = true, customDescription: String? = null) {
        if (!isFeatureEnabled) return
        
        // 检查是否需要在A11y模式下才启用
        if (onlyInA11yMode && !isA11yModeEnabled()) {
            return
        }

        // A null value keeps the existing contentDescription.
        customDescription?.let { newDescription ->
            contentDescription = newDescription
        }

        // This replaces any accessibility delegate the view already has.
        ViewCompat.setAccessibilityDelegate(this, object : AccessibilityDelegateCompat() {
            override fun onInitializeAccessibilityNodeInfo(
                host: View,
                info: AccessibilityNodeInfoCompat
            ) {
                // Calling super first fills in the default node fields; only the class name and
                // clickability are then overridden.
                super.onInitializeAccessibilityNodeInfo(host, info)
                info.className = Button::class.java.name
                info.isClickable = true
            }
        })
    }

    /**
     * 自定义图片按钮无障碍化
     */
    @JvmStatic
    @JvmOverloads
    fun View.setAccessibilityAsImageButton(onlyInA11yMode: Boolean = true, customDescription: String? = null) {
        if (!isFeatureEnabled) return
        // 检查是否需要在A11y模式下才启用
        if (onlyInA11yMode && !isA11yModeEnabled()) {
            return
        }

        customDescription?.let { newDescription ->
            contentDescription = newDescription
        }

        ViewCompat.setAccessibilityDelegate(this, object : AccessibilityDelegateCompat() {
            override fun onInitializeAccessibilityNodeInfo(
                host: View,
                info: AccessibilityNodeInfoCompat
            ) {
                super.onInitializeAccessibilityNodeInfo(host, info)
                info.className = ImageButton::class.java.name
                info.isClickable = true
            }
        })
    }

    /**
     * 批量设置按钮无障碍化
     */
    @JvmStatic
    fun setAccessibilityAsButtons(vararg views: View?) {
        // Null entries are skipped, and each view gets the defaults: mode-only, with no custom
        // description.
        views.filterNotNull().forEach { view ->
            view.setAccessibilityAsButton()
        }
    }

    /**
     * 批量设置图片按钮无障碍化
     */
    @JvmStatic
    fun setAccessibilityAsImageButtons(vararg views: View?) {
        views.filterNotNull().forEach { view ->
            view.setAccessibilityAsImageButton()
        }
    }

    /**
     * 通过放大View的触摸区域（TouchDelegate）来扩大点击热区
     * 不改变View的实际大小和布局，只改变触摸响应区域
     * 
     * 调用示例：
     * checkBox.expandTouchArea()  // 默认扩展12dp
     * 
     * @param extraPx 需要向外扩展的像素值
     */
    @JvmStatic
    fun View.expandTouchAreaPx(extraPx: Int) {
        if (!isFeatureEnabled) return
        // Zero or negative values do nothing.
        if (extraPx <= 0) return

        // Posting defers the work until the view has been laid out, so getHitRect reads real
        // bounds. The inner post runs on the parent's queue after that.
        post {
            val parent = this.parent as? ViewGroup ?: return@post
            parent.post {
                val rect = Rect()
                getHitRect(rect)
                // A negative inset grows each side. For example, a hit rect of (0,0,100,40) with
                // extraPx 36 becomes (-36,-36,136,76).
                rect.inset(-extraPx, -extraPx)
                // A parent holds one touch delegate, so expanding a second child of the same
                // parent replaces the first child's delegate.
                parent.touchDelegate = TouchDelegate(rect, this@expandTouchAreaPx)
            }
        }
    }

    /**
     * 通过dp值扩展触摸区域
     */
    @JvmStatic
    @JvmOverloads
    fun View.expandTouchArea(extraDp: Int = 12) {
        if (!isFeatureEnabled) return
        // The result is truncated. For example, 12dp at density 2.75 gives 33px, while 1dp at
        // density 0.75 gives 0, which is then ignored.
        val deltaPx = (extraDp * resources.displayMetrics.density).toInt()
        expandTouchAreaPx(deltaPx)
    }

    /**
     * 获取当前无障碍模式状态
     * 
     * @return true 表示开启了无障碍模式，false 表示未开启
     */
    @JvmStatic
    fun isA11yModeEnabled(): Boolean {
        // 只有当功能开关开启且用户也开启了无障碍模式时才返回true
        return isFeatureEnabled && LoginA11yUiConfig.isEnabled()
    }
}
