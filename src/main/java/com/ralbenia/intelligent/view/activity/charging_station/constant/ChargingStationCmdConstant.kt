/*
 * Names the command groups used for charging station request, response, query and result flags.
 */
package com.ralbenia.intelligent.view.activity.charging_station.constant

/**
 * @desc 充电桩指令常量
 */
object ChargingStationCmdConstant {

    object Request

    object Response

    object DeviceQueryInfoCmd

    object CmdResultFlag
}
