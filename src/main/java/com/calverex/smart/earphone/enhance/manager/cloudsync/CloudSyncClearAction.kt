/*
 * Resets cloud sync state by calling CloudSyncStateHolder.clear() when invoked.
 */
package com.calverex.smart.earphone.enhance.manager.cloudsync

/**
 * 清除状态操作
 */
internal class CloudSyncClearAction {
   suspend operator fun invoke() {
        CloudSyncStateHolder.clear()
    }
}
