/*
 * Holds one device configuration in nullable fields that default to null, and the class is
 * Serializable. Port information is not stored as a field. Instead it is built on demand from
 * fanModel, cList and aList.
 */
package com.ralbenia.intelligent.view.activity.energeek.bean

import com.ralbenia.intelligent.view.activity.energeek.utils.EnerGeekDataResolveManager
import java.io.Serializable

/**
 * 设备配置
 */
data class GeekDeviceConfig(
    /*包序号*/
    val pkgNo: Int? = null,
    /*充电模式*/
    val chargeMode: Int? = null,
    val screenBrightness: Int? = null,
    val screenMode: Int? = null,
    val fanSwitch: Int? =null,
    val fanSpeed: Int? = null,
    val fanMode: Int? = null,
    val memorialTime: Long? = null,
    /*时间格式*/
    val clockFormat: Int? = null,
    /*免打扰开始时间*/
    val restStart: Long? = null,
    /*免打扰结束时间*/
    val restEnd: Long? = null,
    /*免打扰重复*/
    val restReset: Int? = null,
    val restTime: Long? = null,
    val fanModel: Int? = null,
    val smartOff: Int? = null,
    val pageSwitch: Long? = null,

    val pageCount: Int? = null,

    val pages: List<Int>? = null,

    val cList: List<Int>? = null,
    val aList: List<Int>? = null,

    val screensaverInfo: ScreensaverData? = null,
): Serializable{
    /**
     * Delegates to EnerGeekDataResolveManager on every call and passes the three fields as they
     * are, nulls included. No result is cached.
     */
    fun getPortInfoData(): PortInfoData {
        return EnerGeekDataResolveManager.buildPortInfoData(
            fanModel,
            cList,
            aList
        )
    }
}
