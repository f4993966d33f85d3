package com.calverex.smart.ai.audio.sync.bean

/** The stage of a sync run. */
enum class SyncStatus {
    IDLE,
    WAITING,
    IN_PROGRESS,
    FINISH,
    ERROR,
}

/** A sync run's stage and, once it stopped with ERROR, the code and message of why. */
data class SyncStatusInfo(
    var syncStatus: SyncStatus = SyncStatus.IDLE,
    var errorCode: Int? = null,
    var errorMsg: String? = null,
)
