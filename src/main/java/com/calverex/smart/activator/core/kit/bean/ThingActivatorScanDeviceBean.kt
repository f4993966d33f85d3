/*
 * Carries one device found by scanning, including its scan types, supported activation modes,
 * product ids, capability flags and optional Matter discovery data. Everything except uniqueId is
 * mutable, so fields can be filled in after construction. The Matter helpers read through
 * matterInfoExtra.
 */
package com.calverex.smart.activator.core.kit.bean

import com.calverex.smart.activator.core.kit.constant.ThingActivatorScanType
import com.calverex.smart.activator.core.kit.constant.ThingDeviceActiveModeEnum
import com.calverex.smart.sdk.bean.ThingMatterDiscovery
import com.calverex.smart.sdk.enums.MatterDeviceTypeEnum
import java.io.Serializable

/**
 * Every parameter has a default, so a bean can be created with only some fields set. The lists
 * start empty and mutable so callers can append to them.
 */
class ThingActivatorScanDeviceBean(
    val uniqueId:String = "",

    var name:String? = "",
    var icon:String? = "",
    var scanDeviceTypeList:MutableList<ThingActivatorScanType> = mutableListOf(),

    /**
     * 设备支持的配网方式
     */
    var supprotActivatorTypeList:MutableList<ThingDeviceActiveModeEnum> = mutableListOf(),

    var pid:String? = "",


    var isSupport5G: Boolean = false,

    /**
     * 是否为 IPC 设备
     */
    var isIpcDevice :Boolean = false,

    /**
     * matter的相关信息
     */
    var matterInfoExtra: ThingMatterDiscovery? = null,


    /**
     * 绑定安全级别
     */
    var bindLevel:Int = 0,

    /**
     * 是否支持产品替换
     *
     * 默认为 `false`，表示不支持产品替换功能。
     */
    var supportProductReplace:Boolean = false,
    /**
     * 优先的产品 ID
     */
    var priorProductId:String? = null,

    var categroyPid:String? = null
):Serializable{

    /**
     * Returns null when matterInfoExtra is absent.
     */
    fun getMatterDeviceType():MatterDeviceTypeEnum?{
        return matterInfoExtra?.deviceType
    }

    /**
     * The result is nullable. Without Matter info it is null rather than false, so callers should
     * compare with true.
     */
    fun isThingMatter():Boolean?{
        return matterInfoExtra?.isThingMatter()
    }


    /**
     * Covers every constructor field except categroyPid. Two labels print with a literal '+'
     * prefix.
     */
    override fun toString(): String {
        return "ThingActivatorScanDeviceBean(uniqueId='$uniqueId', name=$name, icon=$icon, scanDeviceTypeList=$scanDeviceTypeList, supprotActivatorTypeList=$supprotActivatorTypeList, pid=$pid, isSupport5G=$isSupport5G, isIpcDevice = $isIpcDevice, matterInfoExtra=$matterInfoExtra, bindLevel=$bindLevel, +supportProductReplace=$supportProductReplace,  +priorProductId=$priorProductId)"
    }
}
