package com.calverex.smart.thingappai.bean

import androidx.annotation.Keep

/**
 * <pre>
 * Component Name: DeviceActionUIBean
 * Description: 设备操作的通用UI 构建对象
 * </pre>
 *
 */
@Keep
data class DeviceActionUIBean(

    /**
     * 设备id
     */
    val deviceId: String?,

    /**
     * 群组id
     */
    val groupId: Long?,

    /**
     * 类型
     */
    val type: Int,

    /**
     * 对应图标
     */
    val icon: String?,

    /**
     * 对应名称
     */
    val name: String?,

    /**
     * 房间信息
     */
    val roomName: String?,

    /**
     * 对应执行的DPID
     */
    val dpId: String?,

    /**
     * 对应执行的DP值
     */
    val dpValue: Any?,

    /**
     * 对应DP展示名称
     */
    val dpDisplayTitle: String?,

    /**
     * 设备操作状态
     */
    val actionStatus: DeviceActionUIStatus = DeviceActionUIStatus.NORMAL
)
