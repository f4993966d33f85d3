/*
 * Shows an inflated layout as an overlay window through WindowManager and keeps it movable and
 * updatable while attached. show() inflates config.layoutResId, caches every view with an ID,
 * wires the click listener, writes the start position into config.initialX/initialY and adds the
 * window; only after the add succeeds are the drag listener and the optional alpha pulse attached.
 * isShowing, floatingView, layoutParams and viewCache are shared by all methods and hold live
 * values only between a successful show() and hide(). The touch listener hands unmoved presses on
 * to the click listener, so a tap still reports onWindowClick.
 */
package com.ralbenia.intelligent.view.activity.headphones.ai.record.manager

import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import com.ralbenia.intelligent.R
import com.orhanobut.logger.Logger

/**
 * 悬浮窗管理器
 * AI录音悬浮窗的封装
 * 提供完整的悬浮窗生命周期管理、拖动支持、状态管理等功能
 *
 * 使用示例：
 * ```
 * val floatingWindowManager = FloatingWindowManager(context, config)
 * floatingWindowManager.show()
 * ```
 *
 * @param context 应用上下文
 * @param config 悬浮窗配置
 */
class FloatingWindowManager(
    private val context: Context,
    private val config: FloatingWindowConfig
) {
    /**
     * 视图映射表，缓存所有具有ID的视图
     */
    private val viewCache = mutableMapOf<Int, View>()

    /**
     * WindowManager实例
     */
    private var windowManager: WindowManager? = null

    /**
     * 悬浮窗根视图
     */
    private var floatingView: View? = null

    /**
     * 窗口布局参数
     */
    private var layoutParams: WindowManager.LayoutParams? = null

    /**
     * 悬浮窗是否正在显示
     */
    private var isShowing: Boolean = false

    /**
     * 脉冲动画Animator
     */
    private var pulseAnimator: ObjectAnimator? = null

    /**
     * 脉冲动画指示的view
     */
    private var pulseView: View? = null

    /**
     * 显示悬浮窗
     * 如果当前已显示，则返回
     */
    fun show() {
        Logger.d("FloatingWindowManager.show() called, isShowing=$isShowing")
        
        // Guards against adding the same manager's window twice; isShowing only becomes true after
        // addView succeeds.
        if (isShowing) {
            Logger.d("FloatingWindowManager: already showing, returning")
            return
        }

        if (config.layoutResId == 0) {
            Logger.d("FloatingWindowManager: layoutResId is not set")
            return
        }

        // Fetched on every show because hide() leaves the old instance but nothing else relies on
        // it.
        windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager

        // 加载悬浮窗布局
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Inflated with a null parent, so the window size comes from config.windowWidth and
        // windowHeight rather than from the root's layout attributes.
        floatingView = inflater.inflate(config.layoutResId, null)

        // 缓存所有视图
        cacheViews(floatingView)

        // 设置点击监听
        setupClickListener()

        // 计算初始位置
        calculateInitialPosition()

        // 添加到WindowManager
        addWindow()
    }

    /**
     * 隐藏悬浮窗
     * 清理所有资源并移除视图
     */
    fun hide() {
        if (!isShowing) return

        // Stopped before removal so the infinite animator no longer holds pulseView once
        // references are cleared.
        stopPulseAnimation()

        // The finally block clears state and notifies the listener even if removeView throws, so a
        // later show() can start fresh.
        try {
            windowManager?.removeView(floatingView)
        } catch (e: Exception) {
            Logger.d("FloatingWindowManager: failed to hide window", e)
        } finally {
            clearViewReferences()
            isShowing = false
            config.listener?.onWindowHide()
        }
    }

    /**
     * 销毁悬浮窗
     * 释放所有资源
     */
    fun destroy() {
        // onWindowDestroy fires even when hide() returned early because the window was not
        // showing.
        hide()
        config.listener?.onWindowDestroy()
    }

    /**
     * 获取根视图
     * @return 悬浮窗根视图
     */
    fun getRootView(): View? = floatingView

    /**
     * 根据viewId获取视图对象
     * @param viewId 视图ID
     * @return 视图对象，如果未找到返回null
     */
    fun getView(viewId: Int): View? {
        // Returns null after hide(), since the cache is cleared there.
        return viewCache[viewId]
    }

    /**
     * 设置视图点击监听器
     * @param viewId 视图ID
     * @param listener 点击监听器
     */
    fun setViewClickListener(viewId: Int, listener: View.OnClickListener) {
        viewCache[viewId]?.setOnClickListener(listener)
    }

    /**
     * 更新录音时间
     * @param seconds 录音耗时（秒）
     * @param viewId 录音时间显示视图ID
     */
    fun updateElapsedTime(seconds: Long, viewId: Int = R.id.tv_elapsed_time) {
        // A view that is missing or is not a TextView is skipped silently.
        val timeTextView = viewCache[viewId] as? TextView
        timeTextView?.text = formatTime(seconds)
    }

    /**
     * 更新录音状态UI
     * @param recording 是否正在录音
     * @param paused 是否已暂停
     */
    fun updateRecordingState(
        recording: Boolean,
        paused: Boolean,
    ) {
        // The pulse runs only while recording and not paused; it has a visible effect only if
        // pulseView was set in addWindow.
        if (recording && !paused) {
            startPulseAnimation()
        } else {
            stopPulseAnimation()
        }
    }

    /**
     * 添加悬浮窗到WindowManager
     */
    private fun addWindow() {
        // Built from config after calculateInitialPosition has rewritten initialX and initialY, so
        // x and y hold the computed start position.
        layoutParams = WindowManager.LayoutParams(
            config.windowWidth,
            config.windowHeight,
            config.windowType,
            config.windowFlags,
            config.pixelFormat
        ).apply {
            gravity = config.gravity
            x = config.initialX
            y = config.initialY
        }

        try {
            windowManager?.addView(floatingView, layoutParams)
            isShowing = true
            config.listener?.onWindowShow()

            // 设置拖动监听
            if (config.draggable) {
                // Attached after addView because dragging calls updateViewLayout, which needs the
                // window to be attached.
                setupDragListener()
            }

            // 设置脉冲动画
            if (config.pulseAnimationEnabled && config.pulseViewId != 0) {
                // Null if the ID is not in the layout, in which case start and stop do nothing to
                // any view.
                pulseView = viewCache[config.pulseViewId]
                startPulseAnimation()
            }
            
            Logger.d("FloatingWindowManager: view added successfully, isShowing=$isShowing")
        } catch (e: Exception) {
            Logger.d("FloatingWindowManager: failed to show window", e)
            e.printStackTrace() // 添加调试信息
        }
    }

    /**
     * 缓存所有具有ID的视图
     * @param parentView 父视图
     */
    private fun cacheViews(parentView: View?) {
        // Cleared first so a second show() does not keep views from the previous inflation.
        viewCache.clear()
        parentView?.let {
            collectViewsWithId(it)
        }
        // Receives a copy taken before the window is added, so the callback runs before
        // onWindowShow.
        config.listener?.onViewInflated(viewCache.toMap())
    }

    /**
     * 递归收集所有具有ID的视图
     * @param view 视图
     */
    private fun collectViewsWithId(view: View) {
        if (view.id != View.NO_ID) {
            // With duplicate IDs the later view in depth-first order overwrites the earlier one.
            viewCache[view.id] = view
        }
        if (view is ViewGroup) {
            for (i in 0 until view.childCount) {
                collectViewsWithId(view.getChildAt(i))
            }
        }
    }

    /**
     * 设置点击监听器
     */
    private fun setupClickListener() {
        // If rootViewId is not found in the cache, no click listener is attached at all.
        if (config.useRootViewClick && config.rootViewId != 0) {
            viewCache[config.rootViewId]?.setOnClickListener {
                config.listener?.onWindowClick()
            }
        } else {
            floatingView?.setOnClickListener {
                config.listener?.onWindowClick()
            }
        }
    }

    /**
     * 计算初始位置
     */
    private fun calculateInitialPosition() {
        val screenWidth = context.resources.displayMetrics.widthPixels
        val screenHeight = context.resources.displayMetrics.heightPixels

        // Measured with UNSPECIFIED because the view is not attached yet; the result is its
        // unconstrained natural size.
        floatingView?.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
        val viewWidth = floatingView?.measuredWidth ?: 0
        val viewHeight = floatingView?.measuredHeight ?: 0

        val (x, y) = when (config.positionStrategy) {
            FloatingWindowConfig.PositionStrategy.LEFT_TOP -> Pair(0, 0)
            FloatingWindowConfig.PositionStrategy.RIGHT_TOP -> Pair(screenWidth - viewWidth, 0)
            FloatingWindowConfig.PositionStrategy.LEFT_BOTTOM -> Pair(0, screenHeight - viewHeight)
            FloatingWindowConfig.PositionStrategy.RIGHT_BOTTOM -> Pair(
                screenWidth - viewWidth,
                screenHeight - viewHeight
            )

            FloatingWindowConfig.PositionStrategy.LEFT_MIDDLE -> Pair(0, (screenHeight - viewHeight) / 2)
            // Example: screen 1080x2340, view 200x100 gives x = 1080 - 200 = 880 and y = (2340 -
            // 100) / 2 = 1120.
            FloatingWindowConfig.PositionStrategy.RIGHT_MIDDLE -> Pair(screenWidth - viewWidth, (screenHeight - viewHeight) / 2)
            FloatingWindowConfig.PositionStrategy.CENTER -> Pair((screenWidth - viewWidth) / 2, (screenHeight - viewHeight) / 2)
            FloatingWindowConfig.PositionStrategy.CUSTOM -> Pair(config.initialX, config.initialY)
        }

        // Written back into the shared config, which addWindow reads next; CUSTOM keeps the values
        // already there.
        config.initialX = x
        config.initialY = y
    }

    /**
     * 设置拖动监听器
     */
    @SuppressLint("ClickableViewAccessibility")
    private fun setupDragListener() {
        // The same target rule as the click listener, falling back to the root view when the ID is
        // missing.
        val targetView = if (config.rootViewId != 0) {
            viewCache[config.rootViewId] ?: floatingView
        } else {
            floatingView
        }

        targetView?.setOnTouchListener { view, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    val initialX = layoutParams?.x ?: 0
                    val initialY = layoutParams?.y ?: 0
                    val initialTouchX = event.rawX
                    val initialTouchY = event.rawY
                    // Start state travels in the view tag: window x, window y, raw touch x, raw
                    // touch y, and a moved flag.
                    view.tag = arrayOf(initialX, initialY, initialTouchX, initialTouchY, false)
                    config.listener?.onDragStart()
                    // Returning false lets the view's own touch handling take the press, which
                    // keeps the click listener working; onDragStart still fires on every press,
                    // dragged or not.
                    false // 返回false让事件继续传递
                }

                MotionEvent.ACTION_MOVE -> {
                    val tag = view.tag as? Array<*>
                    val initialX = tag?.get(0) as? Int ?: 0
                    val initialY = tag?.get(1) as? Int ?: 0
                    val initialTouchX = tag?.get(2) as? Float ?: 0f
                    val initialTouchY = tag?.get(3) as? Float ?: 0f

                    val dx = (event.rawX - initialTouchX).toInt()
                    val dy = (event.rawY - initialTouchY).toInt()

                    // Example: down at rawX 500 with window x 900, move to rawX 480 gives dx =
                    // -20; |dx| > 10 marks the gesture as moved, and x becomes 880.
                    if (Math.abs(dx) > config.dragThreshold || Math.abs(dy) > config.dragThreshold) {
                        view.tag = arrayOf(initialX, initialY, initialTouchX, initialTouchY, true)
                    }

                    // The window follows even below the threshold; the threshold only decides
                    // whether the release counts as a drag or a click.
                    layoutParams?.apply {
                        x = initialX + dx
                        y = initialY + dy
                    }
                    windowManager?.updateViewLayout(floatingView, layoutParams)
                    // Consuming moves keeps the view's own handler from seeing them.
                    true
                }

                MotionEvent.ACTION_UP -> {
                    val tag = view.tag as? Array<*>
                    val hasMoved = tag?.get(4) as? Boolean ?: false
                    if (hasMoved) {
                        config.listener?.onDragEnd(layoutParams?.x ?: 0, layoutParams?.y ?: 0)
                        true
                    } else {
                        // Passing the release through lets the view perform its click.
                        false // 未拖动时返回false，允许点击事件传递
                    }
                }

                else -> false
            }
        }
    }

    /**
     * 启动脉冲动画
     */
    private fun startPulseAnimation() {
        pulseView?.let { view ->
            pulseAnimator?.cancel()
            // Alpha goes 1 to 0.3 and back to 1 over 1000 ms, repeating until cancelled.
            pulseAnimator = ObjectAnimator.ofFloat(view, "alpha", 1f, 0.3f, 1f).apply {
                duration = 1000
                repeatCount = ObjectAnimator.INFINITE
                start()
            }
        }
    }

    /**
     * 停止脉冲动画
     */
    private fun stopPulseAnimation() {
        pulseAnimator?.cancel()
        pulseAnimator = null
        // Cancel leaves alpha at whatever value it had reached, so it is reset to fully opaque.
        pulseView?.alpha = 1f
    }

    /**
     * 格式化时间显示
     * @param seconds 秒数
     * @return 格式化的时间字符串，如"00:01:23"或"01:23"
     */
    private fun formatTime(seconds: Long): String {
        val hours = seconds / 3600
        val minutes = (seconds % 3600) / 60
        val secs = seconds % 60

        // Example: 3725 s gives 1 h, 2 min, 5 s, shown as 01:02:05; 83 s gives 01:23.
        return if (hours > 0) {
            String.format(java.util.Locale.getDefault(), "%02d:%02d:%02d", hours, minutes, secs)
        } else {
            String.format(java.util.Locale.getDefault(), "%02d:%02d", minutes, secs)
        }
    }

    /**
     * 清理视图引用
     */
    private fun clearViewReferences() {
        floatingView = null
        pulseView = null
        viewCache.clear()
        // Clearing layoutParams makes any later touch fall back to coordinate 0 until show()
        // rebuilds it.
        layoutParams = null
    }
}
