/*
 * Turns touch events on floating monitor views into drag, snap and click callbacks.
 * setupTouchListeners must run first: it stores containerHeight and installs one listener per
 * view, and every listener shares this handler's fields. Because of that, a gesture on any view
 * moves the whole group. ACTION_DOWN records the start point and brings the group to front, and
 * ACTION_MOVE beyond the distance threshold starts a drag whose clamped position goes to
 * moveFloatingWindows. ACTION_UP or ACTION_CANCEL then either snaps the group to a corner or
 * reports a click.
 */
package com.calverex.smart.camera.middleware

import android.view.MotionEvent
import android.view.View
import android.widget.RelativeLayout
import com.calverex.smart.camera.middleware.widget.ThingMultiCameraBean
import com.calverex.smart.ipc.yuv.monitor.utils.log.L
import kotlin.math.sqrt

/**
 * 悬浮窗触摸事件处理器
 *
 * 负责处理悬浮窗的拖动和点击事件。
 * 使用MotionEvent追踪触摸状态，通过回调通知UI操作。
 *
 */
class FloatingWindowTouchHandler(
    private val callback: FloatingWindowCallback
) {
    companion object {
        private const val TAG = "[IPC][MultiCamera][FloatingWindowTouchHandler]"
        /**
         * Compared with a strict greater-than against the raw-coordinate distance in pixels.
         */
        private const val CLICK_THRESHOLD = 10f  // 点击阈值，移动距离小于此值视为点击
        /**
         * Measured in milliseconds from ACTION_DOWN and compared inclusively.
         */
        private const val CLICK_TIME_THRESHOLD = 300  // 点击时间阈值，按下到抬起时间
    }

    /**
     * These fields are shared by the listeners on every floating view, so they track one gesture
     * at a time.
     */
    private var isDragging = false
    private var touchDownRawX = 0f
    private var touchDownRawY = 0f
    private var initialViewX = 0f
    private var initialViewY = 0f
    private var touchDownTime = 0L
    /**
     * A value of 0 or less makes the drag bounds fall back to the parent layout's height.
     */
    var containerHeight = 0  // 当前容器高度（横屏可能与父布局不同）
    private var hasMoved = false  // 本次触摸是否移动超过点击阈值

    /**
     * 设置触摸监听器
     *
     * @param floatList 悬浮窗的BEAN列表
     * @param parent 父容器
     * @param containerHeight 当前容器高度
     */
    fun setupTouchListeners(
        floatList: List<ThingMultiCameraBean>,
        parent: RelativeLayout,
        containerHeight: Int
    ) {
        this.containerHeight = containerHeight
        // Each listener captures the same list and parent, so a touch on any view acts on the
        // whole list.
        floatList.forEach { bean ->
            bean.monitorViewProxy.view.setOnTouchListener { view, event ->
                handleTouch(view, event, floatList, parent)
            }
        }
    }

    /**
     * 处理触摸事件
     */
    private fun handleTouch(
        view: View,
        event: MotionEvent,
        list: List<ThingMultiCameraBean>,
        layout: RelativeLayout
    ): Boolean {
        when (event.action) {
            // 第一根手指按下
            MotionEvent.ACTION_DOWN -> {
                isDragging = false
                hasMoved = false
                touchDownTime = System.currentTimeMillis()
                touchDownRawX = event.rawX
                touchDownRawY = event.rawY
                initialViewX = view.x
                initialViewY = view.y
                // Views are brought to front in list order, so the last bean ends up topmost.
                for (i in list) {
                    i.monitorViewProxy.view.bringToFront()
                }

                // This fires on every press, including presses that end as a click.
                callback.onDragStarted(list)
                L.d(TAG, "Touch down at (${event.rawX}, ${event.rawY})")
                return true
            }

            // 第一根手指移动
            MotionEvent.ACTION_MOVE -> {
                val dx = event.rawX - touchDownRawX
                val dy = event.rawY - touchDownRawY
                // Uses Euclidean distance; for example, dx=6 and dy=8 gives exactly 10, which does
                // not pass the threshold and is still treated as a tap.
                val distance = sqrt(dx * dx + dy * dy)

                // Once dragging starts it stays on until up or cancel, even if the finger returns
                // inside the threshold.
                if (distance > CLICK_THRESHOLD) {
                    hasMoved = true
                    if (!isDragging) {
                        isDragging = true
                        L.d(TAG, "Start dragging")
                    }
                }

                if (isDragging) {
                    // 计算边界，考虑所有悬浮窗的总宽度
                    var totalWidth = 0
                    for (i in list) {
                        totalWidth += i.monitorViewProxy.view.width
                    }
                    // Reserves room for the floating views side by side, e.g. a 1080 px parent
                    // with two 300 px views gives maxX 480.
                    val maxX = layout.width - totalWidth
                    // 使用容器自身高度进行边界计算
                    val effectiveHeight =
                        if (containerHeight > 0) containerHeight else layout.height
                    // Only the touched view's height limits the vertical range.
                    val maxY = effectiveHeight - view.height

                    L.i(
                        TAG,
                        "totalWidth=$totalWidth, parentWidth=${layout.width}, maxX=$maxX"
                    )
                    L.i(
                        TAG,
                        "effectiveHeight=$effectiveHeight, parentHeight=${layout.height}, viewHeight=${view.height},initialViewY=$initialViewY,dy=$dy"
                    )

                    // 计算新的顶部位置
                    val newLeft = (initialViewX + dx).coerceIn(0f, maxX.toFloat())
                    // The new position is the touched view's start position plus the finger delta,
                    // clamped into the ranges above.
                    val newTop = (initialViewY + dy).coerceIn(0f, maxY.toFloat())

                    // 通过回调移动悬浮窗
                    callback.moveFloatingWindows(list, newLeft, newTop)
                }
                return true
            }

            // 第一根手指抬起 或 触摸事件取消
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                val touchDuration = System.currentTimeMillis() - touchDownTime

                if (isDragging) {
                    isDragging = false
                    L.d(TAG, "End dragging, snapping to corner")
                    // ACTION_CANCEL during a drag also snaps to a corner.
                    callback.snapToCorner(layout, list)
                } else if (event.action == MotionEvent.ACTION_UP && !hasMoved && touchDuration <= CLICK_TIME_THRESHOLD) {
                    // 点击事件：找到被点击的窗口并通知回调
                    val clickedBean = list.find { it.monitorViewProxy.view == view }
                    if (clickedBean != null) {
                        L.d(TAG, "Click detected on monitor index: ${clickedBean.index}")
                        callback.onBeanClicked(clickedBean)
                    }
                }

                // 触发无障碍功能的点击事件
                if (event.action == MotionEvent.ACTION_UP && !hasMoved && System.currentTimeMillis() - touchDownTime <= CLICK_TIME_THRESHOLD) {
                    view.performClick()
                }
                return true
            }
        }
        // Any other action, such as a second pointer going down, returns false and is not
        // consumed.
        return false
    }
}
