/*
 * Process-wide singleton holding the activation flow's shared state: the chosen third-level
 * category, a replacement scan device, tracking data, the room id and an EZ failure counter. Every
 * property is a plain mutable global, so any screen that writes one changes what later screens
 * read. Feature switches are read from PackConfig, with values from app resources as the defaults.
 * The iBeacon mode is resolved through a chain of fallbacks. trackData and the hotspot list both
 * depend on targetActivatorCategory, so it must be set before either is called.
 */
package com.calverex.smart.activator.ui.kit.constant

import android.text.TextUtils
import com.calverex.smart.activator.core.kit.bean.CategoryLevelThirdBean
import com.calverex.smart.activator.core.kit.bean.ThingActivatorScanDeviceBean
import com.calverex.smart.activator.ui.kit.R
import com.calverex.smart.activator.ui.kit.ThingDataTrackManager
import com.calverex.smart.activator.ui.kit.bean.ThingActivatorSubRelationBean
import com.calverex.smart.activator.ui.kit.utils.SDKOperateManager
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.sdk.ThingSdk
import com.calverex.smart.thingpackconfig.PackConfig

object ActivatorContext {
    private const val TAG_CONTEXT = "ActivatorContext"

    // 当前经过选择确认的面板分类
    var targetActivatorCategory: CategoryLevelThirdBean? = null

    // 选择的替换旧设备
    var targetReplacePidScanBean: ThingActivatorScanDeviceBean? = null

    // 埋点数据
    var trackMap: Map<String, Any>? = null

    // 当前选择的房间id
    var mCurrentRoomId: Long = 0L
        set(roomId) {
            field = roomId
            L.d(TAG_CONTEXT, "set mCurrentRoomId:$field")
        }
        get() {
            // Zero means unset, so the getter falls back to the first sub-relation's id. If that
            // list is null or empty the value stays 0, and the lookup runs again on the next read.
            if (field == 0L) {
                val activatorSubRelationBean: ThingActivatorSubRelationBean? =
                    SDKOperateManager.getSubRelationList()?.firstOrNull()
                field = activatorSubRelationBean?.id ?: 0L
            }
            L.d(TAG_CONTEXT, "get mCurrentRoomId:$field")
            return field
        }

    var ezConfigFailureCount: Int = 0

    val iBeaconSupportType: IBeaconSupportType
        get() {
            val resources = ThingSdk.getApplication().resources
            // 1) 读取资源整型默认值（读取失败时兜底 CDM）
            val resDefaultInt = try {
                resources.getInteger(R.integer.support_ibeacon_mode)
            } catch (_: Throwable) {
                IBeaconSupportType.CDM.rawValue
            }

            // An out-of-range resource integer is normalised to CDM's raw value, so the lookup at
            // step 5 always finds a mode.
            val resDefault = IBeaconSupportType.fromRaw(resDefaultInt)?.rawValue ?: IBeaconSupportType.CDM.rawValue

            // 2) 从 PackConfig 读取（优先静态，再动态）
            val raw: Int? = (PackConfig.staticValueString("support_ibeacon_mode", null)
                ?: PackConfig.getString("support_ibeacon_mode", null))
                ?.trim()?.toIntOrNull()

            // 3) 若映射成功，直接返回
            raw?.let { r ->
                IBeaconSupportType.fromRaw(r)?.let { return it }
            }

            // 4) 无法映射：回落到旧资源布尔键
            val legacy = try {
                // If reading the resource boolean throws, legacy is false and resolution continues
                // with the resource integer.
                PackConfig.getBoolean(
                    "is_support_ibeacon",
                    resources.getBoolean(R.bool.is_support_ibeacon)
                )
            } catch (_: Throwable) {
                false
            }

            if (legacy) {
                return IBeaconSupportType.LOCATION
            }

            // 5) 再回落到资源的整型默认值
            IBeaconSupportType.fromRaw(resDefault)?.let { return it }

            // 6) 兜底默认
            return IBeaconSupportType.CDM
        }

    // 是否支持wifi近场发现配置弹窗
    fun isApEzDialogEnable(): Boolean {
        return PackConfig.getBoolean(
            "is_ap_ez_dialog_enable",
            ThingSdk.getApplication().resources.getBoolean(R.bool.is_ap_ez_dialog_enable)
        )
    }

    // 是否支持蓝牙进行关联
    fun isSupportBluetooth(): Boolean {
        var isBlemeshSupport = PackConfig.getBoolean(
            "is_need_blemesh_support",
            ThingSdk.getApplication().resources.getBoolean(R.bool.is_need_blemesh_support)
        )!!
        var isBleSupport = PackConfig.getBoolean(
            "is_need_ble_support",
            ThingSdk.getApplication().resources.getBoolean(R.bool.is_need_ble_support)
        )
        // Bluetooth counts as supported when either the mesh flag or the plain BLE flag is
        // enabled.
        return isBlemeshSupport || isBleSupport
    }

    fun isSupportIBeaconDevice(): Boolean {
        // LOCATION and CDM both count as support; only raw value 0 disables iBeacon.
        return iBeaconSupportType != IBeaconSupportType.NOT_SUPPORTED
    }

    // 当前选择的设备详情页会执行激活配网，进入sdk之前先存储当前选择设备的数据，为后续埋点使用
    fun trackData(configModeType: Int) {
        // Nothing happens without a selected category. A linkmode of 0 is left out, and the stored
        // trackMap is replaced only when the new map is non-empty, so an earlier map otherwise
        // stays in place.
        var thirdLevelBean = targetActivatorCategory
        var trackMap: HashMap<String, Any> = HashMap()
        thirdLevelBean?.let {
            if (!TextUtils.isEmpty(it.category)) {
                trackMap["category"] = (it.category)
            }
            if (configModeType != 0) {
                trackMap["linkmode"] = (configModeType)
            }
            if (trackMap.isNotEmpty()) {
                ThingDataTrackManager.uploadTrackData(trackMap)
                L.d("autoTrackData", trackMap.toString())
                // 给后续的埋点上配置..
                this@ActivatorContext.trackMap = trackMap
            }
        }
    }

    // 按 | 分割热点名称，每项加上 -XXXX 后缀
    fun getThirdCategoryDetailHotSpotListByPid(): MutableList<String> {
        // Example: "A|B||" splits into A, B, "", "". The trailing blanks are dropped, giving
        // A-XXXX and B-XXXX. Inner blanks survive, so "A||B" also yields a bare -XXXX. The result
        // is an empty list when there is no category, display or hotspot name.
        val list: MutableList<String> = mutableListOf()
        targetActivatorCategory?.let {
            if (it.display == null) {
                return@let
            }
            it.display.hotspotName?.let { hotspotName ->
                if (!TextUtils.isEmpty(hotspotName)) {
                    // 使用正则表达式分割字符串（处理特殊字符）
                    val parts = hotspotName.split("\\|".toRegex())

                    // 去掉末尾的空字符串
                    val filteredParts =
                        parts.reversed().dropWhile { it.isEmpty() }.reversed()

                    // 遍历拼接backupName
                    filteredParts.forEach { backupItem ->
                        list.add("$backupItem-XXXX")
                    }
                }
            }
        }
        return list
    }
}
