/*
 * Holds charging-gun BLE command strings, written as hex; only the device query request currently
 * has a value.
 */
package com.ralbenia.intelligent.view.activity.charging_gun.constant

object ChargingGunCmdConstant {

    object Request {
        const val CMD_QUERY_INFO: String =
            "55AA1004000D01020405060708090A11131416"
    }

    object Response

    object CmdResultFlag

    object DeviceQueryInfoCmd


}
