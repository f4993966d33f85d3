/*
 * Backs the Wi-Fi list screen with scan results kept in the view model's matterWifiList and
 * refreshed through ActivatorInputWifiManager. Item taps go either to a password-input destination
 * or straight to ActivatorInputWifiManager.quit. getInitListData seeds the list, and each refresh
 * that returns entries overwrites matterWifiList, so later reads see the newest scan. Success and
 * error hooks call the base class first, then report the Wi-Fi count to
 * PlugPlayActiveEventTracker, and add a scan-result event only for refreshes. Navigation finds a
 * NavController by walking up the fragment tree from mFragment, and the remaining overrides decide
 * which controls show and log user actions.
 */
package com.calverex.smart.activator.input.wifi.presenter

import android.app.Activity
import android.content.Context
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import com.calverex.smart.activator.core.kit.utils.logi
import com.calverex.smart.activator.input.wifi.ActivatorInputWifiManager
import com.calverex.smart.activator.input.wifi.R
import com.calverex.smart.activator.input.wifi.inter.WifiRequestCallback
import com.calverex.smart.activator.input.wifi.transformWiFiScanResult
import com.calverex.smart.activator.input.wifi.viewmodel.InputWifiHomeViewModel
import com.calverex.smart.activator.ui.kit.analysis.PlugPlayActiveEventTracker
import com.calverex.smart.activator.ui.kit.extension.navigateAction
import com.calverex.smart.activator.ui.kit.utils.getString
import com.calverex.smart.sdk.bean.WiFiScanResult
import com.calverex.smart.uispecs.component.ProgressUtils

internal class PreWifiListPresenter(
    mContext: Context,
    viewModel: InputWifiHomeViewModel,
    fragment: Fragment
) : AbsWifiListDataOperator(mContext, viewModel, fragment) {
    /**
     * Converts the stored scan results on every call, so it reflects the last refresh that
     * returned entries.
     */
    override fun getInitListData(): List<WifiListItemBean> = mViewModel.matterWifiList.transformWiFiScanResult()

    override fun titleName(): String = getString(R.string.activator_wifi_not_available_please_change)

    override fun manualInputVisiable(): Boolean {
        return true
    }

    override fun notFindMyWifiVisible(): Boolean {
        return false
    }

    override fun refreshButtonVisible(): Boolean {
        return true
    }

    /**
     * When getInputWifiRefreshRequest returns null, nothing happens, not even the loading view.
     * When the callback gets a null or empty list, the loading view is hidden but neither
     * successCb nor errorCb runs, and matterWifiList keeps its previous contents. errorCb is never
     * called from this method.
     */
    override fun refreshWifiList(
        successCb: ((List<WifiListItemBean>) -> Unit),
        errorCb: ((String?, String?) -> Unit)
    ) {
        ActivatorInputWifiManager.getInputWifiRefreshRequest()?.let {
            ProgressUtils.showLoadingViewFullPage(mContext)
            ActivatorInputWifiManager.requestInputWifiRefresh("REFRESH", object : WifiRequestCallback {
                override fun onRequestCallback(wifiList: List<WiFiScanResult>?) {
                    logi("refreshWifiListOutside list = $wifiList")
                    ProgressUtils.hideLoadingViewFullPage()
                    wifiList?.let {
                        if (it.isNotEmpty()) {
                            // Stored before successCb runs, so a later getInitListData call
                            // returns the same list the callback received.
                            mViewModel.matterWifiList = it
                            successCb.invoke(it.transformWiFiScanResult())
                        }
                    }
                }
            })
        }
    }

    /**
     * Success is reported as wifiCount > 0. A refresh that yields an empty list is therefore
     * tracked as success = false with count 0, while a non-refresh load only updates the count.
     */
    override fun onWifiListSuccess(list: List<WifiListItemBean>, isRefresh: Boolean) {
        super.onWifiListSuccess(list, isRefresh)
        val wifiCount = list.size
        PlugPlayActiveEventTracker.updateWifiCount(wifiCount)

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
        // Any error resets the tracked count to 0, whether or not it came from a refresh.
        PlugPlayActiveEventTracker.updateWifiCount(0)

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

    override fun onDestory() {
        logi("PreWifiListPresenter onDestory")
    }

    /**
     * Items that need a password go to the password-input destination with the SSID and from =
     * "freqType". Other items end the flow through quit with an empty password, which requires
     * mContext to be an Activity or the cast throws.
     */
    override fun onClickWifiItem(item: WifiListItemBean) {
        if (item.needWifiPwd) {
            var navController: NavController? = null
            // Walks up from mFragment. At each level it uses the fragment itself if it is a
            // NavHostFragment, and otherwise the primary navigation fragment of its parent
            // manager. If no level matches, navController stays null and the tap does nothing.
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
                R.id.action_fragment_freq_list_to_fragment_pwd_input, Bundle().apply {
                    putString("ssid", item.ssid)
                    putString("from", "freqType")
                }
            )

        } else {
            ActivatorInputWifiManager.quit(mContext as Activity, item.ssid, "")
        }
    }

    override fun toolBarLeftActionButtonVisible(): Boolean {
        return false
    }
    // region PlugPlay Event Tracking

    override fun onWifiItemSelected(item: WifiListItemBean, index: Int?) {
        PlugPlayActiveEventTracker.trackInitialWifiListAction(
            action = "select_wifi",
            source = "initial_wifi_list",
            wifiIndex = index
        )
    }

    /**
     * The action is logged before navigating, so the event is recorded even when no NavController
     * is found and navigation is skipped.
     */
    override fun onClickManualInput() {
        PlugPlayActiveEventTracker.trackInitialWifiListAction(
            action = "manual_input",
            source = "initial_wifi_list"
        )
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
     * Tracked only while isPlugPlayActiveQuery is true, whereas the confirm and cancel events
     * below are tracked unconditionally.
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

    // endregion
}
