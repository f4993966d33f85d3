package com.calverex.smart.ai.audio.sync

/**
 * Progress of syncing one record from the cloud: running, done, or failed with the server's code
 * and message.
 */
sealed class RecordSyncState {
    object Syncing : RecordSyncState()

    object Success : RecordSyncState()

    data class Error(val code: String?, val message: String?) : RecordSyncState()
}
