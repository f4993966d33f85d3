/*
 * Scans nearby Wi-Fi through SmartWifiScanManager and decides whether the flow can finish on the
 * current network or the user must pick another from the list. Scan results arrive through the
 * listener mCb, which is registered at construction and removed in onDestory, so the presenter
 * must be destroyed to stop receiving them. refreshWifiList installs the caller's callbacks and
 * starts a scan. mCb then either ends the flow with MIX_FREQ, when the current SSID is among
 * entries of frequency type 1 or 3, or stores the converted list in resumeStateDisplayedWifiList
 * and passes it to the success callback. Item taps reject type-2 entries, may send the user to
 * system Wi-Fi settings, and otherwise navigate to password input or quit.
 */
package com.calverex.smart.activator.input.wifi.presenter

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import androidx.fragment.app.Fragment
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import com.calverex.smart.activator.core.kit.utils.logi
import com.calverex.smart.activator.core.kit.utils.loge
import com.calverex.smart.activator.input.wifi.ActivatorInputWifiManager
import com.calverex.smart.activator.input.wifi.R
import com.calverex.smart.activator.input.wifi.inter.InputWifiClickTypeEnum
import com.calverex.smart.activator.input.wifi.transformWifiScanBean
import com.calverex.smart.activator.input.wifi.viewmodel.InputWifiHomeViewModel
import com.calverex.smart.activator.ui.kit.analysis.PlugPlayActiveEventTracker
import com.calverex.smart.activator.ui.kit.analysis.ThingActivatorEventPointsUploadKit
import com.calverex.smart.activator.ui.kit.extension.navigateAction
import com.calverex.smart.activator.ui.kit.utils.getString
import com.calverex.smart.activator.ui.kit.utils.wifiutil.Wifi
import com.calverex.smart.android.common.scanhelper.SmartWifiScanManager
import com.calverex.smart.android.common.scanhelper.bean.WifiScanBean
import com.calverex.smart.sdk.api.IThingDataCallback
import com.calverex.smart.uispecs.component.ProgressUtils
import com.calverex.smart.uispecs.component.toast.ThingToast

/**
 * @desc :wifi网络类型判断
 */
internal class WifiFreqTypePresenter(
    mContext: Context,
    viewModel: InputWifiHomeViewModel,
    fragment: Fragment,
    successCb: ((List<AbsWifiListDataOperator.WifiListItemBean>) -> Unit),
    failureCb: ((code: String?, message: String?) -> Unit)?
) : AbsWifiListDataOperator(mContext, viewModel, fragment) {
    /**
     * Replaced by each refreshWifiList call, so scan results go to the most recent caller. After
     * onDestory it is null, so a late result invokes nothing.
     */
    private var mSuccessCallback: ((List<WifiListItemBean>) -> Unit)? = null
    private var mFailureCallback: ((code: String?, msg: String?) -> Unit)? = null
    private val TAG = "WifiFreqTypePresenter"
    private val mCb = object : IThingDataCallback<List<WifiScanBean?>?> {
        override fun onSuccess(result: List<WifiScanBean?>?) {
            ProgressUtils.hideLoadingViewFullPage()
            loge("refreshWifiList onSuccess ", TAG)
            // A null or empty result skips the frequency check and is published directly;
            // transformWifiScanBean receives the possibly null list.
            if (result.isNullOrEmpty()) {
                transformWifiScanBean(mContext, result)
                    .apply {
                        mViewModel.resumeStateDisplayedWifiList = this
                        mSuccessCallback?.invoke(this)
                    }

            } else {
                //如果当前连接的是双频wifi，则直接登陆
                result.filterIsInstance<WifiScanBean>()
                    .filter {
                        it.wifiFrequencyType == 1 ||
                                it.wifiFrequencyType == 3
                    }
                    .toMutableList()
                    .let { multFreqWifiList ->
                        if (multFreqWifiList.isNotEmpty()) {
                            multFreqWifiList.find {
                                it.ssid == Wifi.currentSsid
                            }?.let {
                                logi("current wifi is mult freq wifi !!!", TAG)
                                // The SSID and password passed on come from mFragment's arguments,
                                // not from the matched scan entry, so either may be null if the
                                // fragment was started without them.
                                ActivatorInputWifiManager.quit(
                                    mContext as Activity,
                                    mFragment.arguments?.getString("ssid"), mFragment.arguments?.getString(
                                        "password"
                                    ), InputWifiClickTypeEnum.MIX_FREQ
                                )
                                // Returns from onSuccess itself, because let and find are inline.
                                // On this path the loading view is already hidden, but
                                // resumeStateDisplayedWifiList and the success callback are left
                                // untouched.
                                return
                            }
                        }
                    }

                // Reached when no type 1 or 3 entry matches the current SSID, for example a single
                // type-3 result whose SSID differs from Wifi.currentSsid.
                transformWifiScanBean(mContext, result)
                    .apply {
                        mViewModel.resumeStateDisplayedWifiList = this
                        mSuccessCallback?.invoke(this)
                    }
            }
        }

        // Hides the loading view before reporting, so the error path does not leave the full-page
        // loader showing.
        override fun onError(errorCode: String?, errorMsg: String?) {
            ProgressUtils.hideLoadingViewFullPage()
            loge("refreshWifiList onError ", TAG)
            mFailureCallback?.invoke(errorCode, errorMsg)
        }
    }

    /**
     * mCb is already initialised here, because property initialisers and init blocks run in
     * declaration order.
     */
    init {
        SmartWifiScanManager.addWifiScanListener(mCb)
        mSuccessCallback = successCb
        mFailureCallback = failureCb
    }

    override fun onDestory() {
        logi("freqTypePresenter onDestory ")
        // Without this call, mCb would stay registered with SmartWifiScanManager.
        SmartWifiScanManager.removeWifiScanListener(mCb)
        mSuccessCallback = null
        mFailureCallback = null
    }

    override fun refreshFinishTitleName(): String? {
        return getString(R.string.activator_wifi_not_available_please_change)
    }

    /**
     * Returns what mCb last stored, so it is only as fresh as the last successful scan.
     */
    override fun getInitListData(): List<WifiListItemBean> = mViewModel.resumeStateDisplayedWifiList

    override fun refreshWifiList(
        successCb: ((List<WifiListItemBean>) -> Unit),
        errorCb: ((String?, String?) -> Unit)
    ) {

        // Results do not come back from this call. They arrive asynchronously in mCb, which hides
        // the loading view shown here on both success and error.
        loge("refreshWifiList start ", TAG)
        mSuccessCallback = successCb
        mFailureCallback = errorCb
        ProgressUtils.showLoadingViewFullPage(mContext)
        SmartWifiScanManager.startScan(mContext)
    }

    override fun skipWifiInputVisible(): Boolean {
        return false
    }

    override fun titleName(): String = getString(R.string.thing_detect_network_status)

    override fun onClickManualInput() {
        PlugPlayActiveEventTracker.trackInitialWifiListAction(
            action = "manual_input",
            source = "initial_wifi_list"
        )
        // Walks up the fragment tree, taking the fragment itself if it is a NavHostFragment and
        // otherwise its parent manager's primary navigation fragment. It stops at the first match;
        // with no match, navigation is skipped but both events are still sent.
        var navController: NavController? = null
        var currentFragment: Fragment? = mFragment
        while (currentFragment != null) {

            if (currentFragment is NavHostFragment) {
                navController = currentFragment.navController
                break
            }
            val parentFragmentManager = currentFragment.parentFragmentManager
            val primaryNavigationFragment = parentFragmentManager.primaryNavigationFragment
            if (primaryNavigationFragment is NavHostFragment) {
                navController = primaryNavigationFragment.navController
                break
            }
            currentFragment = currentFragment.parentFragment
        }
        navController?.navigateAction(R.id.action_fragment_freq_list_to_fragment_manual_input)
        // wifi连接弹窗手动输入Wi-Fi
        ThingActivatorEventPointsUploadKit.getInstance().clickWifi24GDialogManualInput()
    }

    /**
     * The checks run in order. A type-2 item stops with a toast and no event upload. Next, when
     * isGoSettingConnectWifi is set and the item is not the current network, system Wi-Fi settings
     * open and the Activity finishes. Only after both checks does the password-or-quit branch run.
     */
    override fun onClickWifiItem(item: WifiListItemBean) {
        if (item.wifiType == 2) {
            // 请选择小于 5G 频段的wifi
            ThingToast.show(mContext, getString(R.string.click_5g_wifi_toast_content))
            return
        }
        // wifi列表上报
        ThingActivatorEventPointsUploadKit.getInstance().clickWifiListItem(item.wifiType, item.signalStrengthLevel)
        // wifi连接弹窗上报
        ThingActivatorEventPointsUploadKit.getInstance().clickWifi24GDialogWifiItem()
        // TextUtils.equals treats two nulls as equal, so a null item SSID while there is no
        // current SSID does not trigger the settings path.
        if (!TextUtils.equals(
                item.ssid,
                Wifi.currentSsid
            ) && mViewModel.isGoSettingConnectWifi
        ) {
            Wifi.openWifiSetting()
            (mContext as Activity).finish()
            return
        }
        if (item.needWifiPwd) {
            var navController: NavController? = null
            // Same NavController lookup as onClickManualInput; if no ancestor yields a
            // NavHostFragment, the tap does nothing.
            var currentFragment: Fragment? = mFragment
            while (currentFragment != null) {

                if (currentFragment is NavHostFragment) {
                    navController = currentFragment.navController
                    break
                }
                val parentFragmentManager = currentFragment.parentFragmentManager
                val primaryNavigationFragment = parentFragmentManager.primaryNavigationFragment
                if (primaryNavigationFragment is NavHostFragment) {
                    navController = primaryNavigationFragment.navController
                    break
                }
                currentFragment = currentFragment.parentFragment
            }
            navController?.navigateAction(
                R.id.action_fragment_freq_list_to_fragment_pwd_input,
                Bundle().apply {
                    putString("ssid", item.ssid)
                    putString("from", "freqType")
                }
            )

        } else {
            // Finishes with an empty password and no click type, unlike the MIX_FREQ quit in mCb.
            // mContext must be an Activity for the cast to succeed.
            ActivatorInputWifiManager.quit(mContext as Activity, item.ssid, "")
        }
    }

    // region PlugPlay Event Tracking

    override fun onWifiItemSelected(item: WifiListItemBean, index: Int?) {
        PlugPlayActiveEventTracker.trackInitialWifiListAction(
            action = "select_wifi",
            source = "initial_wifi_list",
            wifiIndex = index
        )
    }

    override fun onRefreshClick() {
        PlugPlayActiveEventTracker.trackInitialWifiListAction(
            action = "refresh",
            source = "initial_wifi_list"
        )
    }

    override fun onSkipWifiClick() {
        PlugPlayActiveEventTracker.trackInitialWifiListAction(
            action = "skip_wifi",
            source = "initial_wifi_list"
        )
    }

    /**
     * Tracked only while isPlugPlayActiveQuery is true.
     */
    override fun onCloseClick() {
        if (mViewModel.isPlugPlayActiveQuery) {
            PlugPlayActiveEventTracker.trackInitialWifiListAction(
                action = "close",
                source = "wifi_alert"
            )
        }
    }

    override fun onCloseConfirm() {
        PlugPlayActiveEventTracker.trackInitialWifiListAction(
            action = "close_confirm",
            source = "wifi_alert"
        )
    }

    override fun onCloseCancel() {
        PlugPlayActiveEventTracker.trackInitialWifiListAction(
            action = "close_cancel",
            source = "wifi_alert"
        )
    }

    override fun onPageShown() {
        PlugPlayActiveEventTracker.trackInitialWifiListAction(
            action = "show",
            source = "initial_wifi_list"
        )
    }

    /**
     * A refresh returning zero items is tracked as success = false with wifiCount 0, and one
     * returning 5 items as success = true with wifiCount 5.
     */
    override fun onWifiListSuccess(list: List<WifiListItemBean>, isRefresh: Boolean) {
        super.onWifiListSuccess(list, isRefresh)
        val wifiCount = list.size
        PlugPlayActiveEventTracker.updateWifiCount(wifiCount)

        // 刷新成功时上报 wifi_list_scan_result
        if (isRefresh) {
            PlugPlayActiveEventTracker.trackWifiListScanResult(
                source = "refresh",
                success = wifiCount > 0,
                wifiCount = wifiCount
            )
        }
    }

    override fun onWifiListError(
        errorCode: String?,
        errorDomain: String?,
        isRefresh: Boolean
    ) {
        super.onWifiListError(errorCode, errorDomain, isRefresh)
        // The count is reset to 0 on every error, whether or not it came from a refresh.
        PlugPlayActiveEventTracker.updateWifiCount(0)

        // 刷新失败时上报 wifi_list_scan_result
        if (isRefresh) {
            PlugPlayActiveEventTracker.trackWifiListScanResult(
                source = "refresh",
                success = false,
                wifiCount = 0,
                errorCode = errorCode,
                errorDomain = errorDomain
            )
        }
    }

    // endregion
}
