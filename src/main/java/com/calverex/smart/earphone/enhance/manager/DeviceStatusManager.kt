/*
 * Tracks whether devices are online and passes their data-point, status and removal events on to
 * registered listeners. startService finds the Bluetooth common service and subscribes to its
 * device add, delete and family-list events. Each added device gets a device instance whose
 * listener writes into a shared status map and then notifies every registered listener.
 * stopService unsubscribes and releases all per-device registrations, while getDeviceStatus reads
 * the status map.
 */
package com.calverex.smart.earphone.enhance.manager

import android.content.Context

import com.calverex.sdk.core.PluginManager
import com.calverex.sdk.os.ThingOSDevice
import com.calverex.smart.android.ble.IThingBleManager
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.api.service.MicroServiceManager
import com.calverex.smart.asynclib.schedulers.ThreadEnv
import com.calverex.smart.bluet.api.BlueCommonService
import com.calverex.smart.bluet.api.ThingCombineDeviceUpdateListener
import com.calverex.smart.earphone.enhance.IAIRecordManager
import com.calverex.smart.earphone.enhance.api.IDeviceStatusListener
import com.calverex.smart.interior.api.IThingBlePlugin
import com.calverex.smart.sdk.api.IDeviceListener
import com.calverex.smart.sdk.api.IThingDevice
import com.calverex.smart.sdk.bean.DeviceBean

import java.util.HashSet
import java.util.concurrent.ConcurrentHashMap

object DeviceStatusManager : IAIRecordManager {

    const val TAG = "AIBUDS_RECORD_DeviceStatusManager"

    private var mBlueServiceImpl: BlueCommonService? = null

    // Device status by id: 1 = online, 2 = offline
    private val deviceStatusMap by lazy {
        ConcurrentHashMap<String, Int>()
    }

    /**
     * Listeners live in a set, and addDeviceStatusListener skips duplicates. Nothing here removes
     * them.
     */
    private val deviceStatusListenerMap by lazy {
        HashSet<IDeviceStatusListener>()
    }

    /**
     * Device instances are kept by id so that their listeners can be unregistered on delete or
     * stop.
     */
    private var listenerMap = ConcurrentHashMap<String, IThingDevice>()

    private val deviceListener = object : IDeviceListener {
        override fun onDpUpdate(devId: String?, dpStr: MutableMap<String, Any>?) {
            // Events with no id or with empty data are dropped before they reach listeners.
            if (devId == null || dpStr == null || dpStr.isEmpty()) return
            deviceStatusListenerMap.forEach {
                it.onDpUpdate(devId, dpStr)
            }
        }

        override fun onStatusChanged(devId: String?, online: Boolean) {
            L.i(TAG, "onStatusChanged devId:${devId} online:${online}")
            devId ?: return
            // For example, online=true stores 1. The map is written before listeners are notified,
            // so a listener calling getDeviceStatus sees the new value.
            deviceStatusMap[devId] = if (online) {
                1
            } else {
                2
            }
            deviceStatusListenerMap.forEach {
                it.onStatusChanged(devId, online)
            }
        }

        override fun onNetworkStatusChanged(devId: String?, status: Boolean) {
        }

        override fun onDevInfoUpdate(devId: String?) {
        }

        override fun onRemoved(devId: String?) {
            devId ?: return
            // Dropping the entry makes getDeviceStatus return 3 for this id again.
            deviceStatusMap.remove(devId)
            deviceStatusListenerMap.forEach {
                it.onRemoved(devId)
            }
        }
    }

    private val blueServiceListener = object : ThingCombineDeviceUpdateListener {
        override fun onDeviceAdd(bean: DeviceBean?) {
            registerTransferListener(bean)
        }

        override fun onDeviceDelete(devId: String?) {
            clearItemDevice(devId)
        }

        override fun onFamilyDeviceListUpdate(homeId: Long, beanList: MutableList<DeviceBean>?) {
            // Each bean in the family list is registered on a computation thread rather than the
            // caller's thread.
            ThreadEnv.computation().execute {
                beanList?.forEach {
                    registerTransferListener(it)
                }
            }
        }
    }

    fun addDeviceStatusListener(listener: IDeviceStatusListener) {
        if (deviceStatusListenerMap.contains(listener)) return

        deviceStatusListenerMap.add(listener)
    }

    // Returns 1 (online), 2 (offline) or 3 when the status is unknown
    fun getDeviceStatus(deviceId: String): Int {
        deviceStatusMap[deviceId]?.let {
            return it
        }

        // A device that has been tied but has not yet reported a status change also gets 3 here.
        return 3
    }

    override fun startService(context: Context) {
        L.i(TAG, "mBlueServiceImpl start add Listener")
        val bluetoothService = MicroServiceManager.getInstance()
            .findServiceByInterface<BlueCommonService>(
                BlueCommonService::class.java.name
            ) ?: return
        mBlueServiceImpl = bluetoothService
        bluetoothService.registerCombineDeviceListener(blueServiceListener)
    }

    override fun stopService(context: Context) {
        L.i(TAG, "stopService")
        mBlueServiceImpl?.unregisterCombineDeviceListener(blueServiceListener)

        // Only the device registrations are released. Stored statuses stay in deviceStatusMap.
        unregisterTransferListener()
    }

    private fun getBleManager(): IThingBleManager? {
        val service = PluginManager.service(IThingBlePlugin::class.java)
        return service?.thingBleManager
    }

    private fun registerTransferListener(deviceBean: DeviceBean?) {
        deviceBean ?: return
        // Devices that already have an instance in listenerMap are not tied again.
        if (listenerMap[deviceBean.devId] == null) {
            val deviceId = deviceBean.devId
            tieDeviceStatus(deviceId)
        }
    }

    private fun unregisterTransferListener() {
        listenerMap.entries.forEach {
            it.value.unRegisterDevListener()
        }
        listenerMap.clear()
    }

    private fun clearItemDevice(devId: String?) {
        if (listenerMap[devId] != null) {
            val thingDevice = listenerMap[devId]
            thingDevice?.unRegisterDevListener()
            listenerMap.remove(devId)
        }
    }

    fun tieDeviceStatus(deviceId: String) {
        // The id "PHONE" is never tied. Any id that already has a known status is skipped as well.
        if (deviceStatusMap.containsKey(deviceId) || deviceId == "PHONE") return
        val device = ThingOSDevice.newDeviceInstance(deviceId)
        device.registerDeviceListener(deviceListener)
        // Storing the instance lets clearItemDevice and unregisterTransferListener unregister its
        // listener later.
        listenerMap[deviceId] = device
    }

}
