package com.calverex.smart.earphone.enhance.bean

/**
 * The states of a recording. ANY stands for every state in a strategy mapping.
 */
enum class RecordingState {
    IDLE,
    INITIALIZED,
    RECORDING,
    PAUSING,
    RESUMING,
    STOPPED,
    DESTROYED,
    ANY;

    /** The state's name as written in logs. */
    val desc: String
        get() = name
}
