/*
 * Tells a cloud-switch listener whether a refresh is for the sync time or for the auto-sync
 * switch.
 */
package com.calverex.smart.earphone.enhance.api.listener

enum class CloudSyncRefreshType {

    /**
     * 表示云同步时间更新。
     *
     * 当设备记录文件从本地转移至云端时，需要在界面中实时更新该时间。
     */
    CLOUD_SYNC_TIME_UPDATE,

    /**
     * 表示自动同步至云端的开关状态更新。
     *
     * 此状态用于更新界面上的开关状态。
     */
    CLOUD_SYNC_SWITCH_STATE_UPDATE

}
