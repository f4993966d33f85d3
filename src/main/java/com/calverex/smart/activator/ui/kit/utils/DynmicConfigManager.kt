/*
 * Resolves activator feature switches for the UI. Most getters look up a boolean in PackConfig by
 * key, pass a bundled boolean resource as the default, and log the result. One switch instead
 * reads the remote activator config through a tangram service found when the object initializes.
 * Each getter reads its value again on every call, so no switch value is cached.
 */
package com.calverex.smart.activator.ui.kit.utils

import com.calverex.smart.activator.core.kit.utils.logi
import com.calverex.smart.activator.ui.kit.R
import com.calverex.smart.api.service.MicroServiceManager
import com.calverex.smart.sdk.ThingSdk
import com.calverex.smart.thingpackconfig.PackConfig
import com.calverex.smart.thingtangramapi.TangramApiService

object DynmicConfigManager {
    private const val TAG = "DynmicConfigManager"
    private const val EZ_BLE_FIRST_ENABLE = "EZBleFirstEnable"

    /**
     * Found once, when the object initializes, and may be null. In that case ezBleFirstEnable
     * returns false.
     */
    private var mTangramService: TangramApiService? = MicroServiceManager.getInstance()
        .findServiceByInterface<TangramApiService>(TangramApiService::class.java.name)

    /**
     * An empty key returns false without reading resources. Otherwise the resource value is only
     * the default argument handed to PackConfig with the key.
     */
    private fun getBooleanConfigByKey(boolsId: Int, keyName: String): Boolean = if (keyName.isEmpty()) false
    else PackConfig.getBoolean(
        keyName,
        ThingSdk.getApplication().resources.getBoolean(boolsId)
    )

    /**
     * Whether enable 5G wifi band detection
     */
    fun enable5GWifiBand(): Boolean = getBooleanConfigByKey(R.bool.enable_5g_wifi_band_detect, "enable_5g_wifi_band_detect").also {
        logi("enable5GWifiBand = $it")
    }

   /**
    * Whether enable AP detection
    */
   fun enableApDetect(): Boolean = getBooleanConfigByKey(R.bool.Enable_APDetect, "Enable_APDetect").also {
       logi("Enable_APDetect = $it")
   }
    /**
     * Whether enable AP hotspot prefix detection
     */
    fun enableApHotspotPrefix() : Boolean = getBooleanConfigByKey(R.bool.enable_ap_auto_detect, "enable_ap_auto_detect").also {
        logi("enableApHotspotPrefix = $it")
    }

    /**
     * Whether enable the wifi list dialog
     */
    fun enableWifiListDialog(): Boolean = getBooleanConfigByKey(R.bool.enable_wifi_list_dialog, "enable_wifi_list_dialog").also {
        logi("enableWifiListDialog = $it")
    }

    /**
     * Whether enable wifi info query before activator
     */
    fun enableWifiQueryBeforeActivator(): Boolean = getBooleanConfigByKey(R.bool.enable_device_wifirecommend_v2, "enable_device_wifirecommend_v2").also {
        logi("enableWifiQueryBeforeActivator = $it")
    }

    /**
     * Reads the EZBleFirstEnable switch from the remote activator config; false without the tangram service
     */
    fun ezBleFirstEnable(): Boolean {
        val tangramService = mTangramService ?: return false
        // The key builds the path "activator:EZBleFirstEnable" and is also the value name read at
        // that path. If path returns null, the safe call yields null, the log prints
        // "EZBleFirstEnable = null", and the elvis turns it into false.
        return tangramService.path("activator:$EZ_BLE_FIRST_ENABLE")
            ?.valueBoolean(EZ_BLE_FIRST_ENABLE, false)
            .also {
                logi("$EZ_BLE_FIRST_ENABLE = $it", TAG)
            } ?: false
    }

    fun getBlueTemplateInAutoScan(): Boolean = getBooleanConfigByKey(R.bool.is_activator_ble_template_support_v2, "is_activator_ble_template_support_v2").also {
        logi("getBlueTemplateInAutoScan = $it")
    }

    /**
     * Returns the stored value of the disable_ key unchanged, with no negation applied.
     */
    fun getGustUsePairDevice(): Boolean = getBooleanConfigByKey(R.bool.disable_guest_user_pair_device_v2, "disable_guest_user_pair_device_v2").also {
        logi("getGustUsePairDevice = $it")
    }

    fun isManualQrCheckBle(): Boolean = getBooleanConfigByKey(R.bool.is_activator_manual_qr_check_ble, "is_activator_manual_qr_check_ble").also {
        logi("isManualQrCheckBle = $it", TAG)
    }

    fun getPairAutoStart(): Boolean = getBooleanConfigByKey(R.bool.pair_auto_start_v2, "pair_auto_start_v2").also {
        logi("getPairAutoStart = $it")
    }

    fun getPairAutoStartIpc(): Boolean = getBooleanConfigByKey(R.bool.pair_auto_start_ipc_v2, "pair_auto_start_ipc_v2").also {
        logi("getPairAutoStartIpc = $it")
    }

    /**
     * Unlike the other getters here, this one logs nothing.
     */
    fun isAutoScanSupportMultGateway(): Boolean = getBooleanConfigByKey(R.bool.enable_gate_way_subdevice, "enable_gate_way_subdevice")

    /**
     * Whether zigbee sub devices need manual activation
     */
    fun isZigbeeManualActiveMode(): Boolean = getBooleanConfigByKey(R.bool.active_zigbee_sub_mode, "is_zigbee_sub_need_manual_active").also {
        logi("isActiveZigbeeSubActiveMode = $it")
    }
}
