/*
 * Runs the device-adding entrance screen: it hosts a manual device list fragment and, when auto
 * scan is supported, an auto-scan fragment inside a collapsible sticky header. onCreate runs
 * initData (room id, event bus, location and Bluetooth checks), then initObservers, then initView
 * (view binding and fragments). Observer callbacks touch lateinit views, so they depend on not
 * firing until onCreate has returned. The header state in curStickyBarState, together with the
 * search-mode flags, decides what the top scan-result icon, its count badge, the new-device tip
 * and the search entries show. A category picked in CategorySearchActivity comes back through
 * onActivityResult, is fetched as detail data and is forwarded to the device tip screen.
 */
package com.calverex.smart.activator.home.entrance.activity

import android.app.Dialog
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.text.TextUtils
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.Animation
import android.view.animation.ScaleAnimation
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.activity.viewModels
import com.calverex.smart.activator.core.kit.ThingActivatorCoreKit
import com.calverex.smart.activator.core.kit.bean.CategoryLevelThirdBean
import com.calverex.smart.activator.core.kit.listener.IResultResponse
import com.calverex.smart.activator.core.kit.utils.logd
import com.calverex.smart.activator.core.kit.utils.logi
import com.calverex.smart.activator.home.entrance.R
import com.calverex.smart.activator.home.entrance.autoscan.enums.AutoSearchState
import com.calverex.smart.activator.home.entrance.autoscan.fragment.AutoScanFragment
import com.calverex.smart.activator.home.entrance.autoscan.viewmodel.AutoScanViewModel
import com.calverex.smart.activator.home.entrance.autoscan.widget.FindNewDeviceTipView
import com.calverex.smart.activator.home.entrance.bean.StickyBarState
import com.calverex.smart.activator.home.entrance.devicelist.contract.presenter.DeviceTypePresenter
import com.calverex.smart.activator.home.entrance.devicelist.ui.fragment.ActivatorDeviceListFragment
import com.calverex.smart.activator.home.entrance.livedata.AutoScanLiveData
import com.calverex.smart.activator.home.entrance.search.CategorySearchActivity
import com.calverex.smart.activator.home.entrance.search.CategorySearchDisplayHelper
import com.calverex.smart.activator.home.entrance.ui.HikScrollParentView
import com.calverex.smart.activator.ui.kit.analysis.ThingActivatorEventPointsUploadKit
import com.calverex.smart.activator.ui.kit.constant.ActivatorContext
import com.calverex.smart.activator.ui.kit.enums.HardwareModuleState
import com.calverex.smart.activator.ui.kit.eventbus.model.ActivityCloseEventModel
import com.calverex.smart.activator.ui.kit.monitor.HardwareModuleStateManager
import com.calverex.smart.activator.ui.kit.route.RouterOperator
import com.calverex.smart.activator.ui.kit.theme.getActivatorColor
import com.calverex.smart.activator.ui.kit.theme.isDarkActivatorColor
import com.calverex.smart.activator.ui.kit.utils.ActivatorStateFromConstant
import com.calverex.smart.activator.ui.kit.utils.AutoScanActivatorHelper
import com.calverex.smart.activator.ui.kit.utils.GatewayAbilityUtils
import com.calverex.smart.activator.ui.kit.utils.PermissionUtil
import com.calverex.smart.activator.ui.kit.utils.getCommonServices
import com.calverex.smart.activator.ui.kit.widgets.DialogBleTip
import com.calverex.smart.android.base.ThingSmartSdk
import com.calverex.smart.network.error.api.NetworkErrorHandler
import com.calverex.smart.permission.ui.callback.PermissionUIDismissListener
import com.calverex.smart.permission.ui.callback.PermissionUIListener
import com.calverex.smart.uispecs.component.util.FamilyDialogUtils
import com.calverex.smart.utils.CommonUtil
import com.calverex.stencil.base.activity.BaseActivity
import com.calverex.stencil.utils.BaseActivityUtils
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Screen state lives in this activity's fields, and scan state lives in the ViewModel, which
 * survives configuration changes while these fields do not.
 */
class ActivatorHomeActivity : BaseActivity() {

    /**
     * Activity-scoped ViewModel that owns scanning, the searched device list, hardware module
     * state, the auto-jump countdown and navigation dispatch.
     */
    private val mAutoScanViewModel: AutoScanViewModel by viewModels()

    /**
     * These views are bound in initView; reading any of them earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mIvQrScan: ImageView
    private lateinit var mIvSearch: ImageView
    private lateinit var mRlTopScanResult: RelativeLayout
    private lateinit var mIvTopScanDevIcon: ImageView
    private lateinit var mTvTopScanDevCount: TextView
    private lateinit var mTopStickyLayout: HikScrollParentView
    private lateinit var mContainerManualDevList: FrameLayout
    private lateinit var mContainerAutoScan: FrameLayout
    private lateinit var mSearchBoxRoot: LinearLayout
    private lateinit var mEtSearch: EditText

    /**
     * Popup anchored to the top scan icon that announces newly found devices. It is built once in
     * initTipView and dismissed whenever the header expands or the activity is destroyed.
     */
    private var newDeviceTipPopupWindow: FindNewDeviceTipView? = null
    /**
     * Scale animations are created lazily on first use and then reused; each is cancelled before
     * it restarts.
     */
    private var mTopScanIconEnterInAnimation: Animation? = null
    private var mTopScanIconEnterOutAnimation: Animation? = null

    /**
     * Created on first need and reused; it is set back to null only when Bluetooth becomes
     * available while it is showing.
     */
    private var blueDialog: DialogBleTip? = null
    /**
     * Holds whichever location dialog showGuideOpenGpsDialog created; handleLocationChanged clears
     * it once location is available.
     */
    private var mLocationGuideDialog: Dialog? = null
    /**
     * Plain field, so each new activity instance, including one recreated after rotation, may
     * request the nearby-devices permission once more.
     */
    private var mNearbyDevicesPermissionRequested: Boolean = false

    /**
     * Set when the user taps the setup button in the GPS dialog; the next onResume reads it once,
     * resets it and re-evaluates location.
     */
    private var haveSetGPS = false
    /**
     * Stays null until the first sticky state arrives. Null is treated like Expanded by the
     * success observer and by updateTopSearchResultLayout, so the icon and tip stay hidden.
     */
    private var curStickyBarState: StickyBarState? = null //折叠状态
    /**
     * Once the tip's first callback sets this, showFindNewDeviceTip does nothing for the rest of
     * this instance's life.
     */
    private var isClickNoMoreShowTip = false
    /**
     * Both flags stay false until onSearchModeResolved runs, and the display helper receives them
     * as they are at that moment.
     */
    private var isSearchModeResolved = false
    private var isStandardModeForSearch = false

    override fun getPageName(): String = TAG

    /**
     * Starts true; onResume flips it on its first call only, so that call skips the re-checks that
     * initData has just done.
     */
    private val mFirstLoading = AtomicBoolean(true)

    companion object {
        private const val TAG = "ActivatorHomeActivity"
        private const val DEFAULT_DURATION_ICON_ANIM: Long = 640 //搜到新设备，icon动画展示时长
        // Request code that ties goSearchActivity to its result in onActivityResult.
        private const val REQ_CATEGORY_SEARCH = 8821
    }

    /**
     * The View parameter matches a click-handler signature. Routing through onBackPressed makes
     * sure scan teardown and the room reset still run.
     */
    fun goBack(view: View?) {
        onBackPressed()
    }

    /**
     * Passing !isDarkActivatorColor lets the status bar style follow whether the activator theme
     * color is dark.
     */
    override fun initSystemBarColor() {
        CommonUtil.initSystemBarColor(this, getActivatorColor(this), true, !isDarkActivatorColor(this))
    }

    /**
     * initObservers must come before initView so that ensureNearbyDevicesPermissionOnce runs
     * during creation, while the views used by observers are bound before those observers deliver.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activator_avtivity_entrance)
        initData()
        initObservers()
        initView(savedInstanceState)
    }

    /**
     * Sets the shared room context and registers for events before any view exists; only dialogs
     * are shown from here.
     */
    private fun initData() {
        // Without the extra, the shared room id is reset to 0 so a room from an earlier launch is
        // not reused. Example: a launch with roomId 12 sets 12, and a later launch without the
        // extra sets 0.
        if (intent.hasExtra("roomId")) {
            val roomId: Long = intent.getLongExtra("roomId", 0L)
            ActivatorContext.mCurrentRoomId = roomId
            logd("Home roomId:$roomId")
        } else {
            ActivatorContext.mCurrentRoomId = 0L
            logd("Home roomId:0 reset")
        }
        // Paired with the unregister call in onDestroy; onEvent receives close requests through
        // this registration.
        ThingSmartSdk.getEventBus().register(this)
        getCommonServices(InitDataCommonServicesCallback())
        //判断位置状态
        AutoScanActivatorHelper.obtainLocationState(this).also { locationModuleState ->
            handleLocationChanged(locationModuleState)
            // The Bluetooth dialog appears only when location is already available and BLE is
            // either unsupported or switched off; in every other case nothing is shown here.
            if (locationModuleState is HardwareModuleState.Available){
                if (PermissionUtil.isBleSupported(this@ActivatorHomeActivity)
                    && PermissionUtil.checkBLEEnabled(this@ActivatorHomeActivity)) {
                } else {
                    showBlueDialog()
                }
            }
        }
    }

    /**
     * Stops scanning, animations, module monitoring and gateway caches, and closes both dialogs
     * and the tip before super.onDestroy so none outlives the window.
     */
    override fun onDestroy() {
        ThingSmartSdk.getEventBus().unregister(this)
        mAutoScanViewModel.closeAutoScan()
        cancelAnimations()
        HardwareModuleStateManager.onDestroy()
        GatewayAbilityUtils.clearAllCache()
        blueDialog?.dismiss()
        mLocationGuideDialog?.dismiss()
        dismissFindNewDeviceTip()
        super.onDestroy()
    }

    /**
     * A null event is ignored. The activity finishes when the action list contains
     * "activity_all_dms" or the type equals "close_all"; TextUtils.equals returns false for a null
     * type.
     */
    fun onEvent(event: ActivityCloseEventModel?) {
        event?.let {
            if (event.actionList?.contains("activity_all_dms") == true
                || TextUtils.equals(event.type, "close_all")
            ) {
                finish()
            }
        }
    }

    private fun initObservers() {
        // Starts the BLE module monitoring; HardwareModuleStateManager.onDestroy in onDestroy
        // stops it.
        HardwareModuleStateManager.initializeAndStartForBle(this)

        // 100: location module, 101: bluetooth module
        mAutoScanViewModel.hardwareModuleState.observe(this) { moduleState ->
            if (moduleState != null) {
                // Module types other than 100 and 101 are ignored.
                if (moduleState.moduleType == 100) {
                    handleLocationChanged(moduleState)
                }else if (moduleState.moduleType == 101) {
                    handleBlueChanged(moduleState)
                }
            }
        }

        // Without auto-scan support none of the sticky-header observers are registered, and
        // curStickyBarState stays null.
        if(ActivatorStateFromConstant.isSupportAutoScan()){
            mAutoScanViewModel.searchingState.observe(this) { state ->
                val loge = "AutoScanLiveData observe searchingState: $state , curStickyBarState: $curStickyBarState"
                logi(loge)
                // A successful search is announced only while the header is collapsed. When the
                // header is expanded the scan list is already on screen, so the icon animation and
                // tip are skipped.
                if (state is AutoSearchState.Success) {
                    if(curStickyBarState != StickyBarState.Collapsed){
                        return@observe
                    }
                    showSearchIconAnim()
                    showFindNewDeviceTip(mIvTopScanDevIcon)
                }
            }
            //自动扫描header状态改变
            AutoScanLiveData.observe(this) { info ->
                info?.stickyState?.let { state ->
                    if (curStickyBarState == state) {
                        return@observe
                    }
                    val loge = "AutoScanLiveData observe stickyState: $state"
                    logi(loge)
                    curStickyBarState = state
                    // The helper decides whether header state owns the QR icon. When it does, the
                    // icon shows only if camera scan is supported and the header is expanded, for
                    // example Collapsed hides it.
                    if (CategorySearchDisplayHelper.shouldControlTopQrScanByStickyState(
                            isSearchModeResolved,
                            isStandardModeForSearch
                        )
                    ) {
                        val showCameraScan = ActivatorStateFromConstant.isSupportCameraScan() && state == StickyBarState.Expanded
                        mIvQrScan.visibility = if (showCameraScan) View.VISIBLE else View.GONE
                    }
                    refreshSearchDisplayOnlyUi()
                    // Expanded closes the tip and shrinks the top icon away. Collapsed grows the
                    // icon back, and the badge count refreshes when that animation ends.
                    when (state) {
                        StickyBarState.Expanded -> {
                            dismissFindNewDeviceTip()
                            hideSearchIconAnim()
                        }

                        StickyBarState.Collapsed -> {
                            showSearchIconAnim()
                        }
                    }
                }
            }
        }
        // 设置否隐藏引导tips
        mAutoScanViewModel.autoScanTipViewVisibleLiveData.observe(this) {
            dismissFindNewDeviceTip()
        }
        // 自动跳配时更新悬浮窗提示内容
        mAutoScanViewModel.autoJumpTextInfoLiveData.observe(this) { info ->
            newDeviceTipPopupWindow?.updateTipContent(info)
        }

        // Runs during onCreate; the flag it sets keeps it from requesting twice within this
        // instance.
        ensureNearbyDevicesPermissionOnce()
    }

    /**
     * Binds views, wires clicks and adds fragments; loadViewByConfigs then adapts the layout to
     * auto-scan support.
     */
    private fun initView(savedInstanceState: Bundle?) {
        mIvQrScan = findViewById(R.id.iv_scan)
        mIvSearch = findViewById(R.id.iv_search)
        mRlTopScanResult = findViewById(R.id.rl_scan_result)
        mIvTopScanDevIcon = findViewById(R.id.iv_scan_result)
        mTvTopScanDevCount = findViewById(R.id.tv_scan_result_num)
        mTopStickyLayout = findViewById(R.id.styContent)
        mContainerManualDevList = findViewById(R.id.rlManualConfig)
        mContainerAutoScan = findViewById(R.id.rlAutoConfig)
        mSearchBoxRoot = findViewById(R.id.searchBoxRoot)
        mEtSearch = findViewById(R.id.etSearch)

        initTipView()

        // Tapping the top icon forces the header open and reports whether any device has been
        // found so far.
        mIvTopScanDevIcon.setOnClickListener { view ->
            AutoScanLiveData.notifyStickyBarState(StickyBarState.Expanded)
            mTopStickyLayout.setTopViewVisable(true)
            ThingActivatorEventPointsUploadKit.getInstance().clickAutoScanIcon(mAutoScanViewModel.getSearchedDeviceList().isNotEmpty())
        }

        mIvSearch.setOnClickListener { goSearchActivity() }
        // Initial QR icon visibility; the sticky-state observer may override it afterwards.
        mIvQrScan.visibility = if (ActivatorStateFromConstant.isSupportCameraScan()) View.VISIBLE else View.GONE

        //加载手动配网列表
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.rlManualConfig, ActivatorDeviceListFragment())
                .commit()
        }
        loadViewByConfigs(savedInstanceState)
    }

    /**
     * Records the resolved search mode and refreshes both the activity's search views and the
     * search entry of the AutoScanFragment in rlAutoConfig. The as? cast makes that second refresh
     * a no-op when no such fragment is attached.
     */
    fun onSearchModeResolved(isStandardMode: Boolean) {
        isSearchModeResolved = true
        isStandardModeForSearch = isStandardMode
        refreshSearchDisplayOnlyUi()
        (supportFragmentManager.findFragmentById(R.id.rlAutoConfig) as? AutoScanFragment)
            ?.refreshSearchEntryVisibility()
    }

    /**
     * Same three-flag input as the other display-helper calls, so the inline entry stays
     * consistent with the top icon and the manual box.
     */
    fun shouldShowAutoScanInlineSearch(): Boolean {
        return CategorySearchDisplayHelper.shouldShowAutoScanInlineSearch(
            isSearchModeResolved,
            isStandardModeForSearch,
        )
    }

    /**
     * Public entry into the same search flow, including the scan stop in goSearchActivity.
     */
    fun startCategorySearchForResult() {
        goSearchActivity()
    }

    /**
     * Chooses between an auto-scan layout with a sticky header and a manual-only layout whose
     * search box opens the search screen.
     */
    private fun loadViewByConfigs(savedInstanceState: Bundle?) {
        if(ActivatorStateFromConstant.isSupportAutoScan()){
            mContainerAutoScan.visibility = View.VISIBLE
            if (savedInstanceState == null) {
                supportFragmentManager.beginTransaction()
                    .replace(R.id.rlAutoConfig, AutoScanFragment())
                    .commit()
            }

            // Header visibility becomes Expanded or Collapsed in AutoScanLiveData, which the
            // observer in initObservers handles. Scrolling only changes the tip's transparency.
            mTopStickyLayout.setOnViewStatusListener(object : HikScrollParentView.OnViewStatusListener {
                override fun onVisiableChanged(isVisiable: Boolean) {
                    // notify the header visibility state
                    AutoScanLiveData.notifyStickyBarState(
                        if (isVisiable) StickyBarState.Expanded else StickyBarState.Collapsed
                    )
                }

                override fun onScrollStatusChanged(isScrolling: Boolean) {
                    notifyFindDeviceTipWindowChanged(isScrolling)
                }
            })
        }else {
            mContainerAutoScan.visibility = View.GONE
            mRlTopScanResult.visibility = View.GONE
            mSearchBoxRoot.setOnClickListener { goSearchActivity() }
            // Returning true consumes every touch, so the EditText never takes focus or opens the
            // keyboard. Launching only on ACTION_UP means one search screen per tap.
            mEtSearch.setOnTouchListener { _, event ->
                if (event.action == MotionEvent.ACTION_UP) goSearchActivity()
                true
            }
        }
        // Ties the top scan-result icon to camera-scan support at load time; showSearchIconAnim
        // later makes it visible regardless.
        mIvTopScanDevIcon.visibility = if (ActivatorStateFromConstant.isSupportCameraScan()) View.VISIBLE else View.GONE
        // Runs once here so the search views are correct before any sticky state or search mode
        // arrives.
        refreshSearchDisplayOnlyUi()
    }

    /**
     * The first callback turns future tips off and the second stops the auto-jump countdown.
     * Clicking the tip hands navigation to the ViewModel.
     */
    private fun initTipView() {
        newDeviceTipPopupWindow = FindNewDeviceTipView(this, {
            isClickNoMoreShowTip = true
        }) {
            mAutoScanViewModel.stopCountDown()
        }
        newDeviceTipPopupWindow?.setOnClickListener { v ->
            mAutoScanViewModel.dispatchActivatorNavigation(this)
        }
    }

    /**
     * Any visible location dialog is closed first, but the reference is kept. With Bluetooth
     * support, location and Bluetooth permissions are requested together; otherwise only location
     * is requested.
     */
    private fun showLocationRequestDialog() {
        mLocationGuideDialog?.let {
            if (it.isShowing) {
                mLocationGuideDialog?.dismiss()
            }
        }

        if (ActivatorStateFromConstant.isSupportBluetooth()) {
            PermissionUtil.requestLocationAndBluePermission(this, TAG, false,
                object : PermissionUIListener {
                    override fun onGranted(permissions: MutableList<String>, isAllGranted: Boolean) {
                        // After a full grant, the same location-then-Bluetooth check as initData
                        // runs, so the Bluetooth dialog follows only when location is available
                        // and BLE is unsupported or off.
                        if (isAllGranted) {
                            val locationState = AutoScanActivatorHelper.obtainLocationState(this@ActivatorHomeActivity)
                            if(locationState is HardwareModuleState.Available){
                                if (PermissionUtil.isBleSupported(this@ActivatorHomeActivity)
                                    && PermissionUtil.checkBLEEnabled(this@ActivatorHomeActivity)) {
                                } else {
                                    showBlueDialog()
                                }
                            }
                        }
                    }

                    override fun onDenied(permissions: MutableList<String>) {
                    }

                    override fun onPermissionOriginResult(
                        permissions: Array<out String>,
                        grantResults: IntArray
                    ) {
                    }

                }, object : PermissionUIDismissListener {
                    // Cancelling the deny prompt and dismissing the permission UI both call
                    // dismissPermission; confirming the deny prompt does nothing here.
                    override fun onDenyCancelClick() {
                        PermissionUtil.dismissPermission()
                    }

                    override fun onDenyConfirmClick() {
                    }

                    override fun onDismiss() {
                        PermissionUtil.dismissPermission()
                    }
                }, { })
        } else {
            PermissionUtil.requestLocationPermission(this, TAG, false,
                object : PermissionUIListener {
                    override fun onGranted(permissions: MutableList<String>, isAllGranted: Boolean) {
                    }

                    override fun onDenied(permissions: MutableList<String>) {
                    }

                    override fun onPermissionOriginResult(
                        permissions: Array<out String>,
                        grantResults: IntArray
                    ) {
                    }

                }, object : PermissionUIDismissListener {
                    override fun onDenyCancelClick() {
                        PermissionUtil.dismissPermission()
                    }

                    override fun onDenyConfirmClick() {

                    }

                    override fun onDismiss() {
                        PermissionUtil.dismissPermission()
                    }
                }, { })
        }
    }

    /**
     * Asks for nearby-devices permission at most once per instance, in this order: already asked,
     * SDK below 31, location path required, already granted, and only then the request.
     */
    private fun ensureNearbyDevicesPermissionOnce() {
        if (mNearbyDevicesPermissionRequested) {
            logi(
                "[BleLocationDecoupling] ensureNearbyDevicesPermission skip: already requested",
                TAG
            )
            return
        }
        // Below API 31 (Android 12) it returns without setting the flag, so every call repeats
        // this cheap check.
        if (Build.VERSION.SDK_INT < 31) {
            return
        }
        // Location path is active, nearby devices permission is not requested here.
        if (AutoScanActivatorHelper.isLocationModuleRequiredForBleScan()) {
            logi(
                "[BleLocationDecoupling] ensureNearbyDevicesPermission skip: location path active",
                TAG
            )
            return
        }
        // The flag is set even when permission already exists, so later calls exit at the first
        // check.
        if (PermissionUtil.checkBluePermission(this)) {
            logi(
                "[BleLocationDecoupling] ensureNearbyDevicesPermission skip: already granted",
                TAG
            )
            mNearbyDevicesPermissionRequested = true
            return
        }
        // The flag is set before the request starts, so a second call while the prompt is open
        // does not open another one.
        mNearbyDevicesPermissionRequested = true
        logi(
            "[BleLocationDecoupling] ensureNearbyDevicesPermission request",
            TAG
        )
        PermissionUtil.requestBlueScanPermission(
            this,
            TAG,
            false,
            object : PermissionUIListener {
                override fun onGranted(permissions: MutableList<String>, isAllGranted: Boolean) {
                    logi(
                        "[BleLocationDecoupling] ensureNearbyDevicesPermission onGranted, allGranted=" + isAllGranted,
                        TAG
                    )
                    // A partial grant does nothing; scanning is only restarted after a full grant.
                    if (!isAllGranted) {
                        return
                    }
                    if (!PermissionUtil.checkBLEEnabled(this@ActivatorHomeActivity)) {
                        showBlueDialog()
                        return
                    }
                    // Permission granted and bluetooth on: re-trigger the scan.
                    logi(
                        "[BleLocationDecoupling] ensureNearbyDevicesPermission re-trigger scan after runtime permission grant (BT already on)",
                        TAG
                    )
                    // Module state is re-checked before startScan so the scan starts from current
                    // permission and Bluetooth state.
                    mAutoScanViewModel.checkPermissionAndModuleState(this@ActivatorHomeActivity)
                    mAutoScanViewModel.startScan(this@ActivatorHomeActivity)
                }

                override fun onDenied(permissions: MutableList<String>) {
                }

                override fun onPermissionOriginResult(
                    permissions: Array<out String>,
                    grantResults: IntArray
                ) {
                }
            },
            object : PermissionUIDismissListener {
                override fun onDenyCancelClick() {
                    PermissionUtil.dismissPermission()
                }

                override fun onDenyConfirmClick() {
                }

                override fun onDismiss() {
                    PermissionUtil.dismissPermission()
                }
            },
            {}
        )
    }

    /**
     * Does nothing unless the location module is required for BLE scanning. Unavailable with code
     * 11 requests permission, other Unavailable codes are ignored, Closed opens the GPS guide, and
     * Available closes that guide.
     */
    private fun handleLocationChanged(locationModuleState: HardwareModuleState) {
        if (!AutoScanActivatorHelper.isLocationModuleRequiredForBleScan()) {
            return
        }
        when (locationModuleState) {
            is HardwareModuleState.Unavailable -> {
                // 11: location permission missing
                if (locationModuleState.errorCode == 11) {
                    showLocationRequestDialog()
                }
            }
            is HardwareModuleState.Closed -> {
                showGuideOpenGpsDialog()
            }
            is HardwareModuleState.Available -> {
                // The dialog is set to null only when it was showing; a dialog that is already
                // hidden keeps its reference.
                mLocationGuideDialog?.let {
                    if (it.isShowing) {
                        mLocationGuideDialog?.dismiss()
                        mLocationGuideDialog = null
                    }
                }
            }
            else -> {}
        }
    }

    /**
     * Only Available has an effect: a showing Bluetooth dialog is closed and dropped so the next
     * showBlueDialog builds a new one. Any other state leaves the dialog as it is.
     */
    private fun handleBlueChanged(it: HardwareModuleState) {
        when (it) {
            is HardwareModuleState.Available -> {
                blueDialog?.let {
                    if (it.isShowing) {
                        blueDialog?.dismiss()
                        blueDialog = null
                    }
                }
            }
            else -> {}
        }
    }

    /**
     * Does nothing without Bluetooth support. The existing dialog is reused, shown only if hidden,
     * and always refreshed with updateBlueState so an open dialog reflects the current Bluetooth
     * state.
     */
    private fun showBlueDialog() {
        if (ActivatorStateFromConstant.isSupportBluetooth()) {
            if (null == blueDialog) {
                blueDialog = DialogBleTip(this)
            }
            blueDialog?.apply {
                if (!isShowing) {
                    show()
                }
            }
            blueDialog?.updateBlueState()
        }
    }

    /**
     * Clears haveSetGPS on every call, even when it returns early because a dialog is already
     * showing.
     */
    private fun showGuideOpenGpsDialog() {
        haveSetGPS = false
        // dialog is currently showing, prohibit dialog popup
        if (mLocationGuideDialog?.isShowing == true) {
            return
        }
        mLocationGuideDialog = FamilyDialogUtils.showConfirmAndCancelDialog(
            this,
            getString(R.string.thing_simple_confirm_title),
            getString(R.string.open_gps_tip),
            getString(R.string.setup),
            getString(R.string.thing_cancel),
            object : FamilyDialogUtils.ConfirmAndCancelListener {
                // The flag tells the next onResume that the user went to system location settings
                // and location should be re-evaluated.
                override fun onConfirmClick() {
                    haveSetGPS = true
                    val intent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
                    startActivity(intent)
                }

                override fun onCancelClick() {
                }
            })
    }

    /**
     * Scanning is stopped before leaving; the result comes back to onActivityResult under
     * REQ_CATEGORY_SEARCH.
     */
    private fun goSearchActivity() {
        mAutoScanViewModel.stopBeforeGoActivator()
        BaseActivityUtils.startActivityForResult(
            this,
            Intent(this, CategorySearchActivity::class.java),
            REQ_CATEGORY_SEARCH,
            0,
            false
        )
    }

    /**
     * Only an OK result carrying a non-blank "extra_category_code" proceeds; cancellation or a
     * missing extra does nothing.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQ_CATEGORY_SEARCH && resultCode == RESULT_OK && data != null) {
            val categoryCode = data.getStringExtra("extra_category_code").orEmpty()
            if (categoryCode.isNotBlank()) {
                // Posting defers navigation until this callback has returned. If window is null,
                // nothing is posted.
                window?.decorView?.post {
                    gotoDeviceGuideFromSearchResult(categoryCode)
                }
            }
        }
    }

    /**
     * Stops scanning and animations and resets the shared room id to 0 before the default back
     * handling finishes the screen.
     */
    override fun onBackPressed() {
        mAutoScanViewModel.closeAutoScan()
        cancelAnimations()
        ActivatorContext.mCurrentRoomId = 0L
        super.onBackPressed()
    }

    /**
     * Returning to the screen refreshes the count badge and re-checks module state.
     */
    override fun onResume() {
        super.onResume()
        // Skip the first resume after creation
        if (!mFirstLoading.compareAndSet(true, false)) {
            updateTopSearchResultLayout()
            mAutoScanViewModel.checkPermissionAndModuleState(this)

            val locationState = AutoScanActivatorHelper.obtainLocationState(this@ActivatorHomeActivity)
            // The settings flag is consumed once. A still-closed GPS is only logged, so the guide
            // is not shown again here, while Unavailable takes the permission path and Available
            // leads to the Bluetooth check.
            if (haveSetGPS) {
                haveSetGPS = false
                when (locationState) {
                    is HardwareModuleState.Unavailable -> {
                        handleLocationChanged(locationState)
                    }
                    is HardwareModuleState.Closed -> {
                        logd("onResume: GPS is closed", TAG)
                    }
                    is HardwareModuleState.Available -> {
                        if (PermissionUtil.isBleSupported(this@ActivatorHomeActivity)
                            && PermissionUtil.checkBLEEnabled(this@ActivatorHomeActivity)) {
                        } else {
                            showBlueDialog()
                        }
                    }
                    else -> {}
                }
            }
        }
    }

    /**
     * Fetches detail data for the category code and opens the device tip screen with the cached
     * cable and Wi-Fi gateway data. Both callbacks return early once the activity is finishing or
     * destroyed.
     */
    private fun gotoDeviceGuideFromSearchResult(categoryCode: String) {
        ThingActivatorCoreKit.getCommonBizOpt().getDeviceLevelThirdDetailData(
            0,
            categoryCode,
            object : IResultResponse<CategoryLevelThirdBean?> {
                override fun onSuccess(result: CategoryLevelThirdBean?) {
                    if (isFinishing || isDestroyed || result == null) {
                        return
                    }
                    // When the response has no category, the code that was searched fills it in so
                    // the next screen still receives one.
                    if (result.category.isNullOrEmpty()) {
                        result.category = categoryCode
                    }
                    val commonBiz = ThingActivatorCoreKit.getCommonBizOpt()
                    DeviceTypePresenter.gotoTipActivity(
                        this@ActivatorHomeActivity,
                        result,
                        commonBiz.cacheCableGatewayData,
                        commonBiz.cacheWifiGatewayData,
                        null,
                        false,
                    )
                }

                override fun onError(errorCode: String?, errorMessage: String?) {
                    if (isFinishing || isDestroyed) {
                        return
                    }
                    NetworkErrorHandler.showErrorTip(
                        this@ActivatorHomeActivity,
                        errorCode,
                        errorMessage,
                    )
                }
            },
        )
    }

    /**
     * Shows the result area and scales the icon from 1 to 1.3 around its center over 640 ms. With
     * no fillAfter it snaps back to normal size, and on end the count badge is refreshed. Setting
     * the listener again replaces the previous one.
     */
    private fun showSearchIconAnim() {
        mRlTopScanResult.visibility = View.VISIBLE
        mIvTopScanDevIcon.visibility = View.VISIBLE

        if (mTopScanIconEnterInAnimation == null) {
            mTopScanIconEnterInAnimation =
                ScaleAnimation(1f, 1.3f, 1f, 1.3f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
        } else {
            mTopScanIconEnterInAnimation?.cancel()
        }
        mTopScanIconEnterInAnimation?.duration = DEFAULT_DURATION_ICON_ANIM
        mTopScanIconEnterInAnimation?.interpolator = AccelerateDecelerateInterpolator()
        mTopScanIconEnterInAnimation?.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {}
            override fun onAnimationRepeat(animation: Animation) {}
            override fun onAnimationEnd(animation: Animation) {
                updateTopSearchResultLayout()
            }
        })
        mIvTopScanDevIcon.startAnimation(mTopScanIconEnterInAnimation)
    }

    /**
     * The count badge hides at once. The icon scales from 1 to 0, and fillAfter keeps it at zero
     * size until showSearchIconAnim starts a new animation on it.
     */
    private fun hideSearchIconAnim() {
        mTvTopScanDevCount.visibility = View.GONE
        if (mTopScanIconEnterOutAnimation == null) {
            mTopScanIconEnterOutAnimation =
                ScaleAnimation(1f, 0f, 1f, 0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
        } else {
            mTopScanIconEnterOutAnimation?.cancel()
        }
        mTopScanIconEnterOutAnimation?.duration = DEFAULT_DURATION_ICON_ANIM
        mTopScanIconEnterOutAnimation?.fillAfter = true
        mIvTopScanDevIcon.startAnimation(mTopScanIconEnterOutAnimation)
    }

    /**
     * Outside the Collapsed state the result area is hidden. Otherwise an exposure event is
     * reported and the badge follows the count: 0 hides it, 5 shows "5" in the theme size, and 150
     * shows "99+" in a smaller size so it fits.
     */
    private fun updateTopSearchResultLayout() {
        if (curStickyBarState != StickyBarState.Collapsed) {
            mRlTopScanResult.visibility = View.GONE
            return
        }
        val searchedDevList = mAutoScanViewModel.getSearchedDeviceList()
        val devCount = searchedDevList.size
        ThingActivatorEventPointsUploadKit.getInstance().exposeAutoScanIcon(devCount != 0)
        when (devCount) {
            0 -> {
                mTvTopScanDevCount.visibility = View.GONE
            }

            in 1..Int.MAX_VALUE -> {
                if (devCount > 99) {
                    mTvTopScanDevCount.visibility = View.VISIBLE
                    mTvTopScanDevCount.text = "99+"
                    mTvTopScanDevCount.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTvTopScanDevCount.resources.getDimensionPixelSize(com.calverex.dimencompat.R.dimen.thing_dp_9).toFloat())
                } else {
                    mTvTopScanDevCount.visibility = View.VISIBLE
                    mTvTopScanDevCount.text = "$devCount"
                    mTvTopScanDevCount.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTvTopScanDevCount.resources.getDimensionPixelSize(com.calverex.smart.theme.R.dimen.thing_theme_dimen_t1).toFloat())
                }
            }
        }
    }

    private fun dismissFindNewDeviceTip() {
        newDeviceTipPopupWindow?.dismiss()
    }

    private fun cancelAnimations() {
        mTopScanIconEnterInAnimation?.cancel()
        mTopScanIconEnterOutAnimation?.cancel()
    }

    /**
     * The tip fades to 0.2 alpha while the header scrolls and returns to full opacity when
     * scrolling stops.
     */
    private fun notifyFindDeviceTipWindowChanged(scrolling: Boolean) {
        newDeviceTipPopupWindow?.run {
            alpha = if (scrolling) 0.2f else 1f
        }
    }

    /**
     * The tip is anchored to the given view and placed against the first child of the content
     * frame, unless the user has turned tips off.
     */
    private fun showFindNewDeviceTip(anchor: View) {
        if (!isClickNoMoreShowTip) {
            newDeviceTipPopupWindow?.apply {
                val rootView = this@ActivatorHomeActivity.findViewById<ViewGroup>(android.R.id.content).getChildAt(0)
                show(anchor, rootView)
            }
        }
    }

    /**
     * Reports a "scan" entry, opens the QR scanner route and stops scanning before another screen
     * takes over.
     */
    fun openCameraScan(view: View?) {
        ThingActivatorEventPointsUploadKit.getInstance().eventEntryTypeUpload("scan")
        RouterOperator.openScanQrCode(this)
        mAutoScanViewModel.stopBeforeGoActivator()
    }

    /**
     * Only visibility changes here. The manual search box and the top search icon are both derived
     * from auto-scan support, the header state and the search-mode flags, so this must run again
     * whenever any of those change.
     */
    private fun refreshSearchDisplayOnlyUi() {
        val autoScanEnabled = ActivatorStateFromConstant.isSupportAutoScan()
        val showManualSearchBox = CategorySearchDisplayHelper.shouldShowManualSearchBox(
            autoScanEnabled,
            isSearchModeResolved,
            isStandardModeForSearch,
        )
        mSearchBoxRoot.visibility = if (showManualSearchBox) View.VISIBLE else View.GONE

        val showTopSearchIcon = CategorySearchDisplayHelper.shouldShowTopSearchIcon(
            isSupportAutoScan = autoScanEnabled,
            stickyBarState = curStickyBarState,
            isSearchModeResolved = isSearchModeResolved,
            isStandardMode = isStandardModeForSearch,
        )
        mIvSearch.visibility = if (showTopSearchIcon) View.VISIBLE else View.GONE
    }
}
