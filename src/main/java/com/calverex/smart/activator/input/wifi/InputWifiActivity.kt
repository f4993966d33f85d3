/*
 * Hosts the Wi-Fi input navigation graph and picks its start page from the launch parameters.
 * onCreate copies the intent's InputWifiParams into the activity-scoped view model, makes the
 * window full size with bottom gravity, and then inflates the graph. The start page depends on
 * those view-model fields, so initBundle has to run before initNavigation. A back press first goes
 * to any enabled dispatcher callbacks. Otherwise it either asks for confirmation in the plug-play
 * active-query case or ends the flow through ActivatorInputWifiManager.quit, which returns the
 * result to the launcher's callback.
 */
package com.calverex.smart.activator.input.wifi

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.WindowManager

import androidx.activity.viewModels
import androidx.navigation.findNavController

import com.calverex.smart.activator.core.kit.constant.ConfigModeEnum
import com.calverex.smart.activator.input.wifi.bean.InputWifiParams
import com.calverex.smart.activator.input.wifi.databinding.ActivatorActivityInputWifiNewBinding
import com.calverex.smart.activator.input.wifi.inter.InputWifiClickTypeEnum
import com.calverex.smart.activator.input.wifi.viewmodel.InputWifiHomeViewModel
import com.calverex.smart.activator.ui.kit.analysis.PlugPlayActiveEventTracker
import com.calverex.smart.activator.ui.kit.utils.DynmicConfigManager
import com.calverex.smart.activator.ui.kit.utils.hkLogi
import com.calverex.smart.activator.ui.kit.utils.wifiutil.Wifi
import com.calverex.smart.uispecs.component.dialog.BooleanConfirmAndCancelListener
import com.calverex.smart.uispecs.component.util.FamilyDialogUtils
import com.calverex.stencil.base.activity.BaseActivity
import com.calverex.stencil.utils.BaseActivityUtils

class InputWifiActivity : BaseActivity() {
    /**
     * Filled by initBundle and read by initNavigation, the back-press logic and the tracking
     * checks.
     */
    private val mInputWifiHomeViewModel: InputWifiHomeViewModel by viewModels()
    private lateinit var binding: ActivatorActivityInputWifiNewBinding
    /**
     * Holds the dialog while it is shown so a repeated back press does not open a second one. Both
     * listener callbacks reset it to null.
     */
    private var plugPlayQuitConfirmDialog: Dialog? = null

    override fun getPageName(): String {
        return InputWifiActivity::class.java.simpleName
    }

    override fun initSystemBarColor() {
        // This is an exact match, so only API 35 skips the status bar color. Every other level,
        // newer ones included, calls super.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            // Android 15 不设置状态栏颜色
        } else {
            super.initSystemBarColor()
        }
    }

    override fun isDefaultScreenOrientation(): Boolean {
        // Only on API 26 is the orientation set to unspecified and false returned. Every other
        // level keeps the default orientation.
        return if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
            false
        } else {
            true
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivatorActivityInputWifiNewBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Must come before initNavigation, whose start-page choice reads the fields set here.
        initBundle()
        reSize()
        initNavigation()
    }

    private fun initBundle() {
        // Every field below is copied from this one object. If the extra is missing or of another
        // type, only the skip flag from actionStart is read and the other fields keep their defaults.
        val mWiFiRequestParams =
            intent.getSerializableExtra("wifiInfoParam") as? InputWifiParams ?: run {
                mInputWifiHomeViewModel.isNeedSkip = intent.getBooleanExtra(IS_NEED_SKIP, false)
                return
            }
        hkLogi("wifiInfoParam  " + mWiFiRequestParams)
        mInputWifiHomeViewModel.fullScreenStyle = mWiFiRequestParams.applyFullScreenStyle
        mInputWifiHomeViewModel.isMatter = mWiFiRequestParams.isMatter
        mInputWifiHomeViewModel.isNeedSkip = mWiFiRequestParams.showSkip
        mInputWifiHomeViewModel.isPlugPlay = mWiFiRequestParams.isPlugPlay
        mInputWifiHomeViewModel.isPauseState = mWiFiRequestParams.isPauseState
        mInputWifiHomeViewModel.isGoSettingConnectWifi = mWiFiRequestParams.isGoSettingConnectWifi
        mInputWifiHomeViewModel.support5G = mWiFiRequestParams.support5G
        // Read straight from the intent rather than from the params. Only launchWifiFreqList sets
        // it to true.
        mInputWifiHomeViewModel.showWifiFreqList = intent.getBooleanExtra("showWifiFreq",false)
        mInputWifiHomeViewModel.devId = mWiFiRequestParams.devId
        mInputWifiHomeViewModel.retryWifiSsid = mWiFiRequestParams.retryWifiSSid
        mInputWifiHomeViewModel.matterWifiList = mWiFiRequestParams.matterWifiList
        mInputWifiHomeViewModel.connectResult = mWiFiRequestParams.connectResult
        // A null list becomes empty so the isEmpty check in initNavigation has a list to test.
        mInputWifiHomeViewModel.wifiList = mWiFiRequestParams.wifiInfoList ?: emptyList()
        mInputWifiHomeViewModel.openManualPage = mWiFiRequestParams.openManualPage
        mInputWifiHomeViewModel.configModeEnum = mWiFiRequestParams.configModeEnum
        mInputWifiHomeViewModel.forceSelectWifi = mWiFiRequestParams.forceSelect
        mInputWifiHomeViewModel.isPlugPlayActiveQuery = mWiFiRequestParams.isPlugPlayActiveQuery
    }


    /**
     * 根据是否已经申请到了wifi列表，确定是展示输入wifi密码页，还是刷新wifi列表页。
     */
    private fun initNavigation() {
        val navHostController =
            findNavController(R.id.nav_host_wifiinput_fragment)
        val navInflater = navHostController.navInflater
        val graph = navInflater.inflate(R.navigation.activator_wifi_input_navigation)
        // Checks run in priority order: manual page, then paused state, then Matter, then config
        // mode. For example, if isPauseState is true, wifiList is empty, isPlugPlay is true and
        // retryWifiSsid is null, the failure tip opens. The same state with retryWifiSsid "home"
        // opens the input home page instead.
        if (mInputWifiHomeViewModel.openManualPage) {
            graph.setStartDestination(R.id.fragment_manual_input)
        } else if (mInputWifiHomeViewModel.isPauseState) {
            if (mInputWifiHomeViewModel.wifiList.isEmpty()) {
                // A plug-play flow with no retry SSID has no network to prefill, so it shows the
                // failure tip. Any other empty-list pause opens the input home page.
                if (mInputWifiHomeViewModel.isPlugPlay == true
                    && (mInputWifiHomeViewModel.retryWifiSsid.isNullOrEmpty())
                ) {
                    graph.setStartDestination(R.id.fragment_wifilist_failure_tip)
                }else{
                    graph.setStartDestination(R.id.fragment_wifiinput_home)
                }
            }else{
                graph.setStartDestination(R.id.fragment_wifi_freq_list)
            }
        } else {
            if (mInputWifiHomeViewModel.isMatter) {
                if (mInputWifiHomeViewModel.matterWifiList.isNotEmpty()) {
                    // 未强制选择且当前连接的 wifi 在扫描列表中时，直接进入输入密码页
                    if (!mInputWifiHomeViewModel.forceSelectWifi
                        && mInputWifiHomeViewModel.matterWifiList.any {
                            // Wi-Fi.getCurrentSsid() is called again for each scanned entry until
                            // one matches. TextUtils.equals treats two nulls as equal.
                            TextUtils.equals(it.ssid, Wifi.getCurrentSsid())
                        }
                    ) {
                        graph.setStartDestination(R.id.fragment_wifiinput_home)
                    } else {
                        graph.setStartDestination(R.id.fragment_wifi_freq_list)
                    }
                } else {
                    graph.setStartDestination(R.id.fragment_wifiinput_home)
                }

            } else {
                // A non-Matter flow starts at the frequency list only in AP mode. Any other mode,
                // or a null one, opens the input home page.
                if (mInputWifiHomeViewModel.configModeEnum == ConfigModeEnum.AP ) {
                    graph.setStartDestination(R.id.fragment_wifi_freq_list)
                }else{
                    graph.setStartDestination(R.id.fragment_wifiinput_home)
                }
            }
        }
        // This runs after every branch above, so when both conditions hold it overrides whatever
        // start page was chosen.
        if (DynmicConfigManager.enable5GWifiBand() && mInputWifiHomeViewModel.showWifiFreqList){
            graph.setStartDestination(R.id.fragment_wifi_freq_list)
        }
        // The intent extras are passed as the start destination's arguments, so the first fragment
        // can read the same launch bundle.
        navHostController.setGraph(graph, intent.extras)
    }
    private fun isWrongPasswordAlertScenario(): Boolean {
        // True only in the paused state with a non-empty retry SSID. It decides which tracking
        // events the quit dialog sends.
        return if (mInputWifiHomeViewModel.isPauseState) {
            !mInputWifiHomeViewModel.retryWifiSsid.isNullOrEmpty()
        } else {
            return false
        }
    }

    private fun reSize() {
        // The window is made full width and height with bottom gravity, and the decor padding is
        // removed.
        window.decorView.setPadding(0, 0, 0, 0)
        val lp = this.window.attributes
        lp.width = WindowManager.LayoutParams.MATCH_PARENT
        lp.height = WindowManager.LayoutParams.MATCH_PARENT
        lp.gravity = Gravity.BOTTOM
        this.window.attributes = lp
    }

    @Suppress("DEPRECATION")
    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Results for these two request codes that carry no data are dropped here. All other
        // results reach super and, through it, the fragments.
        if ((requestCode == REQUEST_OPEN_APP_DETAIL ||
                    requestCode == REQUEST_PERMISSION_LOCATION)
            && data == null
        ) {
            return
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // Enabled dispatcher callbacks, such as those registered by fragments, take priority.
        // super.onBackPressed hands the press to them.
        if (onBackPressedDispatcher.hasEnabledCallbacks()) {
            super.onBackPressed()
            return
        }
        // During a plug-play active query, leaving requires confirmation, and a confirmed quit
        // reports SKIP rather than CANCEL.
        if (mInputWifiHomeViewModel.isPlugPlayActiveQuery) {
            showPlugPlayQuitConfirmDialog()
            return
        }
        // Ends the flow with no guide info and no SSID or password, so the callback receives
        // wifiInfo(null, null, CANCEL).
        ActivatorInputWifiManager.quit(
            this@InputWifiActivity,
            InputWifiClickTypeEnum.CANCEL,
        )
    }

    private fun showPlugPlayQuitConfirmDialog() {
        // No dialog is shown while the activity is finishing, because it could not be attached to
        // a closing window.
        if (isFinishing) {
            return
        }
        val existedDialog = plugPlayQuitConfirmDialog
        if (existedDialog?.isShowing == true) {
            return
        }
        // The close tap is tracked under the wrong-password event when a retry SSID is present,
        // and under the initial Wi-Fi list event otherwise.
        if (isWrongPasswordAlertScenario()) {
            PlugPlayActiveEventTracker.trackWifiErrorAction(
                "wrong_password_alert",
                "close",
                "wrong_password",
            )
        } else {
            PlugPlayActiveEventTracker.trackInitialWifiListAction(
                "close",
                "wifi_alert",
            )
        }
        // The returned dialog is stored so the isShowing guard above can see it on the next back
        // press.
        plugPlayQuitConfirmDialog = FamilyDialogUtils.showConfirmAndCancelDialog(
            this,
            getString(R.string.thing_activator_skip_wifi_plugplay_actived_title),
            getString(R.string.thing_activator_skip_wifi_plugplay_actived_desc),
            getString(R.string.thing_alert_confirm),
            getString(R.string.cancel),
            object : BooleanConfirmAndCancelListener {
                override fun onCancel(bundle: Any?): Boolean {
                    // A cancel is tracked only outside the wrong-password case, and the user stays
                    // on the page.
                    if (!isWrongPasswordAlertScenario()) {
                        PlugPlayActiveEventTracker.trackInitialWifiListAction(
                            "close_cancel",
                            "wifi_alert",
                        )
                    }
                    plugPlayQuitConfirmDialog = null
                    return true
                }

                override fun onConfirm(bundle: Any?): Boolean {
                    if (isWrongPasswordAlertScenario()) {
                        PlugPlayActiveEventTracker.trackWifiErrorAction(
                            "wrong_password_alert",
                            "skip_wifi",
                            "wrong_password",
                        )
                    } else {
                        PlugPlayActiveEventTracker.trackInitialWifiListAction(
                            "close_confirm",
                            "wifi_alert",
                        )
                    }
                    plugPlayQuitConfirmDialog = null
                    // Confirming skips Wi-Fi entry altogether, so the callback receives null SSID
                    // and password with SKIP.
                    ActivatorInputWifiManager.quit(
                        this@InputWifiActivity,
                        InputWifiClickTypeEnum.SKIP,
                    )
                    return true
                }
            }
        )
    }
    companion object {

        private const val TAG = "InputWifiActivity"
        const val REQUEST_OPEN_GPS = 0x1001
        const val REQUEST_OPEN_APP_DETAIL = 0x1002
        const val REQUEST_PERMISSION_LOCATION = 0x1003
        const val IS_NEED_SKIP = "is_need_skip"
        /**
         * Default request code for actionStart when the caller passes none.
         */
        const val REQUESTCODE_WIFI_PWD = 0x025C

        @JvmStatic
        fun actionStart(
            context: Context,
            isNeedSkip: Boolean = false,
            requestCode: Int = REQUESTCODE_WIFI_PWD,
        ) {
            val intent = Intent(context, InputWifiActivity::class.java)
            // With SINGLE_TOP and CLEAR_TOP, an existing instance of this activity in the task is
            // brought forward and any activities above it are cleared, instead of a new instance
            // being stacked.
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP)
            // No "wifiInfoParam" extra is added, so initBundle reads only this flag and the other
            // view-model fields keep their defaults.
            intent.putExtra(IS_NEED_SKIP, isNeedSkip)
            BaseActivityUtils.startActivityForResult(
                context as Activity, intent, requestCode,
                3,
                false
            )
        }
    }
}
