/*
 * Builds and drives a multi-lens camera view. After a split schema is set and `createVideoView`
 * gets a device id, it makes one monitor bean and proxy per split entry and wraps a content layout
 * in a scroll container. It also fills the shared `uiConfig` from the align groups and picks a
 * layout manager by lens count (2, 3 or 4). Layout waits until the parent reports a width. Then
 * the manager places the views, applies `uiConfig`, fixes scrolling and fires the first lens
 * selection once. Public controls change the screen mode and layout style in `uiConfig` and call
 * `applyLayout`, while host lifecycle and scale calls go to every proxy, including the main
 * monitor.
 */
package com.calverex.smart.camera.middleware.multicameraV2

import android.content.Context
import android.content.res.Configuration
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewTreeObserver
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView

import androidx.annotation.Keep

import com.alibaba.fastjson.JSON
import com.calverex.smart.android.camera.sdk.ThingIPCSdk
import com.calverex.smart.android.camera.sdk.annotation.OpenApi
import com.calverex.smart.camera.camerasdk.bean.ThingVideoSplitInfo
import com.calverex.smart.camera.camerasdk.thingplayer.callback.OnRenderZoomListener
import com.calverex.smart.camera.ipccamerasdk.monitor.AbsMonitorViewProxy
import com.calverex.smart.camera.ipccamerasdk.utils.CameraConstant
import com.calverex.smart.camera.middleware.ThreeLensLayoutManager
import com.calverex.smart.camera.middleware.CameraMonitorViewProxy
import com.calverex.smart.camera.middleware.LayoutManager
import com.calverex.smart.camera.middleware.DualLayoutManager
import com.calverex.smart.camera.middleware.FourLensLayoutManager
import com.calverex.smart.camera.middleware.widget.ThingCameraView
import com.calverex.smart.camera.middleware.widget.ThingMultiCameraBean
import com.calverex.smart.camera.sdk.R
import com.calverex.smart.ipc.yuv.monitor.utils.log.L

import kotlin.math.min

/**
 * 多镜头渲染层 V2。
 * 使用 UiConfig 与布局管理器管理布局模式、屏幕模式、悬浮窗等状态。
 *
 * Render layer for multi-lens content.
 *
 * This `View` materializes a collection of [CameraMonitorViewProxy] instances based
 * on [ThingVideoSplitInfo], applies layout rules via a [LayoutManager],
 * and forwards lifecycle/callbacks from the host SDK.
 */
@Keep
class ThingMultiCameraViewV2 @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ThingCameraView(context, attrs, defStyleAttr) {

    companion object {
        private const val TAG = "[IPC][MultiCamera][ThingMultiCameraViewV2]"
    }

    /**
     * Core data objects
     */
    private var videoSplitInfo: ThingVideoSplitInfo? = null
    /**
     * Raw JSON text read for a "lenNames" array and a "localizerTip" string; null means no custom
     * names and no tip.
     */
    private var dataSource: String? = null
    /**
     * Handed to the layout manager once, inside generateMultiVideoView, so a callback set after
     * createVideoView reaches only the calls made directly by this class (onVideoSelect,
     * onLayoutStatusChanged).
     */
    private var multiCameraViewCallback: MultiCameraViewCallback? = null

    /**
     * Set only for 2, 3 or 4 monitors; while null, every layoutManager?. call below does nothing.
     */
    private var layoutManager: LayoutManager? = null

    /**
     * Mutable state shared by reference with the layout manager (refreshLayout, nextStyle) and
     * with the callback: main-window groups, floating indices, screen mode and layout style.
     */
    private val uiConfig = UiConfig()

    /**
     * 多镜头列表.
     */
    private var monitorList: MutableList<ThingMultiCameraBean> = mutableListOf()

    /**
     * 主镜头.
     */
    private var mainMonitor: ThingMultiCameraBean? = null

    /**
     * 内容布局
     */
    private var contentView : RelativeLayout? = null

    /**
     * scroll view, the root container of this view.
     */
    private var scrollView: ScrollView? = null

    /**
     * 是否初始化挑选过.
     */
    private var hasTriggeredInitialSelect = false

    /**
     * Add the root scroller and content container.
     */
    private fun addContentView() {
        // init scroll view and set it as the super view
        scrollView = ScrollView(mContext)
        // The scroller fills this view; the content inside may be taller.
        val scrollViewLayoutParams = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT,
            RelativeLayout.LayoutParams.MATCH_PARENT
        )
        scrollView?.layoutParams = scrollViewLayoutParams

        // add RelativeLayout to it
        contentView = RelativeLayout(mContext)
        // Width matches the scroller and height wraps its children, so content taller than the
        // viewport can scroll when scrolling is allowed.
        val viewLayoutParams = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT
        )
        contentView?.layoutParams = viewLayoutParams
        // Returning false leaves the touch to the child monitor views; only ACTION_DOWN reports a
        // click through the base callback.
        contentView?.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                mCallback.videoViewClick()
            }
            false
        }

        // make sure clip viewport and content height
        scrollView?.isFillViewport = true
        // isFillViewport above stretches short content to at least the viewport height.
        scrollView?.addView(contentView)

        scrollView?.let { addView(it) }
    }

    /**
     *  create main camera view
     *
     */
    private fun createMainMonitor() {
        // Every id field is -1, so the main monitor never collides with a split entry;
        // updateLenNamesFromDataSource looks its name up under -1.
        mainMonitor = ThingMultiCameraBean().apply {
            index = -1
            type = -1
            fullSort = -1
            monitorViewProxy = CameraMonitorViewProxy(mContext).apply {
                setType(-1)
                multiIndex = -1
            }
        }
    }

    /**
     * Build monitor beans from the split schema.
     */
    private fun createMonitors(provider: Int) : MutableList<ThingMultiCameraBean>{
        val monitorViewProxyList = mutableListOf<ThingMultiCameraBean>()

        // Providers 1 and 4 get an empty list, so isSupport fails (size 0) and no layout is built.
        if (provider == 1 || provider == 4) {
            return monitorViewProxyList
        } else {
            // we should keep the order of the monitor View Proxy list align with the order of device dps splitInfo
            val lensNameMap = parseLenNameMap()
            // List order follows split_info order; with three entries fullSort becomes 1, 2, 3
            // while index and type come from each entry. A null schema leaves the list empty.
            videoSplitInfo?.getSplit_info()?.forEachIndexed { index, splitInfo ->
                val cameraBean = ThingMultiCameraBean()
                cameraBean.index = splitInfo.getIndex()
                cameraBean.type = splitInfo.getType()
                cameraBean.fullSort = index + 1
                cameraBean.zoomEnable = splitInfo.getZoom_enable()
                cameraBean.lenType = splitInfo.getLens_type()
                // Lens type 0 uses the PTZ name format and every other type uses the bullet
                // format, both filled with the lens index.
                val defaultLensName = when (splitInfo.getLens_type()) {
                    0 -> context.getString(R.string.ptz_lens_name_format, cameraBean.index)
                    else -> context.getString(R.string.bullet_lens_name_format, cameraBean.index)
                }
                // A name from the data source wins over the default; the map only holds indices
                // above 0.
                cameraBean.lenName = lensNameMap[splitInfo.getIndex()] ?: defaultLensName
                // Directions are stored comma-joined, e.g. [0, 2] becomes "0,2"; a null list
                // becomes "".
                val supportDirections = splitInfo.getSupport_directions() ?: mutableListOf()
                val directionsString = supportDirections.joinToString(",")
                cameraBean.supportDirections = directionsString

                val monitorViewProxy = CameraMonitorViewProxy(mContext).apply {
                    setType(splitInfo.getType())
                    multiIndex = splitInfo.getIndex()

                    setScalable(true)
                    setSupportDoubleClick(true)

                    // PTZ lens: enable all control directions
                    if (cameraBean.lenType == 0) {
                        // All four direction flags are turned on only for lens type 0.
                        monitorView.setPTZAvailableDirection(true,true,true, true)
                    }            }
                cameraBean.monitorViewProxy = monitorViewProxy

                // Each lens view is made clickable, focusable and enabled so it can take touch
                // input inside the layout.
                monitorViewProxy.monitorView.apply {
                    isClickable = true
                    isFocusable = true
                    isEnabled = true
                }
                monitorViewProxyList.add(cameraBean)
            }
        }
        return monitorViewProxyList
    }

    /**
     * Traverse all monitor proxies for common operations.
     */
    private fun forEachMonitor(action: (AbsMonitorViewProxy) -> Unit) {
        // Split monitors first, then the main monitor if one exists; a call before createVideoView
        // reaches no proxy.
        monitorList.forEach { action(it.monitorViewProxy) }
        mainMonitor?.monitorViewProxy?.let(action)
    }

    /**
     * Generate multi-view content: create monitors -> content view -> layout manager -> layout.
     */
    private fun generateMultiVideoView() {
        // create monitorViewProxy List from the video split info
        monitorList = createMonitors(mProvider)
        L.i(TAG,"createMonitors mProvider: $mProvider, monitor size: ${monitorList.size} ")

        // Only 2 to 4 lenses are laid out; otherwise no content view, manager or layout listener
        // is created.
        if (isSupport()) {

            /**
             * if the monitor size is larger than 2, which means we need to create a main monitor.
             */
            if (this.monitorList.size > 2){
                // Three or four lenses get an extra main monitor; with two lenses mainMonitor
                // stays null.
                createMainMonitor()
            }

            /**
             * create the root content view
             */
            addContentView()

            // Filled before the manager exists so the first refreshLayout already sees the align
            // groups.
            initUiConfig(videoSplitInfo)

            /**
             * 创建布局管理器
             */
            layoutManager = when (monitorList.size) {
                2 -> DualLayoutManager()
                3 -> ThreeLensLayoutManager()
                4 ->FourLensLayoutManager()
                else -> null
            }.also {
                if (it == null) {
                    L.w("[IPC][MultiCamera][LayoutManagerFactory]", "create: unsupported lensType=${monitorList.size}, return null")
                } else {
                    L.i("[IPC][MultiCamera][LayoutManagerFactory]", "create: lensType=${monitorList.size} -> ${it::class.simpleName}")
                }
            }

            // The manager gets the base class callback at creation and the view callback as it
            // stands now.
            layoutManager?.attachCreateCallback(mCallback)

            layoutManager?.setViewCallback(multiCameraViewCallback)

            // Layout is deferred because the parent width is still unknown at this point.
            initLayoutWhenParentWidthReady()

        } else {
            L.e(TAG,"generateMultiVideoView not support multi camera view")
        }
    }

    /**
     * Takes the first index of the first main-window group, e.g. groups [[2,1]] give 2 and select
     * the monitor with index 2. If no monitor matches or there is no group, the first monitor is
     * used; null only when the list is empty.
     */
    private fun getInitialSelectedMonitor(): ThingMultiCameraBean? {
        val mainDisplayIndex = uiConfig.mainWindow.getOrNull(0)?.firstOrNull()
        return mainDisplayIndex?.let { displayIndex ->
            monitorList.firstOrNull { it.index == displayIndex } ?: monitorList.firstOrNull()
        } ?: monitorList.firstOrNull()
    }

    /**
     * Wait until the parent has a usable width, then lay out once.
     */
    private fun initLayoutWhenParentWidthReady() {

        val viewTreeObserver = this.viewTreeObserver
        // With a dead observer no listener is added, so layoutViews and the initial selection
        // never run for this build.
        if (!viewTreeObserver.isAlive) {
            L.e(TAG, "initLayoutWhenParentWidthReady: viewTreeObserver is not alive")
            return
        }

        // Global layout fires many times; the listener stays registered until the parent width is
        // above 0.
        viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                val parentWidth = resolveParentActualWidth()
                if (parentWidth <= 0) {
                    return
                }

                // The listener is removed before laying out, so initLayoutWithWidth runs once per
                // registration.
                if (this@ThingMultiCameraViewV2.viewTreeObserver.isAlive) {
                    // remove the listener after the layout is done
                    this@ThingMultiCameraViewV2.viewTreeObserver.removeOnGlobalLayoutListener(this)
                }

                initLayoutWithWidth(parentWidth)
            }
        })
    }

    /**
     * Actual window width once the parent is measured.
     */
    private fun initLayoutWithWidth(parentWidth: Int) {
        // Views are placed first, then styled from uiConfig, then scrolling is set for that style,
        // then the first lens is selected.
        layoutManager?.layoutViews(contentView, mainMonitor, monitorList,videoSplitInfo,parentWidth)
        layoutManager?.refreshLayout(uiConfig)
        updateScrollViewEnabled()
        triggerInitialVideoSelect()
        L.i(TAG, "initLayoutWithWidth: width=$parentWidth")
    }

    /**
     *  初始化UiConfig：根据 align_info 中的分组填充主窗口与悬浮窗口的镜头索引
     */
     private fun initUiConfig(videoSplitInfo: ThingVideoSplitInfo?) {
        // Without align info the method returns and uiConfig keeps whatever groups it already
        // held.
        val align_group = videoSplitInfo?.getAlign_info()?.getAlign_group() ?: kotlin.run {
            L.i(TAG,"align info is null")
            return
        }

        // Both lists are cleared so a second parse does not append duplicates.
        uiConfig.mainWindow.clear()
        uiConfig.floatingWindow.clear()

        val align_group_tmp = videoSplitInfo!!.getAlign_info().getAlign_group()
        try {
            // Each group has its own try, so a bad main group still lets the floating group load.
            // For [[1,2],[3]], mainWindow becomes [[1,2]] and floatingWindow becomes [3]; a
            // missing second group throws, is caught and leaves floatingWindow empty.
            val mainWindowIndex = align_group_tmp!!.getJSONArray(0)
            val mainWindowList = mutableListOf<Int>().apply {
                for (i in 0 until mainWindowIndex.size) {
                    add(mainWindowIndex.getIntValue(i))
                }
            }
            uiConfig.mainWindow.add(mainWindowList)
        } catch (e: Exception) {
            L.i(TAG,"parse mainWindow ex: ${e.message}")
        }

        try {
            val floatingWindowIndex = align_group_tmp!!.getJSONArray(1)
            for (i in 0 until floatingWindowIndex.size) {
                uiConfig.floatingWindow.add(floatingWindowIndex.getIntValue(i))
            }
        } catch (e: Exception) {
            L.i(TAG,"parse floating ex: ${e.message}")
        }

        L.i(TAG, "initUiConfig: screenMode=${uiConfig.screenMode}, layoutMode=${uiConfig.layoutStyle}")
    }

    /**
     * The "lens type" here is just the monitor count.
     */
    private fun isSupport(): Boolean {
        val lensType: Int = monitorList.size
        return lensType in 2..4
    }

    /**
     * 解析 data source 中的 lenNames，得到镜头索引到名称的映射。
     */
    private fun parseLenNameMap(): Map<Int, String> {
        // A null data source gives no custom names.
        val raw = dataSource ?: return emptyMap()
        return try {
            val jsonObject = JSON.parseObject(raw)
            // A missing "lenNames" array gives an empty map.
            val names = jsonObject?.getJSONArray("lenNames") ?: return emptyMap()
            val map = mutableMapOf<Int, String>()
            for (i in 0 until names.size) {
                val item = names.getJSONObject(i) ?: continue
                val index = item.getIntValue("index")
                val name = item.getString("name")
                // getIntValue yields 0 for a missing index, so such entries and entries with empty
                // names are dropped; a repeated index keeps the later name.
                if (index > 0 && !name.isNullOrEmpty()) {
                    map[index] = name
                }
            }
            map
        } catch (exception: Exception) {
            // Malformed JSON is logged and treated as having no names.
            L.i(TAG, "parse lenNames ex: ${exception.message}")
            emptyMap()
        }
    }

    /**
     * 解析 data source 中的 localizerTip 字段。
     */
    private fun parseLocalizerTip(): String? {
        // Null when there is no data source, no "localizerTip" field, or the JSON fails to parse.
        val raw = dataSource ?: return null
        return try {
            val json = JSON.parseObject(raw)
            json?.getString("localizerTip")
        } catch (exception: Exception) {
            L.i(TAG, "parse localizerTip ex: ${exception.message}")
            null
        }
    }

    /**
     * 多个镜头名字刷新
     */
    private fun refreshLenNameLabels() {
        // Nothing to relabel before the content view exists.
        val hostView = contentView ?: return
        val allMonitors = mutableListOf<ThingMultiCameraBean>().apply {
            addAll(monitorList)
            mainMonitor?.let { add(it) }
        }
        allMonitors.forEach { monitorBean ->
            val tag = monitorBean.monitorViewProxy.view.getTag(R.id.camera_sdk_weight_tag_id)
            // The label's view id is read from a tag on the lens view; monitors without an Int
            // tag, or whose label is not under contentView, are skipped.
            val labelId = tag as? Int ?: return@forEach
            val labelView = hostView.findViewById<TextView>(labelId) ?: return@forEach
            labelView.text = monitorBean.lenName
        }
    }

    /**
     * 显示/隐藏镜头名称
     */
    @OpenApi
    fun showLenNames(isShow: Boolean) {
        // Does nothing until a layout manager exists.
        layoutManager?.showLenNames(isShow)
        L.i(TAG, "showLenName:$isShow")
    }

    /**
     * 解析父容器实际宽度（不超过屏幕高度）
     */
    private fun resolveParentActualWidth(): Int {
        // The width is capped by the display height, e.g. parent 2400 and display height 1080 give
        // 1080.
        val displayHeight = resources.displayMetrics.heightPixels
        val parentView = parent as? View
        // Without a View parent this is 0, which keeps the layout listener waiting.
        val parentWidth = parentView?.width ?: 0
        L.i(TAG, "resolveParentActualWidth: parentWidth=$parentWidth, screenHeight=$displayHeight")

        val lowerWidth = min(parentWidth, displayHeight)

        return lowerWidth
    }

    /**
     *  初始化结束后，默认选中主窗口的镜头，没有则选中第一个镜头.
     */
    private fun triggerInitialVideoSelect() {

        // Ensures onVideoSelect fires at most once per instance, even if layout runs again.
        if (hasTriggeredInitialSelect) {
            return
        }

        // The flag is set only when a target exists, so an empty list does not use up the one
        // selection.
        val targetMonitor = getInitialSelectedMonitor() ?: return
        hasTriggeredInitialSelect = true
        multiCameraViewCallback?.onVideoSelect(targetMonitor)
    }

    /**
     * 用最新 data source 中的 lenNames 覆盖镜头名称
     */
    private fun updateLenNamesFromDataSource() {
        val map = parseLenNameMap()
        // An empty map leaves current names in place, so names dropped from a new data source keep
        // their old values.
        if (map.isEmpty()) {
            return
        }
        monitorList.forEach { bean ->
            val customName = map[bean.index]
            if (customName != null) {
                bean.lenName = customName
            }
        }
        mainMonitor?.let { bean ->
            val multiIndex = bean.monitorViewProxy?.multiIndex ?: -1
            val customName = map[multiIndex]
            if (customName != null) {
                bean.lenName = customName
            }
        }
    }

    /**
     * 关闭ScrollView的滚动条，仅平铺样式时允许滚动。
     */
    private fun updateScrollViewEnabled() {
        // Only the TILED style may scroll; scroll bars are hidden in every style.
        val shouldEnableScroll = uiConfig.layoutStyle == LayoutStyle.TILED
        scrollView?.isVerticalScrollBarEnabled = false
        scrollView?.isHorizontalScrollBarEnabled = false
        scrollView?.isScrollContainer = shouldEnableScroll

        // 非平铺样式时消费触摸事件，禁止滚动
        scrollView?.setOnTouchListener { _, _ -> !shouldEnableScroll }
        L.i(
            TAG,
            "updateScrollViewEnabled: layoutMode=${uiConfig.layoutStyle}, isScrollEnabled=$shouldEnableScroll"
        )
    }

    //-------------------------------------------------------
    // Public APIs (Setters / Controls / Callbacks)
    //-------------------------------------------------------


    /**
     * Create multi-lens video views.
     *
     * - Source: [ThingVideoSplitInfo] set via [setThingVideoSplitInfo].
     * - Behavior: creates one monitor per lens; missing schema -> empty views.
     */
    override fun createVideoView(devId: String?) {
        // A null id is logged and nothing is built.
        if(devId == null){
            L.e(TAG,"createVideoView devId is null")
            return
        }
        
        mDevId = devId
        // The provider comes from the device bean; providers 1 and 4 produce no monitors.
        mProvider = CameraConstant.getSdkProvider(ThingIPCSdk.getHomeProxy().dataInstance.getDeviceBean(devId))
        // Uses the schema already passed to setThingVideoSplitInfo; without one the monitor list
        // is empty and the view is not supported.
        generateMultiVideoView()
        L.i(TAG,"createVideoView devId: $devId")
    }

    /**
     * Platform resume callback. Propagate to all proxies.
     */
    override fun onResume() {
        // Includes the main monitor, as does every forEachMonitor call below.
        forEachMonitor { it.onResume() }
    }

    /**
     * Platform pause callback. Propagate to all proxies.
     */
    override fun onPause() {
        forEachMonitor { it.onPause() }
    }

    /**
     * Platform configuration change callback (portrait/landscape).
     */
    override fun onConfigurationChanged(newConfig: Configuration?) {
        // Only landscape and portrait change the style; any other orientation value is ignored.
        super.onConfigurationChanged(newConfig)
        //横竖屏切换的时候设置样式
        if (newConfig?.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            switchToLandscapeMode()
        } else if (newConfig?.orientation == Configuration.ORIENTATION_PORTRAIT) {
            switchToPortraitMode()
        }
    }

    /**
     * Set split schema used to construct and arrange lens views.
     */
    @OpenApi
    fun setThingVideoSplitInfo(info: ThingVideoSplitInfo){
        // Only stored; the views are built from it at the next createVideoView.
        videoSplitInfo = info
        L.i(TAG, "setVideoSplitInfo: $info")
    }

    /**
     * Provide external data source (lens names, localizer tip).
     *
     * Changing it later also updates lens display names.
     */
    @OpenApi
    fun setMultiCameraViewDataSource(dataSource: String) {
        // Names are written to the beans before the label refresh, which is posted to run later on
        // the view's thread.
        this.dataSource = dataSource
        // 先更新镜头名称，再刷新名称标签
        updateLenNamesFromDataSource()
        post { refreshLenNameLabels() }
        // 更新定位提示状态
        layoutManager?.setLocalizerTip(parseLocalizerTip())
        L.i(TAG, "setMultiCameraViewDataSource: $dataSource")
    }

    @OpenApi
    fun setMultiCameraViewCallback(callback: MultiCameraViewCallback?){
        this.multiCameraViewCallback = callback
        L.i(TAG,"setMultiCameraViewCallback")
    }

    @OpenApi
    fun enableBinocularCameraLinkage(enable: Boolean) {
        // Does nothing until a layout manager exists.
        layoutManager?.enableBinocularLinkage(enable)
        L.i(TAG, "enableBinocularCameraLinkage: $enable")
    }

    fun getCurLayoutStyle(): LayoutStyle {
        return uiConfig.layoutStyle
    }

    fun getCurScreenMode(): ScreenMode {
        return uiConfig.screenMode
    }


    /**
     * Switch to the next layout style.
     *
     * @return the new layout style, or -1 if there is no layout manager.
     */
    @OpenApi
    fun nextLayoutStyle(): Int {
        // Delegates to the manager with the shared uiConfig; this method neither calls applyLayout
        // nor notifies the callback itself.
        val nextStyle = layoutManager?.nextStyle(uiConfig) ?: -1
        L.i(TAG, "nextLayoutStyle: $nextStyle")
        return nextStyle
    }

    /**
     * Switch to a specific screen mode.
     * @param screenMode Screen mode integer value
     */
    @OpenApi
    fun switchScreenMode(screenMode: Int) {
        // An unknown code is treated as LONG, so an unknown code while already in LONG returns
        // early.
        if (uiConfig.screenMode == (ScreenMode.values().firstOrNull { it.code == screenMode } ?: ScreenMode.LONG)) {
            L.i(TAG, "switchScreenMode: $screenMode is same as current")
            return
        }
        uiConfig.screenMode = ScreenMode.values().firstOrNull { it.code == screenMode } ?: ScreenMode.LONG
        // SHORT picks GRID for four lenses and PICTURE_IN_PICTURE otherwise, and LONG always picks
        // TILED. HORIZONTAL maps from the current style, e.g. TILED becomes GRID, and GRID with
        // three lenses becomes THUMBNAIL.
        if (uiConfig.screenMode == ScreenMode.SHORT) {
            if (monitorList.size == 4) {
                /* 九宫格布局*/
                uiConfig.layoutStyle =  LayoutStyle.GRID
            } else {
                uiConfig.layoutStyle = LayoutStyle.PICTURE_IN_PICTURE
            }
        } else if (uiConfig.screenMode == ScreenMode.LONG) {
            uiConfig.layoutStyle = LayoutStyle.TILED
        } else if (uiConfig.screenMode == ScreenMode.HORIZONTAL) {
            uiConfig.layoutStyle = when (uiConfig.layoutStyle) {
                LayoutStyle.PICTURE_IN_PICTURE -> LayoutStyle.PICTURE_IN_PICTURE
                LayoutStyle.TILED -> LayoutStyle.GRID
                LayoutStyle.GRID -> if (monitorList.size == 4) LayoutStyle.GRID else LayoutStyle.THUMBNAIL
                LayoutStyle.THUMBNAIL -> LayoutStyle.THUMBNAIL
            }
        }
        applyLayout()
        L.i(TAG, "switchScreenMode: $screenMode -> layoutStyle: ${uiConfig.layoutStyle}")
    }

    /**
     * Switch layout style by code; unknown codes fall back to TILED.
     */
    @OpenApi
    fun switchLayoutStyle(layoutStyle: Int) {
        // No same-value check, so the layout is reapplied even when the style is unchanged.
        uiConfig.layoutStyle = LayoutStyle.values().firstOrNull { it.code == layoutStyle } ?: LayoutStyle.TILED
        applyLayout()
        L.i(TAG, "switchLayoutStyle: $layoutStyle")
    }



    /**
     * Open the floating window.
     */
    @OpenApi
    fun openFloatingWindow() {
        layoutManager?.openFloatingWindow()
        L.i(TAG, "openFloatingWindow")
    }

    /**
     * Close the current floating window.
     */
    @OpenApi
    fun closeFloatingWindow() {
        layoutManager?.closeFloatingWindow()
        L.i(TAG, "closeFloatingWindow")
    }


    /**
     * Switch to landscape mode based on current mode.
     */
    fun switchToLandscapeMode() {

        // Already horizontal: returns without reapplying the layout.
        if (uiConfig.screenMode == ScreenMode.HORIZONTAL) {
            L.i(TAG, "switchToLandscapeMode: screenMode is already HORIZONTAL")
            return
        }

        // Same mapping as the HORIZONTAL branch of switchScreenMode: PICTURE_IN_PICTURE and
        // THUMBNAIL stay, TILED becomes GRID, and GRID stays only with four lenses.
        uiConfig.screenMode = ScreenMode.HORIZONTAL
        // 从画中画切换到横屏
        if (uiConfig.layoutStyle == LayoutStyle.PICTURE_IN_PICTURE) {
            uiConfig.layoutStyle = LayoutStyle.PICTURE_IN_PICTURE
        } else if (uiConfig.layoutStyle == LayoutStyle.TILED) {
            uiConfig.layoutStyle = LayoutStyle.GRID
        } else if (uiConfig.layoutStyle == LayoutStyle.GRID || uiConfig.layoutStyle == LayoutStyle.THUMBNAIL) {
            if (uiConfig.layoutStyle == LayoutStyle.GRID && monitorList.size == 4) {
                uiConfig.layoutStyle = LayoutStyle.GRID
            } else {
                uiConfig.layoutStyle = LayoutStyle.THUMBNAIL
            }
        }

        applyLayout()

        L.i(TAG, "switchToLandscapeMode -> layoutStyle: ${uiConfig.layoutStyle}")
    }

    /**
     * Switch to portrait mode based on current mode.
     */
    fun switchToPortraitMode() {
        // Already in a portrait mode: returns without reapplying the layout.
        if (uiConfig.screenMode == ScreenMode.SHORT || uiConfig.screenMode == ScreenMode.LONG) {
            L.i(TAG, "switchToPortraitMode: screenMode is already SHORT or LONG")
            return
        }

        // 当前是画中画模式，切换成竖屏时，切换成短屏模式
        if (uiConfig.layoutStyle == LayoutStyle.PICTURE_IN_PICTURE) {
            uiConfig.screenMode = ScreenMode.SHORT
            uiConfig.layoutStyle = LayoutStyle.PICTURE_IN_PICTURE
        } else if (uiConfig.layoutStyle == LayoutStyle.GRID) {
            // 当前是九宫格模式，切换成竖屏时，切换成长屏模式
            uiConfig.screenMode = ScreenMode.LONG
            uiConfig.layoutStyle = LayoutStyle.TILED
        } else if (uiConfig.layoutStyle == LayoutStyle.THUMBNAIL) {
            // 当前是缩略图模式，切换成竖屏时，切换成长屏模式
            uiConfig.screenMode = ScreenMode.LONG
            // THUMBNAIL keeps its style only with four lenses; with two or three it becomes GRID.
            if (monitorList.size == 4) {
                uiConfig.layoutStyle = LayoutStyle.THUMBNAIL
            } else {
                uiConfig.layoutStyle = LayoutStyle.GRID
            }
        }

        applyLayout()
    }

    /**
     * 应用当前 UiConfig 布局到所有子视图
     */
    fun applyLayout() {

        // Styles are refreshed before updateScrollViewEnabled so the touch listener matches the
        // new style.
        layoutManager?.refreshLayout(uiConfig)
        updateScrollViewEnabled()

        // 强制刷新布局
        post {
            measure(
                MeasureSpec.makeMeasureSpec(this.width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(this.height, MeasureSpec.EXACTLY)
            )
            layout(this.left, this.top, this.right, this.bottom)
        }

        // 更新布局状态
        multiCameraViewCallback?.onLayoutStatusChanged(uiConfig)
        L.i(TAG, "applyLayout completed, monitor count: ${monitorList.size}")
    }

    /**
     * 获取当前创建的所有视图
     * @return 视图列表
     */
    @OpenApi
    fun createdViews(): List<View> {
        // Split lens views first, main view last, the same order as forEachMonitor.
        val views = mutableListOf<View>()

        for (bean in monitorList) {
            // The proxy's view is cast to View; each bean adds exactly one entry.
            val view: View = bean.monitorViewProxy.view as View
            views.add(view)
        }

        // 添加主镜头视图
        mainMonitor?.let { mainBean ->
            val view: View = mainBean.monitorViewProxy.view as View
            views.add(view)
        }

        return views
    }


    /**
     * Host-facing events; this class itself calls only onVideoSelect and onLayoutStatusChanged,
     * and the layout manager also receives the callback.
     */
    @Keep
    interface MultiCameraViewCallback {
        /**
         * 选中的镜头
         * @param index 选中的镜头数据
         */
        fun onVideoSelect(index: ThingMultiCameraBean)

        /**
         * 滑动的索引
         * @param index 滑动的索引
         * @param direction 滑动方向
         * @param status 滑动状态
         *
         */
        fun onSwipeAtVideoIndex(index: Int, direction: Int, status: Int)

        fun onLocalizerViewLocated(index: String, coor: String)
        fun onLayoutStatusChanged(uiConfig: UiConfig)
    }

    // =========================
    // Host lifecycle callbacks
    // =========================



    /**
     * Notify all monitor proxies that auto-rotation toggled.
     */
    override fun setAutoRotation(open: Boolean) {
        // Like the setters below, this reaches only proxies that already exist; settings made
        // before createVideoView are not stored for proxies created later.
        forEachMonitor { it.setAutoRotation(open) }
    }

    /**
     * Toggle double-tap gesture on all monitors.
     */
    override fun setCameraViewDoubleClickEnable(enable: Boolean) {
        forEachMonitor { it.setSupportDoubleClick(enable) }
    }

    /**
     * Apply exact software scale factor to all monitors.
     */
    override fun setExactScaleFactor(scaleFactor: Float) {
        forEachMonitor { it.setExactScaleFactor(scaleFactor) }
    }

    /**
     * set  max  software  scale factor for all monitors.
     * @param max Maximum scaling factor
     */
    override fun setMaxScaleFactor(max: Float){
        forEachMonitor { it.setMaxScaleFactor(max) }
    }

    /**
     * Apply software magnification multiples to all monitors.
     */
    override fun setMonitorScaleMultiple(multiple: Float) {
        forEachMonitor { it.setScaleMultiple(multiple) }
    }

    /**
     * apply rotation angle to all monitors.
     */
    override fun setRotateAngle(rotateAngle: Float) {
        forEachMonitor { it.setRotateAngle(rotateAngle) }
    }

    /**
     * Enable/disable zoom capability for all monitors.
     */
    override fun setScalable(scalable: Boolean) {
        forEachMonitor { it.setScalable(scalable) }
    }

    /**
     * Register zoom change listeners for all monitors.
     */
    override fun setZoomListener(zoomListener: OnRenderZoomListener?) {
        // A null listener is passed on to every proxy as it is.
        forEachMonitor { it.setZoomListener(zoomListener) }
    }

}
