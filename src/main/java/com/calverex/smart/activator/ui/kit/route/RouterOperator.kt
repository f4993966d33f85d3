package com.calverex.smart.activator.ui.kit.route

import android.app.Activity
import android.content.Context
import android.os.Bundle
import com.calverex.smart.activator.core.kit.bean.ThingPidGuideInfoBean
import com.calverex.smart.activator.ui.kit.widgets.pairingassistant.PairingAssistantAgentBundle
import com.calverex.smart.activator.ui.kit.widgets.pairingassistant.PairingAssistantSource
import com.calverex.smart.api.router.UrlRouter

/** Opens the pairing pages that live in other modules, through their routes. */
object RouterOperator {
    const val ROUTE_DEVICE_GUIDE = "activator_device_guide"
    const val ROUTE_PAIRING_ASSISTANT = "activator_pairing_assistant"
    const val ROUTE_SCAN_QR_CODE = "activator_scan_qrcode"

    /** The product's pairing guide, with the network the user entered (keys of the reset pages). */
    fun goToDeviceGuide(activity: Activity, guideInfoBean: ThingPidGuideInfoBean, ssid: String?, pwd: String?) {
        val params = Bundle().apply {
            putSerializable("guide_Info_bean", guideInfoBean)
            putString("config_ssid", ssid)
            putString("config_pass", pwd)
        }
        UrlRouter.execute(UrlRouter.makeBuilder(activity, ROUTE_DEVICE_GUIDE, params))
    }

    /** The QR code scanner that pairs the device whose code it reads. */
    fun openScanQrCode(activity: Activity) {
        UrlRouter.execute(UrlRouter.makeBuilder(activity, ROUTE_SCAN_QR_CODE, Bundle()))
    }

    /** The AI pairing assistant, opened from the given page. */
    fun goToPairingAssistant(context: Context, source: PairingAssistantSource) {
        UrlRouter.execute(
            UrlRouter.makeBuilder(context, ROUTE_PAIRING_ASSISTANT, PairingAssistantAgentBundle.build(source))
        )
    }
}
