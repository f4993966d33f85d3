// Stand-in for the earphone SDK's cloud-sync switch bean: whether records sync to the cloud, over which
// networks (a SyncType value), and when the setting last changed.
package com.calverex.smart.earphone.enhance.api.bean

class CloudSyncSwitchParam {
    var enabled: Boolean = false
    var syncType: Int? = null
    var modifyTime: Long = 0L
}
