/*
 * Enumerates record error codes, grouped into numeric ranges by source; each entry carries an Int
 * code and an optional message that defaults to an empty string.
 */
package com.calverex.smart.earphone.enhance.common.constant

enum class RecordErrorCode(val code: Int, val msg: String = "") {

    // 10001-10020：系统级错误
    UNKNOWN(10001),
    /**
     * Only this entry and PAYMENT_REQUIRED set a message; every other entry keeps msg empty.
     */
    PID_NOT_ASSOCIATED(10002, "AI_AGENT_NOT_FOUND"),

    // 网络错误
    NETWORK(10011),

    // 通话错误
    TIMEOUT(10021),
    CALL_HUNG_UP(10022),

    // 10031-10040：文件错误
    CREATE_DIR_FAIL(10031),
    CREATE_FILE_FAIL(10032),

    // 10041-10060：录音任务错误
    OPERATION_FAIL(10041),
    ALREADY_STARTED(10042),
    ALREADY_PAUSED(10043),
    ALREADY_RESUMED(10044),
    ALREADY_STOPPED(10045),
    DEVICE_REPEAT_OPERATION(10046),
    DEVICE_RECORDING(10047),
    DEVICE_NOT_RECORDING(10048),
    NOT_PAUSED(10049),
    AUDIO_FOCUS_LOSS(10050),

    // 10061-10070：Control错误
    CONTROL_TIMEOUT(10061),
    DP_NOT_SUPPORTED(10062),
    DP_VALUE_INVALID(10063),
    DEVICES_NOT_ALL_CONNECTED(10064),

    // 10071-10080：音频信号错误
    AUDIO_FORMAT_INVALID(10071),
    AUDIO_FILE_NOT_EXISTS(10072),
    AUDIO_SDK_INIT_FAIL(10073),

    // 10081-10090：其它错误
    PAYMENT_REQUIRED(10081, "INSUFFICIENT_QUOTA"),
    NO_BT_DEVICE_CONNECTED(10082),
    DEVICE_OFFLINE(10083),

    // 10211-10230
    RECORD_NOT_EXIST(10212),
    RECORD_PART_UPLOAD(10215);

    /**
     * Returns the code as decimal text, e.g. CREATE_FILE_FAIL gives "10032".
     */
    fun codeStr(): String {
        return code.toString()
    }
}
