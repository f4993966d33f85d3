/*
 * Waits for the station's reply to an add-order command and publishes the result as a Boolean in
 * addOrderResultWrap. Incoming BLE text is parsed into NebulaActionBean items, and only items with
 * code "0F" are acted on. Such an item cancels any pending timeout, and it publishes state == "01"
 * only while waitingForResult is set, which also clears the flag. TimeOutConsumer publishes false
 * when it receives a tick.
 */
package com.ralbenia.intelligent.view.activity.charging_nebula.viewmodel

import androidx.lifecycle.SavedStateHandle
import com.base.valvodex.router.impl.ControlImpl
import com.base.valvodex.router.provider.ControlServices
import com.valvodex.model.control.NebulaActionBean
import com.ralbenia.intelligent.view.activity.charging_nebula.utils.ChargingNebulaDataResolveManager
import com.ralbenia.intelligent.view.viewmodel.BleViewModelV2
import com.orhanobut.logger.Logger
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.functions.Consumer

/**
 * 充电站添加订单的viewmodel
 */
class ChargingNebulaAddOrderViewModel(saveState: SavedStateHandle) : BleViewModelV2(saveState) {
    private val tag = "ChargingNebulaAddOrderViewModel"
    /**
     * 添加订单的状态
     */
    val addOrderResultWrap by lazy { buildLiveDataWrap("add_order_result", false) }


    /**
     * Holds the pending timeout subscription; disposeTimeOut cancels it when a reply arrives.
     */
    private var timeOutDisposable: Disposable? = null
    /**
     * Ensures that only the first matching reply updates the result; later "0F" items are ignored
     * until the flag is set again.
     */
    private var waitingForResult: Boolean = false

    private var controlService: ControlServices = ControlImpl()



    override fun onBleDataReceived(data: String) {
        Logger.d("onReceiveBleData=$data")
        val commandResult = ChargingNebulaDataResolveManager.parseActionList(data)
        // A null or empty parse result is ignored; otherwise each item is handled in order.
        if (commandResult != null &&  commandResult.size > 0) {
            for (item in commandResult) {
                resolveActionItem(item)
            }
        }
    }

    private fun resolveActionItem(item: NebulaActionBean?) {
        if (item == null) {
            Logger.d(tag + " resolveData item is null")
            return
        }
        when (item.code) {
            // 智充站添加创建订单
            "0F" -> {
                // The timeout is cancelled even when no result is awaited, so a late reply still
                // stops a pending timer.
                disposeTimeOut()
                if (waitingForResult) {
                    waitingForResult = false
                    addOrderResultWrap.setValue(("01" == item.state))
                }
            }
        }
    }

    /**
     * Keeps a reference to the owning view model and reports failure (false) through its wrap on
     * each tick it receives.
     */
    private class TimeOutConsumer(
        private val owner: ChargingNebulaAddOrderViewModel
    ) : Consumer<Long> {

        override fun accept(t: Long) {
            onTimeOut(tick = t)
        }

        private fun onTimeOut(tick: Long) {
            owner.addOrderResultWrap.setValue(false)
        }

    }

    /**
     * Safe to call repeatedly: a null or already disposed subscription is left alone.
     */
    private fun disposeTimeOut() {
        if (timeOutDisposable != null) {
            if (!timeOutDisposable!!.isDisposed) {
                timeOutDisposable!!.dispose()
            }
        }
    }
}
