/*
 * Hosts a floating agent bubble inside this container, but only while the container is attached,
 * has been laid out at least once, and holds an enabled config. mayUpdateAgentUi is the single
 * gate: onAttachedToWindow, onLayout and setAgentInfo call it, and it either builds the bubble
 * through createAgentUi or tears it down through destroyAgentUI. createAgentUi places the bubble
 * at a cached position and wires three pieces: a touch listener that snaps the bubble sideways on
 * release, a lifecycle listener that restores the position when the bubble becomes visible, and a
 * ViewDockMonitor that swaps icons at the edges and saves the position. Positions are cached in
 * AICacheUtils as offsets from this container's on-screen origin, and Float.MIN_VALUE in either
 * axis is treated as unset.
 */
package com.calverex.smart.panel.common.ai

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import com.facebook.drawee.view.SimpleDraweeView
import com.calverex.smart.floatingx.assist.FxDisplayMode
import com.calverex.smart.floatingx.assist.helper.FxScopeHelper
import com.calverex.smart.floatingx.listener.IFxTouchListener
import com.calverex.smart.floatingx.listener.IFxViewLifecycle
import com.calverex.smart.floatingx.listener.control.IFxScopeControl
import com.calverex.smart.floatingx.view.IFxInternalHelper
import com.calverex.smart.panel.common.ai.utils.AICacheUtils
import com.calverex.smart.panel.commons.R
import com.calverex.smart.uispecs.component.dialog.style.dp

/**
 * 这是一个生命周期绑定类 内部处理悬浮窗生命周期
 */
class FloatingAgentContainerView : FrameLayout {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    /**
     * The live floating control; it is non-null only between a create and a teardown done by
     * mayUpdateAgentUi or onDetachedFromWindow.
     */
    internal var activityFx: IFxScopeControl? = null
    /**
     * Assigned inside the content block of createAgentUi and cleared in destroyAgentUI; while it
     * is null, saveLastLocation and the handle clicks do nothing.
     */
    private var viewDockMonitor: ViewDockMonitor? = null

    /**
     * Subtracts this container's screen origin from the point the monitor reports, so the cached
     * value is relative to the container; e.g. monitor (300, 900) with container at (0, 200)
     * stores (300, 700).
     */
    internal fun saveLastLocation() {
        val monitor = viewDockMonitor ?: return
        val parentLoc = IntArray(2) { 0 }
        getLocationOnScreen(parentLoc)
        val monitoredViewLoc = IntArray(2) { 0 }
        monitor.getViewRelativePosition(monitoredViewLoc)
        AICacheUtils.instance.setAIFloatingXLocation(
            monitoredViewLoc[0] - parentLoc[0].toFloat(),
            monitoredViewLoc[1] - parentLoc[1].toFloat()
        )
    }

    /**
     * Reads width and height, which is why mayUpdateAgentUi waits for hasFirstLayout; before the
     * first layout both would be 0 and the fallback Y would go negative.
     */
    fun createAgentUi(agentConfig: FloatingAgentConfig): IFxScopeControl {
        val edgeMargin = dp(15)
        val size: Int = context.resources.getDimensionPixelSize(R.dimen.ai_floating_size)
        val bottomPadding: Int = dp(108)
        val location = AICacheUtils.instance.getAIFloatingXLocation()
        var floatingLastX = location.first
        var floatingLastY = location.second
        // An unset cache falls back to the left margin and to a Y that sits size plus 108dp above
        // the bottom; e.g. height 2000, size 150 and 108dp = 324px give a Y of 1526.
        if (floatingLastX == Float.MIN_VALUE) {
            floatingLastX = edgeMargin.toFloat()
        }
        if (floatingLastY == Float.MIN_VALUE) {
            floatingLastY = (height - size - bottomPadding).toFloat()
        }
        // onDown stops ancestors from intercepting, so a scrolling parent cannot steal the drag;
        // onUp gives interception back and reports the end of the drag.
        val touchListener: IFxTouchListener = object : IFxTouchListener {
            override fun onDown() {
                super.onDown()
                requestDisallowInterceptTouchEvent(true)
                floatingAgentClickListener?.onFloatingAgentDragStateChanged(true)
            }

            override fun onDragIng(event: MotionEvent, x: Float, y: Float) {
                super.onDragIng(event, x, y)
            }

            override fun onTouch(event: MotionEvent, iFxInternalHelper: IFxInternalHelper?): Boolean {
                return super.onTouch(event, iFxInternalHelper)
            }

            override fun onInterceptTouchEvent(
                event: MotionEvent,
                iFxInternalHelper: IFxInternalHelper?
            ): Boolean {
                return super.onInterceptTouchEvent(event, iFxInternalHelper)
            }

            override fun onUp() {
                super.onUp()
                requestDisallowInterceptTouchEvent(false)
                // The release point is measured the same way as in saveLastLocation, and only X is
                // snapped while Y is kept.
                val monitoredViewLoc = IntArray(2) { 0 }
                viewDockMonitor?.getViewRelativePosition(monitoredViewLoc)
                val parentLoc = IntArray(2) { 0 }
                getLocationOnScreen(parentLoc)
                val x = monitoredViewLoc[0] - parentLoc[0]
                val y = monitoredViewLoc[1] - parentLoc[1]
                val leftX: Int = edgeMargin
                val rightX = width - size - edgeMargin
                var last : Int = 0
                // Snapping with width 1080, size 150 and margin 45 makes center 465 and rightX
                // 885: x=-20 gives 0, x=300 gives 45, x=600 gives 885, and x=930 (at least
                // width-size) gives 930.
                if (x <= 0) {
                    last = 0
                } else {
                    val center = width / 2 - size / 2
                    if (x < center) {
                        last = leftX
                    } else if (x < width - size) {
                        last = rightX
                    } else {
                        last = width - size
                    }
                }
                activityFx?.getConfigControl()?.moveLocation(last, y, true)
                floatingAgentClickListener?.onFloatingAgentDragStateChanged(false)
            }
        }
        // Each time the bubble turns visible, the cached position is read again with the same
        // fallbacks and the bubble is moved there.
        val floatViewLifecycleListener = object : IFxViewLifecycle {
            override fun initView(view: View) {
                super.initView(view)
            }

            override fun attach(view: View) {
                super.attach(view)
            }

            override fun detached(view: View) {
                super.detached(view)
            }

            override fun windowsVisibility(visibility: Int) {
                super.windowsVisibility(visibility)
                if (visibility == View.VISIBLE) {
                    val location = AICacheUtils.instance.getAIFloatingXLocation()
                    var floatingLastX = location.first
                    var floatingLastY = location.second
                    if (floatingLastX == Float.MIN_VALUE) {
                        floatingLastX = edgeMargin.toFloat()
                    }
                    if (floatingLastY == Float.MIN_VALUE) {
                        floatingLastY = (height - size - bottomPadding).toFloat()
                    }
                    activityFx?.move(floatingLastX, floatingLastY, false)
                }
            }
        }
        // The bubble starts at the cached or fallback point, with a 75dp border margin on the
        // first side passed to setBorderMargin.
        val helper = FxScopeHelper.Builder()
            .setXY(floatingLastX, floatingLastY)
            .setLayout(R.layout.view_ai_floating)
            .setBorderMargin(dp(75).toFloat(), 0f, 0f, 0f)
            .setEnableLog(true, "activityFx")
            .build()
        // The library's edge rebound and adsorption are switched off, so the sideways placement
        // after a drag comes from the snapping in onUp.
        return helper.toControl(this).apply {
            getConfigControl().setEnableEdgeRebound(false)
            getConfigControl().setEnableEdgeAdsorption(false)
            getConfigControl().setDisplayMode(FxDisplayMode.Normal)
            show()

            updateViewContent {
                val defaultIcon = getView<View>(R.id.ivDefault)
                val left = getView<View>(R.id.left_collapse)
                val right = getView<View>(R.id.right_collapse)
                getView<View>(R.id.cardItemFx).requestLayout()
                val monitor =
                    ViewDockMonitor(getView(R.id.cardItemFx), this@FloatingAgentContainerView, object : ViewDockMonitor.ViewDockListener {
                        // States 1 and 2 hide the default icon and show only the collapse view for
                        // that side; any other state restores the default icon. Both branches save
                        // the position.
                        override fun onDockChanged(dockState: Int, viewLocation: IntArray) {
                            // 1: 左侧贴边隐藏 2: 右侧贴边隐藏
                            if (dockState == 1 || dockState == 2) {
                                defaultIcon.visibility = View.GONE
                                left.visibility =
                                    if (dockState == 1) View.VISIBLE else View.GONE
                                right.visibility =
                                    if (dockState == 2) View.VISIBLE else View.GONE
                                saveLastLocation()
                            } else {
                                defaultIcon.visibility = View.VISIBLE
                                left.visibility = View.GONE
                                right.visibility = View.GONE
                                saveLastLocation()
                            }
                        }
                    })
                // The monitor is stored only after it starts, and from then on saveLastLocation
                // and the handle clicks take effect.
                monitor.startMonitor()
                viewDockMonitor = monitor

                // This applies darkMode the same way setDarkMode does, so a value set before the
                // bubble existed still takes effect: null hides the card, and otherwise the
                // selected state follows the flag.
                getView<View>(R.id.cardItemFx).apply {
                    if (darkMode != null) {
                        visibility = View.VISIBLE
                        isSelected = darkMode!!
                    } else {
                        visibility = View.GONE
                    }
                }

                val ivDefault = getView<SimpleDraweeView>(R.id.ivDefault)
                val icon = agentConfig.info?.icon
                // With a null or empty icon, the image from the layout stays in place.
                if (!TextUtils.isEmpty(icon)) {
                    ivDefault.setImageURI(icon)
                }

                // 贴边按钮点击
                getView<View>(R.id.left_handle).setOnClickListener {
                    // Moves the bubble edgeMargin to the right of its current spot, pulling it out
                    // from the left edge, e.g. x 0 becomes 45, and writes the new spot to the
                    // cache directly.
                    val viewDockMonitor = viewDockMonitor ?: return@setOnClickListener
                    // 两层偏移 view的屏幕坐标位移 及其内部边缘偏移
                    val parentLoc = IntArray(2) { 0 }
                    getLocationOnScreen(parentLoc)
                    val monitoredViewLoc = IntArray(2) { 0 }
                    viewDockMonitor.getViewRelativePosition(monitoredViewLoc)
                    val x = monitoredViewLoc[0] - parentLoc[0] + edgeMargin
                    val y = monitoredViewLoc[1] - parentLoc[1]
                    move(x.toFloat(), y.toFloat(), true)
                    AICacheUtils.instance.setAIFloatingXLocation(x.toFloat(), y.toFloat())
                }
                // This mirrors the left handle but moves the bubble edgeMargin to the left, out
                // from the right edge.
                getView<View>(R.id.right_handle).setOnClickListener {
                    val viewDockMonitor = viewDockMonitor ?: return@setOnClickListener
                    val parentLoc = IntArray(2) { 0 }
                    getLocationOnScreen(parentLoc)
                    val monitoredViewLoc = IntArray(2) { 0 }
                    viewDockMonitor.getViewRelativePosition(monitoredViewLoc)
                    val x = monitoredViewLoc[0] - parentLoc[0] - edgeMargin
                    val y = monitoredViewLoc[1] - parentLoc[1]
                    move(x.toFloat(), y.toFloat(), true)
                    AICacheUtils.instance.setAIFloatingXLocation(x.toFloat(), y.toFloat())
                }

                ivDefault.setOnClickListener {
                    floatingAgentClickListener?.onFloatingAgentClick(agentConfig)
                }

                // The lifecycle and touch listeners are added last, after the content views and
                // the monitor are set up.
                getConfigControl().addViewLifecycleListener(floatViewLifecycleListener)
                getConfigControl().setTouchListener(touchListener)
            }
        }
    }

    /**
     * This does not clear activityFx; each caller sets it to null itself.
     */
    fun destroyAgentUI(agentUi: IFxScopeControl) {
        agentUi.cancel()
        viewDockMonitor?.stopMonitor()
        viewDockMonitor = null
    }

    /**
     * Creation happens only once, because an existing control is kept, so a changed config that is
     * still enabled does not rebuild the bubble. A null, disabled, detached or not-yet-laid-out
     * state removes any existing bubble.
     */
    fun mayUpdateAgentUi() {
        if (isAttachedToWindow && hasFirstLayout && agentConfig != null && agentConfig!!.enabled) {
            if (activityFx == null) {
                activityFx = createAgentUi(agentConfig!!)
            }
        } else if (activityFx != null) {
            destroyAgentUI(activityFx!!)
            activityFx = null
        }
    }

    /**
     * Set on the first onLayout and never reset, so after a detach, reattaching can rebuild the
     * bubble straight from onAttachedToWindow.
     */
    private var hasFirstLayout = false

    public override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        mayUpdateAgentUi()
    }

    /**
     * Teardown here ignores the config; a later reattach recreates the bubble through
     * mayUpdateAgentUi.
     */
    public override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        activityFx?.let { destroyAgentUI(it) }
        activityFx = null
    }

    /**
     * This runs on every layout pass, but once the bubble exists, mayUpdateAgentUi does no further
     * work unless a condition fails.
     */
    public override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        hasFirstLayout = true
        mayUpdateAgentUi()
    }

    private var agentConfig: FloatingAgentConfig? = null

    /**
     * The comparison uses equals, so an equal config is ignored. When the view is detached, the
     * new config is only stored and onAttachedToWindow applies it later.
     */
    fun setAgentInfo(config: FloatingAgentConfig?) {
        if (agentConfig != config) {
            agentConfig = config
            if (isAttachedToWindow) {
                mayUpdateAgentUi()
            }
        }
    }

    private var darkMode: Boolean? = null

    /**
     * The value is always stored and is pushed to the card only when a bubble exists; otherwise
     * createAgentUi applies it later.
     */
    fun setDarkMode(darkMode: Boolean?) {
        if (this.darkMode != darkMode) {
            this.darkMode = darkMode
            activityFx?.updateViewContent{
                getView<View>(R.id.cardItemFx).apply {
                    if (darkMode != null) {
                        visibility = View.VISIBLE
                        isSelected = darkMode
                    } else {
                        visibility = View.GONE
                    }
                }
            }
        }
    }

    /**
     * Notified when a drag starts and ends (touch listener) and when the default icon is clicked.
     */
    private var floatingAgentClickListener: FloatingAgentListener? = null

    fun setOnAgentClickListener(
        listener: FloatingAgentListener
    ) {
        this.floatingAgentClickListener = listener
    }

    /**
     * isDragging is true from onDown until onUp, and onFloatingAgentClick receives the config the
     * bubble was built from.
     */
    interface FloatingAgentListener {
        fun onFloatingAgentDragStateChanged(isDragging: Boolean)
        fun onFloatingAgentClick(config: FloatingAgentConfig)
    }

   companion object {
        internal val EDGE_MARGIN_DP = dp(15)
    }
}
