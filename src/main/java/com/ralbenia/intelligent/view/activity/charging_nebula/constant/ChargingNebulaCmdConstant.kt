/*
 * Groups command constants under nested objects for requests, responses, result flags, device
 * query codes, upgrade type and step flags and upload record flags; no nested object declares
 * members.
 */
package com.ralbenia.intelligent.view.activity.charging_nebula.constant

/**
 * Function:指令常量
 */
object ChargingNebulaCmdConstant {

    /**
     * 请求指令
     */
    object Request

    /**
     * 响应指令
     */
    object Response

    /**
     * 操作结果标识
     */
    object CmdResultFlag

    object DeviceQueryCodeCmd

    /**
     * 升级类型标识
     */
    object UpgradeTypeFlag

    /**
     * 升级进度标识
     */
    object UpgradeStepFlag

    /**
     * 上传记录状态标志
     */
    object UploadRecordFlag

}
