package com.calverex.smart.activator.search.result.ui.control

import com.calverex.smart.sdk.bean.DeviceBean

class SearchDeviceListPresenter {

    /**
     * Sealed, so a when over these three states needs no else branch.
     */
    sealed class PlugPlayState {
        object Idle : PlugPlayState()
        /**
         * Only this state carries a device.
         */
        data class Activated(val deviceBean: DeviceBean) : PlugPlayState()
        object FailureSettled : PlugPlayState()
    }

    // The message is accepted but not handed to the Exception base.
    class SupportAutoBindGatewayList(msg: String = "") : Exception()
}
