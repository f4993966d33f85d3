/*
 * Wraps a firmware-list callback for a locally connectable device: on success, the first returned
 * entry is stored in the local version cache under devId and the list is passed on, while errors
 * pass through unchanged.
 */
package com.calverex.smart.ota.biz.logic

import com.calverex.smart.android.common.utils.L
import com.calverex.smart.android.device.bean.UpgradeInfoBean
import com.calverex.smart.device.bean.FirmwareUpgradeInfoBean
import com.calverex.smart.ota.biz.cache.DefaultLocalConnectionCache
import com.calverex.smart.sdk.api.IThingDataCallback

class LocalConnectionFirmwareCallback(
    private val versionCache : DefaultLocalConnectionCache, private val devId : String,
    private val callback : IThingDataCallback<MutableList<UpgradeInfoBean>>?
) : IThingDataCallback<MutableList<UpgradeInfoBean>> {

    override fun onSuccess(result : MutableList<UpgradeInfoBean>?) {
        // A null or empty list skips the cache write but is still forwarded; a non-empty list's
        // first entry is cast to FirmwareUpgradeInfoBean, so it must be that subtype.
        if (result != null && result.isNotEmpty()) {
            versionCache.setFirmwareInfo(devId, result.first() as FirmwareUpgradeInfoBean)
        }
        L.i("firmware_ota_DefaultOtaLogic", "Cloud fetch ipc dev firmware info succeed, result: $result")
        callback?.onSuccess(result)
    }

    override fun onError(errorCode: String?, errorMessage: String?) {
        callback?.onError(errorCode, errorMessage)
    }
}
