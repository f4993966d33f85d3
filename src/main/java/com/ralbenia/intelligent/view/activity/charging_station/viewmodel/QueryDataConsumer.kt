/*
 * Sends a preset command to the view model's device each time an RxJava source emits, ignoring the
 * emitted Long.
 */
package com.ralbenia.intelligent.view.activity.charging_station.viewmodel

import com.ralbenia.intelligent.view.activity.charging_station.ChargingStationDataSendManager
import io.reactivex.rxjava3.functions.Consumer

class QueryDataConsumer : Consumer<Long> {

    lateinit var viewModel: ChargingStationMainFragmentViewModel

    var isBleOnLine: Boolean = false

    lateinit var command: String

    /**
     * viewModel and command must be assigned before the first emission, because reading an unset
     * lateinit throws. A missing sn or serial skips the send.
     */
    override fun accept(t: Long) {
        val sn = viewModel.deviceDto?.sn ?: return
        val serial = viewModel.deviceDto?.serial ?: return
        ChargingStationDataSendManager.sendMessage(
            isBleOnLine,
            sn,
            command,
            serial
        )
    }

}
