/*
 * Reports whether a cancel-order request succeeded. The caller sets cancelOrderPending before
 * sending. Incoming frames are parsed into items, and the first "0F" item after that clears the
 * flag and posts true only when its state is "01". "0F" items that arrive while nothing is pending
 * are ignored.
 */
package com.ralbenia.intelligent.view.activity.charging_nebula.viewmodel

import androidx.lifecycle.SavedStateHandle
import com.base.baseus.arch.LiveDataWrap
import com.valvodex.model.control.NebulaActionBean
import com.ralbenia.intelligent.view.activity.charging_nebula.utils.ChargingNebulaDataResolveManager
import com.ralbenia.intelligent.view.viewmodel.BleViewModelV2
import com.orhanobut.logger.Logger

class ChargingNebulaOrderTaskViewModel(stateHandle: SavedStateHandle) :
    BleViewModelV2(stateHandle) {

    private val logTag5 = "ChargingNebulaOrderTaskViewModel"

    private val cancelOrderResultWrap: Lazy<LiveDataWrap<Boolean>> = lazy {
        buildLiveDataWrap("cancel_order_result", false)
    }

    val cancelOrderResult: LiveDataWrap<Boolean>
        get() = cancelOrderResultWrap.value

    /**
     * Makes sure only one reply is reported per request. A second "0F" item in the same payload
     * finds the flag already cleared.
     */
    var cancelOrderPending = false

    private fun resolveData(item: NebulaActionBean?) {
        if (item == null) {
            Logger.d("$logTag5 resolveData item is null")
            return
        }

        when {
            // The code must equal "0F" exactly. A prefix match is not enough here.
            item.code == "0F" -> {
                if (cancelOrderPending) {
                    cancelOrderPending = false
                    cancelOrderResult.e("01" == item.state)
                }
            }
        }
    }

    override fun onBleDataReceived(data: String) {
        val itemBeans: MutableList<NebulaActionBean>? =
            ChargingNebulaDataResolveManager.parseActionList(data)
        if (itemBeans != null && itemBeans.size > 0) {
            for (itemBean in itemBeans) {
                resolveData(itemBean)
            }
        }
    }

}
