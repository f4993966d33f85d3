/*
 * Tracks home devices whose product configuration names them a pro earphone or card audio device,
 * and turns their record_control data point updates into start and stop calls on registered
 * IAudioChannelRecordListener instances. register attaches two sources of device lists,
 * device-added events and the homepage devices-ready event, and each hands its list to
 * silentRegisterDevices on a Default-dispatcher coroutine. That method fills deviceCategory and
 * attaches the shared deviceStatusListener for each device. Data point updates from that listener
 * go to dealRecordControlDp, and offline events go straight to the listeners. deviceCategory gates
 * every record command, and onDestroy empties it together with the listener list.
 */
package com.calverex.smart.ai.audio.manager

import android.app.Activity
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.calverex.sdk.device.utils.DevUtil
import com.calverex.sdk.os.ThingOSDevice
import com.calverex.smart.ai.audio.utils.DeviceStatusManager
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.api.service.MicroServiceManager
import com.calverex.smart.commonbiz.api.AbsDeviceService
import com.calverex.smart.commonbiz.api.OnDeviceServiceListener
import com.calverex.smart.commonbiz.relation.api.AbsRelationService
import com.calverex.smart.earphone.enhance.api.IDeviceStatusListener
import com.calverex.smart.earphone.enhance.bean.AudioCodec
import com.calverex.smart.earphone.enhance.bean.AudioDeviceCategory
import com.calverex.smart.earphone.enhance.bean.RecordMode
import com.calverex.smart.home.sdk.ThingHomeSdk
import com.calverex.smart.homepage.trigger.api.AbsHomepageTriggerService
import com.calverex.smart.homepage.trigger.api.listener.DevicesListener
import com.calverex.smart.sdk.bean.DeviceBean
import com.calverex.smart.sdk.bean.GroupBean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/** This singleton manager registers audio devices silently and dispatches their record control dp. */
object AudioDeviceSilentRegister {

    val TAG = "AIBUDS_AUDIO_SilentRegister"

    /**
     * Listeners are notified in insertion order, and addListener keeps each instance at most once.
     */
    private val listeners = ArrayList<IAudioChannelRecordListener>()

    /**
     * Maps a device id to its detected category. An id present here counts as registered, and its
     * category is handed to listeners with each start or stop.
     */
    private val deviceCategory = HashMap<String, AudioDeviceCategory>()

    private val deviceChangeObserver =
            object : OnDeviceServiceListener {
                // Ids that ThingOSDevice cannot resolve to a bean are dropped, and if none remain,
                // no coroutine is launched.
                override fun onDevicesAdd(devicesIds: MutableList<String>?, roomRelationChanged: Boolean) {
                    L.i(TAG, "onDevicesAdd devicesIds: $devicesIds")
                    val devices = ArrayList<DeviceBean>()
                    devicesIds?.forEach { devId ->
                        ThingOSDevice.getDeviceBean(devId)?.let { devices.add(it) }
                    }

                    if (devices.isEmpty()) {
                        return
                    }

                    CoroutineScope(Dispatchers.Default).launch {
                        silentRegisterDevices(devices)
                    }
                }

                override fun onGroupAdd(groupId: Long) {
                }

                override fun onGroupNameChanged(groupId: Long, name: String?) {
                }

                override fun onGroupDissolved(groupId: Long) {
                }

                // Dropping the id makes dealRecordControlDp ignore that device's commands. It also
                // lets a later add register the device again, since silentRegisterDevices skips
                // only ids already in the map.
                override fun onDeviceRemoved(devId: String?) {
                    deviceCategory.remove(devId)
                }

                override fun onShareGroupChanged(groupBeans: MutableList<out GroupBean>?) {
                }

                override fun onDeviceNameChanged(devId: String?, name: String?) {
                }

                override fun onShareFamilyRemoved() {
                }

                override fun onShareDeviceChanged(deviceBeans: MutableList<out DeviceBean>?) {
                }
            }

    /**
     * One instance serves every device, so callbacks identify the device by devId, and onDestroy
     * detaches it by this same reference.
     */
    private var deviceStatusListener: IDeviceStatusListener =
            object : IDeviceStatusListener {
                override fun onStatusChanged(devId: String, online: Boolean) {
                    // Only going offline is forwarded; a device coming back online produces no
                    // listener call.
                    if (!online) {
                        listeners.forEach { it.onDeviceOffline(devId) }
                    }
                }

                override fun onDpUpdate(devId: String, dpStr: MutableMap<String, Any>) {
                    dealRecordControlDp(devId, dpStr)
                }

                override fun onRemoved(devId: String) {
                    // do nothing
                }
            }

    /**
     * If the relation service is missing, nothing is registered. The device listener is attached
     * before the trigger service lookup, so a missing trigger service still leaves device-added
     * events active.
     */
    fun register() {
        // 获取设备关系服务
        val relationService = MicroServiceManager.getInstance()
                        .findServiceByInterface<AbsRelationService>(AbsRelationService::class.java.name)
                ?: return

        // 监听同gid下设备添加/删除.
        (MicroServiceManager.getInstance()
                        .findServiceByInterface<AbsDeviceService>(AbsDeviceService::class.java.name)
                as
                AbsDeviceService)
                .registerDeviceServiceListener(deviceChangeObserver)

        // 监听首页设备列表就绪事件
        val triggerService: AbsHomepageTriggerService =
                MicroServiceManager.getInstance()
                        .findServiceByInterface<AbsHomepageTriggerService>(
                                AbsHomepageTriggerService::class.java.name
                        )
                ?: return

        triggerService.registerDevicesListener(
                object : DevicesListener() {
                    override fun onDevicesReady(activity: Activity) {
                        // The home is taken from the relation service's current gid at the moment
                        // the devices become ready, not when register was called.
                        val deviceList = ThingHomeSdk.getDataInstance().getHomeDeviceList(relationService.currentGid)
                        if (deviceList.isNullOrEmpty()) {
                            return
                        }

                        CoroutineScope(Dispatchers.Default).launch {
                            silentRegisterDevices(deviceList)
                        }
                    }
                }
        )
    }

    /**
     * Handles record_control only for registered devices that are directly online locally. The
     * first character is the command. "5" followed by one codec digit and one mode digit starts
     * recording; for example "512" gives codec 1 and mode 2. "6" stops recording. A "5" value of
     * any other length, or with a non-digit codec or mode, is ignored.
     */
    private fun dealRecordControlDp(devId: String, dpStr: MutableMap<String, Any>) {
        if (!deviceCategory.containsKey(devId)) {
            return
        }

        if (!dpStr.keys.contains("record_control")) {
            return
        }

        if (!DevUtil.isLocalDirectOnline(devId)) {
            // only devices directly online in the local network are handled
            return
        }

        L.i(TAG, "dealRecordControlDp devId: $devId, dpPair: ${if (dpStr.isEmpty()) "empty" else JSON.toJSONString(dpStr)}")
        val dpValue = dpStr["record_control"] as String?
        L.i(TAG, "dealRecordControlDp devId: $devId, dpValue: $dpValue")

        // This check must come before the first character is taken, since substring(0, 1) throws
        // on an empty string.
        if (dpValue.isNullOrEmpty()){
            return
        }

        // 首位为指令类型
        when (dpValue.substring(0, 1)) {
            "5" -> {
                // 开始拾音，格式：5 + 编码 + 模式
                if (dpValue.length == 3) {
                    // Each ?: return leaves the whole method, so no listener is called for a bad
                    // codec or mode digit.
                    val audioCodec = AudioCodec.parse(dpValue.substring(1, 2).toIntOrNull() ?: return)
                    val recordMode = RecordMode.parse(dpValue.substring(2, 3).toIntOrNull() ?: return)
                    listeners.forEach {
                        it.startByDevice(
                                devId,
                                deviceCategory[devId]!!,
                                audioCodec,
                                recordMode
                        )
                    }
                }
            }

            "6" -> {
                // 结束拾音
                listeners.forEach { it.stopByDevice(devId, deviceCategory[devId]!!) }
            }
        }
    }

    /**
     * Both event paths launch this on separate coroutines. Synchronization keeps each
     * check-then-insert on deviceCategory, and its listener attach, from interleaving between
     * calls.
     */
    @Synchronized
    internal fun silentRegisterDevices(homeDeviceList: List<DeviceBean?>) {
        L.i(TAG, "silentRegisterDevices devices count : ${homeDeviceList.size}")

        // 从产品配置中识别音频设备类别
        if (homeDeviceList.isEmpty()) {
            return
        }

        for (deviceBean in homeDeviceList) {
            // Null beans and beans without product config metadata are skipped.
            deviceBean?.productRefBean?.configMetas ?: continue

            try {
                // Devices lacking this config entry are skipped. Otherwise the entry is parsed as
                // a JSON object, and its product_type is converted to a category.
                val config =
                        deviceBean.productRefBean.configMetas["tyabiw4jrd"] ?: continue
                val category = AudioDeviceCategory.parse(
                    (JSON.parse(config.toString()) as JSONObject)
                        .get("product_type")
                        .toString()
                )

                when (category) {
                    AudioDeviceCategory.CATEGORY_PRO_EARPHONE,
                    AudioDeviceCategory.CATEGORY_CARD -> {
                        // Skipping known ids keeps one status listener per device, even when both
                        // event paths report the same device.
                        if (deviceCategory.containsKey(deviceBean.devId)) {
                            continue
                        }

                        deviceCategory[deviceBean.devId] = category
                        DeviceStatusManager.addDeviceStatusListener(
                            deviceBean.devId,
                            deviceStatusListener
                        )
                    }

                    else -> {
                        // do nothing
                    }
                }
            } catch (e: Exception) {
                // A parse, cast or lookup failure is only printed. That device stays unregistered,
                // and the loop moves on to the next bean.
                e.printStackTrace()
            }
        }
    }

    fun addListener(listener: IAudioChannelRecordListener) {
        // Duplicates are found with contains, so equality follows the listener's equals.
        val exists = listeners.contains(listener)
        if (!exists) {
            listeners.add(listener)
        }
    }

    fun removeListener(listener: IAudioChannelRecordListener) {
        listeners.remove(listener)
    }

    /**
     * After this, record commands are ignored for every device until silentRegisterDevices fills
     * deviceCategory again. The service listeners attached in register are not detached here.
     */
    fun onDestroy() {
        listeners.clear()
        deviceCategory.clear()
        DeviceStatusManager.removeDeviceStatusListener(deviceStatusListener)
    }

    /**
     * startByDevice and stopByDevice receive the category stored for the device at registration.
     * onDeviceOffline fires for any registered device that reports going offline.
     */
    interface IAudioChannelRecordListener {

        fun startByDevice(
            devId: String,
            deviceCategory: AudioDeviceCategory,
            audioCodec: AudioCodec,
            mode: RecordMode
        )

        fun stopByDevice(devId: String, deviceCategory: AudioDeviceCategory)

        fun onDeviceOffline(devId: String)
    }
}
