package com.calverex.smart.ai.audio.sync.bean

/**
 * The cloud's record-sync switch, as the cloud returns it: whether sync is on, over which networks
 * (a SyncType name) and when it was last changed.
 */
class CloudSyncSwitchData {
    var enabled: Boolean = false
    var syncType: String? = null
    var updateTime: Long = 0L
}
