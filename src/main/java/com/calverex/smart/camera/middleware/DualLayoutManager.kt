/*
 * Lays out two camera monitor views inside currentContentView for three screen modes, reusing the
 * shared monitors list, selectedIndex, surfaceZOrderEnabled and this.uiConfig state from the base
 * class. In landscape picture-in-picture mode, the main-window views are centered at a 16:9 size
 * and the first floating-window view is attached hidden. The floating list is then handed to
 * floatingWindowManager. The grid and long-screen paths hand the first two monitors to
 * createLayout as a tiled layout. The short-screen path supports only picture-in-picture, and the
 * long-screen path adds the PTZ location view only when this.uiConfig is in LONG mode.
 */
package com.calverex.smart.camera.middleware

import android.util.Size
import android.view.View
import android.widget.RelativeLayout
import com.calverex.smart.camera.middleware.multicameraV2.LayoutStyle
import com.calverex.smart.camera.middleware.multicameraV2.ScreenMode
import com.calverex.smart.camera.middleware.multicameraV2.UiConfig
import com.calverex.smart.ipc.yuv.monitor.utils.log.L

/**
 * 双屏布局管理器：负责横屏、短屏和长屏模式下两路监控的布局。
 */
class DualLayoutManager(
) : BaseLayoutManager2() {

    companion object {
        private const val TAG = "[IPC][MultiCamera][DualLayoutManager]"
    }

    /**
     * Does nothing when there is no content view. Otherwise it resets the PTZ layout before
     * branching, so the grid path is reset too, then builds either picture-in-picture or tiles;
     * any other style is rewritten to GRID.
     */
    override fun applyLandscapeLayout(uiConfig: UiConfig) {
        val contentView = currentContentView
        if (contentView == null) {
            L.i(TAG, "generateLandscapeLayout: currentContentView is null, return")
            return
        }

        PtzLayoutHelper.reset(contentView)

        val layoutStyle = uiConfig.layoutStyle
        when (layoutStyle) {
            LayoutStyle.PICTURE_IN_PICTURE -> {
                // Clears the previous layout and content and detaches every monitor before any
                // view is attached again below.
                clearLayout()
                clearContentView()
                detachMonitors(monitors)

                L.i(TAG, "setupLandscapeMainWindowLayout: mainWindow=${uiConfig.mainWindow}")
                // Only the first group of mainWindow is used. For example, mainWindow [[0],[1]]
                // selects index 0 only; an empty mainWindow leaves the main list empty and
                // attaches nothing.
                val mainWindowIndices = uiConfig.mainWindow.getOrNull(0) ?: emptyList()
                val mainWindowList = monitors.filter { it.index in mainWindowIndices }
                val shortEdge = getScreenSize().second
                // Width is derived from the second value of getScreenSize using integer math, e.g.
                // 1080 gives 1080*16/9 = 1920, so 1920x1080.
                val mainWindowSize = Size(shortEdge * 16 / 9, shortEdge)
                mainWindowList.forEach { bean ->
                    val view = bean.monitorViewProxy.view
                    ViewExtensions.ensureViewId(view)
                    val params = BaseLayoutManager.createLayoutParams(mainWindowSize.width, mainWindowSize.height)
                    BaseLayoutManager.resetMonitorView(view, params)
                    // The floating view below is set with z order true, and main views are forced
                    // to false only when surfaceZOrderEnabled is off.
                    if (!surfaceZOrderEnabled) {
                        ViewExtensions.setSurfaceZOrder2(view, false)
                    }
                    params.addRule(RelativeLayout.CENTER_IN_PARENT)
                    attachView(view, params)
                    bindMonitorClick(bean, mainWindowList)
                }

                // 如果selectedIndex没有被选中，就选中第一个摄像头
                if (selectedIndex == -1 && mainWindowList.isNotEmpty()) {
                    selectedIndex = mainWindowList[0].index
                }
                BaseLayoutManager.refreshIndexLabels(this, mainWindowList, false, 2)

                L.i(TAG, "setupLandscapeFloatingWindowLayout: floatingWindow=${uiConfig.floatingWindow}")
                val floatingIndices = uiConfig.floatingWindow
                // filter keeps the order of monitors, not of floatingWindow, and only floatList[0]
                // gets explicit layout params here; the full list goes to floatingWindowManager.
                val floatList = monitors.filter { it.index in floatingIndices }
                if (floatList.isEmpty()) {
                    L.d(TAG, "setupLandscapeFloatingWindowLayout: floatList is empty, skip")
                } else {
                    val (parentWidth, parentHeight) = getScreenSize()

                    // The horizontal check reads the screen mode from the stored this.uiConfig,
                    // not from the uiConfig parameter.
                    val scalePreviewSize = LayoutSizeCalculator.calculateSize(parentWidth, this.uiConfig.screenMode == ScreenMode.HORIZONTAL)
                    val view = floatList[0].monitorViewProxy.view

                    ViewExtensions.ensureViewId(view)
                    val layoutParams = BaseLayoutManager.createLayoutParams(scalePreviewSize.width, scalePreviewSize.height)
                    BaseLayoutManager.resetMonitorView(view, layoutParams)
                    // The view is attached invisible and brought to front; nothing in this method
                    // makes it visible again.
                    view.visibility = View.INVISIBLE
                    view.bringToFront()
                    ViewExtensions.setSurfaceZOrder2(view, true)
                    attachView(view, layoutParams)
                    view.requestLayout()

                    // Here the floating windows get the full screen width and height as their
                    // container.
                    floatingWindowManager.attachFloatingWindows(parentWidth, parentHeight, currentContentView!!, floatList)
                }
                L.i(TAG, "Landscape PiP layout applied, cameraWidth=${this.width}")
            }

            LayoutStyle.GRID -> {
                applyLandscapeTileLayout(uiConfig)
            }

            else -> {
                L.i(TAG, "generateLandscapeLayout: layoutStyle: ${uiConfig.layoutStyle} is not support, switch to tiled")
                // This mutates the caller's uiConfig, so the caller afterwards sees GRID.
                uiConfig.layoutStyle = LayoutStyle.GRID
                applyLandscapeTileLayout(uiConfig)
            }
        }
    }

    /**
     * 横屏双屏等分布局（LayoutStyle.TILED），取前两路监控
     */
    private fun applyLandscapeTileLayout(uiConfig: UiConfig) {
        clearLayout()
        val (screenWidth, screenHeight) = getScreenSize()
        // The first two monitors are taken by list order, regardless of mainWindow or
        // floatingWindow.
        val dualMonitors = monitors.take(2)
        // A copy with TILED is passed, so the caller's config keeps its GRID style.
        createLayout(uiConfig.copy(layoutStyle = LayoutStyle.TILED), dualMonitors, true, screenWidth, screenHeight)
        L.i(TAG, "Landscape tile layout applied, screenWidth=$screenWidth")
    }


    /**
     * For any style other than picture-in-picture this returns before clearing, so the existing
     * layout stays on screen.
     */
    override fun applyShortScreenLayout(uiConfig: UiConfig) {
        if (uiConfig.layoutStyle != LayoutStyle.PICTURE_IN_PICTURE) {
            L.i(TAG, "generateShortScreenLayout: layoutStyle: ${uiConfig.layoutStyle} is not support, return")
            return
        }

        val contentView = currentContentView
        if (contentView == null) {
            L.i(TAG, "generateShortScreenLayout: currentContentView is null, return")
            return
        }

        clearLayout()

        PtzLayoutHelper.reset(contentView)

        detachMonitors(monitors)

        L.i(TAG, "setupMainWindowLayout: mainWindow=${uiConfig.mainWindow}")
        val mainWindowIndices = uiConfig.mainWindow.getOrNull(0) ?: emptyList()
        val mainWindowList = monitors.filter { it.index in mainWindowIndices }

        // The main size comes from width alone, and unlike landscape no CENTER_IN_PARENT rule is
        // added.
        val mainWindowSize = LayoutSizeCalculator.calculateSize(width)
        mainWindowList.forEach { bean ->
            val view = bean.monitorViewProxy.view
            ViewExtensions.ensureViewId(view)
            val params = BaseLayoutManager.createLayoutParams(mainWindowSize.width, mainWindowSize.height)
            BaseLayoutManager.resetMonitorView(view, params)
            if (!surfaceZOrderEnabled) {
                ViewExtensions.setSurfaceZOrder2(view, false)
            }
            attachView(view, params)
            bindMonitorClick(bean, mainWindowList)
        }

        // 如果selectedIndex没有被选中，就选中主屏第一个摄像头
        if (selectedIndex == -1 && mainWindowList.isNotEmpty()) {
            selectedIndex = mainWindowList[0].index
        }
        BaseLayoutManager.refreshIndexLabels(this, mainWindowList, false, 2)

        L.i(TAG, "setupFloatingWindowLayout: floatingWindow=${uiConfig.floatingWindow}")
        val floatingIndices = uiConfig.floatingWindow

        val floatList = monitors.filter { it.index in floatingIndices }

        if (floatList.isEmpty()) {
            L.d(TAG, "setupFloatingWindowLayout: floatList is empty, skip")
            // With no floating monitors this returns before floatingWindowManager is called.
            return
        }

        val scalePreviewSize = LayoutSizeCalculator.calculateSize(width, this.uiConfig.screenMode == ScreenMode.HORIZONTAL)
        val view = floatList[0].monitorViewProxy.view

        ViewExtensions.ensureViewId(view)
        val layoutParams = BaseLayoutManager.createLayoutParams(scalePreviewSize.width, scalePreviewSize.height)
        BaseLayoutManager.resetMonitorView(view, layoutParams)
        view.visibility = View.INVISIBLE
        ViewExtensions.setSurfaceZOrder2(view, true)
        view.bringToFront()
        attachView(view, layoutParams)
        view.requestLayout()

        // The container height passed is the main-window height computed from width, not the
        // screen height.
        val dualHeight = LayoutSizeCalculator.calculateSize(width).height
        floatingWindowManager.attachFloatingWindows(width, dualHeight, currentContentView!!, floatList)
    }

    /**
     * 竖屏双屏：等分 TILED 布局（两个半屏）
     */
    override fun applyLongScreenLayout(uiConfig: UiConfig) {
        // The caller's uiConfig is rewritten to TILED before the null check, so the change sticks
        // even when the method returns early.
        if (uiConfig.layoutStyle != LayoutStyle.TILED) {
            L.i(TAG, "generateLongScreenLayout: layoutStyle: ${uiConfig.layoutStyle} is not support, switch to TILED")
            uiConfig.layoutStyle = LayoutStyle.TILED
        }

        if (currentContentView == null) {
            L.i(TAG, "generateLongScreenLayout: currentContentView is null, return")
            return
        }

        clearContentView()
        clearLayout()

        val dualMonitors = monitors.take(2)
        // Uses horizontal flag false and height 0; width is the manager's own width.
        createLayout(uiConfig, dualMonitors, false, width, 0)
        currentContentView?.let {
            val longInfo = splitInfo
            // The mode check reads this.uiConfig, so the PTZ location view is placed only when the
            // stored mode is LONG.
            if (this.uiConfig.screenMode != ScreenMode.LONG) {
                L.i("[IPC][MultiCamera][BaseLayoutManager]", "Skip PTZ location view in ${this.uiConfig.screenMode} mode, only show in LONG mode")
                return@let
            }
            PtzLayoutHelper.layoutPtz(it, longInfo, dualMonitors, binocularLinkage, locationCallback, selectedIndex, this.uiConfig.layoutStyle, keepPtzViewOnLayoutFinished = false)
        }
    }

}
