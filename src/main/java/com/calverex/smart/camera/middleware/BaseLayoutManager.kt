/*
 * Lays out several camera lens views inside one RelativeLayout container, and tracks which lens is
 * selected, its label and its PTZ location view. initLayoutManager must run first: it stores the
 * container, the mirrored current monitor, the lens list and the split info that the other methods
 * read. applyUiConfig posts work to the container, which stores the config, clears the current
 * view and calls the subclass's layoutShort, layoutLong or layoutHorizontal. createLayout picks
 * one or two strategies, places each view, binds clicks, defaults and syncs the selection, then
 * rebuilds labels. A click runs selectMonitor, then the callbacks, then refreshPtzLocation.
 */
package com.calverex.smart.camera.middleware

import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import com.calverex.smart.camera.camerasdk.bean.ThingVideoSplitInfo
import com.calverex.smart.camera.camerasdk.thingplayer.callback.OnDragLocationCallback
import com.calverex.smart.camera.ipccamerasdk.monitor.Monitor
import com.calverex.smart.camera.middleware.multicameraV2.LayoutStyle
import com.calverex.smart.camera.middleware.multicameraV2.ScreenMode
import com.calverex.smart.camera.middleware.multicameraV2.ThingMultiCameraViewV2.MultiCameraViewCallback
import com.calverex.smart.camera.middleware.multicameraV2.UiConfig
import com.calverex.smart.camera.middleware.widget.ThingCameraView.CreateVideoViewCallback
import com.calverex.smart.camera.middleware.widget.ThingMultiCameraBean
import com.calverex.smart.ipc.yuv.monitor.utils.log.L

/**
 * 视频布局管理类。
 */
internal abstract class BaseLayoutManager : LayoutManager {

    /**
     * Container that receives monitor views, labels and the PTZ view. It is null until
     * initLayoutManager runs, and most methods return without effect while it is null.
     */
    @JvmField
    var contentView: RelativeLayout? = null

    /**
     * Separate bean that mirrors the selected lens. syncMonitors copies the selected monitor's
     * fields into it, and clearContentView detaches its view from its parent.
     */
    @JvmField
    var currentMonitor: ThingMultiCameraBean? = null

    @JvmField
    var viewCallback: MultiCameraViewCallback? = null

    /**
     * Lens list stored by initLayoutManager. getNextLayoutStyle and createLayout take their lens
     * count from this list, not from any list passed in.
     */
    @JvmField
    var monitors: List<ThingMultiCameraBean> = emptyList()

    @JvmField
    var createVideoViewCallback: CreateVideoViewCallback<Any>? = null

    /**
     * Its align_info.localizer_group lists the monitor indices that refreshPtzLocation treats as
     * PTZ location lenses.
     */
    @JvmField
    var splitInfo: ThingVideoSplitInfo? = null

    @JvmField
    var width: Int = 0

    /**
     * Replaced only by applyLayoutConfig, so until the first posted config runs every check reads
     * the default UiConfig.
     */
    @JvmField
    var uiConfig : UiConfig = UiConfig()

    /**
     * 双目联动开关开启后，长屏模式展示PTZ定位，其他模式则隐藏
     */
    @JvmField
    var binocularLinkage = false

    @JvmField
    var showLenNames = true

    /**
     * Compared against ThingMultiCameraBean.index, not against a list position.
     */
    @JvmField
    var selectedIndex: Int = -1 // -1 表示尚未选中镜头

    @JvmField
    val ptzLocationManager = PtzLocationManager()

    @JvmField
    val monitorViewHelper = ForegroundHelper()

    @JvmField
    val indexLabelManager = IndexLabelManager()

    /**
     * Reports a drag on the location view with the selected index as a string and the coordinates
     * joined by a comma, for example x=0.5 and y=0.25 give "0.5,0.25".
     */
    @JvmField
    val locationCallback: OnDragLocationCallback = object : OnDragLocationCallback {
        override fun onLocationChanged(x: Float, y: Float) {
            viewCallback?.onLocalizerViewLocated(selectedIndex.toString(), "$x,$y")
        }
    }

    fun getScreenSize(): Pair<Int, Int> {
        // Returns (0, 0) when there is no container yet.
        val context = contentView?.context ?: return Pair(0, 0)
        return ScreenUtils2.screenSize(context)
    }

    /** 为 currentMonitor 绑定点击事件 */
    fun bindCurrentMonitorClick() {
        // Clicking the mirrored view only notifies videoViewClick and does not change
        // selectedIndex.
        currentMonitor?.monitorViewProxy?.setOnMonitorClickListener {
            createVideoViewCallback?.videoViewClick()
        }
    }

    /**
     * Only stores its arguments and logs; it neither attaches views nor lays anything out.
     */
    final override fun initLayoutManager(
        parentLayout: RelativeLayout?,
        currentMonitor: ThingMultiCameraBean?,
        monitors: List<ThingMultiCameraBean>,
        splitInfo: ThingVideoSplitInfo?,
        width: Int
    ) {
        this.contentView = parentLayout
        this.currentMonitor = currentMonitor
        this.monitors = monitors
        this.splitInfo = splitInfo
        this.width = width
        L.i(
            TAG,
            "initLayoutManager: monitorCount=${monitors.size}, width=$width, hasSplitInfo=${splitInfo != null}"
        )
    }

    override fun applyUiConfig(config: UiConfig) {
        // Posting defers the layout to the container's message queue. If contentView is null the
        // block is never queued and uiConfig keeps its old value.
        contentView?.post {
            applyLayoutConfig(config)
        }
    }

    /**
     * The PTZ view is laid out again only in LONG screen mode. The enable and visibility update
     * below still runs in any mode whenever a location view already exists.
     */
    final override fun setBinocularLinkage(enable: Boolean) {
        L.i(TAG, "enableBinocularCameraLinkage: enable=$enable")
        binocularLinkage = enable
        // 更新PTZ定位视图
        contentView?.let {
            if (uiConfig.screenMode != ScreenMode.LONG) {
                L.i(TAG, "Skip PTZ location view in ${uiConfig.screenMode} mode, only show in LONG mode")
            } else {
                ptzLocationManager.layoutPtzLocation(
                    parent = it,
                    splitInfo = splitInfo,
                    monitors = monitors,
                    binocularCameraLinkage = binocularLinkage,
                    locationCallback = locationCallback,
                    currentIndex = selectedIndex,
                    layoutStyle = uiConfig.layoutStyle,
                    isInit = true
                )
            }
        }
        // 更新定位视图状态
        ptzLocationManager.locationView?.let { view ->
            view.setEnable(binocularLinkage)
            if (binocularLinkage) {
                view.show()
            } else {
                // GONE rather than hidden in place, so a disabled location view also takes no
                // space.
                view.visibility = View.GONE
            }
        }
    }

    /**
     * Adds the view only when it has no parent. When its parent is any RelativeLayout, whether
     * contentView or another one, only the params are replaced. A view under another kind of
     * ViewGroup is left untouched.
     */
    fun attachView(view: View, layoutParams: RelativeLayout.LayoutParams) {
        if (view.parent == null) {
            contentView?.addView(view, layoutParams)
        }
        if (view.parent is RelativeLayout) {
            view.layoutParams = layoutParams
        }
    }

    /**
     * 初始化或切换摄像头时，刷新PTZ定位
     */
    open fun refreshPtzLocation(monitor: ThingMultiCameraBean) {
        // 缩略图模式下，展示镜头名称
        if (uiConfig.layoutStyle == LayoutStyle.THUMBNAIL) {
            contentView?.let {
                // The label is added for currentMonitor but shows the clicked monitor's lenName.
                indexLabelManager.addLabel(it, currentMonitor, monitor.lenName)
            }
        }

        // 长屏模式下，若是定位镜头，则显示PTZ定位视图
        // 如果localizer_group为空或null，则不显示定位按钮
        if (uiConfig.screenMode == ScreenMode.LONG) {
            val localizerGroup = splitInfo?.align_info?.localizer_group
            // An empty or missing group returns early and leaves any existing location view as it
            // is.
            if (localizerGroup == null || localizerGroup.size == 0) {
                L.i(TAG, "No localizer_group found, skip adding PTZ location view")
                return
            }

            // 解析最新的localizer_group
            val locationMonitorIndices = ArrayList<Int>()
            for (i in 0 until localizerGroup.size) {
                // An entry that fails to parse is logged and skipped, so the index list can be
                // shorter than the group.
                try {
                    locationMonitorIndices.add(localizerGroup.getIntValue(i))
                } catch (e: Exception) {
                    L.e(TAG, "Failed to parse localizer_group index: ${e.message}")
                }
            }
            // Example: with group [0,2] a click on index 2 finds more than one location lens and
            // relays the view with isInit false. With group [1] a click on 1 only shows the view.
            // A click on 0 hides it.
            if (locationMonitorIndices.contains(monitor.index)) {
                // 判断是否有多个定位镜头
                if (locationMonitorIndices.size > 1) {
                    // 若是多个定位镜头，重新布局PTZ定位视图
                    contentView?.let {
                        if (uiConfig.screenMode != ScreenMode.LONG) {
                            L.i(TAG, "Skip PTZ location view in ${uiConfig.screenMode} mode, only show in LONG mode")
                        } else {
                            ptzLocationManager.layoutPtzLocation(
                                parent = it,
                                splitInfo = splitInfo,
                                monitors = monitors,
                                binocularCameraLinkage = binocularLinkage,
                                locationCallback = locationCallback,
                                currentIndex = selectedIndex,
                                layoutStyle = uiConfig.layoutStyle,
                                isInit = false
                            )
                        }
                    }
                } else {
                    // 只有一个定位镜头，直接显示定位视图
                    ptzLocationManager.locationView?.show()
                }
            } else {
                ptzLocationManager.locationView?.let { view ->
                    // 隐藏PTZ定位视图
                    view.visibility = View.GONE
                }
            }
        }
    }

    fun clearContentView() {
        // Detaches only the mirrored current view. The other monitors' views stay attached and are
        // repositioned by attachView on the next layout.
        currentMonitor?.let { monitor ->
            val monitorView = monitor.monitorViewProxy.view
            (monitorView.parent as? ViewGroup)?.removeView(monitorView)
        }
        contentView?.let { parent ->
            ptzLocationManager.hide(parent)
            currentMonitor?.let { monitor ->
                // 移除镜头label
                indexLabelManager.removeLabel(parent, monitor)
            }
        }
    }

    /** 将给定 monitors 的布局状态同步到内部记录的 [currentMonitor]。 */
    fun syncMonitors(monitors: List<ThingMultiCameraBean>) {
        // Exactly the monitor whose index equals selectedIndex gets its fields copied and the
        // selected border, and every other view has its foreground cleared. If no index matches,
        // all borders are cleared and currentMonitor keeps its fields.
        for (monitor in monitors) {
            val monitorView = monitor.monitorViewProxy.view
            if (monitor.index == selectedIndex) {
                // 同步选中 monitor 的数据到 currentMonitor，并应用选中边框
                currentMonitor?.monitorViewProxy?.multiIndex =
                    monitor.monitorViewProxy.multiIndex
                currentMonitor?.monitorViewProxy?.type =
                    monitor.monitorViewProxy.type
                currentMonitor?.zoomEnable = monitor.zoomEnable
                currentMonitor?.lenType = monitor.lenType
                currentMonitor?.lenName = monitor.lenName
                monitorViewHelper.applySelectedBorder(monitorView)
            } else {
                monitorViewHelper.clearForeground(monitorView)
            }
        }
    }

    /** 选中指定镜头，更新选中状态并刷新布局。 */
    fun selectMonitor(
        index: Int,
        monitors: List<ThingMultiCameraBean>
    ) {
        // The index is stored even when the early return below skips the sync.
        this.selectedIndex = index

        val mainWindow = uiConfig.mainWindow
        // Counts the lenses in the first main-window group. For example, mainWindow [[0]] gives
        // size 1 and count 1, so picture-in-picture returns without syncing. [[0,1]] gives count
        // 2, so the sync runs.
        val windowCount = mainWindow.firstOrNull()?.size ?: 0
        // 画中画模式下，主窗口只有单个镜头时不刷新选中状态
        if (uiConfig.layoutStyle == LayoutStyle.PICTURE_IN_PICTURE &&
            uiConfig.mainWindow.size <= 1 && windowCount < 2) {
            return
        }

        syncMonitors(monitors)
    }

    /** 重置所有 view 的选中状态装饰。 */
    fun detachMonitors(monitors: List<ThingMultiCameraBean>) {
        // Clears only the selection decoration; views stay attached and keep their click
        // listeners.
        for (monitor in monitors) {
            val monitorView = monitor.monitorViewProxy.view
            monitorViewHelper.clearForeground(monitorView)
        }
    }

    /** 为 monitor 绑定点击事件 */
    fun bindMonitorClick(
        monitor: ThingMultiCameraBean,
        monitors: List<ThingMultiCameraBean>
    ) {
        // Selection is updated before refreshPtzLocation, so the PTZ relayout receives the new
        // selectedIndex as currentIndex.
        monitor.monitorViewProxy.setOnMonitorClickListener {
            selectMonitor(monitor.index, monitors)
            createVideoViewCallback?.videoViewClick()
            viewCallback?.onVideoSelect(monitor)
            // 切换摄像头时，展示切换后的PTZ定位（如果有）
            refreshPtzLocation(monitor)
        }
    }

    /**
     * Called from applyLayoutConfig according to the screen mode, after the config is stored and
     * the content view is cleared.
     */
    abstract fun layoutLong(config: UiConfig)

    abstract fun layoutShort(config: UiConfig)

    abstract fun layoutHorizontal(config: UiConfig)

    final override fun setCreateVideoViewCallback(callback: CreateVideoViewCallback<Any>) {
        createVideoViewCallback = callback
    }

    final override fun setMultiCameraViewCallback(callback: MultiCameraViewCallback?) {
        viewCallback = callback
    }

    final override fun setShowLenNames(show: Boolean) {
        showLenNames = show
        L.i(TAG, "setShowLenNames: show=$showLenNames, layoutStyle=${uiConfig.layoutStyle}")
        // Rebuilds labels at once; the thumbnail flag decides whether currentMonitor gets a label
        // too.
        refreshIndexLabels(list = monitors, isThumbnailStyle = uiConfig.layoutStyle == LayoutStyle.THUMBNAIL)
    }

    final override fun setLocalizerTip(tip: String?) {
        // Null or blank tips are both stored as null.
        ptzLocationManager.localizerTip = tip?.takeIf { it.isNotBlank() }
        L.i("[IPC][MultiCamera][CameraPTZLocationManager]", "setLocalizerTip: ${ptzLocationManager.localizerTip}")
    }

    /**
     * Cycles through the supported styles. For example, with [TILED, GRID, PICTURE_IN_PICTURE] and
     * current GRID, (1+1)%3 gives PICTURE_IN_PICTURE. From PICTURE_IN_PICTURE, (2+1)%3 wraps to
     * TILED. The result is an ordinal, or -1 when there is no table entry, only one style, or the
     * current style is not listed.
     */
    final override fun getNextLayoutStyle(uiConfig: UiConfig): Int {
        val lensCount = monitors.size
        val screenMode = uiConfig.screenMode
        val currentStyle = uiConfig.layoutStyle
        val capability = LayoutCapabilityTable.capabilities[Pair(lensCount, screenMode)] ?: return -1
        val styles = capability.supportedStyles
        if (styles.size > 1 && styles.contains(currentStyle)) {
            val next = styles[(styles.indexOf(currentStyle) + 1) % styles.size]
            L.i(
                "[IPC][MultiCamera][LayoutCapability]",
                "getNextLayoutStyle: lensCount=$lensCount, screenMode=$screenMode, $currentStyle -> $next"
            )
            return next.ordinal
        }
        return -1
    }

    private fun applyLayoutConfig(config: UiConfig) {
        // Stored before the layout calls so subclass layouts and refreshIndexLabels read the new
        // style and mode.
        uiConfig = config
        clearContentView()
        when (config.screenMode) {
            ScreenMode.SHORT -> {
                layoutShort(config)
            }

            ScreenMode.LONG -> {
                layoutLong(config)
            }

            ScreenMode.HORIZONTAL -> {
                layoutHorizontal(config)
            }
        }
        L.i(
            TAG,
            "apply layout: screenMode: ${config.screenMode}, layoutStyle: ${config.layoutStyle}"
        )
    }

    /** 移除所有镜头 label，然后根据当前布局模式和 [list] 重建可见 label。 */
    fun refreshIndexLabels(
        list: List<ThingMultiCameraBean> = monitors,
        isThumbnailStyle: Boolean = false
    ) {
        // Removal walks the stored monitors plus currentMonitor, not list. When showLenNames is
        // false the method stops right after removal, leaving no labels.
        val parent = contentView ?: return
        // 移除所有镜头label
        L.i(LABEL_TAG, "removeAll: count=${monitors.size}")
        for (monitor in monitors) {
            indexLabelManager.removeLabel(parent, monitor)
        }
        currentMonitor?.let { indexLabelManager.removeLabel(parent, it) }
        if (!showLenNames) return
        // 按布局模式过滤镜头
        val targetList = when (uiConfig.layoutStyle) {
            LayoutStyle.THUMBNAIL -> emptyList()
            LayoutStyle.PICTURE_IN_PICTURE -> {
                val mainWindowIndices = uiConfig.mainWindow.flatten()
                list.filter { mainWindowIndices.contains(it.index) }
            }
            LayoutStyle.TILED, LayoutStyle.GRID -> list
        }
        L.i(LABEL_TAG, "addAll: layoutStyle=${uiConfig.layoutStyle}, total=${list.size}, filtered=${targetList.size}")
        for (monitor in targetList) {
            // 设置镜头label
            indexLabelManager.addLabel(parent, monitor)
        }
        // Depends only on the argument, not on uiConfig.layoutStyle, so callers decide whether the
        // mirrored view gets a label.
        if (isThumbnailStyle) {
            currentMonitor?.let {
                // 缩略图模式下，对currentMonitor也添加label
                indexLabelManager.addLabel(parent, it)
            }
        }
    }

    /** 根据屏幕模式和布局风格选择布局策略，并按策略布局 monitors。 */
    fun createLayout(
        uiConfig: UiConfig,
        monitors: List<ThingMultiCameraBean>,
        isLandscape: Boolean,
        width: Int,
        height: Int,
    ) {
        val screenMode = uiConfig.screenMode
        val layoutStyle = uiConfig.layoutStyle
        // The count comes from the stored list, while the views placed come from the monitors
        // argument.
        val lensCount = this.monitors.size
        L.i("[IPC][MultiCamera][LayoutStrategyFactory]", "create: screenMode=$screenMode, layoutStyle=$layoutStyle, lensCount=$lensCount")
        // Produces one strategy, or two that split the list. For example, THUMBNAIL in HORIZONTAL
        // mode always yields two right-anchored strategies, one with isLeft true and one with
        // isLeft false.
        val strategies: List<LayoutStrategy> = when (layoutStyle) {
            LayoutStyle.TILED -> when (screenMode) {
                ScreenMode.LONG -> if (lensCount == 3) listOf(TiledLayoutStrategy(TiledLayoutStrategy.Orientation.VERTICAL)) else listOf(TiledLayoutStrategy(TiledLayoutStrategy.Orientation.VERTICAL))
                ScreenMode.HORIZONTAL -> if (lensCount == 2) listOf(TiledLayoutStrategy(TiledLayoutStrategy.Orientation.HORIZONTAL)) else LayoutStrategyFactory.createGrid(lensCount, screenMode)
                ScreenMode.SHORT -> LayoutStrategyFactory.createPip(lensCount, screenMode)
            }
            LayoutStyle.GRID -> LayoutStrategyFactory.createGrid(lensCount, screenMode)
            LayoutStyle.PICTURE_IN_PICTURE -> LayoutStrategyFactory.createPip(lensCount, screenMode)
            LayoutStyle.THUMBNAIL -> when (screenMode) {
                ScreenMode.LONG -> if (lensCount == 4) listOf(ThumbnailLayoutStrategy(ThumbnailLayoutStrategy.Anchor.BOTTOM, isLeft = true), ThumbnailLayoutStrategy(ThumbnailLayoutStrategy.Anchor.BOTTOM, isLeft = false)) else LayoutStrategyFactory.createGrid(lensCount, screenMode)
                ScreenMode.HORIZONTAL -> listOf(ThumbnailLayoutStrategy(ThumbnailLayoutStrategy.Anchor.RIGHT, isLeft = true), ThumbnailLayoutStrategy(ThumbnailLayoutStrategy.Anchor.RIGHT, isLeft = false))
                ScreenMode.SHORT -> if (lensCount == 4) LayoutStrategyFactory.createGrid(lensCount, screenMode) else LayoutStrategyFactory.createPip(lensCount, screenMode)
            }
        }
        // Applies only if a factory call returns an empty list; nothing is placed and the
        // selection is left unchanged.
        if (strategies.isEmpty()) {
            L.i(TAG, "No strategy found for ${uiConfig.screenMode} + ${uiConfig.layoutStyle}")
            return
        }
        val parent = contentView ?: return
        // Uses the width and height arguments, not the stored width field.
        val layoutContext = LayoutContext(
            containerParams = parent,
            monitors = monitors,
            width = width,
            height = height,
            density = parent.context.resources.displayMetrics.density,
            isLandscape = isLandscape,
            splitInfo = splitInfo
        )


        if (strategies.size == 1) {
            placeMonitors(this, strategies[0], monitors, layoutContext)
        } else {
            // Integer split: with 5 monitors half is 2, so the first strategy gets 2 views and the
            // second gets 3.
            val half = monitors.size / 2
            placeMonitors(this, strategies[0], monitors.subList(0, half), layoutContext)
            placeMonitors(this, strategies[1], monitors.subList(half, monitors.size), layoutContext)
            // Clicks select against the whole list, so the other half's selection is cleared too.
            monitors.forEach { bindMonitorClick(it, monitors) }
        }

        // When nothing has been selected, the first monitor's index becomes the selection, so
        // syncMonitors gives one view the border.
        if (selectedIndex == -1 && monitors.isNotEmpty()) {
            selectedIndex = monitors[0].index
        }
        syncMonitors(monitors)

        // 刷新镜头label
        refreshIndexLabels(monitors, false)
    }

    companion object {
        private const val TAG = "[IPC][MultiCamera][BaseLayoutManager]"

        private const val LABEL_TAG = "[IPC][MultiCamera][IndexLabelManager]"

        /** 按策略布局 monitors 并完成视觉收尾：收集 view ID → 计算策略 → resetMonitorView → attachView → bindMonitorClick → prepareLayout。 */
        fun placeMonitors(
            self: BaseLayoutManager,
            strategy: LayoutStrategy,
            monitors: List<ThingMultiCameraBean>,
            layoutContext: LayoutContext
        ) {
            // The views are collected once, in monitor order, and the whole batch is passed to
            // every calculateLayout call.
            val allViews = collectMonitorViews(monitors)
            for ((i, monitor) in monitors.withIndex()) {
                val view = monitor.monitorViewProxy.view
                // i is the position within the given list or sublist, not monitor.index.
                val result = strategy.calculateLayout(layoutContext, i, allViews)

                // The reset sets elevation to 0, so it must come before the overlay and zIndex
                // steps or it would undo them.
                resetMonitorView(view, result.layoutParams)
                if (result.isOverlay) view.bringToFront()
                if (result.zIndex > 0f) view.elevation = result.zIndex

                // Binds clicks against this batch only. When createLayout splits the list, it
                // binds again against the full list afterwards.
                self.attachView(view, result.layoutParams)
                self.bindMonitorClick(monitor, monitors)
            }
            // Called once, after every view in the batch has been placed.
            strategy.prepareLayout(layoutContext)
        }

        fun onMonitorTouch(view: View, event: MotionEvent): Boolean {
            // Returns false for a view that is not a Monitor, so the touch is not consumed.
            return (view as? Monitor)?.onTouch(view, event) == true
        }

        /** 重置单个 view 的矩阵和显示状态，设置触摸监听，启用双击放大。 */
        fun resetMonitorView(view: View, layoutParams: RelativeLayout.LayoutParams) {
            // Clears translation, scale, rotation and elevation so the new LayoutParams alone
            // decide where the view appears and how large it is.
            view.translationX = 0f
            view.translationY = 0f
            view.scaleX = 1f
            view.scaleY = 1f
            view.rotation = 0f
            view.elevation = 0f
            view.visibility = View.VISIBLE
            view.setOnTouchListener(View.OnTouchListener { v, event ->
                onMonitorTouch(v, event)
            })
            (view as? Monitor)?.config?.setSupportDoubleClick(true)
        }

        /** 为 monitors 准备好唯一 ID 的 view 列表 */
        fun collectMonitorViews(monitors: List<ThingMultiCameraBean>): ArrayList<View> {
            // The views keep the order of monitors, so index i in calculateLayout matches the i-th
            // view.
            val views = ArrayList<View>()
            for (monitor in monitors) {
                val view = monitor.monitorViewProxy.view
                view.ensureViewId()
                views.add(view)
            }
            return views
        }

        /** 创建已清除所有规则的 LayoutParams。 */
        fun createLayoutParams(
            width: Int, height: Int
        ): RelativeLayout.LayoutParams =
            RelativeLayout.LayoutParams(width, height).apply { clearAllRules() }
    }
}
