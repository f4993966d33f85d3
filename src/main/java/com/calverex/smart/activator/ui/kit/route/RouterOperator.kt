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
    const val ROUTE_SEARCH_RESULT = "activator-search-result"

    /** The search and pairing page for the given mode, with the network and token the flow has. */
    fun goToSearchResult(activity: Activity, linkMode: Int, ssid: String?, pwd: String?, token: String?, gwId: String?) {
        val params = SearchResultRouteParams(linkMode, ssid = ssid, pwd = pwd, token = token, gwId = gwId).toBundle()
        UrlRouter.execute(UrlRouter.makeBuilder(activity, ROUTE_SEARCH_RESULT, params))
    }

    /** The pairing page of a device whose product is being replaced, told where the flow came from. */
    fun gotoLoadingPage(activity: Activity, linkMode: Int, ssid: String?, pwd: String?, sourceFrom: String?) {
        val params = SearchResultRouteParams(linkMode, ssid = ssid, pwd = pwd).toBundle().apply {
            putString("source_from", sourceFrom)
        }
        UrlRouter.execute(UrlRouter.makeBuilder(activity, ROUTE_SEARCH_RESULT, params))
    }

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
