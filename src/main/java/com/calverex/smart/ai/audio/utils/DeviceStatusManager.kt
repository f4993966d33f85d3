/*
 * Tracks whether devices are online and passes device events on to registered
 * IDeviceStatusListener objects. startService registers blueServiceListener with
 * BlueCommonService; device additions and family device-list updates lead to tieDeviceStatus,
 * which creates a ThingOSDevice for the id and attaches the shared deviceListener, while deletions
 * detach and drop it. deviceListener records statuses in deviceStatusMap and forwards dp updates,
 * removals and status changes to each listener in the set. stopService detaches from the service
 * and from every tied device, then empties listenerMap and tied so a later start can tie them
 * again.
 */
package com.calverex.smart.ai.audio.utils

import android.content.Context
import com.calverex.sdk.core.PluginManager
import com.calverex.sdk.os.ThingOSDevice
import com.calverex.smart.android.ble.IThingBleManager
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.api.service.MicroServiceManager
import com.calverex.smart.asynclib.schedulers.ThreadEnv
import com.calverex.smart.bluet.api.BlueCommonService
import com.calverex.smart.bluet.api.ThingCombineDeviceUpdateListener
import com.calverex.smart.earphone.enhance.api.IAIRecordManager
import com.calverex.smart.earphone.enhance.api.IDeviceStatusListener
import com.calverex.smart.interior.api.IThingBlePlugin
import com.calverex.smart.sdk.api.IDeviceListener
import com.calverex.smart.sdk.api.IThingDevice
import com.calverex.smart.sdk.bean.DeviceBean
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArraySet

object DeviceStatusManager : IAIRecordManager {
    const val TAG = "AIBUDS_AUDIO_DeviceStatusManager"
    private var mBlueServiceImpl: BlueCommonService? = null
    // Device status by device id: 1 online, 2 offline
    private val deviceStatusMap : HashMap<String, Int> by lazy { hashMapOf() }
    /**
     * A set rejects duplicates, and copy-on-write lets the forEach calls in deviceListener iterate
     * a snapshot while listeners are added or removed from other threads.
     */
    private val deviceStatusListenerMap : CopyOnWriteArraySet<IDeviceStatusListener> by lazy { CopyOnWriteArraySet() }
    /**
     * Ids are removed when their device is cleared, so each tied device has deviceListener
     * registered at most once.
     */
    private val tied: HashSet<String> = hashSetOf()
    /**
     * Holds the device instance each id's listener was registered on, so clearItemDevice and
     * unregisterTransferListener can unregister that same instance.
     */
    private val listenerMap = ConcurrentHashMap<String, IThingDevice>()
    private val deviceListener = object : IDeviceListener {
        override fun onDpUpdate(devId: String?, dpStr: MutableMap<String, Any>?) {
            L.i(TAG, "onDpUpdate devId:$devId  dpStr:$dpStr")
            // Null ids and null or empty dp maps are dropped without reaching any listener.
            if (devId == null || dpStr.isNullOrEmpty()) return
            deviceStatusListenerMap.forEach { it.onDpUpdate(devId, dpStr) }
        }

        override fun onRemoved(devId: String?) {
            L.i(TAG, "onRemoved devId:$devId")
            if(devId == null) return
            deviceStatusMap.remove(devId)
            deviceStatusListenerMap.forEach { it.onRemoved(devId) }
        }

        override fun onStatusChanged(devId: String?, online: Boolean) {
            L.i(TAG, "onStatusChanged devId:$devId online:$online")
            if(devId == null) return
            // Stores true as 1 and false as 2; getDeviceStatus returns 3 for ids with no entry,
            // and onRemoved deletes the entry, so a removed device reads 3 again.
            deviceStatusMap[devId] = if(online) 1 else 2
            deviceStatusListenerMap.forEach { it.onStatusChanged(devId, online) }
        }

        override fun onNetworkStatusChanged(devId: String?, status: Boolean) {
        }

        override fun onDevInfoUpdate(devId: String?) {
        }
    }
    private val blueServiceListener = object : ThingCombineDeviceUpdateListener {
        override fun onDeviceAdd(deviceBean: DeviceBean?) {
            registerTransferListener(deviceBean)
        }

        override fun onDeviceDelete(devId: String?) {
            devId?.let { clearItemDevice(it) }
        }
        override fun onFamilyDeviceListUpdate(homeId: Long, beanList: List<DeviceBean>?) {
            // Runs on a computation thread, possibly alongside onDeviceAdd; tieDeviceStatus locks
            // on tied, so an id arriving both ways is registered once.
            ThreadEnv.computation().execute {
                beanList?.forEach { registerTransferListener(it) }
            }
        }
    }
    /**
     * Both steps are idempotent: an already-added listener is skipped, and an already-tied id is
     * not registered again.
     */
    fun addDeviceStatusListener(devId: String, listener: IDeviceStatusListener){
        addDeviceStatusListener(listener)
        tieDeviceStatus(devId)
    }
    fun addDeviceStatusListener(listener: IDeviceStatusListener) {
        if(deviceStatusListenerMap.contains(listener)) {
            L.d(TAG, "deviceStatusListenerMap contains:$listener")
            return
        }
        L.i(TAG, "addDeviceStatusListener listener:$listener")
        deviceStatusListenerMap.add(listener)
    }

    /**
     * Does nothing for ids never tied; otherwise the listener is unregistered before the map entry
     * and the tied id are removed.
     */
    private fun clearItemDevice(devId: String){
        if(listenerMap[devId] != null){
            listenerMap[devId]?.unRegisterDevListener()
            L.i(TAG, "clearItemDevice devId:$devId")
            listenerMap.remove(devId)
            synchronized(tied) { tied.remove(devId) }
        }
    }

    private fun getBleManager(): IThingBleManager? {
        return PluginManager.service<IThingBlePlugin>(IThingBlePlugin::class.java)?.thingBleManager
    }

    private fun registerTransferListener(deviceBean: DeviceBean?) {
        deviceBean?.let {
            // Skips ids already in listenerMap; tieDeviceStatus repeats the check against tied
            // under its lock.
            if(listenerMap[deviceBean.devId] == null){
                tieDeviceStatus(deviceBean.devId)
            }
        }
    }

    private fun unregisterTransferListener() {
        // Listeners are unregistered outside the lock; only the clearing of both collections
        // happens inside it.
        listenerMap.forEach { entry ->
            L.i(TAG, "unregisterTransferListener listener:$entry")
            entry.value.unRegisterDevListener()
        }
        synchronized(tied) {
            listenerMap.clear()
            tied.clear()
        }
    }

    // Returns 3 when no status has been reported for the device
    fun getDeviceStatus(deviceId: String): Int {
        return deviceStatusMap[deviceId] ?: 3
    }

    fun removeDeviceStatusListener(listener: IDeviceStatusListener) {
        L.i(TAG, "removeDeviceStatusListener listener:$listener")
        deviceStatusListenerMap.remove(listener)
    }

    override fun startService(context: Context) {
        L.i(TAG, "mBlueServiceImpl start add Listener")
        // If the service is not found, the function returns before assigning, so mBlueServiceImpl
        // keeps its earlier value and no listener is registered.
        mBlueServiceImpl = MicroServiceManager.getInstance().findServiceByInterface(BlueCommonService::class.java.name) ?: return
        mBlueServiceImpl?.registerCombineDeviceListener(blueServiceListener)
    }

    override fun stopService(context: Context) {
        L.i(TAG, "stopService")
        mBlueServiceImpl?.unregisterCombineDeviceListener(blueServiceListener)
        // This also clears tied, so ids tied before a stop can be registered again after a
        // later start.
        unregisterTransferListener()
    }

    /**
     * The check, device creation, registration and bookkeeping all happen under one lock, so two
     * threads tying the same id register only one listener.
     */
    fun tieDeviceStatus(deviceId: String) {
        synchronized(tied) {
            if(!tied.contains(deviceId)) {
                L.i(TAG, "tieDeviceStatus deviceId:$deviceId")
                val device = ThingOSDevice.newDeviceInstance(deviceId)
                device.registerDeviceListener(deviceListener)
                listenerMap[deviceId] = device
                tied.add(deviceId)
            }
        }
    }


}
