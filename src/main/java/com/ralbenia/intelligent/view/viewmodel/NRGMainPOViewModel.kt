/*
 * Tracks and drives a group of linked energy-storage devices over BLE. It builds the grouped and
 * ungrouped device lists, sends per-device queries, and turns the power and voltage replies into
 * group totals. It also runs the exit sequence: close the group's number-1 device, poll each
 * device's close status, close the rest, then clear their order index. Every incoming frame goes
 * into a channel and is handled one at a time by a coroutine. That coroutine advances the exit
 * phase held in poStatus, and the per-device poStatus values in choicePoDevices must all agree
 * before the next phase starts.
 */
package com.ralbenia.intelligent.view.viewmodel

import android.util.Log
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import com.base.baseus.arch.LiveDataWrap
import com.base.module_common.extension.toUpperHexPadded
import com.valvodex.ble.utils.LogUtils
import com.valvodex.model.ble_model.BlePOBean
import com.valvodex.model.ble_model.BleResolveBean
import com.valvodex.model.ble_model.BleSendBean
import com.valvodex.model.event.ErgStorageBleEvent
import com.valvodex.model.home.HomeAllBean.DevicesDTO
import com.ralbenia.intelligent.utils.util_ble.BleCommandConst
import com.ralbenia.intelligent.view.activity.energystorage.bean.POWrap
import com.ralbenia.intelligent.view.activity.energystorage.strategy.NRGController
import com.ralbenia.intelligent.view.activity.energystorage.strategy.PES600WController
import com.ralbenia.intelligent.view.module.DeviceInfoModule
import com.orhanobut.logger.Logger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Dispatchers.IO
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.channels.Channel
import org.greenrobot.eventbus.EventBus

class NRGMainPOViewModel(stateHandle: SavedStateHandle) : NRGViewModel(stateHandle) {


    ///并机操作相关定义
    var retryCount = 0
    /**
     * retryCount is compared against this in requestPOCloseStatus, so it caps the close-status
     * polls across the whole group.
     */
    var maxRetryCount = 10
    var retryDelayMillis = 1000L
    /**
     * A one-shot latch: it lets batchWritePOClose start only once per view model, because the flag
     * is never set back to true here.
     */
    var batchCloseEnabled: Boolean = true

    //实时功率
    private val devicesPowerLiveData by lazy {
        // Holds the sum of outPower over poDevices, recomputed on every power reply.
        buildLiveDataWrap("devices_power_key",0)
    }
    val devicesPower: LiveDataWrap<Int> get() = devicesPowerLiveData


    //实时电压
    private val devicesVoltageLiveData  by lazy {
        // Holds the mean voltage of poDevices as an Int, recomputed on every voltage reply.
        buildLiveDataWrap("devices_voltage_key",0)
    }
    val devicesVoltage: LiveDataWrap<Int> get() = devicesVoltageLiveData


    //已并机列表的主机和副机
    private val poDevicesLiveData by lazy {
        buildLiveDataWrap("po_devices_key", arrayListOf<POWrap>())
    }
    val poDevices: LiveDataWrap<ArrayList<POWrap>> get() = poDevicesLiveData

    //已配网的dto列表
    private val unPoDevicesLiveData by lazy {
        buildLiveDataWrap("un_po_devices_key", arrayListOf<POWrap>())
    }
    val unPoDevices: LiveDataWrap<ArrayList<POWrap>> get() = unPoDevicesLiveData

    private val choicePoDevicesLiveData by lazy {
        // Holds the devices the exit sequence works on. After initPODevices takes its grouped
        // branch, this and poDevices hold the same list object, so sorting or clearing one changes
        // the other.
        buildLiveDataWrap("choice_po_devices_key", arrayListOf<POWrap>())
    }
    val choicePoDevices: LiveDataWrap<ArrayList<POWrap>> get() = choicePoDevicesLiveData


    private val poStatusLiveData by lazy {
        // Holds the current exit phase, one of the POPROCESS values or 0. Replies are read by this
        // phase, so a stale value sends replies down the wrong branch.
        buildLiveDataWrap("po_status_key", 0)
    }
    //手动改变的并机状态
    val poStatus: LiveDataWrap<Int> get() = poStatusLiveData
    fun resetPoStatus() {
        // 0 matches no POPROCESS case, so afterwards processPOSuccess and showPOError ignore
        // replies.
        poStatusLiveData.data = 0
    }


    //并机错误
    private val poErrorLiveData by lazy {
        buildLiveDataWrap("po_error_key", "")
    }
    val poError: LiveDataWrap<String> get() = poErrorLiveData

    private val unPoRefreshIndexLiveData by lazy {
        // Takes the sn of an ungrouped device whose battery value just changed.
        buildLiveDataWrap("unpo_refresh_index_key", "")
    }
    val unPoRefreshIndex: LiveDataWrap<String> get() = unPoRefreshIndexLiveData


    /**
     * UNLIMITED capacity lets onDataForSn call trySend without suspending or dropping frames.
     */
    private val blePOChannel = Channel<ErgStorageBleEvent>(Channel.UNLIMITED)
    init {
        // This single consumer handles frames strictly in order, so the phase checks in
        // processPOSuccess never run at the same time.
        viewModelScope.launch(Dispatchers.Default) {
            while (isActive) {
                val event = blePOChannel.receive()
                handleBleData(event.data,event.sn)
            }
        }
    }

    /**
     * Last exit step: sends the index-clear command to each chosen device. It skips every device
     * when the API has no clearPoIndexCmd.
     */
    suspend fun batchClearPOIndex() {
        withContext(IO) {
            poStatus.data = POPROCESS.CLEAR
            choicePoDevices.data.forEach {
                val bleData = controller.buildCommand(controller.api.clearPoIndexCmd() ?: return@forEach,"01",0.toUpperHexPadded(4))
                val sn = it.dto.sn?:""
                postBleData(bleData, sn)
            }
        }
    }

    /**
     * Sends the close command to every chosen device except number 1. Before it sends anything, it
     * checks that the devices present match the group size.
     */
    suspend fun batchWritePOClose() {
        withContext(IO) {
            poStatus.data = POPROCESS.POCLOSE
            val sortedDevices: ArrayList<POWrap> = ArrayList()
            choicePoDevices.data.forEach {
                if (it.dto.ngrNumber != 1) {
                    sortedDevices.add(it)
                }
            }

            if (sortedDevices.size > 0) {
                // Example: ngrGroupNum 3 with devices numbered 1, 2 and 3 leaves two devices, and
                // 3 - 1 = 2 passes. If device 3 is missing, only one is left and the exception
                // event aborts the step. An empty list skips the check and sends nothing.
                if (sortedDevices.size != sortedDevices[0].dto.ngrGroupNum - 1) {//通过组中拿排校验
                    EventBus.getDefault().post("exit_po_exception")
                    return@withContext
                }
            }


            // every remaining device is written here
            for (device in sortedDevices) {
                // break stops the whole loop when no close command exists. Close frames go through
                // the raw sender, which differs from postBleData only in the last BleSendBean
                // argument.
                val bleData = controller.buildCommand(controller.api.poCloseCmd() ?: break,"01",0.toUpperHexPadded(4))
                val sn = device.dto.sn?:""
                postBleDataRaw(bleData, sn)
                LogUtils.debug("当前退出并机sn=${device.dto.sn} && index=${device.dto.ngrNumber}")
            }
        }
    }

    /**
     * First exit step: only the device numbered 1 is closed here. The others follow in
     * batchWritePOClose once that device reports closed.
     */
    suspend fun batchWritePOCloseOne() {
        withContext(IO) {
            poStatus.data = POPROCESS.POCLOSE
            val sortedDevices = choicePoDevices.data
            if (sortedDevices.size > 1) {
                // sortBy reorders the shared list in place, so the device at index 0 is the lowest
                // ngrNumber.
                sortedDevices.sortBy { it.dto.ngrNumber }
            }
            val index1Device = choicePoDevices.data.get(0)
            // Aborts with an event when the lowest number is not 1, for example when the list
            // holds only devices 2 and 3.
            if (index1Device.dto.ngrNumber != 1) {
                EventBus.getDefault().post("exit_po_exception")
                return@withContext
            }
            // A device already confirmed closed is not sent a second close command.
            if (index1Device.poStatus == POPROCESS.POCLOSESUCCESS) {
                return@withContext
            }

            val bleData = controller.buildCommand(controller.api.poCloseCmd() ?: return@withContext,"01",0.toUpperHexPadded(4))
            val sn = index1Device.dto.sn?:""
            postBleDataRaw(bleData, sn)
            LogUtils.debug("当前退出并机sn=${index1Device.dto.sn} && index=${index1Device.dto.ngrNumber}")
        }
    }

    /**
     * Marks only the first chosen device whose sn equals the given one. A null sn matches a dto
     * whose sn is also null.
     */
    fun updateDtoPoStatus(status: Int, sn: String?) {
        Log.e("checkPOResult", "changeDto sn:$sn")
        val choice = choicePoDevices.data
        for (it in choice) {
            if (sn == it.dto.sn) {
                it.poStatus = status
                break
            }
        }
    }

    /**
     * 检查所有子设备的po状态，指定status提交
     * @param status 状态码
     * @return true过 false不过
     */
    fun allPoStatusMatch(status: Int, predicate: (Int) -> Boolean): Boolean {
        // An empty list returns false, so an empty selection never moves the exit to the next
        // phase.
        if (choicePoDevices.data.isEmpty()) return false
        if (poStatus.data != status) return false
        return choicePoDevices.data.all { predicate(it.poStatus) }
    }

    /**
     * Removes the group tag from every known device that shares deviceDto's group and model. It
     * then empties the shared grouped and chosen lists.
     */
    suspend fun clearDevicesPO() {
        withContext(IO) {
            val devicesDTOList = DeviceInfoModule.getInstance().devicesDTOList
            devicesDTOList?.forEach {
                if (it.ngrGroup == deviceDto?.ngrGroup && it.model == deviceDto?.model) {
                    it.ngrGroup = -1
                    it.ngrNumber = -1
                    it.poStatus = 0
                }
            }
            deviceDto?.ngrGroup = -1
            deviceDto?.ngrNumber = -1
            deviceDto?.poStatus = 0
            poDevices.data.clear()
            choicePoDevices.data.clear()
        }
    }

    /**
     * dto是否在并机组
     */
    fun isInPoGroup(device:DevicesDTO?)
            =  (device?.poStatus?:0) > 0 && device?.ngrGroup != -1 && (device?.ngrNumber?:-1) > 0


    /**
     * Resetting retryCount here gives the new exit a full set of status polls.
     */
    fun exitPO() {
        viewModelScope.launch {
            Log.e("processPOSuccess", "12.写入关闭并机")
            retryCount = 0
            batchWritePOCloseOne()
        }
    }

    /**
     * Posted on each initPODevices call, before the support and connection checks.
     */
    fun sendPoBeanEvent() {
        EventBus.getDefault().post(
            BlePOBean(
                deviceDto?.sn ?: "",
                deviceDto?.model ?: ""
            )
        )
    }

    fun sendPoStartCommands(devices: List<POWrap>?) {
        devices?.forEach {
            // Sends a voltage query; its replies feed devicesVoltage in handleBleData.
            val bleData = controller.encodeCommand(controller.api.voltageCmd() ?: return@forEach)
            postBleData(bleData, it.dto.sn)
        }
    }

    /**
     * Rebuilds the lists from DeviceInfoModule's device list. Both paths, and the early exit,
     * return false.
     */
    suspend fun initPODevices():Boolean {
        sendPoBeanEvent()
        // Needs the current device to support linking and connectState to be 2. Otherwise no list
        // is touched.
        if (!isPoSupported(deviceDto) || connectState != 2) {
            return false
        }
        withContext(IO) {
            if (!isInPoGroup(deviceDto)) {
                val tempArray = ArrayList<POWrap>()
                deviceDto?.let {
                    // The current device always comes first, ahead of the eligible ungrouped
                    // devices.
                    tempArray.add(POWrap(it, 0, 0f, false))
                }
                DeviceInfoModule.getInstance().devicesDTOList?.forEach {
                    if (it.sn != deviceDto?.sn) {
                        // Keeps only devices with status 2 and the same model that support linking
                        // and don't have poStatus 1.
                        if (it.status == 2
                            && isPoSupported(it)
                            && it.model == deviceDto?.model
                            && it.poStatus != 1) {
                            tempArray.add(POWrap(it, 0, 0f, false))
                        }
                    }
                }
                unPoDevices.data = tempArray
                poDevices.data.clear()
                choicePoDevices.data.clear()
            } else {
                val tempArray = ArrayList<POWrap>() //主机及相应的副机
                deviceDto?.let {
                    tempArray.add(POWrap(it, 0, 0f))
                }
                val tempArray2 = ArrayList<POWrap>()
                DeviceInfoModule.getInstance().devicesDTOList?.forEach {
                    if (it.sn != deviceDto?.sn) {
                        // Members are other devices with status 2 and poStatus 1 in the same
                        // ngrGroup. The model is not checked here.
                        if (it.status == 2 && it.poStatus == 1 && it.ngrGroup == deviceDto?.ngrGroup) {
                            tempArray2.add(POWrap(it, 0, 0f))
                        }
                    }
                }
                tempArray.addAll(tempArray2)
                poDevices.data = tempArray
                // Both lists share tempArray, so changes made through choicePoDevices also show in
                // poDevices.
                choicePoDevices.data = tempArray
                unPoDevices.data.clear()
                // Queues an outPower query and then a voltage query for each member. The replies
                // fill devicesPower and devicesVoltage.
                sendPoStopCommands(tempArray)
                sendPoStartCommands(tempArray)
            }
        }
        return false
    }

    fun sendPoStopCommands(devices: List<POWrap>?) {
        devices?.forEach {
            // Sends an outPower query; its replies feed devicesPower in handleBleData.
            val bleData = controller.encodeCommand(controller.api.outPowerCmd() ?: return@forEach)
            postBleData(bleData, it.dto.sn)
        }
    }

    fun isCurrentDevicePoSupported(): Boolean = isPoSupported(deviceDto)

    fun isPoSupported(device: DevicesDTO?): Boolean {
        // falls back to the PES600W configuration for unknown models
        val modelController = BleCommandConst.EnergyStorage.controllerMap[device?.model] as NRGController?
        return (modelController ?: PES600WController()).getConfig().poConfig.hasPO
    }


    /**
     * Every frame, from any sn, goes to the group handler; a null sn becomes "". Only frames from
     * the current device also reach onBleDataReceived.
     */
    override fun onDataForSn(data: String,sn:String?) {
        Logger.d("postBleData----- [test] self receive:   $data $sn" )
        blePOChannel.trySend(ErgStorageBleEvent(sn ?: "", data))

        if (sn == deviceDto?.sn) {
            onBleDataReceived(data)
        }
    }
    fun sendPoSelectionCommand(device: DevicesDTO?,isChoice:Boolean?) {
        device?.let {
            // The payload is 1 when isChoice is true. False or null sends 0.
            val bleData = controller.buildCommand(controller.api.poSelectCmd() ?: return@let,"01",if (isChoice == true) 1.toUpperHexPadded(4) else 0.toUpperHexPadded(4))
            postBleData(bleData, it.sn)
        }
    }

    /**
     * Posts through EventBus and returns true without waiting, so the result says nothing about
     * delivery.
     */
    override fun postBleData(bleData: String,sn: String): Boolean {
        Logger.d("postBleData-----  $bleData $sn")
        EventBus.getDefault().post(
            BleSendBean(
                bleData,
                sn,
                false,
                2
            )
        )
        return true
    }
    private fun postBleDataRaw(bleData: String,sn: String): Boolean {
        Logger.d("postBleData-----  $bleData $sn")
        EventBus.getDefault().post(
            BleSendBean(
                bleData,
                sn,
                false,
                0
            )
        )
        return true
    }

    /**
     * Sorts each frame by which command it answers and checks the branches in order. A frame that
     * matches none is dropped.
     */
    private suspend fun handleBleData(data: String,sn: String?) {
        when {
            controller.matchesCommand(data,controller.api.voltageCmd()) -> {
                val bleBean = controller.resolveResult(data,Float::class.java)
                if (bleBean.isSuccess) {
                    var sumVoltage = 0f
                    var count = 0
                    // Example: voltages 50, 52 and null give a sum of 102 over a count of 3, so
                    // the mean is 34. A null voltage counts as 0 and still adds to the divisor.
                    poDevices.data.forEach {
                        if (sn == it.dto.sn) {
                            it.voltage = (bleBean.result as Number?)?.toFloat()
                        }

                        sumVoltage += it.voltage ?: 0f
                        count++
                    }
                    val voltage = if (count == 0) {
                        0f
                    } else {
                        sumVoltage.div(count)
                    }
                    devicesVoltage.data = voltage.toInt()

                }
            }

            controller.matchesCommand(data,controller.api.batteryCmd()) -> {
                val bleBean = controller.resolveResult(data,Int::class.java)
                if (bleBean.isSuccess) {
                    unPoDevices.data.forEach {
                        if (sn == it.dto.sn) {
                            // Only ungrouped devices are updated here. Each match also posts its
                            // sn so one list row can be refreshed.
                            it.dto.nrgBattery = (bleBean.result as Number).toInt()
                            unPoRefreshIndex.data = it.dto.sn
                        }
                    }
                }
            }

            controller.matchesCommand(data,controller.api.outPowerCmd()) -> {
                val bleBean = controller.resolveResult(data,Int::class.java)
                if (bleBean.isSuccess) {
                    var sumPower = 0
                    // Example: outPower 300, 250 and null give devicesPower 550.
                    poDevices.data.forEach {
                        if (sn == it.dto.sn) {
                            it.outPower = (bleBean.result as Number?)?.toInt()
                        }
                        sumPower += it.outPower ?: 0
                    }
                    devicesPower.data = sumPower
                }
            }

            // Clear and close replies carry only a status. A close-status reply carries an Int
            // result that processPOSuccess checks against 0.
            controller.matchesCommand(data,controller.api.clearPoIndexCmd()) -> {
                val bleBean = controller.resolveStatus(data)
                handleResolvedBleData(sn, bleBean)

            }
            controller.matchesCommand(data,controller.api.poCloseCmd()) -> {
                val bleBean = controller.resolveStatus(data)
                handleResolvedBleData(sn, bleBean)
            }
            controller.matchesCommand(data,controller.api.poCloseStatusCmd()) -> {
                Log.e("ro46",data)
                val bleBean = controller.resolveResult(data,Int::class.java)
                handleResolvedBleData(sn, bleBean)
            }
        }
    }

    /**
     * A failed reply sets the phase-specific error text and leaves the phase as it is. A good one
     * moves the phase on.
     */
    private suspend fun handleResolvedBleData(sn: String?, resolveBean: BleResolveBean<*>) {
        if (resolveBean.isSuccess) {
            processPOSuccess(sn, resolveBean.result)
        } else {
            showPOError()
        }
    }

    fun showPOError() {
        // Any other phase leaves poError unchanged, and the log shows the old text.
        when (poStatus.data) {
            POPROCESS.POCLOSE -> {
                poError.data = "写入关机并机出错"
            }
            POPROCESS.POCLOSESUCCESS -> {
                poError.data = "读取关闭并机出错"
            }
            POPROCESS.CLEAR -> {
                poError.data = "清除序列"
            }
        }
        Log.e("processPOSuccess error",poError.data)
    }

    /**
     * Uses the current phase together with the reply to choose the next step of the exit.
     */
    private suspend fun processPOSuccess(sn: String?, result: Any?) {
        val currentStatus = poStatus.data
        when (currentStatus) {
            POPROCESS.POCLOSE -> {
                // A close acknowledgement marks the device POCLOSE and then starts polling its
                // close status after retryDelayMillis.
                updateDtoPoStatus(currentStatus, sn)
                Log.e("processPOSuccess", "13.读取关闭并机 sn:$sn")
                requestPOCloseStatus(sn, retryDelayMillis)
            }
            POPROCESS.POCLOSESUCCESS -> {
                Log.e("ro46","11111")
                // A nonzero status means the device is not closed yet, so it is polled again. The
                // error shows once the retry limit is passed.
                if (result != 0) {
                    Log.e("ro46","22222")
                    if (!requestPOCloseStatus(sn.orEmpty(), retryDelayMillis)) {
                        showPOError()
                    }
                } else {
                    Log.e("ro46","3333")
                    retryCount = 0
                    updateDtoPoStatus(currentStatus, sn)
                    // Once every chosen device reports closed, the indexes are cleared. Until
                    // then, the first confirmation (from device 1) starts closing the others.
                    if (allPoStatusMatch(currentStatus) { it == POPROCESS.POCLOSESUCCESS }) {
                        Log.e("processPOSuccess", "14.清除并机顺序")
                        batchClearPOIndex()
                    } else {
                        Log.e("processPOSuccess", "12.写入关闭并机")
                        if (batchCloseEnabled) {
                            batchCloseEnabled = false
                            batchWritePOClose()
                        }
                    }
                }
            }
            POPROCESS.CLEAR -> {
                updateDtoPoStatus(currentStatus, sn)
                // When every chosen device has acknowledged the clear, the exit is complete. The
                // lists are rebuilt only if deviceDto still looks grouped.
                if (allPoStatusMatch(currentStatus) { it == POPROCESS.CLEAR }) {
                    Log.e("processPOSuccess", "15.退出并机完成")
                    poStatus.data = POPROCESS.EXITED
                    if (isInPoGroup(deviceDto)) {
                        clearDevicesPO()
                        initPODevices()
                    }
                }
            }
        }
    }
    /**
     * The delay runs before the limit check. retryCount is shared by all devices and is reset
     * when a device reports closed or a new exit starts. With maxRetryCount 10, counts 0 to 10
     * pass, so at most 11 status queries go out before this returns false.
     */
    private suspend fun requestPOCloseStatus(sn: String?, delayMillis: Long): Boolean {
        delay(delayMillis)
        if (retryCount > maxRetryCount) {
            return false
        }
        // Switching the phase here makes the coming reply be read as a close-status result.
        poStatus.data = POPROCESS.POCLOSESUCCESS
        sendPoCloseRequest(sn)
        retryCount++
        return true
    }

    fun sendPoCloseRequest(sn: String?) {
        sn?.let {
            // Nothing is sent when sn is null or the API has no close-status command.
            postBleData(controller.encodeCommand(controller.api.poCloseStatusCmd() ?: return@let), it)
        }
    }

    companion object {
        object POPROCESS {
            /**
             * Distinct phase codes, stored in poStatus and in each POWrap.poStatus. Device records
             * are compared against them with ==.
             */
            const val POCLOSE = 2048
            const val POCLOSESUCCESS = 4096
            const val CLEAR = 8192
            const val EXITED = 16384
        }
    }


}
