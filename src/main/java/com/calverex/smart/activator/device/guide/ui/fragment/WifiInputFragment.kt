/*
 * Runs the Wi-Fi step of device activation. It fills the network name from the phone's current
 * connection or from the user's pick, fills in stored passwords, and enables the confirm button
 * based on the input. It then hands the SSID and password to both the fragment's
 * WifiInputViewModel and the activity-wide ActivatorResetViewModel. After confirmClick, the view
 * model's LiveData streams drive the follow-up dialogs and, through launchLiveData, the next
 * screen, which is chosen by link mode. Three fields hold the name: connectedSsid from the live
 * link, selectedSsid from an explicit pick, and ssid as the current value; checkWifiEnable, the
 * Wi-Fi callback and the permission result reconcile them, and setSSID renders them on screen. The
 * Wi-Fi callback and the keyboard layout listener added during view setup are removed again in
 * onDestroyView.
 */
package com.calverex.smart.activator.device.guide.ui.fragment

import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.provider.Settings
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.inputmethod.InputMethodManager
import android.widget.LinearLayout
import androidx.annotation.RequiresApi
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import com.bumptech.glide.Glide
import com.calverex.smart.activator.core.kit.constant.ConfigModeEnum
import com.calverex.smart.activator.core.kit.utils.logd
import com.calverex.smart.activator.core.kit.utils.logi
import com.calverex.smart.activator.device.guide.R
import com.calverex.smart.activator.device.guide.databinding.ActivatorFragmentWifiInputBinding
import com.calverex.smart.activator.device.guide.ui.activity.DeviceCameraConfigActivity
import com.calverex.smart.activator.device.guide.ui.activity.DeviceQRCodeConfigActivity
import com.calverex.smart.activator.device.guide.ui.activity.HotspotConnectActivity
import com.calverex.smart.activator.device.guide.ui.dialog.CheckWifiInfoDialog
import com.calverex.smart.activator.device.guide.ui.dialog.WifiTipDialog
import com.calverex.smart.activator.device.guide.viewmodel.ActivatorResetViewModel
import com.calverex.smart.activator.device.guide.viewmodel.WifiInputViewModel
import com.calverex.smart.activator.input.wifi.ActivatorInputWifiManager
import com.calverex.smart.activator.input.wifi.bean.InputWifiParams
import com.calverex.smart.activator.input.wifi.inter.InputWifiCallback
import com.calverex.smart.activator.input.wifi.inter.InputWifiClickTypeEnum
import com.calverex.smart.activator.ui.kit.analysis.ThingActivatorEventPointsUploadKit
import com.calverex.smart.activator.ui.kit.bean.WifiPopItem
import com.calverex.smart.activator.ui.kit.constant.ActivatorContext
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
 * 输入Wifi
 */
class WifiInputFragment : BaseFragment() {
    private val TAG = this::class.java.simpleName
    /**
     * Fragment-scoped model that receives the entered SSID and password and emits the LiveData
     * events observed in initObserver.
     */
    private val viewModel by viewModels<WifiInputViewModel>()
    /**
     * Shared with the hosting activity, so linkmode, SSID, password and 5G support set here are
     * the values the launched screens are given.
     */
    private val activityViewModel by activityViewModels<ActivatorResetViewModel>()
    private lateinit var binding: ActivatorFragmentWifiInputBinding
    /**
     * Created on first need and reused; the reference is cleared only by dismissWifiTipDialog
     * while the dialog is showing.
     */
    private var wifiTipDialog: WifiTipDialog? = null
    /**
     * True until the tip dialog is first dismissed; while true, every checkWifiEnable also calls
     * viewModel.checkWifiState.
     */
    private var firstShow = true

    /**
     * pwd stands for password
     */
    private var pwd: String? = ""
    /**
     * Current network name, seeded from the phone's connection when the fragment object is
     * constructed. It is the middle fallback for the displayed name in checkWifiEnable, after
     * selectedSsid.
     */
    private var ssid: String? = Wifi.getCurrentSsid()

    /** The SSID explicitly selected by the user. */
    private var selectedSsid: String? = null

    /** The SSID reported by the current Wi-Fi link. */
    private var connectedSsid: String? = ssid

    /**
     * Recomputed on each setSSID: true when the link mode does not need location or a location
     * permission is held. It is reported with the next-step click event.
     */
    private var isLocationPermissionGranted: Boolean = false
    /**
     * Set to true when a stored password is filled into the field; reported with the next-step
     * click event.
     */
    private var isAutoFillPassword = false

    /**
     * Kept so onDestroyView can detach the keyboard listener from the same view tree it was added
     * to.
     */
    private var keyboardRootView: View? = null
    private var keyboardLayoutListener: ViewTreeObserver.OnGlobalLayoutListener? = null

    override fun getPageName(): String = this::class.java.simpleName

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = ActivatorFragmentWifiInputBinding.inflate(inflater)
        return binding.root
    }

    /**
     * Undoes what view setup registered: the Wi-Fi callback, the tip dialog and the global layout
     * listener. The activity's content view outlives this fragment's view, so a listener left
     * attached would keep running on every layout pass.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        remoteWifiCallback()
        dismissWifiTipDialog()
        keyboardLayoutListener?.let { keyboardRootView?.viewTreeObserver?.removeOnGlobalLayoutListener(it) }
        keyboardLayoutListener = null
        keyboardRootView = null
    }

    /**
     * Re-reads the connected network each time the page returns, for example after system Wi-Fi or
     * location settings were opened from here.
     */
    override fun onResume() {
        super.onResume()
        checkWifiEnable()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initToolbar()
        initData()
        initPasswordResultListener()
        initObserver()
        initView()
        initListener()

        // Only on first creation, not after a state restore, the location prompt is posted to the
        // view's queue so it runs after onViewCreated has finished.
        if (savedInstanceState == null) {
            view.post(::showOpenLocationInfoDialog)
        }
    }

    /**
     * pwd is written first; setSSID may then replace it with a stored password, or clear it when
     * the name changes.
     */
    private fun initView() {
        pwd?.let {
            binding.viewWifiInput.password = it
        }
        ssid?.let {
            setSSID(it)
        }

        initWifiContent()
        initKeyBoardShown()
    }

    private fun initData() {
        // May be null when no NavHostFragment is found anywhere up the hierarchy.
        viewModel.navController = findNavControllerOrNull()
        viewModel.checkWifiState()
        ThingActivatorEventPointsUploadKit.getInstance().exposeWifiConnectPage(activityViewModel.linkmode)
    }

    /**
     * Walks up the fragment hierarchy looking for a NavHostFragment; null if none is found.
     */
    private fun findNavControllerOrNull(): NavController? {
        var fragment: Fragment? = this
        while (fragment != null) {
            if (fragment is NavHostFragment) {
                return fragment.navController
            }
            // Each level also checks its parent manager's primary navigation fragment, so a
            // NavHostFragment set as primary is found even when it is not an ancestor.
            val primaryNavigationFragment = fragment.parentFragmentManager.primaryNavigationFragment
            if (primaryNavigationFragment is NavHostFragment) {
                return primaryNavigationFragment.navController
            }
            fragment = fragment.parentFragment
        }
        return null
    }

    private fun initListener() {
        // Starts hardware state monitoring, told whether this link mode needs the location module.
        HardwareModuleStateManager.initializeAndStart(
            requireContext(),
            AutoScanActivatorHelper.isLocationModuleRequiredForLinkMode(
                activityViewModel.linkmode
            ),
        )
        // Without the list dialog feature, changing networks means leaving for the system Wi-Fi
        // settings; onResume and the Wi-Fi callback then pick up the new connection.
        binding.viewWifiInput.setOnChangeWifiListener {
            ThingActivatorEventPointsUploadKit.getInstance()
                .clickChangeWifi("manual")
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
        binding.btnConfirm.setOnClickListener {
            closeKeyboard()
            // Both view models get the same SSID and password before confirmClick. The third
            // argument decides whether the recheck dialog may be shown; see
            // isShowCheckWifiInfoDialog.
            activityViewModel.setSsid(binding.viewWifiInput.ssid)
            activityViewModel.setPass(binding.viewWifiInput.password)
            viewModel.setSsid(binding.viewWifiInput.ssid)
            viewModel.setPass(binding.viewWifiInput.password)
            viewModel.confirmClick(
                activityViewModel.linkmode,
                activityViewModel.isSupport5G(),
                isShowCheckWifiInfoDialog()
            )
            ThingActivatorEventPointsUploadKit.getInstance().clickWifiNextStep(
                isLocationPermissionGranted,
                isAutoFillPassword,
                activityViewModel.linkmode,
                "full"
            )
        }
        // Registered once per view and removed in onDestroyView.
        addWifiCallback()
    }

    /**
     * Also reached from the permission tip click. GPS is handled first: while GPS is off, only the
     * settings dialog is shown. The app permission is requested only once GPS is on and no
     * location permission is held. The click event is logged on every call that passes the
     * link-mode check, including the automatic call from onViewCreated.
     */
    private fun showOpenLocationInfoDialog() {
        if (!AutoScanActivatorHelper.isLocationModuleRequiredForLinkMode(activityViewModel.linkmode)) return

        ThingActivatorEventPointsUploadKit.getInstance().clickSSidOpenLocationPermission()

        //检查GPS定位权限是否获取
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
        } else if (!PermissionUtil.checkOneLocationPermission(requireContext())) {
            requestLocationPermission()
        }
    }

    /**
     * Rechecks the link mode and GPS state when the dialog is confirmed, since either may have
     * changed while it was open. The system location settings open only if GPS is still off.
     */
    private fun checkGpsPermission() {
        val goSystemSetting = {
            val intent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
            ActivityUtils.startActivity(requireActivity(), intent, 0, false)
        }
        if (AutoScanActivatorHelper.isLocationModuleRequiredForLinkMode(activityViewModel.linkmode)) {
            if (!PermissionUtil.checkSystemGPSLocation(requireContext())) {
                goSystemSetting()
            }
        }
    }

    private fun requestLocationPermission() {
        if (!AutoScanActivatorHelper.isLocationModuleRequiredForLinkMode(activityViewModel.linkmode)) {
            return
        }
        // The event is logged and the permission prompt shown only when the location state for
        // this link mode is anything other than Available.
        val locationIsAvailable = AutoScanActivatorHelper.obtainLocationStateForLinkMode(
            requireContext(),
            activityViewModel.linkmode
        ) is HardwareModuleState.Available
        logi("requestLocationPermission : locationIsAvailable = $locationIsAvailable")

        if (!locationIsAvailable) {
            ThingActivatorEventPointsUploadKit.getInstance().exposeLocationDialog(activityViewModel.linkmode)
            //请求定位权限弹窗
            PermissionUtil.requestLocationPermission(
                requireContext(),
                TAG,
                false,
                getString(R.string.act_location_permission_title),
                object : PermissionUIListener {
                    override fun onGranted(
                        permissions: MutableList<String>,
                        isAllGranted: Boolean
                    ) {
                        // no ops.
                    }

                    override fun onDenied(permissions: MutableList<String>) {
                        // no ops.
                    }

                    override fun onPermissionOriginResult(
                        permissions: Array<String?>,
                        grantResults: IntArray
                    ) {
                        // The result can arrive after the fragment has left its activity; in that
                        // case the Wi-Fi state is not read.
                        if (!isAdded || isDetached || activity == null) {
                            return
                        }
                        //获取到placement之后，再更新wifiInputView
                        val currentSsid = Wifi.getCurrentSsid()
                        // syncConnectedSsid ignores a blank name, but the activity model and
                        // setSSID still receive it, so a blank result switches the field to manual
                        // input.
                        syncConnectedSsid(currentSsid)
                        activityViewModel.setSsid(currentSsid)
                        setSSID(currentSsid)
                    }
                },
                LocationPermissionRequestCallback(),
                { _: Boolean ->
                },
                object : ClickConfirmAndIgnoreListener {
                    override fun clickConfirm() {
                        ThingActivatorEventPointsUploadKit.getInstance().clickLocationDialogGoSetting(
                            activityViewModel.linkmode
                        )
                    }

                    override fun clickIgnore() {
                        ThingActivatorEventPointsUploadKit.getInstance()
                            .clickLocationDialogIgnore(activityViewModel.linkmode)
                    }
                }
            )
        }
    }

    private fun initToolbar() {
        // Close finishes the whole activity from this page, then logs the cancel with the page tag
        // and link mode.
        binding.toolbar.addLeftAction(
            ToolbarBean(ToolbarActionType.Icon, ToolbarIcon.CLOSE.resId) {
                finishActivity()
                ThingActivatorEventPointsUploadKit.getInstance().clickCancelActiveFlow("wifi_connect", activityViewModel.linkmode)
            }
        ).hideTitleBarLine()
        binding.toolbar.setToolbarBackgroundColor(getActivatorColor(requireContext()))
        binding.toolbar.getLeftAction(0)?.contentDescription = getString(R.string.vo_close)
    }

    @RequiresApi(21)
    private fun initObserver() {
        // true shows the tip dialog, false dismisses it.
        viewModel.wifiTipLiveData.observe(viewLifecycleOwner) {
            if (it) {
                showWifiTipDialog()
            } else {
                dismissWifiTipDialog()
            }
        }
        // Any network change re-runs the same check as onResume.
        NetworkLiveData.instance.observe(viewLifecycleOwner) {
            checkWifiEnable()
        }
        // The full-page loading view and the button's loading state are always switched together.
        viewModel.loadingDialogLiveData.observe(viewLifecycleOwner) {
            logi("loadingDialogLiveData observe result = $it")
            if (it) {
                ProgressUtils.showLoadingViewFullPage(context)
                binding.btnConfirm.setLoading(true)
            } else {
                ProgressUtils.hideLoadingViewFullPage()
                binding.btnConfirm.setLoading(false)
            }
        }
        // true shows the empty-password prompt, false shows the showNoRecommandWifiDialog prompt.
        // Both can lead on to the next step.
        viewModel.emptyDialogLiveData.observe(viewLifecycleOwner) {
            if (it) {
                showEmptyPwdDialog()
            } else {
                showNoRecommandWifiDialog()
            }
        }
        viewModel.containsBlankDialogLiveData.observe(viewLifecycleOwner) {
            showCotainsBlankDialog()
        }
        // Checks run in order and each match returns, so goToSearchResult is reached only for
        // modes other than QRCODE, ROUTER_BOARDBAND, AP, QC and REPLACE_PID_MULTI_MODE. The
        // emitted value is passed to the hotspot, camera and search-result screens; the QR-code
        // and loading-page routes do not use it.
        viewModel.launchLiveData.observe(viewLifecycleOwner) {
            val linkMode = activityViewModel.linkmode
            if (linkMode == ConfigModeEnum.QRCODE.type) {
                DeviceQRCodeConfigActivity.actionStart(
                    context,
                    linkMode,
                    activityViewModel.uuid,
                    activityViewModel.mac,
                    0,
                    false
                )
                return@observe
            }
            if (linkMode == ConfigModeEnum.ROUTER_BOARDBAND.type || linkMode == ConfigModeEnum.AP.type) {
                HotspotConnectActivity.actionStart(
                    requireActivity(),
                    activityViewModel.ssid,
                    activityViewModel.pass,
                    it,
                    activityViewModel.uuid,
                    activityViewModel.securityConfig,
                    linkMode,
                    0,
                    true
                )
                return@observe
            }
            //try to goTo camera init activity
            if (linkMode == ConfigModeEnum.QC.type) {
                DeviceCameraConfigActivity.actionStart(
                    context,
                    activityViewModel.ssid,
                    activityViewModel.pass,
                    it,
                    0,
                    true
                )
                return@observe
            }
            //try to goTo device loading page
            if (linkMode == ConfigModeEnum.REPLACE_PID_MULTI_MODE.type) {
                RouterOperator.gotoLoadingPage(
                    requireActivity(),
                    linkMode,
                    activityViewModel.ssid,
                    activityViewModel.pass,
                    activityViewModel.sourceFrom,
                )
                return@observe
            } else {
                // Every other link mode lands here, along with the gateway id from the activity
                // model.
                RouterOperator.goToSearchResult(
                    requireActivity(),
                    activityViewModel.linkmode,
                    activityViewModel.ssid,
                    activityViewModel.pass,
                    it,
                    activityViewModel.gwId
                )
            }
        }
        // Confirming this notice calls requestToken for the current link mode; there is no cancel
        // action.
        viewModel.qcLongTipDialogLiveData.observe(viewLifecycleOwner) {
            showQcLongTipDialog()
        }
        // While the 5 GHz band limit is active, the frequency list replaces the warning dialog.
        viewModel.show5GWarnDialogLiveData.observe(viewLifecycleOwner) {
            if (need5GFreqLimited()) {
                goWifiList()
                return@observe
            }

            show5GWarnDialog()
        }
        viewModel.showNoWifiConnectedDialogLiveData.observe(viewLifecycleOwner) {
            showNoWifiConnectedDialog()
        }
        // Shows what the input fields hold now. Confirming re-runs confirmClick with the recheck
        // flag off, so this dialog does not appear a second time.
        viewModel.recheckWifiInfoDialogLiveData.observe(viewLifecycleOwner) {
            CheckWifiInfoDialog(
                requireContext(),
                binding.viewWifiInput.ssid,
                binding.viewWifiInput.password,
                CheckWifiInfoListener(this)
            ).show()
        }
    }

    private fun goWifiList() {
        // isGoSettingConnectWifi is true only for EZ and AP modes; see isSettingConnect.
        ActivatorInputWifiManager.launchWifiFreqList(
            requireContext(),
            InputWifiParams(
                isGoSettingConnectWifi = isSettingConnect(),
                support5G = activityViewModel.isSupport5G()
            ),
            object : InputWifiCallback {
                override fun wifiInfo(
                    ssid: String?,
                    password: String?,
                    clickType: InputWifiClickTypeEnum
                ) {
                    // CONFIRM copies the picked network into the view and both models, then
                    // continues. A null or empty password is stored as an empty string in all
                    // three places. The name is asserted non-null, so a CONFIRM result must carry
                    // an SSID.
                    if (clickType == InputWifiClickTypeEnum.CONFIRM) {
                        binding.btnConfirm.setLoading(true)
                        binding.viewWifiInput.ssid = ssid!!
                        activityViewModel.setSsid(ssid)
                        viewModel.setSsid(ssid)
                        if (!password.isNullOrEmpty()) {
                            binding.viewWifiInput.password = password
                            activityViewModel.setPass(password)
                            viewModel.setPass(password)
                        } else {
                            binding.viewWifiInput.password = ""
                            activityViewModel.setPass("")
                            viewModel.setPass("")
                        }
                        viewModel.goNext(activityViewModel.linkmode)
                    } else if (clickType == InputWifiClickTypeEnum.MIX_FREQ) {
                        viewModel.goNext(activityViewModel.linkmode)
                    }
                }
            }
        )
    }

    /**
     * Continue calls goNext; cancel does nothing more.
     */
    private fun showCotainsBlankDialog() {
        FamilyDialogUtils.showConfirmAndCancelDialog(
            requireActivity(),
            getString(R.string.thing_activator_check_wifi_name_correct),
            getString(R.string.wifi_name_contain_blank_content),
            getString(R.string.thing_activator_still_continue),
            getString(R.string.cancel),
            object : BooleanConfirmAndCancelListener {
                override fun onConfirm(`object`: Any?): Boolean {
                    viewModel.goNext(activityViewModel.linkmode)
                    return true
                }

                override fun onCancel(`object`: Any?): Boolean {
                    return true
                }
            })
    }

    private fun initPasswordResultListener() {
        // Tied to viewLifecycleOwner, so the listener goes away with the view, and a result set
        // while the view is not started is held until it is.
        parentFragmentManager.setFragmentResultListener(
            "result_key_wifi_password",
            viewLifecycleOwner
        ) { _, bundle ->
            val selectedSsid = bundle.getString("ssid").orEmpty()
            val selectedPassword = bundle.getString("password").orEmpty()
            // A result without a name is ignored, leaving the fields unchanged.
            if (selectedSsid.isBlank()) {
                return@setFragmentResultListener
            }
            // The pick becomes selectedSsid and its password goes into pwd before setSSID runs.
            // setSSID uses pwd only when nothing is stored for that name. Example: result Office
            // with password abc and nothing stored, so the field shows Office and abc.
            rememberSelectedSsid(selectedSsid)
            pwd = selectedPassword
            activityViewModel.setSsid(selectedSsid)
            activityViewModel.setPass(selectedPassword)
            setSSID(selectedSsid)
            checkConfirmButton()
        }
    }

    /**
     * The 5G entrance is offered when the flow came from 5G or the device supports it.
     */
    private fun showWifiPopList() {
        val activity = requireActivity()
        WifiListPopDialog.showAfterLoaded(
            activity = activity,
            isNeed5GEntrance = activityViewModel.isEnterFrom5G() || activityViewModel.isSupport5G(),
            onWifiSelected = { wifiItemBean: WifiPopItem.WifiItem ->
                if (!wifiItemBean.noFindWifi && isAdded) {
                    // Placeholder entries (noFindWifi) and picks made after detach are ignored.
                    // For any other entry, the activity model takes the name at once, before a
                    // password is known.
                    activityViewModel.setSsid(wifiItemBean.ssid)
                    // A different network with a stored password is filled in place. Without a
                    // stored password, the password page opens with the name as its argument, and
                    // selectedSsid is not set on that path. Picking the current network goes
                    // through setSSID.
                    if (wifiItemBean.ssid != ssid) {
                        val savedPassword = ThingSecurityPreferenceGlobalUtil.getString(
                            "THING_WIFI_PASSWD" + wifiItemBean.ssid
                        )
                        if (savedPassword.isNotEmpty()) {
                            rememberSelectedSsid(wifiItemBean.ssid)
                            isAutoFillPassword = true
                            // These assignments bypass setSSID, so the SSID input keeps its
                            // enabled state and isLocationPermissionGranted is not recomputed.
                            binding.viewWifiInput.ssid = wifiItemBean.ssid
                            binding.viewWifiInput.password = savedPassword
                        } else {
                            findNavControllerOrNull()?.navigateAction(
                                actionId = R.id.action_input_wifi_to_password,
                                arg = Bundle().apply {
                                    putString("ssid", wifiItemBean.ssid)
                                },
                            )
                        }
                    } else {
                        setSSID(wifiItemBean.ssid)
                    }
                }
            }
        )
    }

    private fun showNoRecommandWifiDialog() {
        FamilyDialogUtils.showConfirmAndCancelDialog(
            requireActivity(),
            getString(R.string.open_wifi_no_password_title),
            getString(R.string.open_wifi_no_password_content),
            getString(R.string.thing_activator_still_continue),
            getString(R.string.cancel),
            object : BooleanConfirmAndCancelListener{
                override fun onConfirm(`object`: Any?): Boolean {
                    viewModel.goNext(activityViewModel.linkmode)
                    return true
                }

                override fun onCancel(`object`: Any?): Boolean {
                    return true
                }
            })
    }

    private fun showEmptyPwdDialog() {
        val context = requireContext()
        ThingCommonDialog.Builder(context)
            .setTitle(getString(R.string.thing_add_network_nocode))
            .setPositiveButton(getString(R.string.thing_add_network_nocode_goon))
            .setNegativeButton(getString(R.string.cancel))
            .setOnButtonClickListener(object : IThingCommonDialog.OnClickListener {
                override fun onClick(dialog: IThingCommonDialog, which: Int) {
                    // Only a click reported as 0 goes on. It first checks the name for blanks and
                    // moves to the frequency check only when checkSsidContainsBlank returns false.
                    // Every click closes the dialog.
                    if (which == 0) {
                        if (!viewModel.checkSsidContainsBlank()) {
                            viewModel.checkWifiFrequency(activityViewModel.linkmode, activityViewModel.isSupport5G())
                        }
                    }
                    dialog.dismiss()
                }
            })
            .setDoubleButtonsOrientation(LinearLayout.VERTICAL)
            .setDialogType(1)
            .setShowCloseButton(false)
            .setDismissOnTouchOutside(true)
            .show()
    }

    /**
     * The exposure event is logged on each call, even when the dialog was already showing.
     */
    private fun showWifiTipDialog() {
        if (wifiTipDialog == null) {
            wifiTipDialog = WifiTipDialog(
                requireActivity(),
                activityViewModel.isSupport5G(),
                activityViewModel.dataProvider.wifiIconUrl,
                activityViewModel.linkmode
            )
        }
        wifiTipDialog?.let {
            if (!it.isShowing) {
                // The first dismissal sets firstShow to false, which stops checkWifiEnable from
                // calling checkWifiState again.
                it.setOnDismissListener { firstShow = false }
                it.show()
            }
        }
        ThingActivatorEventPointsUploadKit.getInstance().exposeWifiConnectDialog(activityViewModel.linkmode)
    }

    /**
     * The reference is dropped only when the dialog was showing; a dialog that is already closed
     * stays cached for reuse.
     */
    private fun dismissWifiTipDialog() {
        wifiTipDialog?.takeIf { it.isShowing }?.let {
            it.dismiss()
            wifiTipDialog = null
        }
    }

    /**
     * A changed or successful connection updates the connected name before rechecking; a failure
     * only rechecks.
     */
    private val mWifiCallback: Wifi.WifiCallback = object : Wifi.WifiCallback {
        override fun onWifiChanged(ssid: String) {
            refreshConnectedSsid(ssid)
            checkWifiEnable()
        }

        override fun onWifiConnectSuccess(ssid: String) {
            refreshConnectedSsid(ssid)
            checkWifiEnable()
        }

        override fun onWifiConnectFail(ssid: String) {
            checkWifiEnable()
        }
    }

    private fun addWifiCallback() {
        // Skipped when not attached to an activity; Wifi.init runs before the callback is added.
        if (activity != null) {
            Wifi.init()
            Wifi.addWifiCallback(mWifiCallback)
        }
    }

    private fun remoteWifiCallback() {
        Wifi.removeWifiCallback(mWifiCallback)
    }

    /**
     * 检测wifi
     */
    private fun checkWifiEnable() {
        // Reconciles the three name fields with the live link, then redraws. A fresh non-blank
        // name that differs from connectedSsid counts as a new connection and clears the pick. The
        // same name updates ssid only when nothing was picked. A blank fresh name changes no
        // field.
        val freshConnectedSsid = Wifi.forceUpdateCurrentSsid()
        if (freshConnectedSsid.isNotBlank() && freshConnectedSsid != connectedSsid) {
            syncConnectedSsid(freshConnectedSsid)
        } else if (selectedSsid.isNullOrBlank() && freshConnectedSsid.isNotBlank()) {
            connectedSsid = freshConnectedSsid
            ssid = freshConnectedSsid
        }

        // Example: the phone is on Home and the user picked Office. Fresh Home equals
        // connectedSsid and a pick exists, so Office is shown. When the phone moves to Guest, the
        // pick is cleared and Guest is shown. freshConnectedSsid is used only when both fields are
        // null.
        val displaySsid = selectedSsid ?: ssid ?: freshConnectedSsid
        setSSID(displaySsid)
        checkConfirmButton()
        if (firstShow) {
            viewModel.checkWifiState()
        }
    }

    private fun setSSID(ssid: String) {
        // With the list dialog feature off, the argument is ignored and the phone's current SSID
        // is always shown, so picks and password results cannot change the displayed name.
        val effectiveSsid = if (DynmicConfigManager.enableWifiListDialog()){
            ssid
        } else {
            Wifi.getCurrentSsid()
        }
        logd("setSSID::ssid=${ssid},effectiveSsid=${effectiveSsid}", TAG)
        when {
            effectiveSsid.isNotBlank() -> {
                // Writing only when the name differs keeps a typed password across repeated calls,
                // such as on every onResume or network change.
                if (effectiveSsid != binding.viewWifiInput.ssid) {
                    binding.viewWifiInput.apply {
                        this.ssid = effectiveSsid
                        val savedPassword = ThingSecurityPreferenceGlobalUtil.getString(
                            "THING_WIFI_PASSWD" + effectiveSsid
                        )
                        // A stored password for the name wins. Otherwise pwd is used only when the
                        // name is the user's pick, and the field is cleared for any other name.
                        // Example: pick Office with pwd abc and nothing stored, so the field gets
                        // abc. A later switch to Home with nothing stored empties it.
                        if (savedPassword.isNotEmpty()) {
                            isAutoFillPassword = true
                            password = savedPassword
                        } else {
                            password = if (effectiveSsid == selectedSsid && pwd != null) pwd!! else ""
                        }
                    }
                }
                // A known name is locked; only a blank name opens the field for typing.
                binding.viewWifiInput.disableInputSsid()
            }
            else -> {
                binding.viewWifiInput.run {
                    enableInputSsid()
                    this.ssid = effectiveSsid
                    // The no-Wi-Fi tip is only ever turned on here, when networking is off; it is
                    // not hidden again in this branch.
                    if (!NetworkUtils.isEnabled()) {
                        showNoWifiTip(true)
                    }
                }
            }
        }
        // Recomputed on every call, so a permission granted in settings is seen after returning.
        isLocationPermissionGranted =
            !AutoScanActivatorHelper.isLocationModuleRequiredForLinkMode(activityViewModel.linkmode) ||
                PermissionUtil.checkOneLocationPermission(requireContext())
        // The permission tip is updated only while Wi-Fi is on; with Wi-Fi off it keeps its last
        // state.
        if (Wifi.isEnabled()) {
            binding.viewWifiInput.showNoPermissionTip(!isLocationPermissionGranted)
        }
    }

    private fun checkConfirmButton() {
        val ssidItemLayout = binding.viewWifiInput
        val confirmBtn = binding.btnConfirm
        // The length rule applies only when the entered name matches the phone's current network.
        // Example: phone on Home, Home entered, password shorter than Wifi.passwordMinLength, so
        // the button is disabled. Office entered with an empty password enables it. An empty name
        // always disables it.
        val isNotEmptySsid = !TextUtils.equals(ssidItemLayout.ssid,"")
        val effectiveSsid = Wifi.getCurrentSsid()
        val isSetSameSsidWithPhone = TextUtils.equals(effectiveSsid,binding.viewWifiInput.ssid)
        val isLegalPwd = ssidItemLayout.password.length >= Wifi.passwordMinLength
        confirmBtn.isEnabled = if (isSetSameSsidWithPhone) (isNotEmptySsid && isLegalPwd) else (isNotEmptySsid)
    }

    private fun closeKeyboard() {
        // Uses the decor view's window token, so the keyboard closes whichever view in the window
        // has focus.
        val inputMethodManager = (activity?.getSystemService(Context.INPUT_METHOD_SERVICE)) as InputMethodManager
        inputMethodManager.hideSoftInputFromWindow(
            activity?.window?.decorView?.windowToken, 0
        )
    }

    private fun initKeyBoardShown() {
        activity?.let { activity ->
            val activityRootView = activity.window.decorView.findViewById<View>(
                android.R.id.content
            )
            // The listener stays until the view is destroyed, so it guards against a missing or
            // finishing activity on each layout pass.
            val listener = ViewTreeObserver.OnGlobalLayoutListener addOnGlobalLayoutListener@{
                val currentActivity = this@WifiInputFragment.activity ?: return@addOnGlobalLayoutListener
                if (currentActivity.isDestroyed || currentActivity.isFinishing) {
                    return@addOnGlobalLayoutListener
                }
                // With 5G support the guide content is left as it is. initWifiContent sets support
                // to true when no icon is configured, which keeps that hidden content hidden.
                if (activityViewModel.isSupport5G()) {
                    return@addOnGlobalLayoutListener
                }

                /** 检测键盘的弹起 */
                if (isKeyboardShown(activityRootView)) {
                    hideWifiContent()
                } else {
                    showWifiContent()
                }
            }
            keyboardRootView = activityRootView
            keyboardLayoutListener = listener
            activityRootView.viewTreeObserver.addOnGlobalLayoutListener(listener)
        }
    }

    private fun hideWifiContent() {
        binding.imgWifiGuide.isVisible = false
        binding.tvHelp.isVisible = false
    }

    private fun showWifiContent() {
        binding.imgWifiGuide.isVisible = true
        binding.tvHelp.isVisible = true
    }

    private fun isKeyboardShown(rootView: View): Boolean {
        // A gap over 100 dp between the root's bottom and the visible frame counts as a keyboard.
        // Example: at density 3 the threshold is 300 px, so a 900 px gap is a keyboard and a 120
        // px gap is not.
        val softKeyboardHeight: Int = 100
        val r = Rect()
        rootView.getWindowVisibleDisplayFrame(r)
        val dm = rootView.resources.displayMetrics
        val heightDiff = rootView.bottom - r.bottom
        return (heightDiff > softKeyboardHeight * dm.density)
    }

    private fun initWifiContent() {
        // Nothing on the page changes when no target category or display is set.
        ActivatorContext.targetActivatorCategory?.display?.let {
            binding.tvTitle.text = it.wifiTitle
            if (!it.wifiIconUrl.isNullOrBlank()) {
                binding.imgWifiGuide.visibility = View.VISIBLE
                Glide.with(this).load(it.wifiIconUrl).centerInside().into(binding.imgWifiGuide)
                // In the icon branch the configured title stays unless it is empty; the no-icon
                // branch always replaces it.
                if (TextUtils.isEmpty(it.wifiTitle)) {
                    binding.tvTitle.text = getString(R.string.config_wifi_ez_fragment_title)
                }
            } else {
                activityViewModel.setSupport5G(true)  //without icon , only support 5G
                hideWifiContent()
                binding.tvTitle.text = getString(R.string.thing_ez_wifi_title)
                binding.imgWifiGuide.visibility = View.INVISIBLE
            }

            if (it.wifiContent.isNotBlank()) {
                binding.tvHelp.movementMethod = LinkMovementMethod.getInstance()
                // 0 is a fully transparent color, so tapped links show no highlight.
                binding.tvHelp.highlightColor = 0
                binding.tvHelp.text = viewModel.getWifiContent(it.wifiContent)
            }
        }
    }

    private fun isSettingConnect(): Boolean{
        logi("isSettingConnect : linkmode = ${activityViewModel.linkmode}")
        // Both comparisons resolve the same linkmode; any mode that getFromType does not map to EZ
        // or AP gives false.
        return ConfigModeEnum.getFromType(activityViewModel.linkmode) == ConfigModeEnum.EZ
            || ConfigModeEnum.getFromType(activityViewModel.linkmode) == ConfigModeEnum.AP
    }

    /**
     * 是否进行二次确认
     */
    private fun isShowCheckWifiInfoDialog(): Boolean {
        // Both must hold: the Wifi_check_v2 pack flag, which falls back to the resource value, is
        // on, and the stored opt-out is not set.
        val manualCloseCheckWifiInfoDialog = ThingSecurityPreferenceGlobalUtil.getBoolean("activator_wifi_check_dont_tip")
        logi("manualCloseCheckWifiInfoDialog = $manualCloseCheckWifiInfoDialog")
        val ngSupport = PackConfig.getBoolean("Wifi_check_v2", resources.getBoolean(R.bool.Wifi_check_v2))
        logi("ngSupport = $ngSupport")
        return ngSupport && !manualCloseCheckWifiInfoDialog
    }

    private fun need5GFreqLimited(): Boolean {
        /**
         * 动态的配置生效中并且 设备不支持5GHz wifi
         */
        return DynmicConfigManager.enable5GWifiBand() && !activityViewModel.isSupport5G()
    }

    private fun show5GWarnDialog() {
        ThingActivatorEventPointsUploadKit.getInstance().exposeChangeWifiDialog(activityViewModel.linkmode)

        val wifiCenterDisplayDialog =
            WifiCenterDisplayDialog(requireContext(), null)
        wifiCenterDisplayDialog.wifiCenterDisplayListener =
            object : WifiCenterDisplayDialog.DisplayClickListener {
                // Switching opens the system Wi-Fi settings, after which onResume reads the new
                // network. Continue logs and calls goNext, and close does nothing.
                override fun onConfirm() {
                    ThingActivatorEventPointsUploadKit.getInstance()
                        .wifiInputPageSwitchWifi()
                    ThingActivatorEventPointsUploadKit.getInstance()
                        .clickChangeWifi("5gwifi")
                    Wifi.openWifiSetting()
                }

                override fun onContinue() {
                    ThingActivatorEventPointsUploadKit.getInstance()
                        .wifiInputPageContinue()
                    ThingActivatorEventPointsUploadKit.getInstance()
                        .clickChangeWifiDialogCancel(activityViewModel.linkmode)
                    viewModel.goNext(activityViewModel.linkmode)
                }

                override fun onClose() {
                }
            }
        wifiCenterDisplayDialog.show()
    }

    private fun showNoWifiConnectedDialog() {
        FamilyDialogUtils.showConfirmAndCancelDialog(
            activity,
            getString(R.string.thing_ez_current_no_wifi),
            null,
            getString(R.string.thing_confirm),
            "",
            false,
            NoWifiConnectedListener()
        )
    }

    private fun showQcLongTipDialog() {
        FamilyDialogUtils.showConfirmDialog(requireActivity(),
            getString(R.string.wifi_info_long_title),
            getString(R.string.wifi_info_long_content),
            getString(R.string.thing_ez_status_failed_know),
            object : FamilyDialogUtils.ConfirmAndCancelListener {
                override fun onConfirmClick() {
                    viewModel.requestToken(activityViewModel.linkmode)
                }

                override fun onCancelClick() {

                }
            })
    }

    /**
     * A new connection drops any manual pick, so the live network takes over the display. Blank
     * names are ignored, so a lost link keeps the last values.
     */
    private fun syncConnectedSsid(ssid: String) {
        if (ssid.isBlank()) {
            return
        }
        connectedSsid = ssid
        selectedSsid = null
        this.ssid = ssid
    }

    /**
     * When the link reports the same name again, a manual pick is kept; ssid follows the link only
     * when nothing was picked.
     */
    private fun refreshConnectedSsid(ssid: String) {
        if (ssid.isBlank()) {
            return
        }
        if (ssid != connectedSsid) {
            syncConnectedSsid(ssid)
        } else if (selectedSsid.isNullOrBlank()) {
            this.ssid = ssid
        }
    }

    /**
     * Sets both fields so checkWifiEnable prefers this pick until the phone's connection changes.
     */
    private fun rememberSelectedSsid(ssid: String) {
        selectedSsid = ssid
        this.ssid = ssid
    }

    /** Confirming the re-shown network goes on, without showing the check again. */
    private class CheckWifiInfoListener(private val fragment: WifiInputFragment) : CheckWifiInfoDialog.OnConfirmListener {
        override fun onConfirm() {
            fragment.viewModel.confirmClick(fragment.activityViewModel.linkmode, fragment.activityViewModel.isSupport5G(), false)
        }
    }

    /** Confirming opens the Wi-Fi settings. */
    private class NoWifiConnectedListener : FamilyDialogUtils.ConfirmAndCancelListener {
        override fun onConfirmClick() {
            Wifi.openWifiSetting()
        }

        override fun onCancelClick() {
        }
    }

    /** Closing the permission prompt, or cancelling after a denial, releases the pending request. */
    private class LocationPermissionRequestCallback : PermissionUIDismissListener {
        override fun onDenyCancelClick() {
            PermissionUtil.dismissPermission()
        }

        override fun onDismiss() {
            PermissionUtil.dismissPermission()
        }

        override fun onDenyConfirmClick() {
        }
    }
}
