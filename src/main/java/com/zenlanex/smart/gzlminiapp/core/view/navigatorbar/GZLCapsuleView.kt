/*
 * Shows a top-right capsule with a more button and an exit button, padded down by the status-bar
 * height and hidden when the UI config asks for it. After the first layout pass it installs a
 * MultiTouchDelegate on itself. The delegate maps touches inside a 44dp square centred on each
 * button into that button's own coordinates and dispatches them there. As a NavigationBarProtocol
 * it reacts only to front-colour changes, which it turns into the selected state. Click listeners
 * set from outside are forwarded straight to the buttons.
 */
package com.zenlanex.smart.gzlminiapp.core.view.navigatorbar

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.util.TypedValue
import android.view.MotionEvent
import android.view.TouchDelegate
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton

import androidx.annotation.Keep

import com.zenlanex.smart.gzlminiapp.R
import com.zenlanex.smart.gzlminiapp.core.api.navigationbar.AnimPropObject
import com.zenlanex.smart.gzlminiapp.core.api.navigationbar.NavigationBarProtocol
import com.zenlanex.smart.gzlminiapp.core.api.navigationbar.VoidCallBack
import com.zenlanex.smart.gzlminiapp.core.uiconfig.GZLUIConfigManager
import com.zenlanex.smart.gzlminiapp.core.utils.StatusBarUtil

/**
* 小程序右上角胶囊分享关闭view
*/
@Keep
class GZLCapsuleView : FrameLayout, NavigationBarProtocol {

    /**
     * 按钮信息数据类
     */
    data class ButtonInfo(
        val expandedRect: Rect,
        val relativeX: Int,
        val relativeY: Int
    )

    /**
     * 多按钮触摸委托类 - 使用单一 TouchDelegate 将点击分发到多个按钮
     */
    class MultiTouchDelegate(
        initialBounds: Rect,
        initialDelegateView: View
    ) : TouchDelegate(initialBounds, initialDelegateView) {
        /**
         * Expanded bounds are in container coordinates. The two offsets are the button's
         * unexpanded top-left in the container, used to shift events into the button's frame.
         */
        data class DelegateInfo(
            val expandedBounds: Rect,
            val targetView: View,
            val buttonRelativeX: Int,
            val buttonRelativeY: Int
        )

        /**
         * Searched in insertion order and never cleared, so duplicates are allowed and the
         * earliest overlapping entry wins.
         */
        private val delegates = mutableListOf<DelegateInfo>()
        /**
         * The target chosen on ACTION_DOWN. Later events of that gesture go to it even after the
         * finger leaves its bounds, until UP or CANCEL clears it.
         */
        private var currentDelegate: DelegateInfo? = null

        fun addDelegate(expandedBounds: Rect, delegateView: View, buttonRelativeX: Int, buttonRelativeY: Int) {
            delegates.add(DelegateInfo(expandedBounds, delegateView, buttonRelativeX, buttonRelativeY))
        }

        /**
         * The bounds and view passed to the base constructor are never consulted here. True means
         * the target view consumed the event.
         */
        override fun onTouchEvent(event: MotionEvent): Boolean {
            val x = event.x
            val y = event.y

            // 对于 DOWN 事件，找到对应的按钮
            if (event.action == MotionEvent.ACTION_DOWN) {
                // 按添加顺序查找，第一个命中的按钮优先
                currentDelegate = delegates.find { delegate ->
                    delegate.expandedBounds.contains(x.toInt(), y.toInt())
                }

                if (currentDelegate != null) {
                    return dispatchToTarget(event, currentDelegate!!)
                }
                return false
            }

            // 只处理 UP、MOVE 和 CANCEL 事件
            if (event.action != MotionEvent.ACTION_UP &&
                event.action != MotionEvent.ACTION_MOVE &&
                event.action != MotionEvent.ACTION_CANCEL
            ) {
                // Secondary-pointer actions are dropped here without clearing the current target.
                return false
            }

            // 对于 MOVE、UP 和 CANCEL 事件，使用之前记录的按钮
            if (currentDelegate != null) {
                val result = dispatchToTarget(event, currentDelegate!!)
                if (event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_CANCEL) {
                    // Cleared only after dispatch, so the target still receives the closing UP or
                    // CANCEL.
                    currentDelegate = null
                }
                return result
            }

            // A gesture whose DOWN missed every expanded rect is ignored to its end.
            return false
        }

        private fun dispatchToTarget(event: MotionEvent, delegate: DelegateInfo): Boolean {
            val targetView = delegate.targetView
            val buttonRelativeX = delegate.buttonRelativeX
            val buttonRelativeY = delegate.buttonRelativeY

            // 将触摸点转换为目标按钮坐标系的点
            val convertedX = event.x - buttonRelativeX
            val convertedY = event.y - buttonRelativeY

            // 确保坐标在按钮范围内
            val clampedX = convertedX.coerceIn(0f, targetView.width.toFloat())
            // Example: a button at (100,20) in the container with a touch at (96,18) gives
            // (-4,-2), clamped to (0,0). The button then sees the touch on its own edge, inside
            // its bounds, and accepts the click.
            val clampedY = convertedY.coerceIn(0f, targetView.height.toFloat())

            // The copy carries a single pointer with only times, action, position and meta state
            // from the original.
            val eventCopy = MotionEvent.obtain(
                event.downTime,
                event.eventTime,
                event.action,
                clampedX,
                clampedY,
                event.metaState
            )

            return try {
                targetView.dispatchTouchEvent(eventCopy)
            } finally {
                // MotionEvent.obtain takes from a pool, so the copy is returned even if dispatch
                // throws.
                eventCopy.recycle()
            }
        }
    }

    /**
     * Lazy lookup, resolved on first use after the layout has been inflated into this view.
     */
    private val redBot: View by lazy { findViewById(R.id.gzl_capsule_red_bot) }

    private var btnMore: ImageButton? = null
    private var btnExit: ImageButton? = null


    constructor(context: Context) : super(context) {
        init(context, null, 0)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context, attrs, 0)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    ) {
        init(context, attrs, defStyle)
    }


    private fun init(context: Context, attrs: AttributeSet?, defStyle: Int) {
        // Passing this as root attaches the layout's children directly to this FrameLayout.
        val view = inflate(context, R.layout.view_gzl_capsule2, this)
        initView(view)
    }

    private fun initView(view: View) {
        btnMore = view.findViewById(R.id.gzl_capsule_btn_more)
        btnExit = view.findViewById(R.id.gzl_capsule_btn_exit)

        // The initial front colour, run through the same light/dark test as later protocol calls.
        setFrontColor("#E6000000")

        // Read once at construction; a later change to the config does not reach an existing view.
        visibility = if (GZLUIConfigManager.instance().hideCapsule) {
            View.GONE
        } else {
            View.VISIBLE
        }
        //顶部适配状态栏高度
        setPadding(
            paddingLeft,
            StatusBarUtil.getStatusBarHeight(context),
            paddingRight,
            paddingBottom
        )
        // Deferred until after layout, because before it widths and screen positions are still
        // zero and every rect would collapse.
        view.post {
            expandButtonTouchArea()
        }
    }

    /**
     * 将按钮的点击区域扩大到 44dp
     * 使用 MultiTouchDelegate 实现单一委托同时分发点击到两个按钮
     */
    private fun expandButtonTouchArea() {
        // 获取目标尺寸（44dp）
        val targetSize = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            44f,
            resources.displayMetrics
        ).toInt()

        // 收集所有按钮
        val buttons = mutableListOf<View>()
        btnMore?.let { buttons.add(it) }
        btnExit?.let { buttons.add(it) }

        if (buttons.isEmpty()) return

        // 获取容器的坐标偏移
        val containerLocation = IntArray(2)
        // Subtracting this from each button's screen position gives positions relative to this
        // container, the frame in which touch events arrive.
        this.getLocationOnScreen(containerLocation)

        // 使用第一个按钮的扩展边界创建 MultiTouchDelegate
        val firstButton = buttons[0]
        val firstInfo = calculateButtonInfo(firstButton, targetSize, containerLocation)

        // The base class needs a rect and view, so the first button fills them. The loop still
        // registers the first button again, because only the list is searched.
        val multiDelegate = MultiTouchDelegate(
            firstInfo.expandedRect,
            firstButton
        )

        // 为所有按钮计算扩展后的边界和相对位置并添加代理（包括第一个）
        for (button in buttons) {
            val info = calculateButtonInfo(button, targetSize, containerLocation)
            multiDelegate.addDelegate(
                info.expandedRect,
                button,
                info.relativeX,
                info.relativeY
            )
        }

        // View.onTouchEvent offers events to this delegate first; any earlier delegate is
        // replaced.
        this.touchDelegate = multiDelegate
    }

    /**
     * 计算单个按钮的扩展边界和相对位置
     */
    private fun calculateButtonInfo(
        button: View,
        targetSize: Int,
        containerLocation: IntArray
    ): ButtonInfo {
        val location = IntArray(2)
        button.getLocationOnScreen(location)

        // 计算按钮在容器中的位置
        val left = location[0] - containerLocation[0]
        val top = location[1] - containerLocation[1]
        val width = button.width
        val height = button.height

        // 计算扩展后的边界（以按钮中心为基准）
        val extraWidth = (targetSize - width) / 2
        val extraHeight = (targetSize - height) / 2

        val expandedLeft = left - extraWidth
        val expandedTop = top - extraHeight
        val expandedRight = left + width + extraWidth
        val expandedBottom = top + height + extraHeight

        val expandedRect = Rect(
            expandedLeft,
            expandedTop,
            expandedRight,
            expandedBottom
        )

        // The unexpanded left and top are returned as the offset that dispatchToTarget subtracts.
        return ButtonInfo(expandedRect, left, top)
    }

    /**
     * Any exception from parsing or classifying the colour is swallowed, leaving the current style
     * unchanged.
     */
    private fun setFrontColor(frontColor: String) {
        try {
            val isLightColor = ColorUtil.isLightColor(ColorUtil.parseColor(frontColor))
            setCapsuleStyle(isLightColor)
        } catch (e: java.lang.Exception) {
        }
    }

    fun changeRedBotVisibility(visible: Boolean) {
        redBot.visibility = if (visible) VISIBLE else GONE
    }

    /**
     * Drops the status-bar top padding set in initView. The touch rects computed earlier are not
     * recomputed here.
     */
    fun changeTopMargin() {
        setPadding(
            paddingLeft,
            0,
            paddingRight,
            paddingBottom
        )
    }

    fun setOnCloseClickListener(l: View.OnClickListener?) {
        btnExit?.setOnClickListener(l)
    }

    fun setOnCloseLongClickListener(l: View.OnLongClickListener?) {
        btnExit?.setOnLongClickListener(l)
    }

    fun setOnMoreClickListener(l: View.OnClickListener?) {
        btnMore?.setOnClickListener(l)
    }


    override fun setNavigationBarTitle(title: String?, callBack: VoidCallBack?) {
    }

    override fun setNavigationBarColor(
        frontColor: String?,
        backgroundColor: String?,
        animation: AnimPropObject?,
        callBack: VoidCallBack?,
    ) {
        // A null front colour keeps the current style; background and animation have no effect
        // here.
        frontColor?.let {
            setFrontColor(it)
        }
    }

    override fun setNavigationBarColorAnim(
        frontColor: String?,
        backgroundColor: String?,
        animation: AnimPropObject?,
        resultCallback: VoidCallBack?,
        callBack: ((isChange: Int?) -> Unit)?,
    ) {
    }

    override fun hideHomeButton(callBack: VoidCallBack?) {
    }

    override fun showNavigationBarLoading(callback: VoidCallBack?) {
    }

    override fun hideNavigationBarLoading(callBack: VoidCallBack?) {
    }


    /**
     * 设置胶囊的状态
     * 浅色使用暗模式
     */
    fun setCapsuleStyle(isDark: Boolean) {
        // ViewGroup passes selection down to its children, so child drawables can react to this
        // state.
        isSelected = isDark
    }
}
