/*
 * Lists nearby hotspots whose SSIDs pass getApPrefixMatchList and connects to the one the user
 * picks. Construction registers mCb with SmartWifiScanManager. refreshWifiList swaps in new
 * callbacks, shows a full-page loader and starts a scan. mCb stores the matches in the view model
 * and hands them, converted, to the success callback. If nothing matches, or the scan fails, it
 * quits the activity with CANCEL. onDestory must run to stop scanning and unregister the listener.
 */
package com.calverex.smart.activator.input.wifi.presenter

import android.app.Activity
import android.content.Context
import android.net.Network
import androidx.fragment.app.Fragment
import com.calverex.smart.activator.core.kit.utils.logd
import com.calverex.smart.activator.core.kit.utils.loge
import com.calverex.smart.activator.core.kit.utils.logi
import com.calverex.smart.activator.input.wifi.ActivatorInputWifiManager
import com.calverex.smart.activator.input.wifi.R
import com.calverex.smart.activator.input.wifi.transformWifiInfoBean
import com.calverex.smart.activator.input.wifi.inter.InputWifiClickTypeEnum
import com.calverex.smart.activator.input.wifi.viewmodel.InputWifiHomeViewModel
import com.calverex.smart.activator.ui.kit.utils.getApPrefixMatchList
import com.calverex.smart.activator.ui.kit.utils.getString
import com.calverex.smart.android.common.connecthelper.WifiConnectHelper
import com.calverex.smart.android.common.scanhelper.SmartWifiScanManager
import com.calverex.smart.android.common.scanhelper.bean.WifiScanBean
import com.calverex.smart.android.common.utils.callback.INetWorkCallback
import com.calverex.smart.sdk.api.IThingDataCallback
import com.calverex.smart.uispecs.component.ProgressUtils
import com.calverex.smart.uispecs.component.toast.ThingToast

/**
 * mContext must be an Activity, because several paths cast it to one to quit.
 */
class ApHotSpotListPresenter(
    mContext: Context,
    mViewModel: InputWifiHomeViewModel,
    mFragment: Fragment,
    successCb: (List<AbsWifiListDataOperator.WifiListItemBean>) -> Unit,
    errorCb: (String?, String?) -> Unit,
) : AbsWifiListDataOperator(mContext, mViewModel, mFragment) {

    private val TAG = "ApHotSpotListPresenter"

    /**
     * Shared scan listener, registered once for the presenter's lifetime.
     */
    private val mCb: IThingDataCallback<List<WifiScanBean>> = object : IThingDataCallback<List<WifiScanBean>> {
        override fun onSuccess(result: List<WifiScanBean>?) {
            ProgressUtils.hideLoadingViewFullPage()
            logd("startScanWithType onSuccess result = $result")
            ProgressUtils.hideLoadingViewFullPage()
            // 找到对应的 wifi 列表
            val apSsidList = getApPrefixMatchList(mContext, result)
            // For example, five scan results with no prefix match give an empty apSsidList, so the
            // flow ends with CANCEL instead of showing an empty list.
            if (result.isNullOrEmpty() || apSsidList.isEmpty()) {
                ActivatorInputWifiManager.quit(mContext as Activity, InputWifiClickTypeEnum.CANCEL)
            } else {
                // Stored so that getInitListData can rebuild the list later.
                mViewModel.wifiList = apSsidList
                // Safe-call, so results that arrive after onDestory has cleared the callback are
                // dropped.
                mSuccessCallback?.invoke(apSsidList.transformWifiInfoBean())
            }
        }

        override fun onError(errorCode: String?, errorMessage: String?) {
            ProgressUtils.hideLoadingViewFullPage()
            // Any scan error ends the flow, the same as finding no match.
            ActivatorInputWifiManager.quit(mContext as Activity, InputWifiClickTypeEnum.CANCEL)
        }
    }

    init {
        SmartWifiScanManager.addWifiScanListener(mCb)
    }

    /**
     * Replaced on every refresh, so only the latest caller receives results.
     */
    private var mSuccessCallback: ((List<WifiListItemBean>) -> Unit)? = successCb

    private var mFailureCallback: ((String?, String?) -> Unit)? = errorCb

    override fun refreshWifiList(
        successCb: (List<WifiListItemBean>) -> Unit,
        errorCb: (String?, String?) -> Unit,
    ) {
        logi("refreshWifiList start ", TAG)
        // Callbacks are swapped before the scan starts, so the result goes to this caller.
        mSuccessCallback = successCb
        mFailureCallback = errorCb
        ProgressUtils.showLoadingViewFullPage(mContext)
        // Results arrive asynchronously through mCb, not as a return value.
        SmartWifiScanManager.startScan(mContext)
    }

    override fun titleName() =
        getString(R.string.choose_wifi_match_prefix_connect)

    /**
     * Manual entry is hidden because only scanned hotspots can be chosen.
     */
    override fun manualInputVisiable() = false

    override fun notFindMyWifiVisible() = false

    override fun chooseOtherHotSpotVisible() = true

    override fun refreshButtonVisible() = true

    override fun toolBarLeftActionButtonVisible() = false

    override fun onClickChooseOtherHotspot() {
        // Choosing another hotspot leaves the flow with CANCEL.
        ActivatorInputWifiManager.quit(mContext as Activity, InputWifiClickTypeEnum.CANCEL)
    }

    override fun getInitListData(): List<WifiListItemBean>? {
        // Uses the last matched list that mCb saved in the view model.
        return mViewModel.wifiList.transformWifiInfoBean()
    }

    override fun onClickWifiItem(item: WifiListItemBean) {
        // The loader stays up until one of the connect callbacks hides it.
        ProgressUtils.showLoadingViewFullPage(mContext)
        WifiConnectHelper.getInstance().startConnectWifi(mContext, item.ssid, "", object : INetWorkCallback {
            override fun onAvailable(network: Network?) {
                logi("startConnectWifi --- onAvailable")
                ProgressUtils.hideLoadingViewFullPage()
                // Once the network is available, the flow quits with CONFIRM.
                ActivatorInputWifiManager.quit(mContext as Activity, InputWifiClickTypeEnum.CONFIRM)
            }

            override fun onUnavailable() {
                ProgressUtils.hideLoadingViewFullPage()
                loge("startConnectWifi --- onUnavailable")
                // On failure the user stays on the list and can pick again.
                ThingToast.show(mContext, mContext.getString(R.string.config_connect_fail_title))
            }
        })
    }

    override fun onDestory() {
        // Scanning is stopped before the listener is removed, and then both callbacks are dropped
        // so no late result reaches the screen.
        SmartWifiScanManager.stopScan()
        SmartWifiScanManager.removeWifiScanListener(mCb)
        mSuccessCallback = null
        mFailureCallback = null
    }
}
