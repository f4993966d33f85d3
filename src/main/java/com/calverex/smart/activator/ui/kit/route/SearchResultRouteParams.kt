/*
 * Holds setup values and flattens them into a Bundle under fixed string keys for the receiving
 * screen. The required mode, navigation type and timeout are always written. Each optional value
 * is written only when present.
 */
package com.calverex.smart.activator.ui.kit.route

import android.os.Bundle
import com.calverex.smart.activator.core.kit.bean.ThingActivatorScanDeviceBean
import java.io.Serializable
import java.util.ArrayList

data class SearchResultRouteParams(
    val linkMode: Int,
    val navType: Int = 1,
    val timeout: Long = 120L,
    val ssid: String? = null,
    val pwd: String? = null,
    val token: String? = null,
    val uuid: String? = null,
    val gwId: String? = null,
    val mac: String? = null,
    val securityConfig: String? = null,
    val scanDeviceList: List<ThingActivatorScanDeviceBean>? = null,
    val staticIPConfig: Serializable? = null
) {
    /**
     * Null fields are skipped rather than stored as null, so the reader sees an absent key and
     * falls back to its own default.
     */
    fun toBundle(): Bundle = Bundle().apply {
        putInt("config_mode", linkMode)
        putInt("nav_type", navType)
        putLong("active_timeout", timeout)
        ssid?.let { putString("config_ssid", it) }
        pwd?.let { putString("config_pass", it) }
        token?.let { putString("config_token", it) }
        uuid?.let { putString("config_uuid", it) }
        gwId?.let { putString("config_gwid", it) }
        mac?.let { putString("config_mac", it) }
        securityConfig?.let { putString("config_ap_security_config", it) }
        this@SearchResultRouteParams.staticIPConfig?.let { putSerializable("static_ip_config", it) }
        // An empty list is skipped like a null one, and the list is copied into an ArrayList
        // because the List interface is not Serializable.
        scanDeviceList?.takeIf { it.isNotEmpty() }?.let {
            putSerializable("scan_device_list", ArrayList(it))
        }
    }
}
