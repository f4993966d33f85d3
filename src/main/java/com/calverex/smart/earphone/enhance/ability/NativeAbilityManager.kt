/*
 * Keeps a process-wide record of whether the current home's device list includes a pro earphone or
 * a card device. It also fans out Bluetooth connection, phone battery and record quality updates
 * to registered listeners. The single instance from getInstance computes both flags when it is
 * built, and recomputes them whenever the device service reports a device added or removed.
 * Callers read the flags, register with addListener and push events through the notify methods.
 * clear drops every listener and also clears the native ability service's Bluetooth ability.
 */
package com.calverex.smart.earphone.enhance.ability

import com.calverex.smart.android.common.utils.L
import com.calverex.smart.api.MicroContext
import com.calverex.smart.api.service.MicroServiceManager
import com.calverex.smart.businessinject.BusinessInjectManager
import com.calverex.smart.common.ktx.serviceOf
import com.calverex.smart.commonbiz.api.AbsDeviceService
import com.calverex.smart.commonbiz.api.OnDeviceServiceListener
import com.calverex.smart.commonbiz.relation.api.AbsRelationService
import com.calverex.smart.earphone.enhance.api.AbsAiRecordNativeAbilityService
import com.calverex.smart.earphone.enhance.api.bean.ttt.BTConnectedStatus
import com.calverex.smart.earphone.enhance.api.bean.ttt.PhoneBatteryInfo
import com.calverex.smart.earphone.enhance.api.bean.ttt.RecordQualityInfo
import com.calverex.smart.earphone.enhance.api.listener.INativeAbilityListener
import com.calverex.smart.earphone.enhance.bean.AudioDeviceCategory
import com.calverex.smart.earphone.enhance.utils.getProductType
import com.calverex.smart.sdk.bean.DeviceBean
import com.calverex.smart.sdk.bean.GroupBean

class NativeAbilityManager {
    /**
     * Both flags are public and mutable; refreshState overwrites them on each device add or
     * removal, so a reader sees the state as of the last refresh.
     */
    var hasProEarphone = false
    var hasNoteCard = false

    /**
     * A set, so adding the same listener twice keeps one entry and each notify call reaches it
     * once; the order of delivery is not specified.
     */
    private val listenerMap by lazy { HashSet<INativeAbilityListener>() }

    /**
     * Only additions and removals change which devices are in the home, so only those two
     * callbacks trigger a refresh; group, share and rename events are ignored.
     */
    private val deviceUpdateListener = object : OnDeviceServiceListener {
        override fun onDeviceRemoved(devId: String?) {
            refreshState()
        }

        override fun onDevicesAdd(
            devicesIds: MutableList<String>?,
            roomRelationChanged: Boolean
        ) {
            refreshState()
        }

        override fun onGroupDissolved(groupId: Long) {

        }

        override fun onGroupAdd(groupId: Long) {

        }

        override fun onShareGroupChanged(groupBeans: MutableList<out GroupBean>?) {

        }

        override fun onDeviceNameChanged(devId: String?, newName: String?) {

        }

        override fun onShareDeviceChanged(deviceBeans: MutableList<out DeviceBean>?) {

        }

        override fun onShareFamilyRemoved() {

        }

        override fun onGroupNameChanged(groupId: Long, newName: String?) {

        }

    }

    init {
        // The flags are computed before the listener is registered, so they hold a value even if
        // no device event ever arrives.
        refreshState()
        (MicroServiceManager.getInstance()
            .findServiceByInterface(AbsDeviceService::class.java.name) as AbsDeviceService?)?.registerDeviceServiceListener(deviceUpdateListener)
    }

    private fun refreshState() {
        // Reset first, so a missing relation service, relation cache or device list leaves both
        // flags false instead of keeping values from an earlier refresh.
        hasProEarphone = false
        hasNoteCard = false
        (MicroContext.findServiceByInterface(AbsRelationService::class.java.name) as AbsRelationService?)?.let { service ->
            BusinessInjectManager.getInstance().relationCacheByGid?.getDeviceListByGid(service.currentGid)
                ?.let { deviceList ->
                    hasProEarphone = deviceList.any { getProductType(it) == AudioDeviceCategory.CATEGORY_PRO_EARPHONE }
                    hasNoteCard = deviceList.any { getProductType(it) == AudioDeviceCategory.CATEGORY_CARD }
                    L.i(TAG, "refreshState: hasProEarphone=$hasProEarphone, hasNoteCard=$hasNoteCard")
                }
        }
    }

    companion object {
        private const val TAG = "AIBUDS_RECORD_NativeAbilityManager"

        /**
         * Volatile plus the second null check inside synchronized lets later calls skip the lock,
         * while only one instance is built when threads race on the first call.
         */
        @Volatile
        private var instance: NativeAbilityManager? = null
        fun getInstance(): NativeAbilityManager {
            return instance ?: synchronized(this) {
                instance ?: NativeAbilityManager()
                    .also { instance = it }
            }
        }
    }

    fun addListener(listener: INativeAbilityListener) {
        listenerMap.add(listener)
    }

    /**
     * Besides dropping all listeners, this also clears the Bluetooth ability held by the native
     * ability service, if that service is found.
     */
    fun clear() {
        listenerMap.clear()
        serviceOf<AbsAiRecordNativeAbilityService>()?.getBTAbility()?.clear()
    }

    /**
     * Each listener is called synchronously on the caller's thread, one after another.
     */
    fun notifyBTConnectChange(info: BTConnectedStatus) {
        listenerMap.forEach {
            it.onBTConnectChange(info)
        }
    }

    fun notifyPhoneBattery(info: PhoneBatteryInfo) {
        listenerMap.forEach {
            it.onPhoneBatteryChange(info)
        }
    }

    fun notifyRecordQuality(info: RecordQualityInfo) {
        listenerMap.forEach {
            it.onRecordQualityChange(info)
        }
    }

    fun removeListener(listener: INativeAbilityListener) {
        listenerMap.remove(listener)
    }


}
