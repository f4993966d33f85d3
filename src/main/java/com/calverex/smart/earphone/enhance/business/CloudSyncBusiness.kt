/*
 * Reads the cloud sync switch with one request that posts no fields; the expected result class is
 * CloudSyncSwitchData, and the listener passed in is handed straight to the inherited
 * asyncRequest.
 */
package com.calverex.smart.earphone.enhance.business

import com.calverex.smart.ai.audio.sync.bean.CloudSyncSwitchData
import com.calverex.smart.android.base.ApiParams
import com.calverex.smart.android.network.Business

class CloudSyncBusiness : Business() {

    /**
     * 获取云端同步开关
     */
    private val API_CLOUD_SYNC_SWITCH_SAVE = "m.wearable.sync.switch.get"

    /**
     * 获取云端同步开关
     */
    fun getCloudSyncSwitch(listener: ResultListener<CloudSyncSwitchData>) {
        val params = ApiParams(API_CLOUD_SYNC_SWITCH_SAVE, "1.0")
        params.setSessionRequire(true)
        asyncRequest(params, CloudSyncSwitchData::class.java, listener)
    }
}
