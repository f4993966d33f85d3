/*
 * Reports a cancel-order reply: any BLE frame that starts with a fixed prefix sets a saved-state
 * flag to true, and nothing here sets it back to false.
 */
package com.ralbenia.intelligent.view.activity.charging_gun.viewmodel

import androidx.lifecycle.SavedStateHandle
import com.ralbenia.intelligent.view.viewmodel.BleViewModelV2

class ChargingGunOrderTaskViewModel(stateHandle: SavedStateHandle) : BleViewModelV2(stateHandle) {


    val cancelOrderResultWrap by lazy { buildLiveDataWrap("cancel_order_result", false) }

    override fun onBleDataReceived(data: String) {
        val startWith = "55AA100700020112"
        if (data.startsWith(startWith)) {
            cancelOrderResultWrap.set(true)
        }
    }
}
