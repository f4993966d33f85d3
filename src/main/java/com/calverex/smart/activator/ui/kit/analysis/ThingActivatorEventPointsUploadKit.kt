package com.calverex.smart.activator.ui.kit.analysis

import com.calverex.smart.api.MicroContext
import com.calverex.smart.statapi.StatService

/**
 * Reports the tracking events of the pairing flow to the statistics service, and keeps the route
 * id and entry type of the flow under way, which every event of the flow carries.
 */
class ThingActivatorEventPointsUploadKit private constructor() {

    /** The route id of the pairing flow under way; null outside a flow. */
    @Volatile
    var currentRtId: String? = null

    /** How the pairing flow under way was entered; null outside a flow. */
    @Volatile
    var currentEntranceType: String? = null

    /** Reports one event; nothing happens when no statistics service is registered. */
    fun eventUpload(eventId: String, params: Map<String, Any>) {
        val service = MicroContext.findServiceByInterface<StatService>(StatService::class.java.name)
        service?.eventObjectMap(eventId, HashMap(params))
    }

    /** Reports one event that carries no values. */
    fun eventUpload(eventId: String) {
        eventUpload(eventId, emptyMap())
    }

    /** Records how the pairing flow under way was entered. */
    fun eventEntryTypeUpload(entranceType: String) {
        currentEntranceType = entranceType
    }

    // Events of the Wi-Fi pages of the pairing flow; each carries the route id of the flow under way.

    /** Next on the Wi-Fi password page: whether location was granted and the password filled in. */
    fun clickWifiNextStep(hasPermission: Boolean, isAutoFillPassword: Boolean, pageType: Int, source: String) =
        flowEvent(
            "activator_wifi_next_step",
            "has_permission" to hasPermission,
            "auto_fill_password" to isAutoFillPassword,
            "page_type" to pageType,
            "source" to source,
        )

    fun exposeWifiNotConnectDialog() = flowEvent("activator_wifi_not_connect_dialog_show")

    // Events of the pairing home's auto-scan icon: whether the scan had found a device by then.

    fun exposeAutoScanIcon(hasDevice: Boolean) = flowEvent("activator_auto_scan_icon_show", "has_device" to hasDevice)

    fun clickAutoScanIcon(hasDevice: Boolean) = flowEvent("activator_auto_scan_icon_click", "has_device" to hasDevice)

    fun clickWifiNotConnectDialogCancel() = flowEvent("activator_wifi_not_connect_dialog_cancel")

    fun clickWifiNotConnectDialogConfirm() = flowEvent("activator_wifi_not_connect_dialog_confirm")

    fun exposeWifi24GDialog() = flowEvent("activator_wifi_list_show")

    fun clickWifi24GDialogRefresh() = flowEvent("activator_wifi_list_refresh")

    fun clickWifi24GDialogManualInput() = flowEvent("activator_wifi_list_manual_input")

    fun clickWifi24GDialogWifiItem() = flowEvent("activator_wifi_list_item")

    /** A network picked in the Wi-Fi list: its band type and signal level. */
    fun clickWifiListItem(wifiType: Int, signalLevel: Int) =
        flowEvent("activator_wifi_list_item_info", "wifi_type" to wifiType, "signal_level" to signalLevel)

    fun exposeWifiConnectPage(linkMode: Int) = flowEvent("activator_wifi_page_show", "link_mode" to linkMode)

    /** The user changes the network; source tells from where ("manual", "5gwifi"). */
    fun clickChangeWifi(source: String) = flowEvent("activator_wifi_change", "source" to source)

    fun clickSSidOpenLocationPermission() = flowEvent("activator_wifi_ssid_location_click")

    fun exposeLocationDialog(linkMode: Int) = flowEvent("activator_location_dialog_show", "link_mode" to linkMode)

    fun clickLocationDialogGoSetting(linkMode: Int) = flowEvent("activator_location_dialog_setting", "link_mode" to linkMode)

    fun clickLocationDialogIgnore(linkMode: Int) = flowEvent("activator_location_dialog_ignore", "link_mode" to linkMode)

    /** The user leaves the pairing flow on the given page. */
    fun clickCancelActiveFlow(page: String, linkMode: Int) =
        flowEvent("activator_flow_cancel", "page" to page, "link_mode" to linkMode)

    fun exposeWifiConnectDialog(linkMode: Int) = flowEvent("activator_wifi_connect_dialog_show", "link_mode" to linkMode)

    fun exposeChangeWifiDialog(linkMode: Int) = flowEvent("activator_wifi_5g_dialog_show", "link_mode" to linkMode)

    fun clickChangeWifiDialogCancel(linkMode: Int) = flowEvent("activator_wifi_5g_dialog_continue", "link_mode" to linkMode)

    fun wifiInputPageSwitchWifi() = flowEvent("activator_wifi_page_switch_wifi")

    fun wifiInputPageContinue() = flowEvent("activator_wifi_page_continue")

    /** The reset guide shows; linkMode is the mode it shows first (-3 for the merged Wi-Fi entry). */
    fun exposeDeviceResetGuidePage(linkMode: Int) = flowEvent("activator_reset_guide_show", "link_mode" to linkMode)

    fun trackPairingAssistantEntry() = flowEvent("activator_pairing_assistant_entry")

    /** Search result page: the user cancelled one device's pairing. */
    fun clickCancelActive(linkMode: Int, uniqueId: String) =
        flowEvent("activator_search_result_cancel_active", "link_mode" to linkMode, "unique_id" to uniqueId)

    /** Search result page: the user closed the page. */
    fun clickQuitSearchResult(linkMode: Int) = flowEvent("activator_search_result_quit", "link_mode" to linkMode)

    /** Search result page: the dialog asking whether to stop pairing showed. */
    fun exposeCancelActiveDialog(linkMode: Int) = flowEvent("activator_cancel_active_dialog_show", "link_mode" to linkMode)

    /** Search result page: the user left pairing from that dialog. */
    fun clickCancelActiveContinue(linkMode: Int) = flowEvent("activator_cancel_active_dialog_quit", "link_mode" to linkMode)

    /** Search result page: the page started an EZ scan. */
    fun searchResultPageStartEZ(token: String?) = flowEvent("activator_search_result_start_ez", "token" to (token ?: ""))

    private fun flowEvent(eventId: String, vararg values: Pair<String, Any>) {
        val params = HashMap<String, Any>()
        currentRtId?.let { params["rt_id"] = it }
        currentEntranceType?.let { params["entrance_type"] = it }
        params.putAll(values)
        eventUpload(eventId, params)
    }

    companion object {
        private val sharedInstance by lazy { ThingActivatorEventPointsUploadKit() }

        @JvmStatic
        fun getInstance(): ThingActivatorEventPointsUploadKit = sharedInstance
    }
}
