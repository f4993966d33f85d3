/*
 * Holds the UI state for one smart socket and controls it over MQTT and REST. Outgoing commands
 * are built for the group id derived from the current deviceDto serial and sent through
 * MqttManager. Replies come back through handleMqttPayload, which decodes each function item into
 * the matching LiveDataWrap field. Some replies also trigger a best-effort upload of the changed
 * setting through ControlServices, gated by the schedule and settings report flags that the screen
 * sets. REST calls for share handling, session status, firmware info, power statistics and today's
 * electricity feed further wrappers, which the screen observes with its own lifecycle.
 */
package com.ralbenia.intelligent.view.viewmodel

import android.text.TextUtils
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.base.baseus.arch.LiveDataWrap
import com.base.baseus.model.EmptyBean
import com.base.baseus.model.UserLoginData
import com.base.valvodex.net.callback.RxSubscriber
import com.base.baseus.net.exception.ResponseThrowable
import com.base.baseus.request.ControlRequest
import com.base.baseus.request.DeviceShareRequest
import com.base.valvodex.router.impl.ControlImpl
import com.base.valvodex.router.provider.ControlServices
import com.base.valvodex.utils.BuriedPointUtils
import com.base.baseus.utils.GsonUtils
import com.base.module_common.mqtt.base.MqttManager
import com.base.module_common.mqtt.bean.CountDownDto
import com.base.module_common.mqtt.bean.EnergySavingModeDto
import com.base.module_common.mqtt.bean.LightNotDisturbDto
import com.base.module_common.mqtt.bean.MqttDeviceInfoDto
import com.base.module_common.mqtt.bean.MqttPayloadDto
import com.base.module_common.mqtt.bean.MqttWrapperBean
import com.base.module_common.mqtt.bean.TimingTaskDto
import com.base.module_common.mqtt.bean.TimingTaskSendDto
import com.base.module_common.mqtt.process.MqttCmdConst
import com.base.module_common.mqtt.process.MqttDtoCmdManager.ValvodexPS1ProCmd
import com.base.module_common.util.toHexString
import com.valvodex.ble.manager.Ble
import com.valvodex.model.control.EqRegulationBean
import com.valvodex.model.control.ElectricityTodayDto
import com.valvodex.model.control.FirmwareInfoBean
import com.valvodex.model.control.PowerStatisticsDto
import com.valvodex.model.control.RequestSessionResultBean
import com.valvodex.model.control.ShareDealRequest
import com.valvodex.model.control.req.Countdown
import com.valvodex.model.control.req.DisturbMode
import com.valvodex.model.control.req.PlugParam
import com.valvodex.model.control.req.QuerySessionBean
import com.valvodex.model.control.req.RecepOperateDataDto
import com.valvodex.model.control.req.SavingMode
import com.valvodex.model.control.req.Timing
import com.valvodex.model.event.MqttOnlineEvent
import com.valvodex.model.home.HomeAllBean
import com.valvodex.model.home.UnBindBean
import com.ralbenia.intelligent.view.module.DeviceInfoModule
import com.orhanobut.logger.Logger
import com.trello.rxlifecycle4.LifecycleProvider
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.Calendar
import java.util.Date
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus
import org.json.JSONArray
import org.json.JSONException

/**
 * State lives in LiveDataWrap instances built over the SavedStateHandle passed in, and each field
 * below passes its own key.
 */
open class ReceptaclesViewModel(private val stateHandle: SavedStateHandle) : ViewModel() {

    /**
     * Created on first use; it serves session queries, statistics, today's electricity and the
     * report uploads.
     */
    private val controlServices: ControlServices by lazy {
        ControlImpl()
    }

    /**
     * Public so views can observe its firmwareInfoData directly; it also sends the device status
     * command and the firmware lookup.
     */
    val controlRequest: ControlRequest by lazy {
        ControlRequest()
    }

    val deviceShareRequest: DeviceShareRequest by lazy {
        DeviceShareRequest()
    }

    fun <T> createLiveData(stateKey: String, defaultValue: T): LiveDataWrap<T> {
        return LiveDataWrap(stateHandle, stateKey, defaultValue)
    }

    /**
     * The device this model controls. Its serial, sn and model feed cmdSerial, the REST calls and
     * every report, so it must be set before any command is sent.
     */
    val deviceDto = createLiveData("device_dto", HomeAllBean.DevicesDTO())

    /**
     * Set true by a funcId 15 reply, or from the cached Wi-Fi state in updateWifiConnectState.
     */
    val mqttOnlineStatus = createLiveData("mqtt_online_status_dto", false)

    /**
     * Holds the raw value of the last funcId 9 reply whatever its state. powerStatus below holds
     * the same value only when the reply state is 1, and -1 otherwise.
     */
    val powerIsOpen = createLiveData("power_is_open", 0)

    /**
     * isPowerOn reads this field, so a reply whose state is not 1 reads as off.
     */
    val powerStatus = createLiveData("power_status", 0)

    /**
     * Written by funcId 4 replies.
     */
    private val electricityDto = createLiveData("electricity_dto", 0.0)

    val electricityTodayDto = createLiveData("electricity_today_dto", ElectricityTodayDto(0.0))

    val powerDto = createLiveData("power_dto", 0.0)

    val timingTaskList = createLiveData("timing_task_list_dto", ArrayList<TimingTaskDto>())

    val editTimingTaskSuccess = createLiveData("edit_timing_task_success_dto", ArrayList<TimingTaskDto>())

    val editTimingTaskFail = createLiveData("edit_timing_task_fail_dto", false)

    val deleteTimingTaskList = createLiveData("delete_timing_task_list_dto", ArrayList<TimingTaskDto>())

    val reqCountDown = createLiveData("req_count_down_dto", CountDownDto(null, null))

    val setCountDown = createLiveData("set_count_down_dto", CountDownDto(null, null))

    val reqChildLock = createLiveData("req_child_lock_dto", false)

    /**
     * -1 when the last set reply failed or none has arrived yet; otherwise it holds the lock value
     * the device confirmed.
     */
    val setChildLock = createLiveData("set_child_lock_dto", -1)

    val reqEnergySave = createLiveData("req_energysave_dto", EnergySavingModeDto(null, null, null))

    val setEnergySave = createLiveData("set_energysave_dto", EnergySavingModeDto(null, null, null))

    val reqLightDndMode = createLiveData("req_light_dnd_mode_dto", LightNotDisturbDto(null, null, null))

    val setLightDndMode = createLiveData("set_light_dnd_mode_dto", LightNotDisturbDto(null, null, null))

    val firmwareInfo = createLiveData("firmware_info_bean", FirmwareInfoBean())

    /**
     * Written by funcId 1 replies and compared by checkFirmwareUpdate.
     */
    val hardwareVersion = createLiveData("hardware_version", "")

    /**
     * -1 until the first funcId 14 reply, then 1 on success or 0 on failure.
     */
    val otaUrlSuccess = createLiveData("ota_url_success", -1)

    val canUpdate = createLiveData("is_can_update", false)

    val latestTimingTask = createLiveData("latest_timing_task_dto", ArrayList<TimingTaskDto>())

    val powerStatisticsSuccess = createLiveData("power_statistical_success_dto", PowerStatisticsDto())
    val powerStatisticsFail = createLiveData("power_statistical_Fail_dto", ResponseThrowable(null, null))

    /**
     * Replaced as a whole on each funcId 2 reply, and cleared to an empty set when the reply state
     * is not 1.
     */
    val deviceError = createLiveData("device_error_dto", HashSet<Int>())

    /**
     * Read and written only through setSelfMqttOnline and isSelfMqttOnline.
     */
    private val selfMqttOnline = createLiveData("self_mqtt_online_dto", false)

    val isSupportServe = createLiveData("is_support_serve", false)

    val bleConnected = createLiveData("is_ble_connect", false)

    /**
     * The one pending timeout from timeOutHandle; each new call cancels the previous one first.
     */
    private var timeoutJob: Job? = null
    /**
     * Set by the screen through setTimingSyncWaiting. When a timing edit reply succeeds, the flag
     * is cleared and the stored task list is reported once.
     */
    private var timingSyncWaiting = false
    /**
     * Set after a successful timing edit or delete reply. reportTimingTasks uploads only while
     * this is true and clears it, so each change yields at most one upload.
     */
    private var timingTaskPending = false
    /**
     * Gates the countdown and timing task uploads.
     */
    private var schedulesReportEnabled = false
    /**
     * Gates the light do-not-disturb and energy saving uploads.
     */
    private var settingsReportEnabled = false

    var energySavingMode: EnergySavingModeDto? = null

    var lightNotDisturb: LightNotDisturbDto? = null

    var statusFlag: Boolean? = null

    /**
     * Accepts the pending share with acceptState 1, passing the device's shareId as the ids
     * string.
     */
    private fun acceptShare() {
        val it = deviceDto.data
        val dealRequest = ShareDealRequest()
        dealRequest.acceptState = 1
        dealRequest.ids = it.shareId.toString()
        deviceShareRequest.shareDevice(dealRequest)
    }

    private fun queryDeviceStatus() {
        val it = deviceDto.data
        controlRequest.sendDeviceCommand(it.sn, it.model)
    }

    /**
     * A shared device (shared == 1) only has its share accepted, and the status query is skipped.
     * Any other device gets a status command with its sn and model.
     */
    fun dealDeviceByShareState() {
        if (deviceDto.data.shared == 1) {
            acceptShare()
            return
        }
        queryDeviceStatus()
    }

    /***************************** 发送mqtt命令  *******************************/

    fun sendRequestStatistics() {
        // Sends the queryCountDown frame to this device's group id.
        sendMqttCommand(ValvodexPS1ProCmd.queryCountDown(cmdSerial))
    }

    fun sendRequestOnlineStatus() {
        // Sends the queryDeviceInfo frame to this device's group id.
        sendMqttCommand(ValvodexPS1ProCmd.queryDeviceInfo(cmdSerial))
    }

    fun sendRequestCountDown() {
        // Sends the queryFirmwareVersion frame to this device's group id.
        sendMqttCommand(ValvodexPS1ProCmd.queryFirmwareVersion(cmdSerial))
    }

    /**
     * Asks the server whether the client id cmdSerial has an MQTT session, and does nothing when
     * the device serial is null or empty. On success, matching entries in MqttManager's device map
     * get connectStatus 2 for online or 0 for offline, and the same value goes into
     * wifiDeviceConnectState under the entry's bleSn.
     */
    fun querySessionOnlineStatus() {
        val serial = deviceDto.data.serial
        if (serial.isNullOrEmpty()) {
            return
        }
        val deviceNameList = mutableListOf<String>()
        deviceNameList.add(cmdSerial)
        // Callbacks are observed on an IO thread, so the map update and the EventBus post happen
        // off the main thread.
        controlServices.querySession(QuerySessionBean(deviceNameList.toMutableList()))
            ?.observeOn(Schedulers.io())
            ?.subscribe(object : RxSubscriber<RequestSessionResultBean>() {
                override fun onSuccess(t: RequestSessionResultBean?) {
                    // Nothing happens if the reply has no statuses or the cached device map is
                    // null or empty.
                    t?.takeIf { !it.onlineStatuses.isNullOrEmpty() && !getDeviceMap().isNullOrEmpty() }
                        ?.let {
                            val deviceMap = getDeviceMap()
                            // The map is snapshotted as JSON so it is written back only when a
                            // status changed. For example, one device going from 2 to 0 changes
                            // the JSON and triggers setDeviceMap.
                            val oldJson = GsonUtils.toJson(deviceMap)
                            for (onlineStatus in it.onlineStatuses) {
                                if (deviceMap != null && deviceMap.containsKey(onlineStatus.clientId)) {
                                    val deviceInfo = deviceMap[onlineStatus.clientId]!!
                                    val connectStatus = if (onlineStatus.onlineStatus) 2 else 0
                                    deviceInfo.connectStatus = connectStatus
                                    DeviceInfoModule.getInstance().wifiDeviceConnectState[deviceInfo.bleSn] = connectStatus
                                }
                            }
                            // The write-back depends on a change, but the MqttOnlineEvent below is
                            // posted for every non-empty reply.
                            if (oldJson != GsonUtils.toJson(deviceMap)) {
                                setDeviceMap(deviceMap)
                            }
                            //刷新设备页面
                            EventBus.getDefault().post(MqttOnlineEvent())
                        }
                }

                override fun onError(ex: ResponseThrowable?) {
                    Logger.d("ReceptaclesViewModel requestSession  onError:  $ex")
                }

            })
    }

    /**
     * encodeAndSend returns the encoded bytes or null, and only a non-null result is logged as
     * hex.
     */
    private fun sendMqttCommand(mqttWrapperBean: MqttWrapperBean<*>) {
        MqttManager.getInstance().encodeAndSend(mqttWrapperBean)?.let {
            Logger.d("ReceptaclesViewModel --------------------: App发送命令(Hex): ${it.toHexString(true)}")
        }
    }

    fun sendRequestLightDnd() {
        // Sends the restartDevice frame.
        sendMqttCommand(ValvodexPS1ProCmd.restartDevice(cmdSerial))
    }

    fun sendRequestChildLock() {
        // Sends the queryStatus frame.
        sendMqttCommand(ValvodexPS1ProCmd.queryStatus(cmdSerial))
    }

    fun sendRequestFirmware() {
        // Sends the queryNotDisturb frame.
        sendMqttCommand(ValvodexPS1ProCmd.queryNotDisturb(cmdSerial))
    }

    fun sendRequestElectricity() {
        // Sends the queryLightState frame.
        sendMqttCommand(ValvodexPS1ProCmd.queryLightState(cmdSerial))
    }

    /**
     * Fires eight query commands back to back without waiting. Each reply arrives later through
     * handleMqttPayload and is decoded there on its own.
     */
    fun requestAllStatus() {
        sendRequestElectricity()
        sendRequestStatistics()
        sendRequestCountDown()
        sendRequestTimingTasks()
        sendRequestLightDnd()
        sendRequestChildLock()
        sendRequestPowerState()
        sendRequestEnergySave()
    }

    fun sendRequestPowerState() {
        // Sends the queryTimingList frame.
        sendMqttCommand(ValvodexPS1ProCmd.queryTimingList(cmdSerial))
    }

    fun sendRequestTimingTasks() {
        // Sends the queryEnergyMode frame.
        sendMqttCommand(ValvodexPS1ProCmd.queryEnergyMode(cmdSerial))
    }

    fun sendRequestEnergySave() {
        // Sends the queryModule frame.
        sendMqttCommand(ValvodexPS1ProCmd.queryModule(cmdSerial))
    }

    fun sendOtaUrl(url: String) {
        // Sends setUpgradeUrl with the url; handleMqttPayload records funcId 14 replies in
        // otaUrlSuccess.
        sendMqttCommand(ValvodexPS1ProCmd.setUpgradeUrl(cmdSerial, url))
    }

    fun sendPowerSwitch(isOpen: Boolean) {
        sendMqttCommand(ValvodexPS1ProCmd.setPower(cmdSerial, isOpen))
    }

    fun sendChildLock(isOpen: Boolean) {
        // Sends the setLight command with isOpen.
        sendMqttCommand(ValvodexPS1ProCmd.setLight(cmdSerial, isOpen))
    }

    fun sendTimingTask(timeBean: TimingTaskDto) {
        sendMqttCommand(ValvodexPS1ProCmd.setTimingTask(cmdSerial, timeBean))
    }

    fun sendTimingTaskList(taskList: List<TimingTaskDto>) {
        // Wraps a copy of the list in TimingTaskSendDto before encoding.
        sendMqttCommand(ValvodexPS1ProCmd.sendTimingTasks(cmdSerial, TimingTaskSendDto(taskList.toMutableList())))
    }

    fun sendLightDnd(lightNotDisturbDto: LightNotDisturbDto) {
        sendMqttCommand(ValvodexPS1ProCmd.setLightNotDisturb(cmdSerial, lightNotDisturbDto))
    }

    fun sendEnergySave(energySavingModeDto: EnergySavingModeDto) {
        sendMqttCommand(ValvodexPS1ProCmd.setEnergySavingMode(cmdSerial, energySavingModeDto))
    }

    fun sendCountDown(bean: CountDownDto) {
        sendMqttCommand(ValvodexPS1ProCmd.setCountDown(cmdSerial, bean))
    }

    /**
     * Null payloads are ignored. Only payloads whose msgSender equals cmdSerial and whose body is
     * non-empty are decoded. Each body item is dispatched on funcId and, for several ids, on
     * funcType: 1 fills the req fields and 2 fills the set fields. A funcState of 1 counts as
     * success, as isStateOn shows.
     */
    fun handleMqttPayload(mqttPayloadDto: MqttPayloadDto<*>?) {
        if (mqttPayloadDto != null) {
            // A failed cast in any item throws out of forEach into the catch, so the items after
            // it in the same payload are not processed.
            try {
                mqttPayloadDto.takeIf { it.msgSender == cmdSerial }
                    ?.takeUnless { it.msgBody.isNullOrEmpty() }
                    ?.let { mqttPayload ->
                        mqttPayload.msgBody!!.forEach {
                            when (it.funcId) {
                                // hardware version
                                1 -> {
                                    // The casts are unchecked: funcData must already hold the
                                    // decoded type for this funcId, or a ClassCastException aborts
                                    // the payload.
                                    if (isStateOn(it.funcState)) hardwareVersion.data = it.funcData as String
                                }
                                // device error info
                                2 -> {
                                    // A state other than 1 clears the error set instead of keeping
                                    // the previous errors.
                                    if (isStateOn(it.funcState)) deviceError.data = it.funcData as HashSet<Int>
                                    else deviceError.data = HashSet()
                                }
                                // power
                                3 -> {
                                    if (isStateOn(it.funcState)) powerDto.data = it.funcData as Double
                                }
                                // electricity
                                4 -> {
                                    if (isStateOn(it.funcState)) electricityDto.data = it.funcData as Double
                                }
                                // timing tasks
                                6 -> {
                                    when (it.funcType) {
                                        1 -> {
                                            if (isStateOn(it.funcState)) {
                                                // The query result is stored and then passed to
                                                // reportTimingTasks. That call uploads only if an
                                                // edit or delete is pending and schedule reports are
                                                // on.
                                                val data = it.funcData as ArrayList<TimingTaskDto>
                                                timingTaskList.data = data
                                                reportTimingTasks(data)
                                            }
                                        }
                                        2 -> {
                                            if (isStateOn(it.funcState)) {
                                                editTimingTaskSuccess.data = it.funcData as ArrayList<TimingTaskDto>
                                                // Marks the task list as changed, so the next
                                                // reportTimingTasks call uploads.
                                                if (!timingTaskPending) {
                                                    timingTaskPending = true
                                                }
                                                // When the screen has flagged that it is waiting,
                                                // the upload happens at once with the last queried
                                                // list in timingTaskList, instead of waiting for a
                                                // new query reply.
                                                if (timingSyncWaiting) {
                                                    timingSyncWaiting = false
                                                    reportTimingTasks(timingTaskList.data)
                                                }
                                            } else {
                                                editTimingTaskFail.data = true
                                            }
                                        }
                                        3 -> {
                                            if (isStateOn(it.funcState)) {
                                                deleteTimingTaskList.data = it.funcData as ArrayList<TimingTaskDto>
                                                if (!timingTaskPending) {
                                                    timingTaskPending = true
                                                }
                                            } else {
                                                // A failed delete publishes an empty list.
                                                deleteTimingTaskList.data = ArrayList()
                                            }
                                        }
                                    }
                                }
                                // count down
                                7 -> {
                                    when (it.funcType) {
                                        1 -> {
                                            if (isStateOn(it.funcState)) {
                                                reqCountDown.data = it.funcData as CountDownDto
                                            } else {
                                                // A failed query resets the value to an empty
                                                // CountDownDto.
                                                reqCountDown.data = CountDownDto(null, null)
                                            }
                                        }
                                        2 -> {
                                            if (isStateOn(it.funcState)) {
                                                val data = it.funcData as CountDownDto
                                                setCountDown.data = data
                                                // Uploaded only when schedule reports are enabled;
                                                // see reportCountDown.
                                                reportCountDown(data)
                                            } else {
                                                setCountDown.data = CountDownDto(null, null)
                                            }
                                        }
                                    }
                                }
                                // power button
                                9 -> {
                                    // Both casts run before the state check, so a missing or
                                    // non-Int funcData or funcType aborts the rest of the payload.
                                    val data = it.funcData as Int
                                    // the type must be present for this module
                                    it.funcType as Int
                                    var source = -1
                                    if (isStateOn(it.funcState)) {
                                        source = data
                                    }
                                    // Data 1 with state 1 gives powerIsOpen 1 and powerStatus 1,
                                    // so isPowerOn is true. Data 1 with state 0 gives powerIsOpen
                                    // 1 but powerStatus -1.
                                    powerIsOpen.data = data
                                    powerStatus.data = source
                                    Logger.d("------------------------:   开关机状态 source $source")
                                }
                                // light do-not-disturb mode
                                11 -> {
                                    when (it.funcType) {
                                        1 -> {
                                            if (isStateOn(it.funcState)) {
                                                // A failed query keeps the previous value, unlike
                                                // the set branch below, which resets it.
                                                reqLightDndMode.data = it.funcData as LightNotDisturbDto
                                            }
                                        }
                                        2 ->
                                            if (isStateOn(it.funcState)) {
                                                val data = it.funcData as LightNotDisturbDto
                                                setLightDndMode.data = data
                                                reportLightDnd(data)
                                            } else {
                                                setLightDndMode.data = LightNotDisturbDto(null, null, null)
                                            }
                                    }
                                }
                                // child lock
                                12 -> {
                                    when (it.funcType) {
                                        1 -> {
                                            if (isStateOn(it.funcState)) {
                                                // Stored as a boolean that is true only when
                                                // funcData is 1.
                                                reqChildLock.data = it.funcData as Int == 1
                                            }
                                        }
                                        2 -> {
                                            // A failed set stores -1. On success the confirmed
                                            // value is stored and then reported.
                                            setChildLock.data =
                                                if (isStateOn(it.funcState)) {
                                                    it.funcData as Int
                                                } else {
                                                    -1
                                                }
                                            if (isStateOn(it.funcState)) {
                                                reportChildLock(it.funcData as Int)
                                            }
                                        }
                                    }
                                }
                                // energy saving mode
                                13 -> {
                                    when (it.funcType) {
                                        1 -> {
                                            if (isStateOn(it.funcState)) {
                                                // A failed query keeps the previous value.
                                                reqEnergySave.data = it.funcData as EnergySavingModeDto
                                            }
                                        }
                                        2 -> {
                                            if (isStateOn(it.funcState)) {
                                                val data = it.funcData as EnergySavingModeDto
                                                setEnergySave.data = data
                                                reportEnergySave(data)
                                            } else {
                                                setEnergySave.data = EnergySavingModeDto(null, null, null)
                                            }
                                        }
                                    }
                                }
                                // ota url
                                14 -> {
                                    // funcState is cast directly here, so a null state throws and
                                    // the catch skips the rest of the payload.
                                    otaUrlSuccess.data = if (it.funcState as Int == 1) 1 else 0
                                }
                                // online
                                15 -> {
                                    if (isStateOn(it.funcState)) {
                                        // This only ever sets true; a state other than 1 leaves
                                        // the flag as it was.
                                        mqttOnlineStatus.data = true
                                    }
                                }
                                // latest timing task
                                16 -> {
                                    if (isStateOn(it.funcState)) {
                                        // A failed reply publishes an empty list.
                                        latestTimingTask.data = it.funcData as ArrayList<TimingTaskDto>
                                    } else {
                                        latestTimingTask.data = ArrayList()
                                    }
                                }
                            }
                        }
                    }
            } catch (e: Exception) {
                Logger.d("ReceptaclesViewModel ---------:  $e")
            }
        }
    }

    /**
     * Reads MqttManager's shared device info map, which querySessionOnlineStatus updates.
     */
    fun getDeviceMap(): HashMap<String, MqttDeviceInfoDto>? {
        return MqttManager.getInstance().getDeviceInfoMap()
    }

    /**
     * Writes the map back to MqttManager.
     */
    fun setDeviceMap(deviceMap: HashMap<String, MqttDeviceInfoDto>?) {
        MqttManager.getInstance().putAllDeviceInfo(deviceMap)
    }

    fun setSelfMqttOnline(isOnline: Boolean) {
        selfMqttOnline.data = isOnline
    }

    fun isSelfMqttOnline(): Boolean {
        return selfMqttOnline.data
    }

    /**
     * Must be set before a timing edit reply arrives for handleMqttPayload to upload right away.
     */
    fun setTimingSyncWaiting(waiting: Boolean) {
        timingSyncWaiting = waiting
    }

    fun setSettingsReportEnabled(isEnable: Boolean) {
        settingsReportEnabled = isEnable
    }

    fun setSchedulesReportEnabled(isEnable: Boolean) {
        schedulesReportEnabled = isEnable
    }

    /**
     * Turns a JSON array string into one numbered line; for example, ["a","b"] becomes "1.a 2.b".
     * Null or empty input gives "". Text that is not a JSON array is caught and also gives "",
     * because parsing fails before anything is appended.
     */
    fun formatLogInfo(logInfo: String?): String {
        return if (TextUtils.isEmpty(logInfo)) {
            ""
        } else {
            val sb = StringBuilder()
            try {
                val json = JSONArray(logInfo)
                for (i in 0 until json.length()) {
                    if (i == json.length() - 1) {
                        sb.append("${(i + 1)}." + json[i])
                    } else {
                        sb.append("${(i + 1)}." + json[i] + " ")
                    }
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            sb.toString()
        }
    }

    //检测是否可以更新
    fun checkFirmwareUpdate() {
        // canUpdate is false when either the device version or the server version is blank.
        // Otherwise it is true only if the server version is numerically newer.
        val firmwareWrap = firmwareInfo ?: run {
            canUpdate.data = false
            return
        }
        val latestVersion = firmwareWrap.data?.versionName ?: ""
        if (TextUtils.isEmpty(hardwareVersion.data) ||
            TextUtils.isEmpty(latestVersion.trim().toString())
        ) {
            canUpdate.data = false
            return
        }
        canUpdate.data = compareVersion(latestVersion, hardwareVersion.data)
    }

    // Returns true when serviceVersion is newer than localVersion (dot-separated numbers)
    fun compareVersion(serviceVersion: String, localVersion: String): Boolean {
        // Walks both strings one dot-separated part at a time and builds each part as an int,
        // digit by digit; a string that runs out counts its missing parts as 0. For "1.2.10"
        // against "1.2.9", 1 equals 1, 2 equals 2, then 10 > 9 returns true. For "1.2" against
        // "1.2.0", all parts are equal and the result is false.
        val serviceLength = serviceVersion.length
        val localLength = localVersion.length
        var serviceIndex = 0
        var localIndex = 0
        while (serviceIndex < serviceLength || localIndex < localLength) {
            var servicePart = 0
            while (serviceIndex < serviceLength && serviceVersion[serviceIndex] != '.') {
                servicePart = servicePart * 10 + (serviceVersion[serviceIndex] - '0')
                serviceIndex++
            }
            // Steps past the dot, or past the end, so the next loop starts on the next part.
            serviceIndex++
            var localPart = 0
            while (localIndex < localLength && localVersion[localIndex] != '.') {
                localPart = localPart * 10 + (localVersion[localIndex] - '0')
                localIndex++
            }
            localIndex++
            if (servicePart != localPart) {
                return servicePart > localPart
            }
        }
        return false
    }

    fun requestFirmwareInfo() {
        // No request is made when the device has no model.
        deviceDto.data.model?.let {
            controlRequest.loadFirmwareInfo(it)
        }
    }

    fun observeFirmwareInfo(lifecycleOwner: LifecycleOwner) {
        // Copies each non-null firmware bean into firmwareInfo. checkFirmwareUpdate reads
        // firmwareInfo, so this observer should be attached before checking.
        controlRequest.firmwareInfoData.observe(lifecycleOwner) { bean ->
            bean?.let {
                firmwareInfo.data = it
            }
        }
    }

    /**
     * Bound to lifecycleProvider so the request is disposed with it. Non-null results go to
     * powerStatisticsSuccess and non-null errors to powerStatisticsFail, both of which
     * observePowerStatistics exposes.
     */
    fun requestPowerStatistics(lifecycleProvider: LifecycleProvider<*>, model: String?, sn: String?) {
        controlServices.getPowerStatistics(model, sn)
            .compose<PowerStatisticsDto>(lifecycleProvider.bindToLifecycle<PowerStatisticsDto>())
            .subscribe(object : RxSubscriber<PowerStatisticsDto>() {
                override fun onSuccess(data: PowerStatisticsDto?) {
                    data?.let {
                        powerStatisticsSuccess.data = it
                    }
                }

                override fun onError(ex: ResponseThrowable?) {
                    ex?.let {
                        powerStatisticsFail.data = it
                    }
                }
            })
    }

    /**
     * Runs callback on the main thread after delayTimes ms (6000 by default), unless cancelTimeOut
     * or another timeOutHandle call comes first. The job belongs to viewModelScope, so it also
     * ends when the model is cleared.
     */
    fun timeOutHandle(delayTimes: Long = 6000L, callback: () -> Unit) {
        cancelTimeOut()
        timeoutJob = viewModelScope.launch(Dispatchers.Default) {
            delay(delayTimes)
            withContext(Dispatchers.Main) {
                callback()
            }
        }
    }

    fun cancelTimeOut() {
        timeoutJob?.cancel()
    }

    /**
     * Splits minutes into zero-padded hours and minutes; for example, 125 gives ("02", "05"), and
     * null counts as 0.
     */
    fun getSplitHoursMinutesDouble(minutes: Int?): Pair<String, String> {
        val hours = (minutes ?: 0) / 60
        val remainMinutes = (minutes ?: 0) % 60
        return String.format("%02d", hours) to String.format("%02d", remainMinutes)
    }

    /**
     * Does the same split with unpadded hours; 125 gives ("2", "05") and 605 gives ("10", "05").
     */
    fun getSplitHoursMinutesInteger(minutes: Int?): Pair<String, String> {
        val hours = (minutes ?: 0) / 60
        val remainMinutes = (minutes ?: 0) % 60
        return String.format("%d", hours) to String.format("%02d", remainMinutes)
    }

    /**
     * Returns today's weekday shifted by offset, as 0 for Monday up to 6 for Sunday. Calendar's
     * DAY_OF_WEEK minus 1 is 0 for Sunday, which weeks maps to 6, and 1 for Monday, which maps to
     * 0. With offset 1 on a Saturday the index is 7, and 7 / 6 - 1 = 0 selects 6 for Sunday. A
     * negative index, such as offset -1 on a Sunday, yields null.
     */
    open fun getWeekOfDate(offset: Int = 0): Int? {
        //获取当前时间是星期几
        return try {
            val weeks = arrayOf(6, 0, 1, 2, 3, 4, 5)
            val cal = Calendar.getInstance()
            cal.time = Date(System.currentTimeMillis())
            val weekDays = cal.get(Calendar.DAY_OF_WEEK) - 1 + offset
            when {
                weekDays < 0 -> {//周日减1
                    null
                }
                weekDays > 6 -> {//周六加1
                    weeks[weekDays / 6 - 1]
                }
                else -> {
                    weeks[weekDays]
                }
            }
        } catch (e: Exception) {
            // Any exception yields 0.
            0
        }
    }

    /**
     * For example, 7 and 30 give 450.
     */
    fun getTotalMinutes(hour: Int, minutes: Int): Int {
        return hour * 60 + minutes
    }

    /**
     * Only exactly 1 counts as on; null and every other value count as off.
     */
    fun isStateOn(state: Int?): Boolean {
        return state != null && state == 1
    }

    val isPowerOn: Boolean
        get() = powerStatus.data == 1

    /**
     * Recomputed from deviceDto on each read, so changing deviceDto retargets all later commands
     * and the sender check in handleMqttPayload.
     */
    val cmdSerial: String
        get() = MqttCmdConst.buildGroupId(deviceDto.data.serial)

    /**
     * Records the sn as the one being unbound and posts an UnBindBean tagged "unbind_tag" over
     * EventBus. It then disconnects the BLE link to the remote device whose address is the sn, and
     * reports the unbind with the model and account joined by an underscore.
     */
    fun unbindDevice() {
        deviceDto.data.let {
            DeviceInfoModule.getInstance().currentUnbindSn = it.sn
            val unBindBean = UnBindBean().apply {
                tag = "unbind_tag"
                sn = it.sn
            }
            EventBus.getDefault().post(unBindBean)
            Ble.getBleApi().disconnect(Ble.getBleApi()?.bluetoothAdapter?.getRemoteDevice(it.sn), it.model)
            Logger.d(
                "---------------:  Ble Info ${
                    Ble.getBleApi()?.bluetoothAdapter?.getRemoteDevice(it.sn)?.address
                }   it.model"
            )
            BuriedPointUtils.reportUnbindDevice(
                it.model + "_" + UserLoginData.getLoginInfo().accountInfo.account
            )
        }
    }

    /**
     * Copies the cached connect state for this device's sn into mqttOnlineStatus, where 2 means
     * online and any other value means offline. An empty sn, or one missing from the map, leaves
     * the flag unchanged.
     */
    fun updateWifiConnectState() {
        val wifiDeviceConnectState = DeviceInfoModule.getInstance().wifiDeviceConnectState
        deviceDto.data.sn
            ?.takeIf { it.isNotEmpty() && wifiDeviceConnectState.containsKey(it) }
            ?.let { sn ->
                mqttOnlineStatus.data = wifiDeviceConnectState[sn] == 2
            }
    }

    /**
     * Uploads only with schedule reports on and a known sn. The countdown time is filled in only
     * when the countdown is open; a closed one sends an empty Countdown.
     */
    fun reportCountDown(countDownDto: CountDownDto) {
        if (schedulesReportEnabled && deviceDto.data.sn != null) {
            val countdown = Countdown()
            if (countDownDto.isOpenTrue()) {
                countdown.time = countDownDto.minutes.toString()
            }
            val json = GsonUtils.toJson(RecepOperateDataDto(PlugParam(null, countdown, null, null, null)))
            val device = deviceDto.data
            reportOperateData(device.sn, device.name, json!!, device.model)
        }
    }

    /**
     * Needs only a known sn. Unlike the light and energy reports, it does not check
     * settingsReportEnabled.
     */
    fun reportChildLock(data: Int) {
        if (deviceDto.data.sn != null) {
            val json = GsonUtils.toJson(RecepOperateDataDto(PlugParam(data)))
            val device = deviceDto.data
            reportOperateData(device.sn, device.name, json!!, device.model)
        }
    }

    fun reportLightDnd(data: LightNotDisturbDto) {
        if (settingsReportEnabled && deviceDto.data.sn != null) {
            // endTime is passed before startTime, and an isOpen of null or false maps to 0.
            val mode = DisturbMode(data.endTime, data.startTime, if (data.isOpen == true) 1 else 0)
            val json = GsonUtils.toJson(RecepOperateDataDto(PlugParam(null, null, mode, null, null)))
            val device = deviceDto.data
            reportOperateData(device.sn, device.name, json!!, device.model)
        }
    }

    fun reportEnergySave(data: EnergySavingModeDto) {
        if (settingsReportEnabled && deviceDto.data.sn != null) {
            // Passes power, the open flag (null counts as 0) and minutes, in that order.
            val mode = SavingMode(data.power, if (data.isOpen == true) 1 else 0, data.minutes)
            val json = GsonUtils.toJson(RecepOperateDataDto(PlugParam(null, null, null, mode, null)))
            val device = deviceDto.data
            reportOperateData(device.sn, device.name, json!!, device.model)
        }
    }

    fun reportTimingTasks(timingTaskDtoList: ArrayList<TimingTaskDto>) {
        if (timingTaskPending && schedulesReportEnabled) {
            // The pending flag is cleared before the sn check, so a device without an sn uses up
            // the flag without uploading.
            timingTaskPending = false
            if (deviceDto.data.sn != null) {
                val list = ArrayList<Timing>()
                for (dto in timingTaskDtoList) {
                    // Each task is reduced to its type, frequencyList, status and time.
                    list.add(Timing(dto.type, dto.frequencyList, dto.status, dto.time))
                }
                val json = GsonUtils.toJson(RecepOperateDataDto(PlugParam(null, null, null, null, list)))
                val device = deviceDto.data
                reportOperateData(device.sn, device.name, json!!, device.model)
            }
        }
    }

    /**
     * Works as fire and forget. ReportOperateDataConsumer drops the result, the empty Consumer
     * drops errors, and exceptions thrown while building the call are swallowed.
     */
    fun reportOperateData(sn: String, name: String, params: String, model: String) {
        try {
            controlServices.updateDeviceParams(sn, name, params, model)
                .subscribe(ReportOperateDataConsumer(), Consumer<Throwable> { })
        } catch (e: Exception) {
            // reporting is best effort, failures are ignored
        }
    }

    fun reqElectricityTodayResult(
        lifecycleOwner: LifecycleOwner,
        successObserver: Observer<ElectricityTodayDto>,
        failObserver: Observer<ElectricityTodayDto?>? = null
    ) {
        // Only successObserver is attached, to electricityTodayDto, whose updates come from
        // requestElectricityToday.
        electricityTodayDto.liveData.observe(lifecycleOwner, successObserver)
    }

    fun requestElectricityToday(lifecycleProvider: LifecycleProvider<*>) {
        // A missing model or sn is sent as an empty string. Non-null results update
        // electricityTodayDto, and errors are ignored.
        controlServices.getElectricityToday(deviceDto.data.model ?: "", deviceDto.data.sn ?: "")
            .compose<ElectricityTodayDto>(lifecycleProvider.bindToLifecycle<ElectricityTodayDto>())
            .subscribe(object : RxSubscriber<ElectricityTodayDto>() {
                override fun onSuccess(data: ElectricityTodayDto?) {
                    data?.let {
                        electricityTodayDto.data = it
                    }
                }

                override fun onError(ex: ResponseThrowable?) = Unit
            })
    }

    fun observePowerStatistics(
        lifecycleOwner: LifecycleOwner,
        successObserver: Observer<PowerStatisticsDto>,
        failObserver: Observer<ResponseThrowable>
    ) {
        // Pairs with requestPowerStatistics, which fills both wrappers.
        powerStatisticsSuccess.liveData.observe(lifecycleOwner, successObserver)
        powerStatisticsFail.liveData.observe(lifecycleOwner, failObserver)
    }

    class ReportOperateDataConsumer : Consumer<EmptyBean> {

        override fun accept(it: EmptyBean) {
        }

    }

    /**
     * viewModel must be assigned before the request completes, because onSuccess reads it.
     * isSupportServe becomes true when the first eq_sound_mode entry has the value "0", and false
     * for any other value. A null or empty list leaves it unchanged, and errors are ignored.
     */
    class SupportOverSeaServeCallback: RxSubscriber<EqRegulationBean>() {
        lateinit var viewModel: ReceptaclesViewModel
        override fun onSuccess(bean: EqRegulationBean?) {
            bean?.run {
                val isMine = eq_sound_mode?.takeIf { it.isNotEmpty() }?.let {
                    it[0].value == "0"
                }
                isMine?.let {
                    viewModel.isSupportServe.data = it
                }
            }

        }

        override fun onError(ex: ResponseThrowable?) {

        }

    }

}
