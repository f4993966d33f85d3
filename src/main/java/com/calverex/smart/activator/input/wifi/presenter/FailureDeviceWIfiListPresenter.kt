/*
 * Shows the Wi-Fi list on the provisioning-failure screen, built only from the list already cached
 * in the view model and never from a new scan. Refresh, manual entry, "not found" and the
 * toolbar's left button are all turned off. Tapping a network either opens the password page with
 * its SSID or quits the activity with that SSID. Most callbacks also send analytics events under
 * the "router_error_wifi_list" page name, and the list callbacks update the tracker's Wi-Fi count.
 */
package com.calverex.smart.activator.input.wifi.presenter

import android.app.Activity
import android.content.Context
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import com.calverex.smart.activator.core.kit.utils.loge
import com.calverex.smart.activator.core.kit.utils.logi
import com.calverex.smart.activator.input.wifi.ActivatorInputWifiManager
import com.calverex.smart.activator.input.wifi.R
import com.calverex.smart.activator.input.wifi.transformWifiInfoBean
import com.calverex.smart.activator.input.wifi.viewmodel.InputWifiHomeViewModel
import com.calverex.smart.activator.ui.kit.analysis.PlugPlayActiveEventTracker
import com.calverex.smart.activator.ui.kit.extension.navigateAction
import com.calverex.smart.activator.ui.kit.utils.getString

class FailureDeviceWIfiListPresenter(
    mContext: Context,
    viewModel: InputWifiHomeViewModel,
    fragment: Fragment
) : AbsWifiListDataOperator(mContext, viewModel, fragment) {

    /**
     * 使用transformWifiInfoBean方法，将ViewModel中缓存的wifi列表
     * 转换为用于显示和交互的List<WifiListItemBean>
     */
    override fun getInitListData(): List<WifiListItemBean>? {
        // Reads the list cached in the view model rather than scanning again, so what is shown is
        // whatever was stored before this page opened.
        val wifiList = mViewModel.wifiList
        return wifiList.transformWifiInfoBean()
    }

    /**
     * 配网失败现阶段暂时没有手动填写wifi
     */
    override fun manualInputVisiable(): Boolean = false

    override fun notFindMyWifiVisible() = false

    /**
     * 用户点击手动填写的wifi事件（目前配网失败不存在这个情况）
     */
    override fun onClickManualInput() {

    }

    /**
     * 点击wifi列表项，需要密码时导航到输入密码的页面，否则直接退出
     */
    override fun onClickWifiItem(item: WifiListItemBean) {
        // The item's needWifiPwd flag picks the path: a secured network goes to the password page,
        // an open one ends provisioning at once with its SSID.
        if (item.needWifiPwd) {
            // If no NavController is found up the fragment chain, the safe call skips navigation
            // and the tap has no effect.
            findNavControllerOrNull()?.navigateAction(
                R.id.action_fragment_freq_list_to_fragment_pwd_input, Bundle()
                    .apply {
                        putString("ssid", item.ssid)
                    }
            )
        } else {
            // Activity 退出当前配网
            ActivatorInputWifiManager.quit(mContext as Activity, item.ssid)
        }
    }

    /**
     * Closing only records a "close" event and does nothing else here.
     */
    override fun onCloseClick() {
        PlugPlayActiveEventTracker.trackWifiErrorAction(
            "router_error_wifi_list",
            "close"
        )
    }

    /**
     * 配网失败没有刷新 Wi‑Fi 列表能力
     */
    override fun refreshWifiList(
        successCb: ((List<WifiListItemBean>) -> Unit),
        errorCb: (errorCode: String?, errorMsg: String?) -> Unit
    ) {
        // 不会去走真正的搜索wifi的流程，而是利用缓存的 Wi‑Fi 列表去展示
        loge("FailureDeviceWIfiListPresenter not achieve refreshWifiList method !")
    }

    /**
     * Only writes a log line, since this presenter holds no loading view or scan callback to
     * release.
     */
    override fun onDestory() {
        logi("FailureDeviceWIfiListPresenter onDestory")
    }

    override fun onPageShown() {
        PlugPlayActiveEventTracker.trackWifiErrorAction(
            "router_error_wifi_list",
            "show"
        )
    }

    /**
     * 不显示刷新按钮
     */
    override fun refreshButtonVisible(): Boolean = false

    override fun onSkipWifiClick() {
        PlugPlayActiveEventTracker.trackWifiErrorAction(
            "router_error_wifi_list",
            "skip_wifi"
        )
    }

    override fun onWifiItemSelected(item: WifiListItemBean, index: Int?) {
        PlugPlayActiveEventTracker.trackWifiErrorAction(
            "router_error_wifi_list",
            "reselect_wifi"
        )
    }

    /**
     * The base handling runs first, then the tracker's count is set to the list size. A
     * scan-result event is sent only when isRefresh is true, and an empty list also sends
     * "show_empty". For example, a refresh returning 0 items records ("refresh", false, 0) and
     * then the empty event with errorType "wifi_list_scan_failed".
     */
    override fun onWifiListSuccess(list: List<WifiListItemBean>, isRefresh: Boolean) {
        super.onWifiListSuccess(list, isRefresh)
        val resultCount = list.size
        PlugPlayActiveEventTracker.updateWifiCount(resultCount)
        if (isRefresh) {
            PlugPlayActiveEventTracker.trackWifiListScanResult(
                "refresh",
                resultCount > 0,
                resultCount
            )
        }
        if (resultCount == 0) {
            PlugPlayActiveEventTracker.trackWifiErrorAction(
                "router_error_wifi_list",
                "show_empty",
                errorType = "wifi_list_scan_failed"
            )
        }
    }

    /**
     * On error the count is reset to 0. "show_empty" is always sent with the error code and
     * domain, while the scan-result event is added only for a refresh.
     */
    override fun onWifiListError(errorCode: String?, errorDomain: String?, isRefresh: Boolean) {
        super.onWifiListError(errorCode, errorDomain, isRefresh)
        PlugPlayActiveEventTracker.updateWifiCount(0)
        if (isRefresh) {
            PlugPlayActiveEventTracker.trackWifiListScanResult(
                "refresh",
                false,
                0,
                errorCode,
                errorDomain
            )
        }
        PlugPlayActiveEventTracker.trackWifiErrorAction(
            "router_error_wifi_list",
            "show_empty",
            errorCode = errorCode,
            errorDomain = errorDomain,
            errorType = "wifi_list_scan_failed"
        )
    }

    /**
     * The skip option follows the view model's isPlugPlay flag, so it appears only in that flow.
     */
    override fun skipWifiInputVisible(): Boolean = mViewModel.isPlugPlay

    override fun titleName(): String = getString(R.string.thing_activator_wifi_list_title)

    /**
     * 不显示工具栏左侧操作按钮
     */
    override fun toolBarLeftActionButtonVisible(): Boolean = false

    /**
     * 从当前 Fragment 向上查找 NavController，找不到时返回 null
     */
    private fun findNavControllerOrNull(): NavController? {
        // Starting at the hosting fragment, each level first checks the fragment itself and then
        // the primary navigation fragment of its parent manager before moving to the parent
        // fragment. It returns null once the top of the chain is passed without finding a
        // NavHostFragment.
        var fragment: Fragment? = mFragment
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
}
