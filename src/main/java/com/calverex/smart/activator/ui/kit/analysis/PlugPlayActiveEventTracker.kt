/*
 * Keeps one device's context in process-wide mutable fields and turns each tracking call into a
 * parameter map, which it sends to ThingActivatorEventPointsUploadKit under one of three fixed
 * event ids. bindCurrentDevice should run before tracking, because baseParams stamps the bound
 * context onto every event. clearContext, or a later bind, resets every field, including the Wi-Fi
 * count. trackWifiListScanResult feeds the count that the other two track methods report, and
 * markPlugPlayActivated changes flags on the bound device partway through the flow. Only
 * currentWifiCount is volatile; the other fields have no synchronization.
 */
package com.calverex.smart.activator.ui.kit.analysis

import com.calverex.smart.android.common.utils.L
import kotlin.jvm.JvmOverloads
import kotlin.jvm.JvmStatic

object PlugPlayActiveEventTracker {

    /**
     * Values for the action key. ACTION_REFRESH and ACTION_MANUAL_INPUT use the same strings as
     * SOURCE_REFRESH and SOURCE_MANUAL_INPUT, so only the parameter key tells the two kinds apart.
     */
    @JvmField
    val ACTION_SHOW = "show"

    @JvmField
    val ACTION_SHOW_EMPTY = "show_empty"

    @JvmField
    val ACTION_REFRESH = "refresh"

    @JvmField
    val ACTION_MANUAL_INPUT = "manual_input"

    @JvmField
    val ACTION_CLOSE = "close"

    @JvmField
    val ACTION_RESELECT_WIFI = "reselect_wifi"

    @JvmField
    val ACTION_REINPUT_PASSWORD = "reinput_password"

    @JvmField
    val ACTION_SELECT_WIFI = "select_wifi"

    @JvmField
    val ACTION_SKIP_WIFI = "skip_wifi"

    @JvmField
    val ACTION_CLOSE_CONFIRM = "close_confirm"

    @JvmField
    val ACTION_CLOSE_CANCEL = "close_cancel"

    @JvmField
    val ACTION_WIFI_INFO_SUBMIT = "wifi_info_submit"

    /**
     * Values for the source key.
     */
    @JvmField
    val SOURCE_INITIAL = "initial"

    @JvmField
    val SOURCE_REFRESH = "refresh"

    @JvmField
    val SOURCE_MANUAL_INPUT = "manual_input"

    @JvmField
    val SOURCE_WRONG_PASSWORD_ALERT = "wrong_password_alert"

    @JvmField
    val SOURCE_WIFI_ALERT = "wifi_alert"

    @JvmField
    val SOURCE_WIFI_LIST = "wifi_list"

    @JvmField
    val SOURCE_EMPTY_WIFI_LIST_ALERT = "empty_wifi_list_alert"

    @JvmField
    val SOURCE_ROUTER_ERROR_WIFI_LIST = "router_error_wifi_list"

    @JvmField
    val SOURCE_INITIAL_WIFI_LIST = "initial_wifi_list"

    /**
     * Values for the error_type key.
     */
    @JvmField
    val ERROR_TYPE_OTHER = "other"

    @JvmField
    val ERROR_TYPE_ROUTER_NOT_FOUND = "router_not_found"

    @JvmField
    val ERROR_TYPE_DHCP_ERROR = "dhcp_error"

    @JvmField
    val ERROR_TYPE_WRONG_PASSWORD = "wrong_password"

    @JvmField
    val ERROR_TYPE_CONFIG_INFO_ERROR = "config_info_error"

    @JvmField
    val ERROR_TYPE_ROUTER_CONNECT_FAILED = "router_connect_failed"

    @JvmField
    val ERROR_TYPE_WIFI_LIST_SCAN_FAILED = "wifi_list_scan_failed"

    private const val EVENT_INITIAL_WIFI_LIST_ACTION = "thing_Hveh6zM8bW7DOYbJOHAD1x70vhZhdvFT"

    private const val EVENT_WIFI_ERROR_ACTION = "thing_Eg5XkOfMD02aPnGRRXbLbZSq5E4RcYnB"

    private const val EVENT_WIFI_LIST_RESULT = "thing_al0osz5eDNbIEpQmkmKwzvg9h1pm703h"

    private const val TAG = "PlugPlayActiveEvent"

    /**
     * Context read by baseParams. It is written only by bindCurrentDevice, clearContext and
     * markPlugPlayActivated, plus updateWifiCount for the count.
     */
    private var currentUuid: String? = null

    private var currentDevId: String? = null

    private var currentDeviceType: Int = 0

    private var currentSupportPlugPlay: Boolean = false

    private var currentSupportSchemaPreconfig: Boolean = false

    private var currentPlugPlayActivated: Boolean = false

    @Volatile
    private var currentWifiCount: Int = 0

    @JvmOverloads
    @JvmStatic
    fun bindCurrentDevice(
        uuid: String?,
        devId: String? = null,
        deviceType: Int = 0,
        supportPlugPlay: Boolean = false,
        supportSchemaPreconfig: Boolean = false
    ) {
        currentUuid = uuid
        currentDevId = devId
        currentDeviceType = deviceType
        currentSupportPlugPlay = supportPlugPlay
        currentSupportSchemaPreconfig = supportSchemaPreconfig
        // Resetting the activated flag and the count stops the previous device's state from
        // leaking into this device's events.
        currentPlugPlayActivated = false
        currentWifiCount = 0
    }

    @JvmOverloads
    @JvmStatic
    fun trackInitialWifiListAction(action: String, source: String, wifiIndex: Int? = null) {
        val params = baseParams().apply {
            put("action", action)
            put("source", source)
            put("wifi_count", currentWifiCount)
            if (wifiIndex != null) {
                put("wifi_index", wifiIndex)
            }
        }
        upload(EVENT_INITIAL_WIFI_LIST_ACTION, params)
    }

    @JvmOverloads
    @JvmStatic
    fun trackWifiErrorAction(
        source: String,
        action: String,
        errorType: String? = null,
        errorCode: String? = null,
        errorDomain: String? = null,
        scanErrorCode: String? = null,
        scanErrorDomain: String? = null
    ) {
        val params = baseParams().apply {
            put("source", source)
            put("action", action)
            put("wifi_count", currentWifiCount)
            // A null or empty value leaves the key out of the map, so the event never carries a
            // blank field.
            if (!errorType.isNullOrEmpty()) {
                put("error_type", errorType)
            }
            if (!errorCode.isNullOrEmpty()) {
                put("error_code", errorCode)
            }
            if (!errorDomain.isNullOrEmpty()) {
                put("error_domain", errorDomain)
            }
            if (!scanErrorCode.isNullOrEmpty()) {
                put("scan_error_code", scanErrorCode)
            }
            if (!scanErrorDomain.isNullOrEmpty()) {
                put("scan_error_domain", scanErrorDomain)
            }
        }
        upload(EVENT_WIFI_ERROR_ACTION, params)
    }

    @JvmOverloads
    @JvmStatic
    fun trackWifiListScanResult(
        source: String,
        success: Boolean,
        wifiCount: Int,
        errorCode: String? = null,
        errorDomain: String? = null
    ) {
        // Only a successful scan replaces the stored count. After a failed scan, later events keep
        // reporting the previous count, while this event still reports the wifiCount passed in.
        if (success) {
            updateWifiCount(wifiCount)
        }
        val params = baseParams().apply {
            put("source", source)
            put("success", success)
            // This clamps the same way as updateWifiCount, so a wifiCount of -1 is sent as 0.
            put("wifi_count", if (wifiCount < 0) 0 else wifiCount)
            if (!errorCode.isNullOrEmpty()) {
                put("error_code", errorCode)
            }
            if (!errorDomain.isNullOrEmpty()) {
                put("error_domain", errorDomain)
            }
        }
        upload(EVENT_WIFI_LIST_RESULT, params)
    }

    @JvmStatic
    fun clearContext() {
        currentUuid = null
        currentDevId = null
        currentDeviceType = 0
        currentSupportPlugPlay = false
        currentSupportSchemaPreconfig = false
        currentPlugPlayActivated = false
        currentWifiCount = 0
    }

    @JvmStatic
    fun markPlugPlayActivated(devId: String?) {
        // This forces support_schema_preconfig to true whatever bindCurrentDevice set.
        currentPlugPlayActivated = true
        currentSupportSchemaPreconfig = true
        // A null or empty devId keeps the id given at bind time.
        if (!devId.isNullOrEmpty()) {
            currentDevId = devId
        }
    }

    @JvmStatic
    fun updateWifiCount(count: Int) {
        // A negative count is stored as 0; for example, -3 becomes 0.
        currentWifiCount = if (count < 0) 0 else count
    }

    private fun baseParams(): MutableMap<String, Any> {
        val params = mutableMapOf<String, Any>()
        // uuid and dev_id are added only when non-empty. device_type and the three flags are
        // always present.
        currentUuid?.takeIf { it.isNotEmpty() }?.let { params["uuid"] = it }
        currentDevId?.takeIf { it.isNotEmpty() }?.let { params["dev_id"] = it }
        params["device_type"] = currentDeviceType
        params["support_plugplay"] = currentSupportPlugPlay
        params["support_schema_preconfig"] = currentSupportSchemaPreconfig
        params["plugplay_activated"] = currentPlugPlayActivated

        // currentRtId and currentEntranceType are read from the kit instance on each call, so they
        // reflect the kit's state when the event is built, not when the device was bound.
        ThingActivatorEventPointsUploadKit.getInstance().run {
            currentRtId?.takeIf { it.isNotEmpty() }?.let {
                params["utm_rtid"] = it
            }
            currentEntranceType?.takeIf { it.isNotEmpty() }?.let {
                params["activatorEntryType"] = it
            }
        }
        return params
    }

    private fun upload(eventId: String, params: Map<String, Any>) {
        // Catching any Throwable keeps a failing upload from propagating into the calling flow.
        // The event id and message are passed to L.w instead.
        try {
            ThingActivatorEventPointsUploadKit.getInstance().eventUpload(eventId, params)
        } catch (throwable: Throwable) {
            L.w(TAG, "upload event $eventId failed: ${throwable.message}")
        }
    }
}
