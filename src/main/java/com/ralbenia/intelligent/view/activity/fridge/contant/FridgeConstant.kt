/*
 * Groups the string codes and integer tags used to build and parse fridge BLE frames. Function
 * codes are the two hex characters at the start of each response chunk, WRITE is the type value
 * marking a write frame, and TempTag values are the keys for preset temperatures.
 */
package com.ralbenia.intelligent.view.activity.fridge.contant

object FridgeConstant {
    object ResultStatus

    object RwType

    /**
     * Matching uses String.startsWith, which is case-sensitive, so "0A" will not match a chunk
     * that begins with "0a".
     */
    object FunctionCode {
        const val VERSION = "01"
        const val CUR_STATE = "02"
        const val CUR_TEMP = "03"
        const val SET_TEMP = "04"

        const val TEMP_UNIT = "07"
        const val DEVICE_MODEL = "06"
        const val FAULT_WARN = "09"
        const val LOCK_STATE = "0A"
    }

    object FunctionType {
        const val WRITE = "02"
    }

    object DeviceModel

    object LockState {
        const val TAG_LOCK = "01"
    }

    object DeviceState {
        const val ONLINE = "01"
    }

    /**
     * These tags run from 0x01 to 0x08 in order of rising temperature, and getTempValueByTag
     * switches on them.
     */
    object TempTag {
        const val FU_20 = 0x01
        const val FU_15 = 0x02
        const val FU_10 = 0x03
        const val FU_5 = 0x04
        const val PO_0 = 0x05
        const val PO_5 = 0x06
        const val PO_10 = 0x07
        const val PO_15 = 0x08
    }

    object TempUnitFlag {
        const val CELSIUS ="\u2103"//=℃ 摄氏度
        const val FAHRENHEIT = "\u2109"//=℉华氏度
    }
    object TempUnit

    object DeviceVersionTag
}
