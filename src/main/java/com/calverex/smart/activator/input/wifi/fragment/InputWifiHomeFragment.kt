/*
 * Collects the Wi‑Fi SSID and password used to activate a device, keeps them in step with the
 * phone's current connection and location permission, and hands them on when the user confirms.
 * Two paths feed the same refresh routine, setSSID: a broadcast receiver for connectivity and
 * location changes, and a Wifi callback for connect results. setSSID fills the SSID and any stored
 * password, then re‑evaluates the confirm button. On confirm, the input is routed to one of three
 * places: the 5G frequency page, a product guide lookup, or ActivatorInputWifiManager.quit.
 * onViewCreated runs setupToolbar, initView and initEvent in that order, and onDestroyView undoes
 * the receiver, callback and layout listener that initEvent registered.
 */
package com.calverex.smart.activator.input.wifi.fragment

import android.Manifest
import android.annotation.SuppressLint
import android.app.Dialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Rect
import android.location.LocationManager
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.SystemClock
import android.provider.Settings
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.WindowInsets
import android.view.inputmethod.InputMethodManager
import android.widget.LinearLayout

import androidx.activity.OnBackPressedCallback
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.navigation.NavController
import androidx.navigation.Navigation
import androidx.navigation.fragment.NavHostFragment

import com.calverex.smart.activator.core.kit.ThingActivatorCoreKit
import com.calverex.smart.activator.core.kit.bean.ThingPidGuideInfoBean
import com.calverex.smart.activator.core.kit.constant.ConfigModeEnum
import com.calverex.smart.activator.core.kit.utils.logd
import com.calverex.smart.activator.core.kit.utils.logi
import com.calverex.smart.activator.input.wifi.ActivatorInputWifiManager
import com.calverex.smart.activator.input.wifi.R
import com.calverex.smart.activator.input.wifi.databinding.FragmentWifiinputHomeBinding
import com.calverex.smart.activator.input.wifi.inter.InputWifiClickTypeEnum
import com.calverex.smart.activator.input.wifi.viewmodel.InputWifiHomeViewModel
import com.calverex.smart.activator.ui.kit.analysis.ThingActivatorEventPointsUploadKit
import com.calverex.smart.activator.ui.kit.dialog.WifiListPopDialog
import com.calverex.smart.activator.ui.kit.extension.res2String
import com.calverex.smart.activator.ui.kit.extension.navigateAction
import com.calverex.smart.activator.ui.kit.theme.getActivatorColor
import com.calverex.smart.activator.ui.kit.theme.isDarkActivatorColor
import com.calverex.smart.activator.ui.kit.utils.AutoScanActivatorHelper
import com.calverex.smart.activator.ui.kit.utils.DynmicConfigManager
import com.calverex.smart.activator.ui.kit.utils.hkLogi
import com.calverex.smart.activator.ui.kit.utils.PermissionUtil
import com.calverex.smart.activator.ui.kit.utils.SDKOperateManager
import com.calverex.smart.activator.ui.kit.utils.getScreenWidth
import com.calverex.smart.activator.ui.kit.utils.getScreenHeight
import com.calverex.smart.activator.ui.kit.utils.wifiutil.NetworkUtils
import com.calverex.smart.activator.ui.kit.utils.wifiutil.Wifi
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.android.network.Business
import com.calverex.smart.android.network.http.BusinessResponse
import com.calverex.smart.android.sec.storage.ThingSecurityPreferenceGlobalUtil
import com.calverex.smart.permission.ui.callback.PermissionUIDismissListener
import com.calverex.smart.permission.ui.callback.PermissionUIListener
import com.calverex.smart.uispecs.component.dialog.BooleanConfirmAndCancelListener
import com.calverex.smart.uispecs.component.toolbar.ToolbarIcon
import com.calverex.smart.uispecs.component.util.FamilyDialogUtils
import com.calverex.smart.utils.CommonUtil
import com.calverex.smart.widget.ThingImageView
import com.calverex.smart.widget.common.dialog.ThingCommonDialog
import com.calverex.smart.widget.common.dialog.api.IThingCommonDialog
import com.calverex.smart.widget.common.toolbar.bean.ToolbarActionType
import com.calverex.smart.widget.common.toolbar.bean.ToolbarBean
import com.calverex.stencil.base.fragment.BaseFragment
import com.calverex.stencil.utils.ActivityUtils
import com.calverex.stencil.utils.BaseActivityUtils

/**
 * Mode flags and inputs such as isMatter, isPlugPlay, isPauseState, devId and retryWifiSsid are
 * read from the activity‑scoped view model, so they are set before this page is shown and are
 * never written here.
 */
class InputWifiHomeFragment : BaseFragment() {
    /**
     * activityViewModels returns the same instance to every fragment of the host activity, so
     * other pages of the flow see the same state.
     */
    private val activityViewModel: InputWifiHomeViewModel by activityViewModels()

    private lateinit var binding: FragmentWifiinputHomeBinding

    /**
     * Cleared on every confirm and set by both connect callbacks. While it is false, a connect
     * success also dismisses the no‑Wi‑Fi dialog through onWifiConnected.
     */
    private var mIsDispatched = false
    /**
     * The dialog returned by showOpenWifiDialog, kept so that onWifiConnected can dismiss it once
     * a connection appears.
     */
    private var noWifiDialog: Dialog? = null
    /**
     * Mirrors the location permission state: onPermissionGrant sets it, and updateNoPermissionTip
     * sets it to the inverse of the tip. It is reported in the next‑step event and re‑applied to
     * the tip in checkWifiNetworkStatus.
     */
    private var hasPermission = false
    /**
     * Set to true whenever a stored password is filled in, and never reset on this page. Its value
     * goes into the clickWifiNextStep event.
     */
    private var isAutoFillPassword = false
    /**
     * Set once the user opens the Wi‑Fi list or the system settings from the change‑Wi‑Fi action.
     * It gates hiding the password error in onWifiChanged.
     */
    private var isClickChangeWiFi = false
    /**
     * Guards showOpenWifiDialog so that repeated broadcasts do not stack no‑Wi‑Fi dialogs. Either
     * dialog button or onWifiConnected clears it.
     */
    private var mIsDialogShowing: Boolean = false
    /**
     * A single guard shared by both location dialogs, so at most one of the reopen‑permission and
     * open‑location dialogs is up at a time. Both of their buttons clear it.
     */
    private var mDialogShow: Boolean = false
    // last known keyboard visibility (null until the first layout pass)
    private var isKeyboardShown: Boolean? = null
    // Skip/Confirm taps before this uptime are ignored (entry guard)
    private var mSkipClickArmedAt: Long = 0L
    // keyboard layout listener on the activity content view, removed with the fragment view
    private var keyboardLayoutListener: ViewTreeObserver.OnGlobalLayoutListener? = null

    /**
     * Adapt full screen style:
     * - system bar and background colors
     * - title colors
     */
    private fun adaptForFullScreenStyle() {
        // The system bar takes the activator color, and the last argument passes whether that
        // color counts as dark.
        val context = requireActivity()
        CommonUtil.initSystemBarColor(
            context,
            getActivatorColor(requireContext()),
            true,
            isDarkActivatorColor(requireContext())
        )
        binding.container.setBackgroundColor(getActivatorColor(requireContext()))
        // The cast requires the container's parent to be a LinearLayout. The params are reassigned
        // after zeroing the top margin so that the view picks up the change.
        val params = binding.container.layoutParams as LinearLayout.LayoutParams
        params.topMargin = 0
        binding.container.layoutParams = params
        binding.tvWifiTitle.setTextColor(getActivatorColor(requireContext(), 1))
        binding.tvWifiTitleDes.setTextColor(getActivatorColor(requireContext(), 1))
    }

    override fun getPageName(): String = InputWifiHomeFragment::class.java.simpleName

    /**
     * Called from onViewCreated after setupToolbar and before initEvent. It first sets texts that
     * depend on the mode, then lets the pause state override them, then attaches all input and
     * click listeners.
     */
    fun initView() {
        // 适配完整样式
        if (activityViewModel.fullScreenStyle) {
            adaptForFullScreenStyle()
        }

        // anti-tapjacking: drop Skip/Confirm touches while the window is obscured
        binding.tvSkip.filterTouchesWhenObscured = true
        binding.tvConfirm.filterTouchesWhenObscured = true
        // arm the entry guard (see mSkipClickArmedAt)
        mSkipClickArmedAt = SystemClock.uptimeMillis() + 500L

        // MATTER
        if (activityViewModel.isMatter) {
            // Matter shows Skip only when isNeedSkip is set. INVISIBLE keeps the button's space,
            // so the layout does not shift.
            binding.tvSkip.visibility =
                if (activityViewModel.isNeedSkip) View.VISIBLE else View.INVISIBLE
            // 设置标题
            binding.tvWifiTitle.text =
                getString(R.string.thing_activator_input_wifi_title_des)
            binding.tvWifiTitleDes.text =
                getString(R.string.ty_activator_input_wifi_title)

            binding.tvSkip.text =
                getString(R.string.thing_activator_skip_not_wifi_device)
        } else if (activityViewModel.isPlugPlay) {
            // Plug‑and‑play always shows Skip, and its handler navigates to the BLE tip page
            // instead of quitting.
            binding.tvSkip.isVisible = true
            binding.tvWifiTitle.text =
                getString(R.string.thing_activator_wifi_input_alert_title)
            binding.tvWifiTitleDes.text =
                getString(R.string.thing_activator_wifi_input_alert_desc)
        } else {
            binding.tvSkip.isInvisible = true
            // 设置标题
            binding.tvWifiTitle.text =
                getString(R.string.thing_activator_input_wifi_title_des)
            binding.tvWifiTitleDes.text =
                getString(R.string.thing_activator_input_wifi_title)
        }
        logd("activityViewModel.retryWifiSsid:${activityViewModel.retryWifiSsid}")

        // In pause state with a non‑empty retry SSID, the SSID is prefilled and the password error
        // is shown. Plug‑and‑play keeps its alert titles; every other mode switches to the
        // wrong‑password titles. A null or empty retry SSID leaves the mode titles in place.
        if (activityViewModel.isPauseState) {
            activityViewModel.retryWifiSsid?.let { wifiSsid ->
                if (wifiSsid.isNotEmpty()) {
                    binding.chooseAndInputWifiView.ssid = wifiSsid
                    binding.chooseAndInputWifiView.setPwdTipError(
                        getString(R.string.thing_activator_config_wifipwd_error_tip)
                    )
                    if (!activityViewModel.isPlugPlay) {
                        // 设置标题
                        binding.tvWifiTitle.text =
                            getString(R.string.thing_activator_passwd_wrong_input_title)
                        binding.tvWifiTitleDes.text =
                            getString(R.string.thing_activator_passwd_wrong_input_desc)
                    } else {
                        binding.tvWifiTitle.text =
                            getString(R.string.thing_activator_wifi_input_alert_title)
                        binding.tvWifiTitleDes.text =
                            getString(R.string.thing_activator_wifi_input_alert_desc)
                    }
                }
            }
        }

        binding.tvSkip.setOnClickListener {
            // Entry guard: ignore taps arriving right after the page was entered
            if (SystemClock.uptimeMillis() < mSkipClickArmedAt) {
                hkLogi("tvSkip click ignored (entry guard)")
                return@setOnClickListener
            }
            // The view can already be gone when the click is handled; in that case the tap is
            // ignored.
            val rootView = view ?: return@setOnClickListener
            if (activityViewModel.isPlugPlay) {
                Navigation.findNavController(rootView)
                    .navigate(R.id.action_ble_activator_tip)
            } else {
                hkLogi("is click skip")
                // Any mode other than plug‑and‑play leaves the flow, reporting the SKIP click
                // type.
                ActivatorInputWifiManager.quit(
                    requireActivity(),
                    InputWifiClickTypeEnum.SKIP
                )
            }
        }

        binding.tvConfirm.setOnClickListener {
            // Entry guard: ignore taps arriving right after the page was entered
            if (SystemClock.uptimeMillis() < mSkipClickArmedAt) {
                logd("tvConfirm click ignored (entry guard)")
                return@setOnClickListener
            }
            onConfirmClick()
        }

        //修改WIFI列表
        binding.chooseAndInputWifiView.setOnChangeWifiListener {
            // Matter with a non‑empty device Wi‑Fi list opens its own list page. That branch does
            // not set isClickChangeWiFi, so onWifiChanged will not hide the password error
            // afterwards.
            if (activityViewModel.isMatter && activityViewModel.matterWifiList.isNotEmpty()){
                Navigation.findNavController(binding.chooseAndInputWifiView).navigate(R.id.action_go_matter_wifi_list)
            } else {
                // A dynamic config switch chooses between the in‑app list popup and the system
                // Wi‑Fi settings. Returning from settings goes through onResume, which refreshes
                // the SSID.
                if (DynmicConfigManager.enableWifiListDialog()) {
                    showWifiPopList()
                } else {
                    Wifi.openWifiSetting()
                }
                isClickChangeWiFi = true
            }
        }

        //SSID的输入框输入改变执行检查
        binding.chooseAndInputWifiView.setOnSsidChangeListener {
            // Both the SSID and password listeners recompute whether Confirm is enabled; see
            // checkConfirmButton.
            checkConfirmButton()
        }

        //密码框的输入改变执行检查
        binding.chooseAndInputWifiView.setOnPasswordChangeListener {
            checkConfirmButton()

        }

        //无权限提示栏设置权限
        binding.chooseAndInputWifiView.setOnClickPermissionListener {
            checkPermission()
        }

        // Registered last, once the views are configured.
        initBackPressed()
    }

    /**
     * The callback is bound to viewLifecycleOwner, so it is removed with the view. System back
     * then takes the same path as the toolbar close action.
     */
    private fun initBackPressed() {
        val callback: OnBackPressedCallback =
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    onCloseClick()
                }
            }
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, callback)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Assigns the lateinit binding. Every other method touches binding, so none of them may
        // run before this.
        binding = FragmentWifiinputHomeBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * Undoes everything initEvent registered. The layout listener is removed from the same content
     * view it was added to, because that view outlives this fragment's view and would otherwise
     * keep calling into binding.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        unRegisterBroadcastReceiver()
        remoteWifiCallback()
        keyboardLayoutListener?.let { listener ->
            activity?.window?.decorView?.findViewById<View>(android.R.id.content)
                ?.viewTreeObserver?.removeOnGlobalLayoutListener(listener)
        }
        keyboardLayoutListener = null
    }

    /**
     * Runs each time the page becomes visible, for example after returning from the Wi‑Fi,
     * location or app settings, so the SSID reflects any change made there.
     */
    override fun onResume() {
        super.onResume()
        //页面可见时更新SSID
        setSSID()
    }

    /**
     * Order matters here. initEvent may call setSSID synchronously through a granted permission,
     * and setSSID needs the binding and listeners set up by initView.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupToolbar()

        initView()
        initEvent()

        activityViewModel.trackWifiPasswordPageShown()

        logi(
            "current page width = ${requireContext().getScreenWidth()},page height = ${requireContext().getScreenHeight()}",
            "InputWifiHomeFragment"
        )

        hkLogi("is pnp ${activityViewModel.isPlugPlay} ,${activityViewModel.isNeedSkip}")
    }

    private fun initEvent() {
        //注册广播事件
        registerBroadcastReceiver()
        //连接WIFI状态变化回调
        addWifiCallback()
        //初始化并检测权限
        checkPermission(
            requireActivity()::class.simpleName, false
        )
        // 监听输入框上方是否唤起键盘,显示/隐藏Tip
        registerKeyboardShown()
    }


    //网络/定位状态变化广播接收者
    inner class MyReceiver : BroadcastReceiver() {
        /**
         * A null intent is ignored. CONNECTIVITY_ACTION is sent for any network change, and
         * checkWifiNetworkStatus only acts when Wi‑Fi is enabled.
         */
        override fun onReceive(context: Context, intent: Intent?) {
            if (intent == null) {
                return
            }
            if (ConnectivityManager.CONNECTIVITY_ACTION == intent.action) {
                // WIFI状态发生变化
                checkWifiNetworkStatus()
            } else if (LocationManager.PROVIDERS_CHANGED_ACTION == intent.action) {
                // GPS状态发生变化
                onGpsStatusChanged()
            }
        }
    }


    /**
     * 检查当前wifi状态
     */
    private fun checkWifiNetworkStatus() {
        // Acts only while the Wi‑Fi radio is on: it re‑applies the permission tip from
        // hasPermission and dismisses the no‑Wi‑Fi dialog. The SSID itself is refreshed by the
        // Wifi callback and onResume, not here.
        if (Wifi.isEnabled()) {
            updateNoPermissionTip(!hasPermission)
            onWifiConnected()
        }
    }

    private fun checkWifiEnable() {
        // Reached from setSSID when no SSID is known. The dialog and tip appear only when Wi‑Fi is
        // turned off; with Wi‑Fi on but not connected, nothing is shown.
        if (!Wifi.isEnabled()) {
            // 弹框
            showOpenWifiDialog()
            onNoWifiTip(true)
        }
    }

    /**
     * Unlike the initial check in initEvent, this passes true for hasExposure.
     */
    private fun onGpsStatusChanged() {
        //Gps状态发生变化时,检查权限
        checkPermission(requireActivity()::class.simpleName, true)
    }

    private fun onNoPermissionTip(isShow: Boolean) {
        binding.chooseAndInputWifiView.showNoPermissionTip(isShow)
    }

    private fun onNoWifiTip(isShow: Boolean) {
        binding.chooseAndInputWifiView.showNoWifiTip(isShow)
    }

    private fun registerBroadcastReceiver() {
        // One filter carries both actions, so a single receiver handles connectivity and location
        // provider changes.
        val intentFilter = IntentFilter()
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION)
        intentFilter.addAction(LocationManager.PROVIDERS_CHANGED_ACTION)
        // Registered on the fragment's current context. When the context is null, nothing is
        // registered.
        context?.registerReceiver(mLocationReceiver, intentFilter)
    }

    private fun unRegisterBroadcastReceiver() {
        context?.unregisterReceiver(mLocationReceiver)
    }

    /**
     * A single instance is kept so that unregisterReceiver receives the exact object that was
     * registered.
     */
    private val mLocationReceiver = MyReceiver()

    private fun addWifiCallback() {
        // Wifi.init runs before the callback is added, and neither happens when the fragment has
        // no activity.
        if (activity != null) {
            Wifi.init()
            Wifi.addWifiCallback(mWifiCallback)
        }
    }

    private fun remoteWifiCallback() {
        // Removes the same mWifiCallback instance that addWifiCallback registered.
        Wifi.removeWifiCallback(mWifiCallback)
    }

    /**
     * The default argument is evaluated on each call, so a call with no argument forces a fresh
     * read of the connected SSID. A retry SSID in pause state always wins. Otherwise a non‑empty
     * SSID is filled and locked, with a stored password looked up first under THING_WIFI_PASSWD
     * plus the SSID and then under THING_AUTOSCAN_WIFI_PASSWD plus the SSID. For "Home", the keys
     * are THING_WIFI_PASSWDHome and then THING_AUTOSCAN_WIFI_PASSWDHome. An empty SSID unlocks
     * manual entry.
     */
    private fun setSSID(ssid: String = Wifi.forceUpdateCurrentSsid()) {
        val isRestartMode = activityViewModel.isPauseState
        val retryWifiSsid = activityViewModel.retryWifiSsid

        // The retry SSID stays even when the phone is connected elsewhere. The password field is
        // left untouched and the SSID is locked.
        if (isRestartMode && !retryWifiSsid.isNullOrEmpty()) {
            binding.chooseAndInputWifiView.setSsid(retryWifiSsid)
            checkConfirmButton()
            onNoWifiTip(false)
            onNoPermissionTip(false)
            binding.chooseAndInputWifiView.disableInputSsid()
            return
        }

        if (ssid.isNotEmpty()) {
            binding.chooseAndInputWifiView.setSsid(ssid)
            var password =
                ThingSecurityPreferenceGlobalUtil.getString("THING_WIFI_PASSWD$ssid")
            logd("InputWifi THING_WIFI_PASSWD :ssid:$ssid")
            if (TextUtils.isEmpty(password)) {
                password =
                    ThingSecurityPreferenceGlobalUtil.getString("THING_AUTOSCAN_WIFI_PASSWD$ssid")
            }

            if (password.isNotEmpty()) {
                isAutoFillPassword = true
                binding.chooseAndInputWifiView.setPassword(password)
            } else {
                // The password is cleared when nothing is stored, so a password typed for the
                // previous SSID does not carry over to this one.
                binding.chooseAndInputWifiView.setPassword("")
            }

            checkConfirmButton()
            onNoWifiTip(false)
            onNoPermissionTip(false)
            binding.chooseAndInputWifiView.disableInputSsid()
        } else {
            // With no known SSID, the user may type one, and the Wi‑Fi‑off dialog and tip are
            // shown if the radio is disabled.
            binding.chooseAndInputWifiView.enableInputSsid()
            checkWifiEnable()
        }
    }

    /**
     * Set up the toolbar, depending on the entrance style used in the launch.
     *
     */
    private fun setupToolbar() {
        // Full‑screen style gets a tinted back icon on the left; other styles get a close icon on
        // the right with an accessibility label. Both call onCloseClick. Index 0 assumes the
        // action just added is the first one on its side.
        if (activityViewModel.fullScreenStyle) {
            binding.toolbar.addLeftAction(
                ToolbarBean(ToolbarActionType.Icon, ToolbarIcon.BACK.resId) { onCloseClick() }
            )
            val backView = binding.toolbar.getLeftAction(0) as ThingImageView
            backView.setImageDrawable(backView.drawable, getActivatorColor(requireContext(), 6))
        } else {
            binding.toolbar.addRightAction(
                ToolbarBean(ToolbarActionType.Icon, ToolbarIcon.CLOSE.resId) { onCloseClick() }
            )
            binding.toolbar.getRightAction(0)?.contentDescription = getString(R.string.vo_close)
        }
    }




    private val mWifiCallback = object : Wifi.WifiCallback {

        // While mIsDispatched is false, as it is initially and after each confirm, a success also
        // dismisses the no‑Wi‑Fi dialog. Setting the flag afterwards skips that step for later
        // successes until the next confirm. The reported SSID is then passed to setSSID.
        override fun onWifiConnectSuccess(ssid: String) {
            logd("InputWifi onWifiConnectSuccess:$ssid")
            if (!mIsDispatched) {
                onWifiConnected()
            }
            //WiFi连接状态发生变化连接成功时更新ssid
            setSSID(ssid)
            mIsDispatched = true
        }

        // The failure dialog is shown on every failure, then the SSID is re‑read from the system
        // through the default argument.
        override fun onWifiConnectFail(ssid: String) {
            logd("InputWifi onWifiConnectFail:$ssid")
            // WiFi连接状态发生变化失败的提示
            showWifiConnectFailDialog()
            mIsDispatched = true
            //WiFi连接状态发生变化连接失败时更新ssid
            setSSID()
        }

        // Example: if the retry SSID is "Office" and the user, after tapping change, joins "Home",
        // the password error is hidden. The later setSSID call still shows "Office" while the
        // pause state holds a retry SSID.
        override fun onWifiChanged(ssid: String) {
            logd("InputWifi onWifiChanged:$ssid +  ${Wifi.currentSsid}")
            //WiFi连接状态发生变化时更新ssid
            if (!TextUtils.isEmpty(ssid)) {
                if (!TextUtils.equals(
                        activityViewModel.retryWifiSsid,
                        ssid
                    ) && isClickChangeWiFi
                ) {
                    // 切换到与密码错误WiFi不同的WiFi时，隐藏密码错误提示
                    binding.chooseAndInputWifiView.hidePwdTipError()
                }
            }
            setSSID(ssid)
        }
    }


    /**
     * Routing: without a devId, the input goes through jumpToDispatchNavigation. With a devId, an
     * empty password opens the empty‑password dialog, and any other password starts the guide
     * lookup. The next‑step event is uploaded on every path.
     */
    private fun onConfirmClick() {
        closeKeyboard()

        mIsDispatched = false
        activityViewModel.trackWifiInfoSubmit()

        val password = binding.chooseAndInputWifiView.password
        val devId = activityViewModel.devId
        if (devId.isNullOrEmpty()) {
            jumpToDispatchNavigation()
        } else {
            if (TextUtils.isEmpty(password)) {
                showEmptyPwdDialog()
            } else {
                judgeGuideInfoByPid()
            }
        }
        ThingActivatorEventPointsUploadKit.getInstance()
            .clickWifiNextStep(hasPermission, isAutoFillPassword, 0, "dialog")
    }

    /**
     * A 5G SSID goes to the frequency page only when all three checks pass: the SSID is 5G, 5G is
     * not supported, and the 5G band switch is on. Otherwise the open‑network, empty‑password and
     * quit checks follow in that order.
     */
    private fun jumpToDispatchNavigation() {
        val ssid: String = binding.chooseAndInputWifiView.ssid
        val password: String = binding.chooseAndInputWifiView.password

        if (NetworkUtils.is5G(ssid) && (!activityViewModel.support5G) && DynmicConfigManager.enable5GWifiBand()) {
            var navController: NavController? = null
            var parentFragment: Fragment? = this
            // Walks up to a NavHostFragment. Trace: when hosted directly, the first pass fails
            // because the primary navigation fragment of the host's child manager is the current
            // destination, not the host. The next pass reaches the parent, which is the
            // NavHostFragment. If none is found, nothing happens.
            while (parentFragment != null) {
                if (parentFragment is NavHostFragment) {
                    navController = parentFragment.navController
                    break
                }
                val primary =
                    parentFragment.parentFragmentManager.primaryNavigationFragment
                if (primary is NavHostFragment) {
                    navController = primary.navController
                    break
                }
                parentFragment = parentFragment.parentFragment
            }
            if (navController != null) {
                val actionId = R.id.action_go_wifi_freq
                val bundle = Bundle().apply {
                    putString("ssid", ssid)
                    putString("password", password)
                }
                navController.navigateAction(actionId, bundle)
            }
        } else {
            // When the entered SSID is the connected one and Wifi.needPassword() is false, the
            // user is warned first. Continuing from that dialog goes through goNext.
            if (TextUtils.equals(Wifi.currentSsid, ssid) && !Wifi.needPassword()) {
                showNoRecommandWifiDialog()
            } else {
                if (TextUtils.isEmpty(password)) {
                    showEmptyPwdDialog()
                } else {
                    ActivatorInputWifiManager.quit(requireActivity(), ssid, password)
                }
            }
        }
    }

    /**
     * 流程结束触发回调事件
     */
    private fun onCloseClick() {
        // Shared by system back and the toolbar action. An active plug‑and‑play query asks for
        // confirmation first; otherwise the flow quits with CANCEL.
        activityViewModel.trackWifiPasswordPageClose()
        if (activityViewModel.isPlugPlayActiveQuery) {
            showPlugPlayQuitConfirmDialog()
        } else {
            ActivatorInputWifiManager.quit(requireActivity(), InputWifiClickTypeEnum.CANCEL)
        }
    }

    /**
     * Both callers check that devId is non‑empty before calling, which the !! relies on. A device
     * that cannot be found leaves through BaseActivityUtils.back.
     */
    private fun judgeGuideInfoByPid() {
        val devId = activityViewModel.devId!!
        val deviceBean = SDKOperateManager.getDeviceBean(devId)
        if (deviceBean == null) {
            BaseActivityUtils.back(activity, 4)
            return
        }
        val productId = deviceBean.productId
        val commonBizOpt = ThingActivatorCoreKit.getCommonBizOpt()
        commonBizOpt.getGuideInfoByPid(
            productId,
            object : Business.ResultListener<ThingPidGuideInfoBean> {
                override fun onFailure(
                    bizResponse: BusinessResponse?,
                    bizResult: ThingPidGuideInfoBean?,
                    apiName: String?
                ) {
                    // The reply can arrive after the fragment is detached, so isAdded is checked
                    // before requireActivity. A failed lookup still quits, with no guide info.
                    if (!isAdded) return
                    ActivatorInputWifiManager.quit(
                        requireActivity(),
                        null,
                        binding.chooseAndInputWifiView.ssid,
                        binding.chooseAndInputWifiView.password
                    )
                }

                override fun onSuccess(
                    bizResponse: BusinessResponse?,
                    result: ThingPidGuideInfoBean?,
                    apiName: String?
                ) {
                    if (!isAdded) return
                    // SSID and password are read from the view when the reply arrives, so edits
                    // made during the request are the ones passed on. Only a non‑empty guideInfo
                    // passes the bean along.
                    val guideInfo = result?.guideInfo
                    if (guideInfo.isNullOrEmpty()) {
                        ActivatorInputWifiManager.quit(
                            requireActivity(),
                            null,
                            binding.chooseAndInputWifiView.ssid,
                            binding.chooseAndInputWifiView.password
                        )
                    } else {
                        ActivatorInputWifiManager.quit(
                            requireActivity(),
                            result,
                            binding.chooseAndInputWifiView.ssid,
                            binding.chooseAndInputWifiView.password
                        )
                    }
                }
            })
    }

    /**
     * The shared continuation after the user accepts a warning dialog (empty password, open
     * network, over‑length). It does not repeat the 5G or open‑network checks.
     */
    private fun goNext() {
        val devId = activityViewModel.devId
        if (!devId.isNullOrEmpty()) {
            judgeGuideInfoByPid()
        } else {
            ActivatorInputWifiManager.quit(
                requireActivity(),
                binding.chooseAndInputWifiView.ssid,
                binding.chooseAndInputWifiView.password,
            )
        }
    }

    private fun showPlugPlayQuitConfirmDialog() {
        val context = activity
        // A missing or finishing activity means no dialog is shown.
        if (context == null || context.isFinishing) return

        FamilyDialogUtils.showConfirmAndCancelDialog(
            context,
            getString(R.string.thing_activator_skip_wifi_plugplay_actived_title),
            getString(R.string.thing_activator_skip_wifi_plugplay_actived_desc),
            getString(R.string.thing_alert_confirm),
            getString(R.string.cancel),
            object : BooleanConfirmAndCancelListener {
                override fun onCancel(obj: Any?): Boolean {
                    activityViewModel.trackWifiPasswordPageQuitCancel()
                    return true
                }

                override fun onConfirm(obj: Any?): Boolean {
                    activityViewModel.trackWifiPasswordPageQuitConfirm()
                    // The dialog can outlive the fragment, so confirm checks isAdded before
                    // calling requireActivity.
                    if (!isAdded) return true
                    ActivatorInputWifiManager.quit(requireActivity(), InputWifiClickTypeEnum.SKIP)
                    return true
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
            object : BooleanConfirmAndCancelListener {
                override fun onCancel(obj: Any?): Boolean {
                    return true
                }

                override fun onConfirm(obj: Any?): Boolean {
                    // Continuing despite the open‑network warning takes the same path as the other
                    // accepted dialogs.
                    goNext()
                    return true
                }
            }
        )
    }

    private fun showOpenWifiDialog() {
        // Shown only when no such dialog is already up. Exposure is tracked each time it appears,
        // and the dialog is stored for onWifiConnected. Both buttons clear the guard.
        if (!mIsDialogShowing && requireContext() != null) {
            mIsDialogShowing = true
            ThingActivatorEventPointsUploadKit.getInstance().exposeWifiNotConnectDialog()
            noWifiDialog = FamilyDialogUtils.showConfirmAndCancelDialog(
                activity,
                getString(R.string.thing_ez_current_no_wifi),
                getString(R.string.thing_activator_no_wifi_content),
                getString(R.string.thing_ap_connect_go),
                getString(R.string.cancel),
                object : FamilyDialogUtils.ConfirmAndCancelListener {
                    override fun onCancelClick() {
                        ThingActivatorEventPointsUploadKit.getInstance().clickWifiNotConnectDialogCancel()
                        mIsDialogShowing = false
                    }

                    override fun onConfirmClick() {
                        ThingActivatorEventPointsUploadKit.getInstance().clickWifiNotConnectDialogConfirm()
                        Wifi.openWifiSetting()
                        mIsDialogShowing = false
                    }
                })
        }
    }

    /**
     * Does nothing unless the no‑Wi‑Fi dialog exists and is showing. Otherwise it dismisses the
     * dialog and clears its guard so that it can be shown again later.
     */
    private fun onWifiConnected() {
        //如果WiFi连接上了，dissmiss弹窗
        if (noWifiDialog == null || !noWifiDialog!!.isShowing) {
            return
        }
        noWifiDialog!!.dismiss()
        mIsDialogShowing = false
    }

    private fun showWifiConnectFailDialog() {
        // No title is set, and the message is null when the fragment has no activity.
        FamilyDialogUtils.showConfirmAndCancelDialog(
            activity,
            "",
            if (activity != null) res2String(
                R.string.config_wifi_connect_fail_tip,
                requireActivity()
            ) else null
        )
    }


    /**
     * A denial shows the no‑permission tip only when a rationale may be shown. A grant refreshes
     * through onPermissionGrant.
     */
    private inner class InputWifiHomeFragmentLocationPermissionListener: PermissionUIListener {
        override fun onDenied(permissions: MutableList<String>?) {
            val shouldUseDialog =
                PermissionUtil.shouldShowLocationRequestPermissionRationale(this@InputWifiHomeFragment.activity)
            if (shouldUseDialog) {
                updateNoPermissionTip(true)
            }
        }

        override fun onGranted(permissions: MutableList<String>?, isAllGranted: Boolean) {
            onPermissionGrant()
        }
        override fun onPermissionOriginResult(permissions: Array<String?>, grantResults: IntArray) = Unit
    }

    private inner class InputWifiHomeFragmentOverMaxLengthListener: FamilyDialogUtils.ConfirmAndCancelListener {
        override fun onCancelClick() = Unit
        override fun onConfirmClick() {
            goNext()
        }
    }

    /**
     * Listener for the re‑request path. A denial offers to reopen the permission in the app
     * settings, and a grant goes through onPermissionGrant.
     */
    private inner class ReOpenInputWifiHomeFragmentLocationPermissionListener: PermissionUIListener,
        PermissionUIDismissListener {
        override fun onDenied(permissions: MutableList<String>?) {
            showReopenLocationInfoDialog()
        }

        override fun onGranted(permissions: MutableList<String>?, isAllGranted: Boolean) {
            onPermissionGrant()
        }
        override fun onPermissionOriginResult(permissions: Array<String?>, grantResults: IntArray) = Unit

        // Declining the permission prompt offers to re-open the permission in the settings.
        override fun onDenyCancelClick() = showReopenLocationInfoDialog()
        override fun onDenyConfirmClick() = Unit
        override fun onDismiss() = Unit
    }

    /**
     * Matter flows that do not need location hide the tip, which also sets hasPermission to true,
     * and return. Otherwise the dialog appears only when no location dialog is up and the system
     * would not show a rationale. Cancel shows the tip; confirm opens the app details settings.
     */
    private fun showReopenLocationInfoDialog() {
        //matter跳匹配配网不需要提示开启定位信息
        if (activityViewModel.isMatter && !AutoScanActivatorHelper.isLocationModuleRequiredForLinkMode(
                ConfigModeEnum.MATTER.type
            )){
            updateNoPermissionTip(false)
            return
        }
        if (!mDialogShow) {
            //  不在弹窗显示状态
            if (PermissionUtil.shouldShowLocationRequestPermissionRationale(activity)) {
                return
            }
            mDialogShow = true
            activity?.let {
                FamilyDialogUtils.showConfirmAndCancelDialog(it,
                    res2String(R.string.thing_simple_confirm_title, it),
                    res2String(R.string.wifi_to_reopen_permission_location, it),
                    res2String(R.string.setup, it),
                    res2String(R.string.thing_cancel, it),
                    object :FamilyDialogUtils.ConfirmAndCancelListener{
                        override fun onCancelClick() {
                            updateNoPermissionTip(true)
                            mDialogShow = false
                        }
                        override fun onConfirmClick() {
                            openAppSettingPage()
                            mDialogShow = false
                        }
                    })
            }

        }
    }

    /**
     * Same Matter shortcut and guard as showReopenLocationInfoDialog, but with no rationale check.
     * Confirm opens the system location source settings instead.
     */
    private fun showOpenLocationInfoDialog() {
        //matter跳匹配配网不需要提示开启定位信息
        if (activityViewModel.isMatter && !AutoScanActivatorHelper.isLocationModuleRequiredForLinkMode(
                ConfigModeEnum.MATTER.type
            )){
            updateNoPermissionTip(false)
            return
        }
        if (!mDialogShow) {
            //  不在弹窗显示状态
            mDialogShow = true
            activity?.let {
                FamilyDialogUtils.showConfirmAndCancelDialog(it,
                    res2String(R.string.thing_simple_confirm_title, it),
                    res2String(R.string.thing_notify_location_setup, it),
                    res2String(R.string.setup, it),
                    res2String(R.string.thing_cancel, it),
                    object :FamilyDialogUtils.ConfirmAndCancelListener{
                        override fun onCancelClick() {
                            updateNoPermissionTip(true)
                            mDialogShow = false
                        }

                        override fun onConfirmClick() {
                            openLocationSettingPage()
                            mDialogShow = false
                        }

                    })
            }
        }
    }

    /**
     * The tip and the flag move together: showing the tip means there is no permission, and hiding
     * it marks the permission as present.
     */
    private fun updateNoPermissionTip(isShow: Boolean) {
        onNoPermissionTip(isShow)
        hasPermission = !isShow

    }

    fun openAppSettingPage() {
        // The action string is the platform's application details settings action, and the package
        // URI targets this app. 4098 is passed as the request code to startActivityForResult.
        val intent = Intent("android.settings.APPLICATION_DETAILS_SETTINGS")
        val uri = Uri.fromParts("package", requireContext().packageName, null)
        intent.data = uri
        ActivityUtils.startActivityForResult(
            requireActivity(),
            intent,
            4098,
            0,
            false
        )
    }

    private fun openLocationSettingPage() {
        // Opens the location source settings with request code 4097. The refresh after returning
        // happens in onResume.
        val intent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
        ActivityUtils.startActivityForResult(
            requireActivity(),
            intent,
            4097,
            0,
            false
        )
    }

    private fun showWifiPopList() {
        // Picking the SSID already in the field only refreshes it through setSSID. Another SSID
        // with a stored password (same two keys as setSSID) fills both fields. One without a
        // stored password navigates to the password page, passing the SSID, using the same
        // NavHostFragment walk as jumpToDispatchNavigation. Entries marked noFindWifi are ignored.
        WifiListPopDialog.showAfterLoaded(requireActivity()) { wifi ->
            if (!wifi.noFindWifi) {
                if (wifi.ssid == binding.chooseAndInputWifiView.ssid) {
                    // 如果已经有同样wifi在输入框中，则选中wifi列表的wifi，给他更新一下信号强度
                    setSSID(wifi.ssid)
                    return@showAfterLoaded
                }
                var pass = ThingSecurityPreferenceGlobalUtil.getString("THING_WIFI_PASSWD${wifi.ssid}")
                logd("InputWifi THING_WIFI_PASSWD :ssid:${wifi.ssid}")
                if (TextUtils.isEmpty(pass)) {
                    pass = ThingSecurityPreferenceGlobalUtil.getString(
                        "THING_AUTOSCAN_WIFI_PASSWD" + wifi.ssid
                    )
                }
                if (pass.isNotEmpty()) {
                    isAutoFillPassword = true
                    binding.chooseAndInputWifiView.setSsid(wifi.ssid)
                    binding.chooseAndInputWifiView.setPassword(pass)
                } else {
                    var navController: NavController? = null
                    var parentFragment: Fragment? = this@InputWifiHomeFragment
                    while (parentFragment != null) {
                        if (parentFragment is NavHostFragment) {
                            navController = parentFragment.navController
                            break
                        }
                        val primary =
                            parentFragment.parentFragmentManager.primaryNavigationFragment
                        if (primary is NavHostFragment) {
                            navController = primary.navController
                            break
                        }
                        parentFragment = parentFragment.parentFragment
                    }
                    if (navController != null) {
                        val actionId = R.id.action_go_wifi_password_input
                        val bundle = Bundle().apply {
                            putString("ssid", wifi.ssid)
                        }
                        navController.navigateAction(actionId, bundle)
                    }
                }
            }
        }
    }

    /**
     * Does nothing without an activity. If permission is already held, onPermissionGrant runs at
     * once and refreshes the SSID. Otherwise a request is made with both listeners, and the
     * trailing lambda does nothing.
     */
    private fun checkPermission(scene: String? = "", hasExposure: Boolean = false) {
        activity?.also {
            PermissionUtil.getInstance().checkLocationPermission(
                it,
                {
                    onPermissionGrant()
                },
                {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S){
                        PermissionUtil.requestLocationPermission(
                            it,
                            scene,
                            hasExposure,
                            InputWifiHomeFragmentLocationPermissionListener(),
                            ReOpenInputWifiHomeFragmentLocationPermissionListener()
                        ) { }
                    } else {
                        PermissionUtil.requestLocationPermission(
                            it,
                            scene,
                            hasExposure,
                            InputWifiHomeFragmentLocationPermissionListener(),
                            ReOpenInputWifiHomeFragmentLocationPermissionListener()
                        ) { }
                    }
                }
            )
        }
    }

    /**
     * Marks the permission as present, then re‑reads the connected SSID, which may only be
     * readable once location permission is granted.
     */
    private fun onPermissionGrant() {
        hasPermission = true
        setSSID()
    }

    private fun showEmptyPwdDialog() {
        activity?.let {
            ThingCommonDialog.Builder(it)
                .setTitle(getString(R.string.thing_add_network_nocode))
                .setPositiveButton(getString(R.string.thing_add_network_nocode_goon))
                .setNegativeButton(getString(R.string.cancel))
                .setOnButtonClickListener(object : IThingCommonDialog.OnClickListener {
                    override fun onClick(dialog: IThingCommonDialog, which: Int) {
                        // Only a click with which equal to 0 continues through goNext; every click
                        // dismisses the dialog.
                        if (which == 0) {
                            goNext()
                        }
                        dialog.dismiss()

                    }
                }).setDoubleButtonsOrientation(LinearLayout.VERTICAL)
                .setDialogType(1)
                .setShowCloseButton(false)
                .setDismissOnTouchOutside(true)
                .show()
        }
    }

    private fun showOverMaxLengthTip() {
        val ctx = context!!
        // Continuing from this dialog goes through goNext, via
        // InputWifiHomeFragmentOverMaxLengthListener.
        FamilyDialogUtils.showConfirmAndCancelDialog(
            ctx,
            "",
            res2String(
                R.string.thing_config_dev_pwd_length_over_tip,
                ctx
            ),
            res2String(
                R.string.config_wifi_continue,
                ctx
            ),
            res2String(R.string.cancel, ctx),
            InputWifiHomeFragmentOverMaxLengthListener(),
        )
    }

    private fun closeKeyboard() {
        val inputMethodManager =
            this.activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Uses the decor view's window token, so the keyboard is hidden whichever field has focus.
        inputMethodManager.hideSoftInputFromWindow(activity?.window?.decorView?.windowToken, 0)
    }

    // Hide the header while the soft keyboard is shown, restore it when the keyboard is hidden.
    @SuppressLint("JavaChineseString")
    private fun registerKeyboardShown() {
        // setup to check for keyboard presence
        val rootView = activity?.window?.decorView?.findViewById<View>(android.R.id.content) ?: return

        // isKeyboardShown starts as null, so the first layout pass always applies one of the two
        // header states.
        val listener = ViewTreeObserver.OnGlobalLayoutListener {
            val isKeyboardShownNow = isKeyboardShown(rootView)

            if (isKeyboardShown == isKeyboardShownNow) {
                return@OnGlobalLayoutListener
            }
            //keyboard visibility is changed, fire listener
            isKeyboardShown = isKeyboardShownNow

            if (isKeyboardShown == true) {
                //keyboard is visible, hide the header
                binding.tvWifiTitle.visibility = View.GONE
                binding.tvWifiTitleDes.visibility = View.GONE
                binding.tvSkip.visibility = View.GONE
            } else {
                //keyboard is not visible, show the header
                binding.tvWifiTitle.visibility = View.VISIBLE
                binding.tvWifiTitleDes.visibility = View.VISIBLE
                // Here Skip reappears when isNeedSkip or isPlugPlay is set. This rule applies in
                // every mode, including Matter.
                if (activityViewModel.isNeedSkip || activityViewModel.isPlugPlay) {
                    binding.tvSkip.visibility = View.VISIBLE
                } else {
                    binding.tvSkip.visibility = View.INVISIBLE
                }

            }
        }
        // Kept so that onDestroyView can remove the listener from the same content view.
        keyboardLayoutListener = listener
        rootView.viewTreeObserver?.addOnGlobalLayoutListener(listener)
    }

    private fun isKeyboardShown(rootView: View): Boolean {
        // Before Android R, treat a visible-frame gap larger than 100dp as the keyboard
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // Insets are null while the view is detached, and that case counts as no keyboard.
            rootView.rootWindowInsets?.isVisible(WindowInsets.Type.ime())?:false
        } else {
            val softKeyboardHeight = 100
            val r = Rect()
            rootView.getWindowVisibleDisplayFrame(r)
            val dm = rootView.getResources().getDisplayMetrics()
            // Worked example: with density 2.75 the threshold is 275 px. A root bottom of 2200 and
            // a visible frame bottom of 1300 give a difference of 900, so the keyboard counts as
            // shown.
            val heightDiff = rootView.getBottom() - r.bottom
            (heightDiff > softKeyboardHeight * dm.density)
        }
    }

    /**
     * True when the confirm button's top lies above the bottom of the input view. For example, a
     * confirm top of 900 against an input bottom of 1000 returns true.
     */
    private fun isHideTitle(): Boolean {
        val confirmRect = Rect()
        binding.tvConfirm.getGlobalVisibleRect(confirmRect)
        val wifiInputRect = Rect()
        binding.chooseAndInputWifiView.getGlobalVisibleRect(wifiInputRect)
        L.e("TAG", "confirmRect=${confirmRect.top} wifiInputRect=${wifiInputRect.top}  ${wifiInputRect.bottom}")
        return confirmRect.top < wifiInputRect.bottom
    }

    /**
     * An empty SSID disables Confirm. An SSID other than the connected one enables it regardless
     * of the password. The connected SSID needs at least Wifi.getPasswordMinLength() characters.
     * If that minimum were 8, a connected "Home" with a 5‑character password stays disabled, while
     * "Guest" with an empty password is enabled.
     */
    private fun checkConfirmButton() {
        val chooseAndInputWifiView = binding.chooseAndInputWifiView
        val btnConfirm = binding.tvConfirm
        val shouldEnable = if (TextUtils.equals(chooseAndInputWifiView.ssid, "")) {
            false
        } else {
            !TextUtils.equals(
                Wifi.currentSsid,
                chooseAndInputWifiView.ssid
            ) || (chooseAndInputWifiView.password.length >= Wifi.getPasswordMinLength())
        }
        btnConfirm.isEnabled = shouldEnable
    }

    /**
     * On Android S and above, both fine and coarse location must be granted; below S, fine
     * location alone is enough. crossinline only forbids non‑local returns from the two lambdas.
     */
    private inline fun PermissionUtil.checkLocationPermission(
        context: Context,
        crossinline onSuccess: () -> Unit,
        crossinline onFail: () -> Unit
    ) {
        val hasFine = PermissionUtil.checkSinglePermission(
            Manifest.permission.ACCESS_FINE_LOCATION,
            context
        )
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            val hasCoarse = PermissionUtil.checkSinglePermission(
                Manifest.permission.ACCESS_COARSE_LOCATION,
                context
            )
            if (hasFine && hasCoarse) {
                onSuccess()
            } else {
                onFail()
            }
        } else if (hasFine) {
            onSuccess()
        } else {
            onFail()
        }
    }
}
