package com.calverex.smart.activator.search.result.ui.control

import android.content.Context
import android.text.TextUtils
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.calverex.smart.activator.core.kit.constant.ThingDeviceActiveModeEnum
import com.calverex.smart.activator.search.result.R
import com.calverex.smart.activator.search.result.bean.ThingDisplayActiveBean
import com.calverex.smart.activator.search.result.ui.inter.ISearchDeviceListView
import com.calverex.smart.activator.search.result.util.d
import com.calverex.smart.activator.search.result.viewmodel.SearchActiveViewModel
import com.calverex.smart.activator.ui.kit.constant.ActivatorContext
import com.calverex.smart.activator.ui.kit.utils.getString
import com.calverex.smart.api.router.UrlRouter
import com.calverex.smart.uispecs.component.toast.ThingToast
import kotlinx.coroutines.launch

class SearchDeviceListPresenter(
    private val mContext: Context,
    private val mSearchActiveViewModel: SearchActiveViewModel,
    private val mView: ISearchDeviceListView,
) {

    var needWifiDevice: ThingDisplayActiveBean? = null
    var isStartAllDevice = false

    fun startAllDeviceToast() {
        val unLegalAllDeviceList = mView.allData.filter {
            it.isActivatable() || it.isActiving()
        }

        val legalAvailableData = mView.allAvailableData.filter {
            it.isAddible()
        }
        // The toasts fire only when no available item is addible. isStartAllDevice is reset only
        // when no listed item is activatable or activating either.
        if (legalAvailableData.isEmpty()) {
            if (unLegalAllDeviceList.isEmpty()) {
                isStartAllDevice = false
                ThingToast.show(
                    mContext,
                    getString(R.string.thing_activator_add_all_finish)
                )
            } else {
                ThingToast.show(
                    mContext,
                    getString(R.string.thing_activator_has_clicked_add_all)
                )
            }
        }
    }


    /**
     * 添加各种监听事件
     */
    fun startObserver() {
        // mContext must be a LifecycleOwner, or this cast and the ones below throw
        // ClassCastException.
        mSearchActiveViewModel.updateDevice.observe(mContext as LifecycleOwner) { activeBean ->
            val currentDataList = mView.allData.filter {
                TextUtils.equals(activeBean.uniqueId, it.uniqueId)
            }

            // An update for an id not in the list is dropped, and goNextDeviceActivate is not
            // called for it.
            if (currentDataList.isEmpty()) {
                d("updateDevice ---- , not has same device in list !!!!")
                return@observe
            }
            // If several items share the uniqueId, only the first one is updated.
            val currentData = currentDataList[0]
            currentData.scanDeviceBean = activeBean.scanDeviceBean
            // Success effects apply only to items that are activating or activatable. Every other
            // item just gets its row refreshed.
            if (currentData.isActiving() || currentData.isActivatable()) {
                when {
                    activeBean.isAlreadyActiveSuccess() -> {
                        mView.itemSuccessEffect(currentData)
                        // 当前正在激活判定是异步普通设备成功，需要手动关闭激活
                        if (currentData.isActiving() && currentData.isASyncDevice()) {
                            // This takes the first supported activator type and throws if the list
                            // is empty.
                            mSearchActiveViewModel.cancelActive(currentData.scanDeviceBean.supprotActivatorTypeList[0])
                        }
                    }
                    else -> {
                        mView.updateData(currentData)
                    }
                }
            } else {
                mView.updateData(currentData)
            }
            // current List Device Activate.
            goNextDeviceActivate()
        }

        (mContext as LifecycleOwner).lifecycleScope.launch {
            mSearchActiveViewModel.activeSucceedDevice.collect(ActiveSucceedCollector(this@SearchDeviceListPresenter))
        }

        (mContext as LifecycleOwner).lifecycleScope.launch {
            mSearchActiveViewModel.plugPlayMidState.collect(PlugPlayMidStateCollector(this@SearchDeviceListPresenter))
        }

        mSearchActiveViewModel.activeStepState.observe(mContext as LifecycleOwner) { pair ->
            val step = pair.first
            val uniqueId = pair.second
            // Only SINGLE_BLE items are matched, so step events for other items find null and
            // change nothing.
            val currentData =
                mView.allData.filter { it.isSupport(ThingDeviceActiveModeEnum.SINGLE_BLE) }
                    .firstOrNull { it.uniqueId == uniqueId }
            logi("activeStepState step = $step , uniqueId = $uniqueId , currentData = ${currentData?.deviceName}")
            // Only steps 0 and 1 change the view. Any other value is just logged.
            when (step) {
                0 -> {
                    currentData?.let {
                        mView.itemProcessEffect(listOf(it))
                    }
                }
                1 -> {
                    currentData?.let {
                        mView.itemWarningEffect(it)
                    }
                }
                else -> {
                    logw("activeStepState step is $pair , uniqueId = $uniqueId")
                }
            }
        }

        (mContext as LifecycleOwner).lifecycleScope.launch {
            mSearchActiveViewModel.scanDevice.collect(ScanDeviceCollector(this@SearchDeviceListPresenter))
        }

        (mContext as LifecycleOwner).lifecycleScope.launchWhenResumed {
            mSearchActiveViewModel.activeLimitedDevice.collect(ActiveLimitedDeviceCollector(this@SearchDeviceListPresenter))
        }

        (mContext as LifecycleOwner).lifecycleScope.launch {
            mSearchActiveViewModel.activeFailureDevice.collect(ActiveFailureDeviceCollector(this@SearchDeviceListPresenter))
        }

        mSearchActiveViewModel.mActivePauseState.observe(mContext as LifecycleOwner) { state ->
            logd("mActivePauseState:${state}")
            state?.let {
                val dev = mView.allData.firstOrNull {
                    it.uniqueId == state.uuid
                }
                d("mActivePauseState:find dev${dev}")
                dev?.let {
                    // Only configStage 2 is acted on. Status 3 reopens Wi-Fi input and clears the
                    // stored info, and any other status fetches the Wi-Fi list first.
                    if (state.configStage == 2) {
                        if (state.status != 3) {
                            // This uses the first supported activator type, which must exist or it
                            // throws.
                            mSearchActiveViewModel.fetchDeviceWifiListByActiveMode(
                                dev.scanDeviceBean.supprotActivatorTypeList[0],
                                dev.uniqueId,
                                completeCallback = ActiveModeWifiCallback(dev,this@SearchDeviceListPresenter)
                            )
                        } else {
                            mView.retryWiFiInput(dev, input = null, fetchWifiList = true)
                            clearWifiInfo()
                        }

                    }
                }
            }


        }

    }

    fun startScanDeviceQRCode(itemBean: ThingDisplayActiveBean) {
        // The selected item's scan bean is stored before routing to the scan page.
        ActivatorContext.targetReplacePidScanBean = itemBean.scanDeviceBean
        //从n个设备中选择一个设备，扫描设备上的二维码
        UrlRouter.execute(
            UrlRouter.makeBuilder(
                mContext,
                "replace_pid_multi_mode_activate_scan"
            )
        )

    }




    fun updateCurrentItem(selectActiveBean: ThingDisplayActiveBean?) {
        needWifiDevice = selectActiveBean
    }

    class MiniProgramPathException(msg: String = "") : Exception()
}
