package com.base.module_common.enums

/**
 * The recording step a web page asks for through executeRecordEvent: start or end the recording.
 */
enum class RecordEventState(val value: Int) {
    START(1),
    END(0)
}
