/*
 * Holds shared numeric and string codes for device state, record state and the record control data
 * points, exposed as compile-time constants on the companion object so callers use Constant.NAME
 * without an instance.
 */
package com.calverex.smart.earphone.enhance.common.constant

class Constant {
    companion object {
        /**
         * Device status codes run from 1 to 3; DEVICE_NOT_EXIST is a separate string id, not one
         * of these Int codes.
         */
        const val DEVICE_STATUS_ONLINE = 1

        const val DEVICE_STATUS_OFFLINE = 2

        const val DEVICE_STATUS_NOT_EXIST = 3

        const val DEVICE_NOT_EXIST = "-1"

        /**
         * Record states run 0 to 3 in the order init, recording, paused, stopped.
         */
        const val RECORD_STATUS_INIT = 0

        const val RECORD_STATUS_RECORDING = 1

        const val RECORD_STATUS_PAUSED = 2

        const val RECORD_STATUS_STOP = 3

        const val AI_FUNCTION_SET_DP = "ai_function_set"

        const val RECORD_DP_SUCCESS = "0"

        const val FILE_UPLOAD_PARAMS_ERROR_CODE = "20001"

        const val APP_RECORD_START_MES = "app_record_start_mes"
        const val APP_RECORD_STOP_MES = "app_record_stop_mes"
        const val APP_RECORD_PAUSE_MES = "app_record_pause_mes"
        const val APP_RECORD_RESUME_MES = "app_record_resume_mes"
        const val PAUSE_HEARTBEAT_MES: String = "pause_heartbeat_mes"
        const val DEVICE_START_CALLBACK_MES = "device_start_callback_mes"
        const val DEVICE_STOP_CALLBACK_MES = "device_stop_callback_mes"
        const val DEVICE_REMOVE_MES = "device_remove_mes"

        const val RECORD_FRAME_LENGTH: Int = 20

        const val RECORD_DATA_TIMEOUT: Int = 10000

        const val RECORD_TIME_MAX_LIMIT = 18000

        const val RECORD_TASK_TIMER_TIMEOUT = 15000

        /**
         * Values sent on the record_control data point are stringified digits "0" to "7", separate
         * from the Int RECORD_STATUS codes above; the interrupt data point instead takes the words
         * "start" and "end".
         */
        const val RECORD_DP = "record_control"
        const val INTERRUPT_DP = "record_interrupt"
        const val MODE_SWITCH_DP = "buds_mode_switch_request"
        const val MODE_SWITCH_RESPONSE_DP = "buds_mode_switch_response"
        const val RECORD_CONTROL_START = "0"
        const val RECORD_CONTROL_PAUSE = "1"
        const val RECORD_CONTROL_RESUME = "2"
        const val RECORD_CONTROL_STOP = "3"
        const val RECORD_CONTROL_HEARTBEAT = "4"
        const val RECORD_CONTROL_DEVICE_START = "5"
        const val RECORD_CONTROL_DEVICE_STOP = "6"
        const val RECORD_CONTROL_DEVICE_SWITCH_CHANNEL = "7"
        const val INTERRUPT_CONTROL_START = "start"
        const val INTERRUPT_CONTROL_STOP = "end"

        /**
         * DIR_EARPHONE wraps the same name in slashes for joining into paths, while
         * DIR_EARPHONE_STRING is the bare name.
         */
        const val DIR_EARPHONE_STRING = "earphone"
        const val DIR_EARPHONE = "/earphone/"
        const val EARPHONE_ENHANCE_TAG_HEADER = "earphone_enhance_"
    }
}
