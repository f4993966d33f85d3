/*
 * Runs the Wi-Fi selection step of a device-pairing flow. It shows the current or chosen network
 * name and password in an input view, keeps the Next button's enabled state in line with them, and
 * hands both to the view models when the user continues. Three fields track the network:
 * connectedSsid is the phone's connected network, selectedSsid is a pick from the list or the
 * password result screen, and ssid is the one to show. Wi-Fi callbacks, network LiveData updates
 * and onResume all reach checkWifiEnable, which reconciles the three fields and redraws the input.
 * The view model decides the next step and signals back through LiveData observers, which open
 * dialogs or start the next activity for the link mode.
 */
package com.calverex.smart.activator.device.guide.ui.fragment

import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.inputmethod.InputMethodManager
import androidx.annotation.RequiresApi
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import com.calverex.smart.activator.core.kit.constant.ConfigModeEnum
import com.calverex.smart.activator.core.kit.utils.logd
import com.calverex.smart.activator.core.kit.utils.logi
import com.calverex.smart.activator.device.guide.R
import com.calverex.smart.activator.device.guide.databinding.ActivatorFragmentHomeWifiPasswordBinding
import com.calverex.smart.activator.device.guide.ui.activity.DeviceCameraConfigActivity
import com.calverex.smart.activator.device.guide.ui.activity.DeviceQRCodeConfigActivity
import com.calverex.smart.activator.device.guide.ui.activity.HotspotConnectActivity
import com.calverex.smart.activator.device.guide.ui.dialog.CheckWifiInfoDialog
import com.calverex.smart.activator.device.guide.ui.dialog.WifiTipDialog
import com.calverex.smart.activator.device.guide.viewmodel.ActivatorResetViewModel
import com.calverex.smart.activator.device.guide.viewmodel.HomeWifiViewModel
import com.calverex.smart.activator.input.wifi.ActivatorInputWifiManager
import com.calverex.smart.activator.input.wifi.bean.InputWifiParams
import com.calverex.smart.activator.input.wifi.inter.InputWifiCallback
import com.calverex.smart.activator.input.wifi.inter.InputWifiClickTypeEnum
import com.calverex.smart.activator.ui.kit.analysis.ThingActivatorEventPointsUploadKit
import com.calverex.smart.activator.ui.kit.bean.WifiPopItem
import com.calverex.smart.activator.ui.kit.dialog.WifiCenterDisplayDialog
import com.calverex.smart.activator.ui.kit.dialog.WifiListPopDialog
import com.calverex.smart.activator.ui.kit.enums.HardwareModuleState
import com.calverex.smart.activator.ui.kit.extension.navigateAction
import com.calverex.smart.activator.ui.kit.monitor.HardwareModuleStateManager
import com.calverex.smart.activator.ui.kit.route.RouterOperator
import com.calverex.smart.activator.ui.kit.theme.getActivatorColor
import com.calverex.smart.activator.ui.kit.utils.AutoScanActivatorHelper
import com.calverex.smart.activator.ui.kit.utils.DynmicConfigManager
import com.calverex.smart.activator.ui.kit.utils.PermissionUtil
import com.calverex.smart.activator.ui.kit.utils.wifiutil.NetworkLiveData
import com.calverex.smart.activator.ui.kit.utils.wifiutil.NetworkUtils
import com.calverex.smart.activator.ui.kit.utils.wifiutil.Wifi
import com.calverex.smart.android.sec.storage.ThingSecurityPreferenceGlobalUtil
import com.calverex.smart.permission.ui.callback.ClickConfirmAndIgnoreListener
import com.calverex.smart.permission.ui.callback.PermissionUIDismissListener
import com.calverex.smart.permission.ui.callback.PermissionUIListener
import com.calverex.smart.thingpackconfig.PackConfig
import com.calverex.smart.uispecs.component.ProgressUtils
import com.calverex.smart.uispecs.component.dialog.BooleanConfirmAndCancelListener
import com.calverex.smart.uispecs.component.toolbar.ToolbarIcon
import com.calverex.smart.uispecs.component.util.FamilyDialogUtils
import com.calverex.smart.widget.common.dialog.ThingCommonDialog
import com.calverex.smart.widget.common.dialog.api.IThingCommonDialog
import com.calverex.smart.widget.common.toolbar.bean.ToolbarActionType
import com.calverex.smart.widget.common.toolbar.bean.ToolbarBean
import com.calverex.stencil.base.fragment.BaseFragment
import com.calverex.stencil.utils.ActivityUtils

/**
 * 首页配网选 wifi 页面
 */
class HomeWifiChooseFragment : BaseFragment() {

    /**
     * Assigned in onCreateView and read by every method that updates the input view or the Next
     * button.
     */
    private lateinit var binding: ActivatorFragmentHomeWifiPasswordBinding

    /**
     * Scoped to the hosting activity, so the ssid, pass and link mode written here are shared with
     * any other fragment of that activity using the same view model.
     */
    internal val activityViewModel: ActivatorResetViewModel by activityViewModels()
    /**
     * Scoped to this fragment; it receives ssid and pass and reports its decisions through the
     * LiveData fields observed in initObserver.
     */
    internal val viewModel: HomeWifiViewModel by viewModels()

    /**
     * Only ever set to true in this class, when a stored password is filled in, and reported with
     * the Next click analytics.
     */
    private var isAutoFillPassword = false
    /**
     * Recomputed on every setSSID call. It is true when the link mode needs no location or one
     * location permission is held.
     */
    private var isLocationPermissionGranted = false
    /**
     * Stays true until the Wi-Fi tip dialog is dismissed once. While true, every checkWifiEnable
     * call asks the view model to check the Wi-Fi state again.
     */
    private var firstShow = true

    /**
     * Password from the password result screen. setSSID reuses it only when the displayed SSID
     * equals selectedSsid.
     */
    private var pwd: String? = ""
    /**
     * Read once when the fragment instance is constructed, before any view exists.
     */
    private var ssid: String? = Wifi.getCurrentSsid()
    /**
     * The last connected network seen. When it changes, syncConnectedSsid clears selectedSsid.
     */
    private var connectedSsid: String? = ssid
    /**
     * The user's explicit choice. Null means the page follows the connected network.
     */
    private var selectedSsid: String? = null
    private var wifiTipDialog: WifiTipDialog? = null
    /**
     * Kept so that onDestroyView can remove the same listener instance from the content view.
     */
    private var keyBoardLayoutListener: ViewTreeObserver.OnGlobalLayoutListener? = null

    override fun getPageName(): String = HomeWifiChooseFragment::class.java.simpleName

    /**
     * Registered in addWifiCallback and removed in onDestroyView. A connect failure leaves the
     * SSID fields alone and only re-reads the current network through checkWifiEnable.
     */
    private val mWifiCallback: Wifi.WifiCallback = object : Wifi.WifiCallback {

        override fun onWifiChanged(newSsid: String) {
            refreshConnectedSsid(newSsid)
            checkWifiEnable()
        }

        override fun onWifiConnectFail(newSsid: String) {
            checkWifiEnable()
        }

        override fun onWifiConnectSuccess(newSsid: String) {
            refreshConnectedSsid(newSsid)
            checkWifiEnable()
        }
    }

    /**
     * Returns without registering when the fragment has no activity. Wifi.init runs before the
     * callback is added.
     */
    private fun addWifiCallback() {
        activity ?: return
        Wifi.init()
        Wifi.addWifiCallback(mWifiCallback)
    }

    /**
     * For example, if the field shows the connected network "Home", a password one character
     * shorter than Wifi.getPasswordMinLength() keeps Next disabled. If the field shows "Office"
     * while "Home" is connected, Next is enabled even with an empty password.
     */
    private fun checkConfirmButton() {
        val input = binding.viewWifiInput
        val isCanNext = if (TextUtils.equals(input.getSsid(), "")) {
            //没有 SSID , 不可点击
            false
        } else {
            if (!TextUtils.equals(Wifi.getCurrentSsid(), binding.viewWifiInput.getSsid())) {
                //当前链接上的Wifi跟输入框里的SSID不匹配, 可以点击
                true
            } else {
                //当前链接的Wifi跟输入框里的SSID匹配, 密码满足最小长度才可以点击
                input.getPassword().length >= Wifi.getPasswordMinLength()
            }
        }
        binding.btnNext.isEnabled = isCanNext
    }

    /**
     * Acts only when the link mode needs the location module and system location is off. In that
     * case it opens the system location settings screen.
     */
    private fun checkGpsPermission() {
        if (AutoScanActivatorHelper.isLocationModuleRequiredForLinkMode(activityViewModel.linkmode)) {
            if (!PermissionUtil.checkSystemGPSLocation(requireContext())) {
                val intent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
                ActivityUtils.startActivity(requireActivity(), intent, 0, false)
            }
        }
    }

    /**
     * Trace: connected "A", selected "B". If the phone moves to "C", "C" differs from "A", so the
     * sync clears the selection and "C" is shown. If "A" stays, neither branch runs and "B" stays
     * on screen. If the read is blank, nothing changes and the last known ssid is shown.
     */
    private fun checkWifiEnable() {
        val ssidValue = Wifi.forceUpdateCurrentSsid()
        if (ssidValue.isNotBlank() && ssidValue != connectedSsid) {
            syncConnectedSsid(ssidValue)
        } else if (selectedSsid.isNullOrBlank() && ssidValue.isNotBlank()) {
            connectedSsid = ssidValue
            ssid = ssidValue
        }
        // The choice is selection first, then the tracked ssid, then the fresh read. setSSID may
        // still replace it with the connected SSID when the list dialog is disabled.
        setSSID(selectedSsid ?: ssid ?: ssidValue)
        checkConfirmButton()
        if (firstShow) {
            viewModel.checkWifiState()
        }
    }

    /**
     * Hides the soft keyboard using the decor view's window token. It runs before the Next click
     * copies the field values.
     */
    private fun closeKeyboard() {
        val manager: InputMethodManager =
            activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        manager.hideSoftInputFromWindow(activity?.window?.decorView?.windowToken, 0)
    }

    /**
     * The reference is dropped only when the dialog was showing. A created but hidden dialog is
     * kept for showWifiTipDialog to reuse.
     */
    private fun dismissWifiTipDialog() {
        wifiTipDialog?.let {
            if (it.isShowing) {
                it.dismiss()
                wifiTipDialog = null
            }
        }
    }

    /**
     * 向上查找所在的 NavHostFragment 的 NavController, 找不到时返回 null
     */
    private fun findNavControllerOrNull(): NavController? {
        // At each level it checks the fragment itself, then the primary navigation fragment of
        // that fragment's manager, then climbs to the parent. A top-level fragment has a null
        // parent, which ends the loop.
        var fragment: Fragment? = this
        while (fragment != null) {
            if (fragment is NavHostFragment) {
                return fragment.navController
            }
            val primaryNavigationFragment = fragment.parentFragmentManager.primaryNavigationFragment
            if (primaryNavigationFragment is NavHostFragment) {
                return primaryNavigationFragment.navController
            }
            fragment = fragment.parentFragment
        }
        return null
    }

    /**
     * Opens the frequency list with EZ/AP setting mode and 5G support flags.
     */
    private fun goWifiList() {
        val wifiParams = InputWifiParams(
            isGoSettingConnectWifi = isSettingConnect(),
            support5G = activityViewModel.isSupport5G
        )
        ActivatorInputWifiManager.launchWifiFreqList(
            requireContext(),
            wifiParams,
            object : InputWifiCallback {
                override fun wifiInfo(
                    ssid: String?,
                    password: String?,
                    type: InputWifiClickTypeEnum
                ) {
                    // On CONFIRM the picked SSID and password are copied into the input and both
                    // view models, and a null or empty password becomes "". MIX_FREQ advances with
                    // the values already held. Any other type is ignored.
                    if (type == InputWifiClickTypeEnum.CONFIRM) {
                        // In this class the loading state is turned off only by the
                        // loadingDialogLiveData observer.
                        binding.btnNext.isLoading = true
                        binding.viewWifiInput.setSsid(ssid!!)
                        activityViewModel.ssid = ssid
                        viewModel.ssid = ssid
                        if (!password.isNullOrEmpty()) {
                            binding.viewWifiInput.setPassword(password)
                            activityViewModel.pass = password
                            viewModel.pass = password
                        } else {
                            binding.viewWifiInput.setPassword("")
                            activityViewModel.pass = ""
                            viewModel.pass = ""
                        }
                        viewModel.goNext(activityViewModel.linkmode)
                    } else if (type == InputWifiClickTypeEnum.MIX_FREQ) {
                        viewModel.goNext(activityViewModel.linkmode)
                    }
                }
            }
        )
    }

    /**
     * The nav controller is handed to the view model before the first Wi-Fi state check. That
     * check runs here once, whatever the value of firstShow.
     */
    private fun initData() {
        viewModel.navController = findNavControllerOrNull()
        viewModel.checkWifiState()
        ThingActivatorEventPointsUploadKit.getInstance().exposeWifiConnectPage(
            activityViewModel.linkmode
        )
    }

    /**
     * 监听键盘是否打开或隐藏
     */
    private fun initKeyBoardShown() {
        val rootView =
            activity?.window?.decorView?.findViewById<View>(android.R.id.content) ?: return
        // This listener is added to the activity's content view and is removed in onDestroyView. The
        // guard skips work once the activity is null, destroyed or finishing.
        val listener = ViewTreeObserver.OnGlobalLayoutListener {
            if (activity?.isDestroyed != false || activity?.isFinishing != false) {
                return@OnGlobalLayoutListener
            }
            // The subtitle is also hidden for the whole page when the flow was entered from the 5G
            // path.
            if (isKeyboardShown(rootView) || activityViewModel.isEnterFrom5G) {
                binding.tvSubTitle.visibility = View.GONE
            } else {
                binding.tvSubTitle.visibility = View.VISIBLE
            }
        }
        keyBoardLayoutListener = listener
        rootView.viewTreeObserver.addOnGlobalLayoutListener(listener)
    }

    /**
     * Starts hardware monitoring, with location included only when the link mode requires it.
     */
    private fun initListener() {
        HardwareModuleStateManager.initializeAndStart(
            requireContext(),
            AutoScanActivatorHelper.isLocationModuleRequiredForLinkMode(activityViewModel.linkmode)
        )
        // Depending on dynamic config, "change Wi-Fi" shows the in-app list or jumps to the system
        // Wi-Fi settings.
        binding.viewWifiInput.setOnChangeWifiListener {
            if (DynmicConfigManager.enableWifiListDialog()) {
                showWifiPopList()
            } else {
                Wifi.openWifiSetting()
            }
        }
        binding.viewWifiInput.setOnSsidChangeListener {
            checkConfirmButton()
        }
        binding.viewWifiInput.setOnPasswordChangeListener {
            checkConfirmButton()
        }
        binding.viewWifiInput.setOnClickPermissionListener {
            showOpenLocationInfoDialog()
        }
        // Field values are copied into both view models before confirmClick, so the view model's
        // checks see what is on screen. The third argument tells it whether the Wi-Fi info check
        // dialog may be shown.
        binding.btnNext.setOnClickListener {
            closeKeyboard()
            activityViewModel.ssid = binding.viewWifiInput.getSsid()
            activityViewModel.pass = binding.viewWifiInput.getPassword()
            viewModel.ssid = binding.viewWifiInput.getSsid()
            viewModel.pass = binding.viewWifiInput.getPassword()
            viewModel.confirmClick(
                activityViewModel.linkmode,
                activityViewModel.isSupport5G,
                isShowCheckWifiInfoDialog()
            )
            ThingActivatorEventPointsUploadKit.getInstance().clickWifiNextStep(
                isLocationPermissionGranted,
                isAutoFillPassword,
                activityViewModel.linkmode, "full"
            )
        }
        //监听 wifi 变化
        addWifiCallback()
    }

    /**
     * Each LiveData maps to one UI reaction. Every observer is bound to viewLifecycleOwner, so it
     * stops when the view is destroyed.
     */
    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    private fun initObserver() {
        viewModel.wifiTipLiveData.observe(viewLifecycleOwner) { show ->
            if (show) {
                showWifiTipDialog()
            } else {
                dismissWifiTipDialog()
            }
        }

        // Any network change re-reads the SSID and re-evaluates the Next button.
        NetworkLiveData.instance.observe(viewLifecycleOwner) {
            checkWifiEnable()
        }

        viewModel.loadingDialogLiveData.observe(viewLifecycleOwner) { show ->
            logi("loadingDialogLiveData observe result = $show")
            if (show) {
                ProgressUtils.showLoadingViewFullPage(context)
                binding.btnNext.isLoading = true
            } else {
                ProgressUtils.hideLoadingViewFullPage()
                binding.btnNext.isLoading = false
            }

        }

        // true means the password is empty. false means the network has no encryption to
        // recommend.
        viewModel.emptyDialogLiveData.observe(viewLifecycleOwner) { show ->
            if (show) {
                showEmptyPwdDialog()
            } else {
                showNoRecommandWifiDialog()
            }
        }

        viewModel.containsBlankDialogLiveData.observe(viewLifecycleOwner) {
            showCotainsBlankDialog()
        }

        // The emitted value is the gateway id. Inside run, ssid and pass resolve to
        // activityViewModel's properties rather than the fragment's ssid field, because the
        // lambda's receiver is the innermost implicit receiver.
        viewModel.launchLiveData.observe(viewLifecycleOwner) { gwId ->
            activityViewModel.run {
                // The QR code path does not pass the emitted gateway id. The hotspot and camera
                // paths pass it with the credentials. The fallback passes both the emitted id and
                // activityViewModel.gwId.
                if (linkmode == ConfigModeEnum.QRCODE.type) {
                    DeviceQRCodeConfigActivity.actionStart(
                        context,
                        linkmode,
                        uuid,
                        mac,
                        0,
                        false
                    )
                } else if (linkmode == ConfigModeEnum.ROUTER_BOARDBAND.type || linkmode == ConfigModeEnum.AP.type) {
                    HotspotConnectActivity.actionStart(
                        requireActivity(),
                        ssid,
                        pass,
                        gwId,
                        uuid,
                        securityConfig,
                        linkmode,
                        0,
                        true
                    )
                    // 如果是IPC 联网
                } else if (linkmode == ConfigModeEnum.QC.type) {
                    DeviceCameraConfigActivity.actionStart(
                        context,
                        ssid,
                        pass,
                        gwId, 0, true
                    )
                } else if (linkmode == ConfigModeEnum.REPLACE_PID_MULTI_MODE.type) {
                    RouterOperator.gotoLoadingPage(requireActivity(), linkmode, ssid, pass, sourceFrom)
                } else {
                    RouterOperator.goToSearchResult(
                        requireActivity(),
                        activityViewModel.linkmode,
                        ssid,
                        pass,
                        gwId,
                        activityViewModel.gwId
                    )
                }
            }
        }

        viewModel.qcLongTipDialogLiveData.observe(viewLifecycleOwner) {
            showQcLongTipDialog()
        }

        // When 5G limiting applies (config enables it and the device lacks 5G support), the
        // frequency list opens instead of the warning dialog.
        viewModel.show5GWarnDialogLiveData.observe(viewLifecycleOwner) {
            if (need5GFreqLimited()) {
                goWifiList()
            } else {
                show5GWarnDialog()
            }
        }

        viewModel.showNoWifiConnectedDialogLiveData.observe(viewLifecycleOwner) {
            showNoWifiConnectedDialog()
        }

        // The dialog shows the field values. Its confirm action re-runs confirmClick with false,
        // where the Next button passes isShowCheckWifiInfoDialog().
        viewModel.recheckWifiInfoDialogLiveData.observe(viewLifecycleOwner) {
            val dialogContext = requireContext()
            val ssid = binding.viewWifiInput.getSsid()
            val pass = binding.viewWifiInput.getPassword()
            CheckWifiInfoDialog(dialogContext, ssid, pass) {
                viewModel.confirmClick(
                    activityViewModel.linkmode,
                    activityViewModel.isSupport5G,
                    false
                )
            }.show()
        }
    }

    /**
     * Listens on the parent fragment manager for the password screen's result and is cleared with
     * the view lifecycle. A blank SSID result is ignored.
     */
    private fun initPasswordResultListener() {
        parentFragmentManager.setFragmentResultListener(
            "result_key_wifi_password",
            viewLifecycleOwner
        ) { _, bundle ->
            val ssid = bundle.getString("ssid").orEmpty()
            val password = bundle.getString("password").orEmpty()
            if (ssid.isNotBlank()) {
                // Recording the pick as selectedSsid keeps it on screen across later
                // checkWifiEnable calls until the connected network changes. The view models' ssid
                // and pass are copied again on Next.
                rememberSelectedSsid(ssid)
                pwd = password
                activityViewModel.ssid = ssid
                activityViewModel.pass = password
                setSSID(ssid)
                checkConfirmButton()
            }
        }
    }

    /**
     * The close icon finishes the activity and logs the cancel. Left action 0 is that icon, and it
     * gets the accessibility label.
     */
    private fun initToolbar() {
        binding.toolbar.addLeftAction(
            ToolbarBean(ToolbarActionType.Icon, ToolbarIcon.CLOSE.resId, {
                finishActivity()
                ThingActivatorEventPointsUploadKit.getInstance()
                    .clickCancelActiveFlow("wifi_connect", activityViewModel.linkmode)
            })
        ).hideTitleBarLine()
        binding.toolbar.setToolbarBackgroundColor(requireContext().getActivatorColor())
        binding.toolbar.getLeftAction(0)?.contentDescription = getString(R.string.vo_close)
    }

    /**
     * Fills the input from the fields captured at construction, then starts watching the keyboard.
     */
    private fun initView() {
        pwd?.let {
            binding.viewWifiInput.setPassword(it)
        }
        ssid?.let { setSSID(it) }
        initKeyBoardShown()
    }

    /**
     * The keyboard counts as shown when the visible frame's bottom sits more than 100 dp above the
     * root view's bottom. For example, at density 3.0 the threshold is 300 px, so a 900 px
     * keyboard counts as shown.
     */
    private fun isKeyboardShown(rootView: View): Boolean {
        val softKeyboardHeight = 100
        val r = Rect()
        rootView.getWindowVisibleDisplayFrame(r)
        val displayMetrics = rootView.resources.displayMetrics
        val heightDiff = rootView.bottom - r.bottom
        return heightDiff > softKeyboardHeight * displayMetrics.density
    }

    /**
     * True only for EZ and AP link modes. It is passed to the Wi-Fi list as
     * isGoSettingConnectWifi.
     */
    private fun isSettingConnect(): Boolean {
        logi("isSettingConnect : linkmode = ${activityViewModel.linkmode}")
        return (ConfigModeEnum.getFromType(activityViewModel.linkmode) == ConfigModeEnum.EZ) ||
                ConfigModeEnum.getFromType(activityViewModel.linkmode) == ConfigModeEnum.AP
    }

    /**
     * Needs both the packaged config flag (defaulting to the resource value) and no stored "don't
     * remind me" preference.
     */
    private fun isShowCheckWifiInfoDialog(): Boolean {
        val manualCloseCheckWifiInfoDialog =
            ThingSecurityPreferenceGlobalUtil.getBoolean("activator_wifi_check_dont_tip")
        logi("manualCloseCheckWifiInfoDialog = $manualCloseCheckWifiInfoDialog")
        val ngSupport = PackConfig.getBoolean(
            "Wifi_check_v2",
            resources.getBoolean(R.bool.Wifi_check_v2)
        )
        logi("ngSupport = $ngSupport")
        return ngSupport && !manualCloseCheckWifiInfoDialog
    }

    /**
     * True when dynamic config enables the 5G band check and the device does not support 5G.
     */
    private fun need5GFreqLimited(): Boolean {
        return DynmicConfigManager.enable5GWifiBand() && !activityViewModel.isSupport5G
    }

    /**
     * Blank names are ignored. A different network resets the selection. The same network updates
     * ssid only when nothing is selected. Callers redraw through checkWifiEnable afterwards.
     */
    private fun refreshConnectedSsid(newSsid: String) {
        if (newSsid.isBlank()) return
        if (newSsid != connectedSsid) {
            syncConnectedSsid(newSsid)
            return
        }
        if (selectedSsid.isNullOrBlank()) {
            ssid = newSsid
        }
    }

    /**
     * Leaves connectedSsid alone, so the selection lasts until the connected network differs from
     * it.
     */
    private fun rememberSelectedSsid(newSsid: String) {
        selectedSsid = newSsid
        ssid = newSsid
    }

    /**
     * Counterpart of addWifiCallback. It is called from onDestroyView.
     */
    private fun remoteWifiCallback() {
        Wifi.removeWifiCallback(mWifiCallback)
    }

    /**
     * Acts only when the link mode needs location and its state is not Available.
     */
    private fun requestLocationPermission() {
        if (AutoScanActivatorHelper.isLocationModuleRequiredForLinkMode(activityViewModel.linkmode)) {
            val locationIsAvailable =
                AutoScanActivatorHelper.obtainLocationStateForLinkMode(
                    requireContext(),
                    activityViewModel.linkmode
                ) is HardwareModuleState.Available
            logi("requestLocationPermission : locationIsAvailable = $locationIsAvailable")
            if (!locationIsAvailable) {
                ThingActivatorEventPointsUploadKit.getInstance()
                    .exposeLocationDialog(activityViewModel.linkmode)
                PermissionUtil.requestLocationPermission(
                    requireContext(),
                    TAG,
                    false,
                    getString(R.string.act_location_permission_title),
                    object : PermissionUIListener {
                        override fun onPermissionOriginResult(
                            permissions: Array<String>,
                            grantResults: IntArray
                        ) {
                            // Runs on the raw system result whatever the outcome, and only while
                            // the fragment is still attached. The current network is then treated
                            // as connected, which clears any selection.
                            if (isAdded && !isDetached && activity != null) {
                                val ssid = Wifi.getCurrentSsid()
                                syncConnectedSsid(ssid)
                                activityViewModel.ssid = ssid
                                setSSID(ssid)
                            }
                        }

                        override fun onGranted(permissions: List<String>, isAllGranted: Boolean) {}

                        override fun onDenied(permissions: List<String>) {}
                    },
                    object : PermissionUIDismissListener {
                        // Both the deny-cancel and dismiss paths call
                        // PermissionUtil.dismissPermission.
                        override fun onDenyCancelClick() {
                            PermissionUtil.dismissPermission()
                        }

                        override fun onDismiss() {
                            PermissionUtil.dismissPermission()
                        }

                        override fun onDenyConfirmClick() {}
                    },
                    {

                    },
                    object : ClickConfirmAndIgnoreListener {
                        override fun clickConfirm() {
                            ThingActivatorEventPointsUploadKit.getInstance()
                                .clickLocationDialogGoSetting(activityViewModel.linkmode)
                        }

                        override fun clickIgnore() {
                            ThingActivatorEventPointsUploadKit.getInstance()
                                .clickLocationDialogIgnore(activityViewModel.linkmode)
                        }
                    }
                )
            }
        }

    }

    /**
     * When the list dialog is disabled, the argument is ignored and the connected SSID is shown
     * instead.
     */
    private fun setSSID(inputSsid: String) {
        val ssid: String = if (!DynmicConfigManager.enableWifiListDialog()) {
            Wifi.getCurrentSsid()
        } else {
            inputSsid
        }
        logd(
            "setSSID::ssid=${inputSsid},effectiveSsid=${ssid}", TAG
        )
        // A blank name unlocks manual SSID entry. If Wi-Fi is off, it also shows the no-Wi-Fi tip.
        if (ssid.isBlank()) {
            //允许手动输入 SSID
            binding.viewWifiInput.enableInputSsid()
            binding.viewWifiInput.setSsid(ssid)
            //提示打开wifi
            if (!NetworkUtils.isEnabled()) {
                binding.viewWifiInput.showNoWifiTip(true)
            }
        } else {
            // When the name already matches the field, the password is untouched, so a typed
            // password survives repeated refreshes of the same network.
            if (ssid != binding.viewWifiInput.getSsid()) {
                //加载密码
                binding.viewWifiInput.setSsid(ssid)
                // A stored password is looked up by a prefix plus the SSID. Without one, pwd is
                // used only for the selected network; otherwise the field is cleared.
                val wifiPasswd: String =
                    ThingSecurityPreferenceGlobalUtil.getString("THING_WIFI_PASSWD" + ssid)
                if (wifiPasswd.isNotEmpty()) {
                    isAutoFillPassword = true
                    binding.viewWifiInput.setPassword(wifiPasswd)
                } else {
                    binding.viewWifiInput.setPassword(
                        if (ssid == selectedSsid) pwd ?: "" else ""
                    )
                }
            }
            // A known SSID is always shown read-only.
            binding.viewWifiInput.disableInputSsid()
        }

        // The permission tip is only updated while Wi-Fi is enabled. With Wi-Fi off, the tip keeps
        // its previous state.
        isLocationPermissionGranted =
            !AutoScanActivatorHelper.isLocationModuleRequiredForLinkMode(activityViewModel.linkmode) ||
                    PermissionUtil.checkOneLocationPermission(context)

        //更新输入框提示信息
        if (Wifi.isEnabled()) {
            if (!isLocationPermissionGranted) {
                //提示定位权限
                binding.viewWifiInput.showNoPermissionTip(true)
            } else {
                binding.viewWifiInput.showNoPermissionTip(false)
            }
        }
    }

    /**
     * Confirm sends the user to system Wi-Fi settings. Continue proceeds on the current network
     * through goNext. Close does nothing.
     */
    private fun show5GWarnDialog() {
        ThingActivatorEventPointsUploadKit.getInstance()
            .exposeChangeWifiDialog(activityViewModel.linkmode)
        val dialog = WifiCenterDisplayDialog(requireContext(), null)
        dialog.setWifiCenterDisplayListener(object : WifiCenterDisplayDialog.DisplayClickListener {
            override fun onConfirm() {
                ThingActivatorEventPointsUploadKit.getInstance().wifiInputPageSwitchWifi()

                ThingActivatorEventPointsUploadKit.getInstance().clickChangeWifi("5gwifi")
                Wifi.openWifiSetting()
            }

            override fun onContinue() {
                ThingActivatorEventPointsUploadKit.getInstance().wifiInputPageContinue()
                ThingActivatorEventPointsUploadKit.getInstance()
                    .clickChangeWifiDialogCancel(activityViewModel.linkmode)
                viewModel.goNext(activityViewModel.linkmode)
            }

            override fun onClose() {

            }
        })
        dialog.show()
    }

    /**
     * Confirming continues despite the blank in the name. Cancel does nothing further.
     */
    private fun showCotainsBlankDialog() {
        FamilyDialogUtils.showConfirmAndCancelDialog(
            requireActivity(),
            getString(R.string.thing_activator_check_wifi_name_correct),
            getString(R.string.wifi_name_contain_blank_content),
            getString(R.string.thing_activator_still_continue),
            getString(R.string.cancel),
            object : BooleanConfirmAndCancelListener {
                override fun onCancel(o: Any?): Boolean {
                    return true
                }

                override fun onConfirm(o: Any?): Boolean {
                    viewModel.goNext(activityViewModel.linkmode)
                    return true
                }
            }
        )
    }

    /**
     * Button index 0 is the positive "continue" button. Any button press dismisses the dialog.
     */
    private fun showEmptyPwdDialog() {
        ThingCommonDialog.Builder(requireContext())
            .setTitle(getString(R.string.thing_add_network_nocode))
            .setPositiveButton(getString(R.string.thing_add_network_nocode_goon))
            .setNegativeButton(getString(R.string.cancel))
            .setOnButtonClickListener { dialog, which ->
                if (which == 0) {
                    // The frequency check runs only when the blank-name check returns false.
                    if (!viewModel.checkSsidContainsBlank()) {
                        viewModel.checkWifiFrequency(
                            activityViewModel.linkmode,
                            activityViewModel.isSupport5G
                        )
                    }
                }
                dialog.dismiss()
            }.setDoubleButtonsOrientation(1)
            .setDialogType(1).setShowCloseButton(false)
            .setDismissOnTouchOutside(true).show()
    }

    /**
     * 没有带加密的wifi
     */
    private fun showNoRecommandWifiDialog() {
        FamilyDialogUtils.showConfirmAndCancelDialog(
            requireActivity(),
            getString(R.string.open_wifi_no_password_title),
            getString(R.string.open_wifi_no_password_content),
            getString(R.string.thing_activator_still_continue),
            getString(R.string.cancel),
            object : BooleanConfirmAndCancelListener {
                override fun onCancel(o: Any?): Boolean {
                    return true
                }

                // Continuing on an open network goes straight to goNext.
                override fun onConfirm(o: Any?): Boolean {
                    viewModel.goNext(activityViewModel.linkmode)
                    return true
                }
            }
        )
    }

    /**
     * Only a confirm button is shown, and it opens system Wi-Fi settings.
     */
    private fun showNoWifiConnectedDialog() {
        FamilyDialogUtils.showConfirmAndCancelDialog(
            activity,
            getString(R.string.thing_ez_current_no_wifi), null,
            getString(R.string.thing_confirm), "",
            false, object : FamilyDialogUtils.ConfirmAndCancelListener {
                override fun onConfirmClick() {
                    //调起wifi
                    Wifi.openWifiSetting()
                }

                override fun onCancelClick() {
                    //取消
                }
            }
        )
    }

    /**
     * Checks the system location service before the app permission. If the service is off, it
     * shows the settings dialog and returns, so the permission request comes on a later pass.
     */
    private fun showOpenLocationInfoDialog() {
        if (AutoScanActivatorHelper.isLocationModuleRequiredForLinkMode(activityViewModel.linkmode)) {
            ThingActivatorEventPointsUploadKit.getInstance().clickSSidOpenLocationPermission()
            if (!PermissionUtil.checkSystemGPSLocation(requireContext())) {
                FamilyDialogUtils.showConfirmAndCancelDialog(
                    requireActivity(),
                    getString(R.string.thing_simple_confirm_title),
                    getString(R.string.thing_notify_location_setup),
                    getString(R.string.setup),
                    getString(R.string.thing_cancel),
                    object : FamilyDialogUtils.ConfirmAndCancelListener {
                        override fun onConfirmClick() {
                            checkGpsPermission()
                        }

                        override fun onCancelClick() {

                        }
                    }
                )
                return
            }
            if (!PermissionUtil.checkOneLocationPermission(requireContext())) {
                requestLocationPermission()
            }
        }
    }

    /**
     * Requests a token only after the user acknowledges the long-info tip.
     */
    private fun showQcLongTipDialog() {
        FamilyDialogUtils.showConfirmDialog(
            requireActivity(),
            getString(R.string.wifi_info_long_title),
            getString(R.string.wifi_info_long_content),
            getString(R.string.thing_ez_status_failed_know),
            object : FamilyDialogUtils.ConfirmAndCancelListener {
                override fun onConfirmClick() {
                    viewModel.requestToken(activityViewModel.linkmode)
                }

                override fun onCancelClick() {

                }
            }
        )
    }

    /**
     * Entries marked noFindWifi are ignored. For any other pick, activityViewModel.ssid is updated
     * straight away.
     */
    private fun showWifiPopList() {
        WifiListPopDialog.showAfterLoaded(
            requireActivity(),
            activityViewModel.isEnterFrom5G
        ) { item: WifiPopItem.WifiItem ->
            if (!item.noFindWifi) {
                activityViewModel.ssid = item.ssid
                // Compares against the fragment's ssid field. A different network with a stored
                // password is filled in and remembered. Without a stored password, the input
                // screen opens and returns its result through initPasswordResultListener. If no
                // nav controller is found, only activityViewModel.ssid changes.
                if (item.ssid != ssid) {
                    // 如果 输入密码页缓存了密码 直接填充
                    val wifiPasswd: String =
                        ThingSecurityPreferenceGlobalUtil.getString(
                            "THING_WIFI_PASSWD" + item.ssid
                        )
                    if (wifiPasswd.isNotEmpty()) {
                        rememberSelectedSsid(item.ssid)
                        isAutoFillPassword = true
                        binding.viewWifiInput.setSsid(item.ssid)
                        binding.viewWifiInput.setPassword(wifiPasswd)
                    } else {
                        // 没有密码跳转到密码设置页
                        val navController = findNavControllerOrNull()
                        if (navController != null) {
                            val bundle = Bundle()
                            bundle.putString("ssid", item.ssid)
                            navController.navigateAction(R.id.action_wifi_choose_to_input, bundle)
                        }
                    }
                } else {
                    // 选择的wifi跟当前wifi一致
                    setSSID(item.ssid)
                }
            }
        }
    }

    /**
     * The dialog is created lazily and reused. Its dismiss ends the firstShow re-checks. The
     * exposure event is logged on every call, even when the dialog is already showing.
     */
    private fun showWifiTipDialog() {
        if (wifiTipDialog == null) {
            wifiTipDialog = WifiTipDialog(
                requireActivity(),
                activityViewModel.isSupport5G,
                activityViewModel.dataProvider.wifiIconUrl,
                activityViewModel.linkmode
            )
        }
        wifiTipDialog?.let {
            if (!it.isShowing) {
                it.setOnDismissListener {
                    firstShow = false
                }
                it.show()
            }
        }
        ThingActivatorEventPointsUploadKit.getInstance()
            .exposeWifiConnectDialog(activityViewModel.linkmode)

    }

    /**
     * Blank names are ignored, so losing the connection keeps the last known values. A real
     * network change drops the user's selection.
     */
    private fun syncConnectedSsid(newSsid: String) {
        if (newSsid.isBlank()) return
        connectedSsid = newSsid
        selectedSsid = null
        ssid = newSsid
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = ActivatorFragmentHomeWifiPasswordBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * Removes the keyboard listener from the same content view it was added to, unregisters the
     * Wi-Fi callback and closes the tip dialog.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        keyBoardLayoutListener?.let {
            activity?.window?.decorView?.findViewById<View>(android.R.id.content)
                ?.viewTreeObserver?.removeOnGlobalLayoutListener(it)
        }
        keyBoardLayoutListener = null
        remoteWifiCallback()
        dismissWifiTipDialog()
    }

    /**
     * Re-checks on every resume, so changes made while the page was paused, such as in the
     * settings screens opened from here, are picked up.
     */
    override fun onResume() {
        super.onResume()
        checkWifiEnable()
    }

    /**
     * Order matters: the nav controller and result listener exist before observers can react, and
     * the view is filled before listeners and the Wi-Fi callback start.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initToolbar()
        initData()
        initPasswordResultListener()
        initObserver()
        initView()
        initListener()
        if (savedInstanceState == null) {
            // Runs only on first creation, not after state restore. It is posted to the view's
            // message queue so it runs after this setup pass finishes.
            view.post { showOpenLocationInfoDialog() }
        }
    }


    companion object {
        /**
         * Used as the log tag in setSSID and as the tag for the location permission request.
         */
        val TAG: String = HomeWifiChooseFragment::class.java.simpleName
    }
}
