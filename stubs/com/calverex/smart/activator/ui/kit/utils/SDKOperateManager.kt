// Stand-in for the device SDK pairing kit's access to the current home: no device cloud here, so nobody has a home,
// the home id is 0 and it has no rooms.
package com.calverex.smart.activator.ui.kit.utils

import com.calverex.smart.activator.ui.kit.bean.ThingActivatorSubRelationBean

object SDKOperateManager {
    /** The current home's id; 0 when there is none. */
    @JvmStatic
    fun getSpaceId(): Long = 0L

    /** The current home's rooms. */
    @JvmStatic
    fun getSubRelationList(): List<ThingActivatorSubRelationBean>? = emptyList()

    /** The loaded device with this id, or null. */
    @JvmStatic
    fun getDeviceBean(devId: String?): com.calverex.smart.sdk.bean.DeviceBean? =
        if (devId.isNullOrEmpty()) null else com.calverex.smart.activator.core.kit.ThingActivatorDeviceCoreKit.getDataInstance().getDev(devId)

    /** Whether the user is a guest (not signed in). */
    @JvmStatic
    fun isTourist(): Boolean = !com.calverex.smart.home.sdk.ThingHomeSdk.getUserInstance().isLogin()

    /** The current home's devices. */
    @JvmStatic
    fun getDeviceList(): List<com.calverex.smart.sdk.bean.DeviceBean> =
        com.calverex.smart.home.sdk.ThingHomeSdk.getDataInstance().getHomeDeviceList(getSpaceId())

    /** The home's SIG mesh network, made when it has none. */
    @JvmStatic
    fun queryAndCreateSigMeshNetwork(callback: com.calverex.smart.home.sdk.callback.IThingResultCallback<com.calverex.smart.sdk.bean.SigMeshBean>) {
        noCloud { callback.onError(NO_CLOUD, NO_CLOUD_MSG) }
    }

    /** The home's Bluetooth mesh network, made when it has none. */
    @JvmStatic
    fun queryAndCreateMeshNetwork(callback: com.calverex.smart.home.sdk.callback.IThingResultCallback<com.calverex.smart.sdk.bean.BlueMeshBean>) {
        noCloud { callback.onError(NO_CLOUD, NO_CLOUD_MSG) }
    }

    /** Puts the device in the room. */
    @JvmStatic
    fun addDevice2SubRelation(relationId: Long, devId: String, callback: com.calverex.smart.sdk.api.IResultCallback) {
        noCloud { callback.onError(NO_CLOUD, NO_CLOUD_MSG) }
    }

    /** Puts the device in the room; done runs once the room answered. */
    @JvmStatic
    fun addDevice2SubRelation(relationId: Long, devId: String, done: () -> Unit) {
        addDevice2SubRelation(relationId, devId, object : com.calverex.smart.sdk.api.IResultCallback {
            override fun onError(code: String?, error: String?) = done()
            override fun onSuccess() = done()
        })
    }

    @JvmStatic
    fun addDeviceListToSubRelation(relationId: Long, devIds: List<String>, callback: com.calverex.smart.sdk.api.IResultCallback) {
        noCloud { callback.onError(NO_CLOUD, NO_CLOUD_MSG) }
    }

    /** Takes the device out of the room. */
    @JvmStatic
    fun deleteDeviceSubRelation(relationId: Long, devId: String, callback: com.calverex.smart.sdk.api.IResultCallback) {
        noCloud { callback.onError(NO_CLOUD, NO_CLOUD_MSG) }
    }

    /** The room the device is in, or null: rooms come from the device cloud, so no device is in one here. */
    @JvmStatic
    fun getDeviceSubRelationBean(devId: String): ThingActivatorSubRelationBean? = null

    private const val NO_CLOUD = "NO_CLOUD_SERVICE"
    private const val NO_CLOUD_MSG = "no device cloud"

    private fun noCloud(report: () -> Unit) {
        android.os.Handler(android.os.Looper.getMainLooper()).post(report)
    }
}
