package com.calverex.smart.earphone.enhance.manager.bean

/**
 * How a full sync of the records with the cloud ended: done, failed, or not started because one
 * already runs.
 */
enum class SyncResult {
    SUCCESS,
    FAIL,
    SYNCING
}
