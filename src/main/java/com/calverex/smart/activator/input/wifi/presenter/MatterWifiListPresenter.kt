/*
 * Drives the Wi-Fi list for a Matter device from WiFiScanResult entries cached in the view model.
 * Entries are ranked by a 0–4 signal level, blank SSIDs are dropped, and the first and last rows
 * are flagged. A refresh asks the Matter operate manager for a new scan under a full-page loader
 * and replaces the cache with the result, but an empty result ends the flow with NOT_FIND_WIFI.
 * Tapping a secured network opens the password page, an open network quits with its SSID, and
 * manual entry opens the manual-input page.
 */
package com.calverex.smart.activator.input.wifi.presenter

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import androidx.fragment.app.Fragment
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import com.calverex.smart.activator.core.kit.ThingActivatorCoreKit
import com.calverex.smart.activator.core.kit.utils.logi
import com.calverex.smart.activator.input.wifi.ActivatorInputWifiManager
import com.calverex.smart.activator.input.wifi.R
import com.calverex.smart.activator.input.wifi.inter.InputWifiClickTypeEnum
import com.calverex.smart.activator.input.wifi.viewmodel.InputWifiHomeViewModel
import com.calverex.smart.activator.ui.kit.extension.navigateAction
import com.calverex.smart.activator.ui.kit.utils.getString
import com.calverex.smart.sdk.bean.WiFiScanResult
import com.calverex.smart.uispecs.component.ProgressUtils

class MatterWifiListPresenter(
    mContext: Context,
    viewModel: InputWifiHomeViewModel,
    currentFragment: Fragment
) : AbsWifiListDataOperator(mContext, viewModel, currentFragment) {

    /***
     * -100dBm <= rssi < -88dBm 0格
     * -88dBm <= rssi < -77dBm 1格
     * -77dBm <= rssi < -66dBm 2格
     * -66dBm <= rssi < -55dBm 3格
     * -55dBm <= rssi <= 0dBm 4格
     * 其他 0格
     */

    private fun obtainWifiIconRes(rssi: Int): Int {
        // `until` leaves out its upper bound, so each band is closed below and open above, and the
        // last band runs from -55 up to 0. For example, -88 gives 1, -55 gives 4, and -101 or any
        // positive value gives 0.
        return if (rssi in -100 until -88) {
            0
        } else if (rssi in -88 until -77) {
            1
        } else if (rssi in -77 until -66) {
            2
        } else if (rssi in -66 until -55) {
            3
        } else if (rssi in -55 until 1) {
            4
        } else {
            0
        }
    }

    private fun transformBean(originList:List<WiFiScanResult>?):List<WifiListItemBean>{
        if (originList.isNullOrEmpty()){
            return listOf()
        }
        // Sorting is by level, not raw rssi, and sortedByDescending is stable. So -60 and -56
        // (both level 3) keep their scan order but come after -50 (level 4).
        return originList.sortedByDescending {
            obtainWifiIconRes(it.rssi)
        }.filter {
            !TextUtils.isEmpty(it.ssid)
        }.map {
            val ssid = it.ssid
            // security 为 0 时不需要密码，为空时按需要密码处理
            val security: Int? = it.security
            // A null security counts as secured: null gives true, 0 gives false, and any other
            // value gives true.
            val needPwd = security == null || security != 0
            val rssi = it.rssi
            val wifiIconRes = obtainWifiIconRes(rssi)
            WifiListItemBean(
                ssid = ssid.orEmpty(),
                needWifiPwd = needPwd,
                wifiType = 1,
                signalStrengthLevel = wifiIconRes
            )
        }.also {
            logi("matter wifi list is :${it}")
            // The flags are set on the new items after filtering. An input that becomes empty once
            // blank SSIDs are removed leaves nothing to mark, and the calls do nothing.
            it.firstOrNull()?.isFirst = true
            it.lastOrNull()?.isBottom = true
        }
    }
    /**
     * The cached list is converted again on every call, so the result reflects the latest
     * matterWifiList.
     */
    override fun getInitListData(): List<WifiListItemBean> {
        return transformBean(mViewModel.matterWifiList)
    }

    override fun manualInputVisiable(): Boolean = true

    override fun notFindMyWifiVisible(): Boolean = true

    override fun onClickManualInput() {
        findNavControllerOrNull()?.navigateAction(R.id.action_fragment_freq_list_to_fragment_manual_input)
    }

    override fun onClickNotFindMyWiFi() {
        ActivatorInputWifiManager.quit(
            mContext as Activity,
            InputWifiClickTypeEnum.NOT_FIND_WIFI
        )
    }

    override fun onClickWifiItem(item: WifiListItemBean) {
        if (item.needWifiPwd){
            findNavControllerOrNull()?.navigateAction(
                R.id.action_fragment_freq_list_to_fragment_pwd_input, Bundle()
                    .apply {
                        putString("ssid", item.ssid)
                        // Unlike an open network, the password page also gets "from" set to
                        // "freqType" next to the SSID.
                        putString("from", "freqType")
                    }
            )
        } else {
            // Activity 退出当前配网
            ActivatorInputWifiManager.quit(mContext as Activity, item.ssid, "")
        }
    }

    override fun onDestory() {
        logi("MatterWifiListPresenter onDestory")
    }

    override fun refreshButtonVisible(): Boolean {
        return true
    }

    override fun refreshWifiList(
        successCb: (List<WifiListItemBean>) -> Unit,
        errorCb: (errorCode: String?, errorMsg: String?) -> Unit
    ) {
        // The loader is hidden inside the scan callback on both the success and the empty path.
        ProgressUtils.showLoadingViewFullPage(mContext)
        // connectResult must already be set, because the !! throws NullPointerException if it is
        // null.
        ThingActivatorCoreKit.getMatterOperateManager().searchAvailableWiFiList(mViewModel.connectResult!!){ list ->
            logi("searchAvailableWiFiList list = $list")
            ProgressUtils.hideLoadingViewFullPage()
            // Only a non-empty scan replaces the cache and reaches successCb. A null or empty scan
            // quits with NOT_FIND_WIFI, and errorCb is never called here.
            if (!list.isNullOrEmpty()) {
                mViewModel.matterWifiList = list
                successCb(transformBean(list))
            } else {
                ActivatorInputWifiManager.quit(mContext as Activity, InputWifiClickTypeEnum.NOT_FIND_WIFI)
            }
        }
    }

    override fun titleName(): String {
        return getString(R.string.activator_wifi_not_available_please_change)
    }

    /**
     * 从当前 Fragment 向上查找 NavController，找不到时返回 null
     */
    private fun findNavControllerOrNull(): NavController? {
        // Walks up the same way as the failure presenter: first the fragment itself, then its
        // parent manager's primary navigation fragment, then the parent. It returns null if no
        // NavHostFragment is found.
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
