/*
 * Keeps one OTA service per device id, created on demand through the SDK proxy, and passes its
 * status and BLE AP callbacks on to any number of registered listeners. getOtaService creates the
 * service and attaches one internal status listener, which records whether an upgrade is still
 * running and forwards each update to a copy of the device's listener list. addBleApOtaListener
 * attaches one BLE AP dispatcher per service in the same way. All shared maps are guarded by the
 * instance lock. When no upgrade is active and no listeners remain, clearServiceIfIdle destroys
 * the service and drops all of the device's state.
 */
package com.calverex.smart.ota.biz.manager

import com.alibaba.fastjson.JSON
import com.calverex.sdk.device.api.IBleApOtaListener
import com.calverex.sdk.device.enums.DevUpgradeStatusEnum
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.panel.ota.api.ThingOtaSdkProxy
import com.calverex.smart.sdk.api.IDevOTAListener
import com.calverex.smart.sdk.api.IThingOTAService

/**
 * ota管理者
 */
class OtaServiceManager private constructor() {
    private val map: MutableMap<String, IThingOTAService> = HashMap()
    /**
     * Holds the internal status listener that registerListener attached to each device's service.
     */
    private val mapListener: MutableMap<String, IDevOTAListener> = HashMap()
    private val currentStateMap: MutableMap<String, Boolean> = HashMap()
    private val TAG: String = "OtaServiceManager"

    //单页面升级支持多个监听
    private var outSideListener: MutableMap<String, ArrayList<IDevOTAListener>> = HashMap()
    private val bleApListeners: MutableMap<String, ArrayList<IBleApOtaListener>> = HashMap()
    /**
     * Device ids whose current service already has the BLE AP dispatcher, so the dispatcher is
     * installed at most once per service.
     */
    private val bleApDispatcherSet: MutableSet<String> = HashSet()
    /**
     * Set to true when the last status was not terminal; while it is true, cleanup is blocked.
     */
    private val upgradeActiveMap: MutableMap<String, Boolean> = HashMap()

    @Synchronized
    private fun clearServiceIfIdle(deviceId: String) {
        if (upgradeActiveMap[deviceId] == true) {
            return
        }
        val devListeners = outSideListener[deviceId]
        if (!devListeners.isNullOrEmpty()) {
            return
        }
        val bleListeners = bleApListeners[deviceId]
        if (!bleListeners.isNullOrEmpty()) {
            return
        }
        map[deviceId]?.setBleApOtaListener(null)
        map[deviceId]?.onDestroy()
        currentStateMap.remove(deviceId)
        upgradeActiveMap.remove(deviceId)
        map.remove(deviceId)
        mapListener.remove(deviceId)
        // Removing this entry lets a later addBleApOtaListener reinstall the dispatcher on the new
        // service.
        bleApDispatcherSet.remove(deviceId)
        L.d(TAG, "service removed and clear, devId=$deviceId")
    }

    @Synchronized
    private fun getBleApListenerSnapshot(deviceId: String): List<IBleApOtaListener> {
        return bleApListeners[deviceId]?.toList().orEmpty()
    }

    @Synchronized
    private fun getDevOTAListenerSnapshot(deviceId: String): List<IDevOTAListener> {
        return outSideListener[deviceId]?.toList().orEmpty()
    }

    @Synchronized
    private fun registerBleApDispatcher(deviceId: String) {
        if (bleApDispatcherSet.contains(deviceId)) {
            return
        }
        val otaService = getOtaService(deviceId) ?: return
        otaService.setBleApOtaListener(object : IBleApOtaListener {
            // Each callback below takes a snapshot and, when it is empty, logs a warning and drops
            // the event.
            override fun onOtaStart() {
                val listeners = getBleApListenerSnapshot(deviceId)
                if (listeners.isEmpty()) {
                    L.w(TAG, "ble ap start ignored, no listener. devId=$deviceId")
                    return
                }
                for (listener in listeners) {
                    listener?.onOtaStart()
                }
            }

            override fun onOtaHotspotInfoReceived(hotspotInfo: Map<String, Any>?) {
                val listeners = getBleApListenerSnapshot(deviceId)
                if (listeners.isEmpty()) {
                    L.w(TAG, "ble ap hotspot info ignored, no listener. devId=$deviceId")
                    return
                }
                for (listener in listeners) {
                    listener?.onOtaHotspotInfoReceived(hotspotInfo)
                }
            }

            override fun onOtaComplete(
                success: Boolean,
                errorCode: String?,
                errorMsg: String?
            ) {
                val listeners = getBleApListenerSnapshot(deviceId)
                if (listeners.isEmpty()) {
                    L.w(TAG, "ble ap complete ignored, no listener. devId=$deviceId")
                    return
                }
                for (listener in listeners) {
                    listener?.onOtaComplete(success, errorCode, errorMsg)
                }
            }
        })
        bleApDispatcherSet.add(deviceId)
    }

    @Synchronized
    fun addBleApOtaListener(deviceId: String, listener: IBleApOtaListener?) {
        if (listener == null) {
            return
        }
        val listenerList = bleApListeners[deviceId]
        if (listenerList.isNullOrEmpty()) {
            bleApListeners[deviceId] = arrayListOf(listener)
        } else if (!listenerList.contains(listener)) {
            listenerList.add(listener)
        }
        registerBleApDispatcher(deviceId)
    }

    @Synchronized
    fun getOtaService(deviceId: String): IThingOTAService? {
        var thingOTAService = map[deviceId]
        if (thingOTAService == null) {
            thingOTAService = ThingOtaSdkProxy.getThingOtaServerPlugin()?.newOTAServiceInstance(deviceId)
            if (thingOTAService != null) {
                map[deviceId] = thingOTAService
                registerListener(deviceId)
            }
        }
        return thingOTAService
    }

    @Synchronized
    fun addDevOTAListener(deviceId: String, devOTAListener: IDevOTAListener?) {
        if (devOTAListener == null) {
            return
        }
        val listenArray = outSideListener[deviceId]
        if (listenArray.isNullOrEmpty()) {
            val list = ArrayList<IDevOTAListener>()
            list.add(devOTAListener)
            outSideListener[deviceId] = list
        } else if (!listenArray.contains(devOTAListener)) {
            outSideListener[deviceId]?.add(devOTAListener)
        }
    }

    /**
     * Not synchronized itself; getOtaService calls it while holding the lock. The listener is
     * attached only if a service is already mapped.
     */
    fun registerListener(deviceId: String) {
        val listener = IDevOTAListener { bean ->
            L.e(TAG, "ota receive current data " + JSON.toJSONString(bean))
            // SUCCESS, FAILURE, OTA_DEVICE_PID_TYPE and TIMEOUT end the upgrade. Any other status,
            // such as a progress update, marks the upgrade active, which keeps the service alive
            // even after every listener is removed.
            val isFinish = when (bean.status) {
                DevUpgradeStatusEnum.SUCCESS,
                DevUpgradeStatusEnum.FAILURE,
                DevUpgradeStatusEnum.OTA_DEVICE_PID_TYPE,
                DevUpgradeStatusEnum.TIMEOUT -> true
                else -> {
                    false
                }
            }
            synchronized(this@OtaServiceManager) {
                upgradeActiveMap[deviceId] = !isFinish
            }
            //对所有监听的回调
            L.e(TAG, "current data$outSideListener")
            for (listener in this@OtaServiceManager.getDevOTAListenerSnapshot(deviceId)) {
                listener?.firmwareUpgradeStatus(bean)
            }
            // Cleanup runs only after a terminal status, and it still does nothing while listeners
            // remain.
            if (isFinish) {
                clearServiceIfIdle(deviceId)
            }
        }
        val service = map[deviceId]
        if (service != null) {
            service.registerDevOTAListener(listener)
            mapListener[deviceId] = listener
        }
    }

    @Synchronized
    fun removeBleApOtaListener(deviceId: String, listener: IBleApOtaListener?) {
        val listenerList = bleApListeners[deviceId] ?: return
        listenerList.remove(listener)
        if (listenerList.isEmpty()) {
            bleApListeners.remove(deviceId)
        }
        clearServiceIfIdle(deviceId)
    }

    @Synchronized
    fun removeDevOTAListener(deviceId: String, devOTAListener: IDevOTAListener?) {
        val listeners = outSideListener[deviceId] ?: return
        listeners.remove(devOTAListener)
        if (listeners.isEmpty()) {
            outSideListener.remove(deviceId)
        }
        clearServiceIfIdle(deviceId)
    }

    @Synchronized
    fun destroy(deviceId: String) {
        currentStateMap[deviceId] = false
        //清空该设备所有ota监听
        outSideListener.remove(deviceId)
        bleApListeners.remove(deviceId)
        upgradeActiveMap[deviceId] = false
        clearServiceIfIdle(deviceId)
    }

    companion object {
        @JvmStatic
        val instance: OtaServiceManager by lazy {
            OtaServiceManager()
        }
    }
}
