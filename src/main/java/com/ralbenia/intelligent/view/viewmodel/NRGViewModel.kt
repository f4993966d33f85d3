/*
 * Connects the power-station screens to a Bluetooth device by sending query and setting frames and
 * turning the replies into observable values. Each frame comes from the controller chosen for the
 * device model. A query method encodes a frame from controller.api and posts it on EventBus as a
 * BleSendBean. Each reply comes back through onBleDataReceived, which finds the matching frame,
 * parses the value and calls a setter. Setters store the value in the SavedStateHandle, and for
 * some keys in MMKV, before pushing it to the live field the screens observe. Poll methods share
 * one toggle, so repeated calls alternate between a port's voltage and its second value.
 */
package com.ralbenia.intelligent.view.viewmodel

import android.text.TextUtils
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import com.alibaba.android.arouter.launcher.ARouter
import com.base.baseus.arch.ProtectedUnPeekLiveData
import com.base.baseus.arch.UnPeekLiveData
import com.base.baseus.base.application.BaseApplication
import com.base.valvodex.utils.BuriedPointUtils
import com.base.baseus.utils.mmkv.MMKVUtils
import com.base.baseus.utils.safeCall
import com.base.module_common.constant.control.BleDeviceConstant
import com.base.module_common.extension.roundToOneDecimal
import com.base.module_common.extension.toUpperHexPadded
import com.valvodex.model.ble_model.BleSendBean
import com.valvodex.model.control.FirmwareInfoBean
import com.valvodex.model.control.NgrDictBean
import com.valvodex.model.event.UpdateDeviceEvent
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.utils.util_ble.BleCommandConst
import com.ralbenia.intelligent.view.activity.energystorage.strategy.NRGConfig
import com.ralbenia.intelligent.view.activity.energystorage.strategy.NRGController
import com.ralbenia.intelligent.view.activity.energystorage.strategy.PES600WController
import com.orhanobut.logger.Logger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus

/**
 * Open, so a subclass can replace onDataForSn, postBleData and postBleDataWithPriority. Those are
 * the three members here marked open, besides onBleDataReceived, which overrides the parent's.
 */
open class NRGViewModel(
    stateHandle: SavedStateHandle
) : BleViewModelV2(stateHandle) {

    /**
     * Chosen once, on first access, by looking up deviceDto's model in the energy-storage
     * controller map. A null model, or a model with no entry, falls back to PES600WController.
     * Because lazy caches the choice, deviceDto must already hold the right model before any
     * query, setter or getConfig first touches controller. A later change of deviceDto does not
     * switch controllers.
     */
    val controller: NRGController by lazy {
        val controllerMap = BleCommandConst.EnergyStorage.controllerMap
        controllerMap[deviceDto?.model] as NRGController? ?: PES600WController()
    }

    /**
     * Four seconds, used as the default wait in delayExecute.
     */
    val timeoutMillis = 4_000L

    /**
     * One toggle shared by every poll method. True means the next poll sends the voltage query,
     * false means the current or power query, and each poll flips it. If a caller switches ports
     * mid-cycle, the new port starts on whichever half the old one left, unless resetWaveData runs
     * first.
     */
    private var toggleFlag = true
    /**
     * Set back to true by resetWaveData together with toggleFlag.
     */
    private var secondaryFlag = true

    /**
     * Selects the port that dispatchByPortType polls. Only 1, 2, 3, 4, 6, 7, 9 and 10 map to a
     * poll; any other value makes the dispatch send nothing.
     */
    var portType: Int = 1
    /**
     * Selects the poll in dispatchByWorkMode. Only 3, 5 and 8 have one, so the initial -1 polls
     * nothing until a caller sets a mode.
     */
    var workMode = -1

    /**
     * Each settings wrap is built by buildLiveDataWrap from a key and an initial value.
     * onBleDataReceived writes the chargeMode, childLock, powerProtection and tempUnit replies
     * into the first four through setValue.
     */
    val chargeModeWrap by lazy { buildLiveDataWrap("charge_mode_key", 0) }
    val childLockWrap by lazy { buildLiveDataWrap("child_lock_key", 0) }
    val powerProtectionWrap by lazy { buildLiveDataWrap("power_protection_key", 0) }
    val tempUnitWrap by lazy { buildLiveDataWrap("temp_unit_key", 0) }
    /**
     * Unlike the four wraps above, it holds a Boolean, and no reply branch in this class writes to
     * it.
     */
    val overseaSupportWrap by lazy { buildLiveDataWrap("is_support_oversea_customer", false) }

    // ========== LiveData ==========
    val batteryLoopLive = UnPeekLiveData.Builder<Any>().create()

    /**
     * Filled by setBattery1Voltage from a battery1Voltage reply. The value is also kept in MMKV,
     * so getBattery1Voltage still has it once the saved state is gone. The other five cell
     * voltages below work the same way with their own keys.
     */
    val battery1VoltageLive = UnPeekLiveData.Builder<Any>().create()

    val battery2VoltageLive = UnPeekLiveData.Builder<Any>().create()

    val battery3VoltageLive = UnPeekLiveData.Builder<Any>().create()

    val battery4VoltageLive = UnPeekLiveData.Builder<Any>().create()

    val battery5VoltageLive = UnPeekLiveData.Builder<Any>().create()

    val battery6VoltageLive = UnPeekLiveData.Builder<Any>().create()

    /**
     * Private and with no public view, so other code reads this value through
     * getBatteryElectricity.
     */
    private val batteryElectricityLive = UnPeekLiveData.Builder<Any>().create()

    /**
     * Filled from the ledOnOff reply. queryLedGroup asks for it together with ledMode.
     */
    val ledOnOffLive = UnPeekLiveData.Builder<Any>().create()

    val ledModeLive = UnPeekLiveData.Builder<Any>().create()

    val ledBrightnessLive = UnPeekLiveData.Builder<Any>().create()

    /**
     * Filled by setMcuVersion. That version is the local side of the comparison in
     * checkFirmwareUpdate.
     */
    val mcuVersionLive = UnPeekLiveData.Builder<Any>().create()

    /**
     * Filled on dcOutputVoltage replies, which both queryDcOutputVoltage and
     * queryDcOutputVoltageAlt request.
     */
    val dcOutputVoltageLive = UnPeekLiveData.Builder<Any>().create()

    /**
     * Carries a Float, while the voltage beside it carries a Double, matching the types passed to
     * resolveResult for the two replies.
     */
    val dcOutputCurrentLive = UnPeekLiveData.Builder<Any>().create()

    /**
     * Receives the second half of pollAcCharge's cycle when the stored production batch is not 1.
     */
    val acInPowerLive = UnPeekLiveData.Builder<Any>().create()

    /**
     * Receives the second half of pollAcDischarge's cycle when the stored production batch is not
     * 1.
     */
    val acOutPowerLive = UnPeekLiveData.Builder<Any>().create()

    /**
     * Private. isProductionBatchOne reads the stored batch through getProductionBatch instead of
     * observing this field.
     */
    private val productionBatchLive = UnPeekLiveData.Builder<Any>().create()

    /**
     * The six version fields from here on are requested together by queryVersionGroup. Each is
     * stored in MMKV as well as in the saved state.
     */
    val chargingVersionLive = UnPeekLiveData.Builder<Any>().create()

    val dcVersionLive = UnPeekLiveData.Builder<Any>().create()

    val bleVersionLive = UnPeekLiveData.Builder<Any>().create()

    val protectedVersionLive = UnPeekLiveData.Builder<Any>().create()

    val inverterVersionLive = UnPeekLiveData.Builder<Any>().create()

    val bmsVersionLive = UnPeekLiveData.Builder<Any>().create()

    /**
     * Posted with postValue. isMachineStateActive treats states 1 and 3 as active.
     */
    val machineStatesLive = UnPeekLiveData.Builder<Any>().create()

    /**
     * Filled by setSocStatus, which also stores the value in MMKV under a key built from the
     * device sn.
     */
    val socStatusLive = UnPeekLiveData.Builder<Any>().create()

    /**
     * Requested by queryBatteryGroup, queryBasicInfo and queryAllStatus alike, so it refreshes
     * whichever group runs.
     */
    val temperatureLive = UnPeekLiveData.Builder<Any>().create()

    /**
     * Power arrives here as a String, the integer reply turned to text. The two time fields below
     * carry Int.
     */
    val inPowerLive = UnPeekLiveData.Builder<Any>().create()

    val inTimeLive = UnPeekLiveData.Builder<Any>().create()

    val outPowerLive = UnPeekLiveData.Builder<Any>().create()

    val outTimeLive = UnPeekLiveData.Builder<Any>().create()

    // ========== 固件升级 ==========
    val isUpdateLive = UnPeekLiveData.Builder<Any>().create()

    /**
     * Set by setFirmwareInfo, which fills a missing versionName before storing and posting the
     * bean.
     */
    val firmwareInfoLive = UnPeekLiveData.Builder<Any>().create()

    /**
     * The device's answer to startUpgrade: 0 lets the firmware transfer begin, any other value is a
     * refusal.
     */
    val upgradeResultLive = UnPeekLiveData.Builder<Any>().create()

    /**
     * Kept private so that only setSelfCheck changes it. Screens observe selfCheckProtectedLive,
     * which is the same object typed as ProtectedUnPeekLiveData.
     */
    private val selfCheckLive = UnPeekLiveData.Builder<Any>().create()
    val selfCheckProtectedLive: ProtectedUnPeekLiveData<Any> = selfCheckLive

    /**
     * Private for the same reason as selfCheckLive. setWaveState is the only writer, and observers
     * use waveStateProtectedLive.
     */
    private val waveStateLive = UnPeekLiveData.Builder<Any>().create()
    val waveStateProtectedLive: ProtectedUnPeekLiveData<Any> = waveStateLive

    /**
     * The voltage and current fields for USB, Type-C, AC and DC below are filled by the poll
     * methods, one half of a pair per call. Their setters post with postValue.
     */
    val usb1VoltageDischargeLive = UnPeekLiveData.Builder<Any>().create()

    val usb1CurrentDischargeLive = UnPeekLiveData.Builder<Any>().create()

    val usb2VoltageDischargeLive = UnPeekLiveData.Builder<Any>().create()

    val usb2CurrentDischargeLive = UnPeekLiveData.Builder<Any>().create()

    val typec1VoltageChargeLive = UnPeekLiveData.Builder<Any>().create()

    val typec1CurrentChargeLive = UnPeekLiveData.Builder<Any>().create()

    val typec2VoltageDischargeLive = UnPeekLiveData.Builder<Any>().create()

    val typec2CurrentDischargeLive = UnPeekLiveData.Builder<Any>().create()

    val acVoltageDischargeLive = UnPeekLiveData.Builder<Any>().create()

    val acCurrentDischargeLive = UnPeekLiveData.Builder<Any>().create()

    val acVoltageChargeLive = UnPeekLiveData.Builder<Any>().create()

    val acCurrentChargeLive = UnPeekLiveData.Builder<Any>().create()

    val dcVoltageChargeLive = UnPeekLiveData.Builder<Any>().create()

    val dcCurrentChargeLive = UnPeekLiveData.Builder<Any>().create()

    /**
     * The port status fields from here on come from the status queries in queryAllStatus and
     * queryInStatusGroup.
     */
    val usb1OutStatusLive = UnPeekLiveData.Builder<Any>().create()

    val usb2OutStatusLive = UnPeekLiveData.Builder<Any>().create()

    val typeC1InOutStatusLive = UnPeekLiveData.Builder<Any>().create()

    val typeC2OutStatusLive = UnPeekLiveData.Builder<Any>().create()

    val dcOutStatusLive = UnPeekLiveData.Builder<Any>().create()

    val acOutStatusLive = UnPeekLiveData.Builder<Any>().create()

    val acInStatusLive = UnPeekLiveData.Builder<Any>().create()

    /**
     * isDcActive combines this input status with the stored DC output status.
     */
    val dcInStatusLive = UnPeekLiveData.Builder<Any>().create()

    // ========== 错误状态 ==========
    val firstBoolLive = UnPeekLiveData.Builder<Any>().create()

    /**
     * Receives the accept status of setProgress from the progressSetting reply.
     */
    val secondBoolLive = UnPeekLiveData.Builder<Any>().create()

    /**
     * Posted true on every portSet reply, even when the port list in that reply parses to nothing.
     */
    val triggerLive = UnPeekLiveData.Builder<Any>().create()

    /**
     * Receives the list from parsePortSet, but only when the list is not null and not empty.
     */
    val collectionLive = UnPeekLiveData.Builder<Any>().create()

    /**
     * Receives each non-empty set parsed from the errorSet1 reply with offset 0. errorSet2Live and
     * errorSet3Live below get theirs with offsets 1 and 2.
     */
    val errorSet1Live = UnPeekLiveData.Builder<Any>().create()

    val errorSet2Live = UnPeekLiveData.Builder<Any>().create()

    val errorSet3Live = UnPeekLiveData.Builder<Any>().create()

    /**
     * Receives the set that parseFlagSet returns for a globalError reply. containsErrorCodeInRange
     * can test such a set.
     */
    val globalErrorLive = UnPeekLiveData.Builder<Any>().create()

    /**
     * Every code already reported, one cache per error group. A new reply is reported only when it
     * holds a code missing from its cache. Nothing in this class removes codes, so a code that
     * clears and comes back is not reported a second time while this ViewModel lives.
     */
    private val errorSet1Cache = HashSet<Int>()
    private val errorSet2Cache = HashSet<Int>()
    private val errorSet3Cache = HashSet<Int>()
    private val globalErrorCache = HashSet<Int>()

    // 区分标准
    val cnPlusStandardLive = UnPeekLiveData.Builder<Any>().create()

    /**
     * Private. It is set true when the closeLed reply is 0, and isCloseLed reads the stored copy.
     */
    private val closeLedLive = UnPeekLiveData.Builder<Any>().create()

    /**
     * Receives the accept status of setResultSwitch.
     */
    val lastResultLive = UnPeekLiveData.Builder<Any>().create()

    val optionResultLive = UnPeekLiveData.Builder<Any>().create()

    /**
     * openCustomerService posts true here, instead of opening the chat itself, whenever this field
     * has an observer.
     */
    val loginLive = UnPeekLiveData.Builder<Any>().create()

    /**
     * Starts as an empty string. openCustomerService treats an empty value as no agent and
     * requests the dictionary instead.
     */
    val schedulerAgentWrap by lazy { buildLiveDataWrap("scheduler_agent_key", "") }

    /**
     * Posted true by triggerRefresh. The value carries nothing beyond the signal itself.
     */
    val refreshLive = UnPeekLiveData.Builder<Any>().create()

    /**
     * 版本号按分隔点逐段按整数比较，本地版本小于服务端版本时返回 true
     */
    private fun isNewerVersion(serviceVersion: String, localVersion: String): Boolean {
        // Compares the dot-separated parts one by one as integers; the first part that differs
        // decides. Service "1.0.12" against local "1.0.09" differs in 12 > 9, so the result is
        // true. An empty local version returns false before any parsing.
        if (TextUtils.isEmpty(localVersion)) return false
        // Both hold the last pair of parts compared. After the loop they are either the first pair
        // that differs or, when every compared pair matched, the final pair, which are equal and
        // give false.
        var serviceVersionNum = 0
        var localVersionNum = 0
        safeCall {
            // Splits on a literal dot, so "2.1.0" becomes ["2", "1", "0"]. Each part must parse
            // with toInt, so a part such as "1a" throws NumberFormatException inside the safeCall
            // block.
            val serviceVersionTemp = "\\.".toRegex().split(serviceVersion).toTypedArray()
            val localVersionTemp = "\\.".toRegex().split(localVersion).toTypedArray()
            // The loop runs over the service parts only, so extra local parts are never read.
            // Service "1.2" against local "1.2.5" compares 1 with 1 and 2 with 2, then returns
            // false.
            for (i in serviceVersionTemp.indices) {
                val servicePart = serviceVersionTemp[i].toInt()
                val localPart = localVersionTemp[i].toInt()
                serviceVersionNum = servicePart
                localVersionNum = localPart
                if (servicePart != localPart) break
            }
        }
        // True only when the deciding local part is smaller. Local "1.3.0" against service "1.2.9"
        // stops at 3 against 2 and returns false.
        return localVersionNum < serviceVersionNum
    }

    /**
     * Two calls make one cycle. With toggleFlag true the call asks for AC charge voltage. On the
     * next call it asks for the current when the stored production batch is 1, and for AC input
     * power otherwise. getProductionBatch gives 0 until a productionBatch reply arrives, so before
     * then the second half is the power query.
     */
    fun pollAcCharge() {
        // workMode=8时，轮询ac电压/ac电流/功率
        if (toggleFlag) {
            queryAcVoltageCharge()
        } else if (isProductionBatchOne()) {
            queryAcCurrentCharge()
        } else {
            queryAcInPower()
        }
        // Flipping after the send means the next call takes the other half of the pair.
        toggleFlag = !toggleFlag
    }

    /**
     * The same two-step cycle as pollAcCharge, using discharge frames: voltage first, then current
     * on batch 1, or AC output power for any other batch.
     */
    fun pollAcDischarge() {
        // portType=9/10时，轮询ac电压/ac电流/功率
        if (toggleFlag) {
            queryAcVoltageDischarge()
        } else if (isProductionBatchOne()) {
            queryAcCurrentDischarge()
        } else {
            queryAcOutPower()
        }
        toggleFlag = !toggleFlag
    }

    /**
     * Uses the Alt query, which sends the same dcOutputVoltage frame as queryDcOutputVoltage, then
     * the DC output current frame.
     */
    fun pollDcOutput() {
        // portType=6/7时，轮询dc输出电压/dc输出电流
        if (toggleFlag) {
            queryDcOutputVoltageAlt()
        } else {
            queryDcOutputCurrent()
        }
        toggleFlag = !toggleFlag
    }

    /**
     * Alternates the DC charge voltage and current frames. The replies land in dcVoltageChargeLive
     * and dcCurrentChargeLive.
     */
    fun pollDcCharge() {
        // workMode=5时，轮询直流充电电压/直流充电电流
        if (toggleFlag) {
            queryDcVoltageCharge()
        } else {
            queryDcCurrentCharge()
        }
        toggleFlag = !toggleFlag
    }

    /**
     * Reached from both dispatchByWorkMode and dispatchByPortType with the value 3. In both cases
     * it sends the typec1 voltage and current charge frames.
     */
    fun pollTypeC1() {
        // workMode/portType=3时，轮询TypeC1电压/TypeC1电流
        if (toggleFlag) {
            queryTypec1Voltage()
        } else {
            queryTypec1Current()
        }
        toggleFlag = !toggleFlag
    }

    /**
     * Alternates the typec2 voltage and current discharge frames.
     */
    fun pollTypeC2() {
        // portType=4时，轮询TypeC2电压/TypeC2电流
        if (toggleFlag) {
            queryTypec2Voltage()
        } else {
            queryTypec2Current()
        }
        toggleFlag = !toggleFlag
    }

    /**
     * Alternates the USB1 voltage and current discharge frames. The replies land in
     * usb1VoltageDischargeLive and usb1CurrentDischargeLive.
     */
    fun pollUsb1() {
        // portType=1时，轮询USB1电压/USB1电流放电
        if (toggleFlag) {
            queryUsb1VoltageDischarge()
        } else {
            queryUsb1CurrentDischarge()
        }
        toggleFlag = !toggleFlag
    }

    /**
     * Alternates the USB2 voltage and current discharge frames, in the same way as pollUsb1.
     */
    fun pollUsb2() {
        // portType=2时，轮询USB2电压/USB2电流放电
        if (toggleFlag) {
            queryUsb2VoltageDischarge()
        } else {
            queryUsb2CurrentDischarge()
        }
        toggleFlag = !toggleFlag
    }

    /**
     * Sends nine queries back to back without waiting for replies. Each reply is matched on its
     * own in onBleDataReceived, so arrival order does not matter to the setters. Return values are
     * dropped, so a frame the model's api lacks is skipped silently.
     */
    fun queryBatteryGroup() {
        queryTemperature()
        queryBatteryLoop()
        queryBatteryElectricity()
        queryBattery1Voltage()
        queryBattery2Voltage()
        queryBattery3Voltage()
        queryBattery4Voltage()
        queryBattery5Voltage()
        queryBattery6Voltage()
    }

    /**
     * Sends the global error query first, then the three error sets. Any reply with a code not
     * seen before is reported through buriedError.
     */
    fun queryErrorGroup() {
        queryGlobalError()
        queryErrorSet1()
        queryErrorSet2()
        queryErrorSet3()
    }

    /**
     * Asks for the Type-C1, DC input and AC input statuses. The DC input status feeds isDcActive.
     */
    fun queryInStatusGroup() {
        queryTypec1InOut()
        queryDcInStatus()
        queryAcInStatus()
    }

    /**
     * Sends eleven frames in one burst: the four error queries, the three input statuses, SOC,
     * temperature, input power and input time.
     */
    fun queryBasicInfo() {
        queryGlobalError()
        queryErrorSet1()
        queryErrorSet2()
        queryErrorSet3()
        queryTypec1InOut()
        queryDcInStatus()
        queryAcInStatus()
        querySocStatus()
        queryTemperature()
        queryInPower()
        queryInTime()
    }

    fun queryLedGroup() {
        queryLedOnOff()
        queryLedMode()
    }

    /**
     * Sends sixteen frames: the four error queries, every output port's status, SOC, temperature,
     * output power and output time, then the DC and AC input statuses.
     */
    fun queryAllStatus() {
        queryGlobalError()
        queryErrorSet1()
        queryErrorSet2()
        queryErrorSet3()
        queryUsb1Out()
        queryUsb2Out()
        queryTypec1InOut()
        queryTypec2Out()
        queryDcOutStatus()
        queryAcOutStatus()
        querySocStatus()
        queryTemperature()
        queryOutPower()
        queryOutTime()
        queryDcInStatus()
        queryAcInStatus()
    }

    /**
     * Sends eight queries. Their replies land in the settings wraps, acOutStatusLive,
     * dcOutputVoltageLive, mcuVersionLive and ledBrightnessLive. The MCU version received here is
     * the one checkFirmwareUpdate later compares.
     */
    fun querySettings() {
        queryPowerProtection()
        queryChildLock()
        queryAcOutStatus()
        queryChargeMode()
        queryTempUnit()
        queryDcOutputVoltage()
        queryMcuVersion()
        queryLedBrightness()
    }

    /**
     * Sends the six version queries. Each reply is saved to MMKV, so a getter can return the value
     * after a restart, before a new reply arrives.
     */
    fun queryVersionGroup() {
        queryChargingVersion()
        queryDcVersion()
        queryBleVersion()
        queryProtectedVersion()
        queryInverterVersion()
        queryBmsVersion()
    }

    /**
     * Puts both poll toggles back to their first query, so the next poll of any port starts with
     * its voltage.
     */
    fun resetWaveData() {
        toggleFlag = true
        secondaryFlag = true
    }

    /**
     * Meant to be called repeatedly; each call advances the shared toggle once. Any other workMode
     * does nothing and leaves the toggle as it is.
     */
    fun dispatchByWorkMode() {
        when (workMode) {
            3 -> pollTypeC1()
            5 -> pollDcCharge()
            8 -> pollAcCharge()
        }
    }

    /**
     * Ports 6 and 7 share the DC output poll, and 9 and 10 share the AC discharge poll. Port 5,
     * port 8 and any value outside the list send nothing.
     */
    fun dispatchByPortType() {
        when (portType) {
            1 -> pollUsb1()
            2 -> pollUsb2()
            3 -> pollTypeC1()
            4 -> pollTypeC2()
            6, 7 -> pollDcOutput()
            9, 10 -> pollAcDischarge()
        }
    }

    /**
     * An empty name is ignored, and with no deviceDto nothing happens. Otherwise the name is
     * written into deviceDto and an UpdateDeviceEvent carrying it is posted on EventBus. No frame
     * is sent to the device here.
     */
    fun updateDeviceName(newName: String) {
        if (!TextUtils.isEmpty(newName)) {
            deviceDto?.apply {
                name = newName
                EventBus.getDefault().post(UpdateDeviceEvent(deviceDto, true))
            }
        }
    }

    /**
     * Does nothing for an empty set. Callers pass the whole reply set, not just the codes that are
     * new.
     */
    fun buriedError(
        errorSet: HashSet<Int>,
        isGlobal: Boolean = false
    ) {
        if (errorSet.isNotEmpty()) {
            // Each code is used as an index into a string array from the app resources, chosen by
            // isGlobal, and each entry is followed by "_". Codes {1, 3} give entry1_entry3_, in
            // the set's iteration order.
            val sb = StringBuffer()
            try {
                if (isGlobal) {
                    errorSet.forEach {
                        // getStringArray is called again for every code. A code outside the array,
                        // or a null app context under the !!, throws. The catch below logs it, and
                        // nothing is reported for the whole set.
                        sb.append(
                            BaseApplication.getAppContext()!!.resources.getStringArray(
                                R.array.neg_global_error_4_buried
                            )[it]
                        )
                        sb.append("_")
                    }
                } else {
                    errorSet.forEach {
                        sb.append(
                            BaseApplication.getAppContext()!!.resources.getStringArray(
                                R.array.nrg_local_error_4_buried
                            )[it]
                        )
                        sb.append("_")
                    }
                }
                if (!TextUtils.isEmpty(sb.toString())) {
                    // The joined names, trailing "_" included, are sent as one error report.
                    BuriedPointUtils.reportPowerStationError(sb.toString())
                }
            } catch (e: Exception) {
                Logger.d(e.toString())
            }
        }
    }

    /**
     * Sets isUpdateLive from the stored firmware info and the stored MCU version. Call it after
     * setFirmwareInfo and after an MCU version reply; otherwise it compares stale or empty values.
     * With no firmware info it sets false.
     */
    fun checkFirmwareUpdate() {
        if (getFirmwareInfo() == null) {
            setUpdateState(false)
            return
        }
        val bean = getFirmwareInfo()
        // setFirmwareInfo fills a missing versionName with the same "1.0.01", so this fallback
        // agrees with what is stored.
        val latestVersion = bean?.versionName ?: "1.0.01"
        // An empty MCU version, or a blank server version, gives false. Server "1.1.00" with MCU
        // "1.0.50" differs at 1 against 0, so isNewerVersion returns true.
        if (!TextUtils.isEmpty(getMcuVersion()) && !TextUtils.isEmpty(latestVersion.trim())) {
            setUpdateState(isNewerVersion(latestVersion, getMcuVersion()))
            return
        }
        setUpdateState(false)
    }

    /**
     * Runs callback on the main dispatcher after delay milliseconds, four seconds unless another
     * delay is given. The job belongs to viewModelScope, so it is cancelled and the callback never
     * runs once the ViewModel is cleared.
     */
    fun delayExecute(callback: () -> Unit, delay: Long = timeoutMillis) {
        viewModelScope.launch(Dispatchers.Main) {
            kotlinx.coroutines.delay(delay)
            callback()
        }
    }

    /**
     * Passes data on only when sn equals the current device's sn, so replies for other devices are
     * dropped. When both sn and deviceDto's sn are null they compare equal, and the data is passed
     * on.
     */
    open fun onDataForSn(data: String, sn: String?) {
        if (sn == deviceDto?.sn) {
            onBleDataReceived(data)
        }
    }

    /**
     * Suspends while setSchedulerAgentCheck runs on Dispatchers.Default, and returns whatever it
     * returns.
     */
    suspend fun setSchedulerAgent(bean: NgrDictBean) = withContext(Dispatchers.Default) {
        setSchedulerAgentCheck(bean)
    }

    /**
     * A screen that observes loginLive opens the customer-service chat itself. Otherwise the chat
     * opens here with the agent held in schedulerAgentWrap; with no agent yet, the dictionary that
     * gives it is requested instead.
     */
    fun openCustomerService() {
        if (loginLive.hasObservers()) {
            loginLive.postValue(true)
            return
        }
        val agent = schedulerAgentWrap.data
        if (agent.isEmpty()) {
            controlRequest.fetchNgrDict(true)
            return
        }
        // The agent string goes to the LoginActivity route as schedule_agent, with img_selected 0
        // and message_to 1, and is opened through ARouter.
        ARouter.getInstance().build("/easeui/activities/LoginActivity")
            .withInt("img_selected", 0)
            .withString("schedule_agent", agent)
            .withInt("message_to", 1).navigation()
    }

    /**
     * Delegates to the controller, so if this is the first access to controller it also fixes
     * which controller is used.
     */
    fun getConfig(): NRGConfig {
        return controller.getConfig()
    }

    /**
     * Requests the model's firmware info; its reply arrives on controlRequest.firmwareInfo. No
     * request is made when deviceDto or its model is null.
     */
    fun fetchModelInfo() {
        // Copied into a local so the null check holds for the rest of the method.
        val dto = deviceDto
        if (dto != null) {
            val request = controlRequest
            val model = dto.model
            model?.let { request.loadFirmwareInfo(it) }
        }
    }

    /**
     * PPS140W / PPS140 返回 200，其它型号返回 700
     */
    fun getMaxOutputPower(): Int {
        // A null model matches neither PPS140 variant, so it gets 700.
        val model = deviceDto?.model
        if (model != BleDeviceConstant.DeviceName.EnergyStorage.BS_PPS140W.model
            && model != BleDeviceConstant.DeviceName.EnergyStorage.BS_PPS140.model
        ) {
            return 700
        }
        return 200
    }

    fun triggerRefresh() {
        // Posts true so observers of refreshLive can reload. No frame is sent.
        refreshLive.postValue(true)
    }

    fun isPps140Model(): Boolean {
        // Uses the same two models as the 200 case in getMaxOutputPower. It is false when
        // deviceDto or its model is null.
        return deviceDto?.model == BleDeviceConstant.DeviceName.EnergyStorage.BS_PPS140W.model
                || deviceDto?.model == BleDeviceConstant.DeviceName.EnergyStorage.BS_PPS140.model
    }

    fun isPps420Model(): Boolean {
        // True for the PPS420W or the PPS450W model. It is false with no deviceDto.
        return deviceDto?.model == BleDeviceConstant.DeviceName.EnergyStorage.BS_PPS420W.model
                || deviceDto?.model == BleDeviceConstant.DeviceName.EnergyStorage.BS_PPS450W.model
    }

    fun isProductionBatchOne(): Boolean {
        // Stays false until a productionBatch reply stores 1, because the getter defaults to 0. It
        // decides whether the AC polls ask for current or for power.
        return getProductionBatch() == 1
    }

    /**
     * 全局错误码中是否包含 5..10 之间的错误
     */
    fun containsErrorCodeInRange(globalSet: HashSet<Int>): Boolean {
        // An empty set gives false. {3, 7} gives true, because 7 lies in 5..10 and both ends are
        // included.
        return globalSet.firstOrNull { it in 5..10 } != null
    }

    fun isDcActive(): Boolean {
        // Reads the stored statuses, which are 0 when never received. It stays false until a reply
        // of 1 arrives for DC input or DC output.
        return getDcInStatus() == 1 || getDcOutStatus() == 1
    }

    fun isMachineStateActive(): Boolean {
        // True for state 1 or 3. The getter gives 0 before any machineStates reply, so it starts
        // false.
        return getMachineStates() == 1 || getMachineStates() == 3
    }

    fun minutesToHours(min: Int): Double {
        // 90 minutes gives 90 / 60 = 1.5, which roundToOneDecimal then shapes. The division
        // happens in Double, so no integer truncation happens first.
        return (min.toDouble() / 60).roundToOneDecimal()
    }

    fun isVoltageInRange(number: String): Boolean {
        // Surrounding spaces are trimmed, and text that is not a number becomes -1.0, which is out
        // of range. " 12" and "20" give true; "20.1" and "abc" give false.
        val finalNumber = number.trim().toDoubleOrNull() ?: -1.0
        return finalNumber in 12.0..20.0
    }

    /**
     * The when takes the first branch whose frame matches, so if two frames could match the same
     * data, the earlier branch wins. Data matching none is ignored. A reply whose isSuccess is
     * false leaves the stored value unchanged. Each result is cast to Number and then converted,
     * so the setter gets the type it declares.
     */
    override fun onBleDataReceived(data: String) {
        val api = controller.api
        when {
            controller.matchesCommand(data, api.dcInStatus()) -> {
                val bean = controller.resolveResult(data, Int::class.java)
                if (bean.isSuccess) {
                    setDcInStatus((bean.result as Number).toInt())
                }
            }

            controller.matchesCommand(data, api.acInStatus()) -> {
                val bean = controller.resolveResult(data, Int::class.java)
                if (bean.isSuccess) {
                    setAcInStatus((bean.result as Number).toInt())
                }
            }

            controller.matchesCommand(data, api.socStatus()) -> {
                val bean = controller.resolveResult(data, Int::class.java)
                if (bean.isSuccess) {
                    setSocStatus((bean.result as Number).toInt())
                }
            }

            controller.matchesCommand(data, api.temperature()) -> {
                val bean = controller.resolveResult(data, Int::class.java)
                if (bean.isSuccess) {
                    setTemperature((bean.result as Number).toInt())
                }
            }

            controller.matchesCommand(data, api.inPower()) -> {
                val bean = controller.resolveResult(data, Int::class.java)
                if (bean.isSuccess) {
                    // Stored as text, so a reply of 120 becomes "120". outPower below is stored
                    // the same way.
                    setInPower((bean.result as Number).toInt().toString())
                }
            }

            controller.matchesCommand(data, api.inTime()) -> {
                val bean = controller.resolveResult(data, Int::class.java)
                if (bean.isSuccess) {
                    setInTime((bean.result as Number).toInt())
                }
            }

            controller.matchesCommand(data, api.outPower()) -> {
                val bean = controller.resolveResult(data, Int::class.java)
                if (bean.isSuccess) {
                    setOutPower((bean.result as Number).toInt().toString())
                }
            }

            controller.matchesCommand(data, api.outTime()) -> {
                val bean = controller.resolveResult(data, Int::class.java)
                if (bean.isSuccess) {
                    setOutTime((bean.result as Number).toInt())
                }
            }

            controller.matchesCommand(data, api.chargingVersion()) -> {
                val bean = controller.resolveResult(data, String::class.java)
                if (bean.isSuccess) {
                    setChargingVersion(bean.result as String)
                }
            }

            controller.matchesCommand(data, api.dcVersion()) -> {
                val bean = controller.resolveResult(data, String::class.java)
                if (bean.isSuccess) {
                    setDcVersion(bean.result as String)
                }
            }

            controller.matchesCommand(data, api.bleVersion()) -> {
                val bean = controller.resolveResult(data, String::class.java)
                if (bean.isSuccess) {
                    setBleVersion(bean.result as String)
                }
            }

            controller.matchesCommand(data, api.protectedVersion()) -> {
                val bean = controller.resolveResult(data, String::class.java)
                if (bean.isSuccess) {
                    setProtectedVersion(bean.result as String)
                }
            }

            controller.matchesCommand(data, api.inverterVersion()) -> {
                val bean = controller.resolveResult(data, String::class.java)
                if (bean.isSuccess) {
                    setInverterVersion(bean.result as String)
                }
            }

            controller.matchesCommand(data, api.bmsVersion()) -> {
                val bean = controller.resolveResult(data, String::class.java)
                if (bean.isSuccess) {
                    setBmsVersion(bean.result as String)
                }
            }

            controller.matchesCommand(data, api.machineStates()) -> {
                val bean = controller.resolveResult(data, Int::class.java)
                if (bean.isSuccess) {
                    setMachineStates((bean.result as Number).toInt())
                }
            }

            controller.matchesCommand(data, api.dcOutputVoltage()) -> {
                val bean = controller.resolveResult(data, Double::class.java)
                if (bean.isSuccess) {
                    setDcOutputVoltage((bean.result as Number).toDouble())
                }
            }

            controller.matchesCommand(data, api.dcOutputCurrent()) -> {
                val bean = controller.resolveResult(data, Float::class.java)
                if (bean.isSuccess) {
                    setDcOutputCurrent((bean.result as Number).toFloat())
                }
            }

            controller.matchesCommand(data, api.acInPower()) -> {
                val bean = controller.resolveResult(data, Int::class.java)
                if (bean.isSuccess) {
                    setAcInPower((bean.result as Number).toInt())
                }
            }

            controller.matchesCommand(data, api.mcuVersion()) -> {
                val bean = controller.resolveResult(data, String::class.java)
                if (bean.isSuccess) {
                    setMcuVersion(bean.result as String)
                }
            }

            controller.matchesCommand(data, api.ledOnOff()) -> {
                val bean = controller.resolveResult(data, Int::class.java)
                if (bean.isSuccess) {
                    setLedOnOff((bean.result as Number).toInt())
                }
            }

            controller.matchesCommand(data, api.ledMode()) -> {
                val bean = controller.resolveResult(data, Int::class.java)
                if (bean.isSuccess) {
                    setLedMode((bean.result as Number).toInt())
                }
            }

            controller.matchesCommand(data, api.ledBrightness()) -> {
                val bean = controller.resolveResult(data, Int::class.java)
                if (bean.isSuccess) {
                    setLedBrightness((bean.result as Number).toInt())
                }
            }

            controller.matchesCommand(data, api.batteryLoop()) -> {
                val bean = controller.resolveResult(data, Int::class.java)
                if (bean.isSuccess) {
                    setBatteryLoop((bean.result as Number).toInt())
                }
            }

            controller.matchesCommand(data, api.battery1Voltage()) -> {
                // The battery cell voltages pass 3 as the third argument to resolveResult, and
                // batteryElectricity passes 1. Every other branch leaves that argument out.
                val bean = controller.resolveResult(data, Double::class.java, 3)
                if (bean.isSuccess) {
                    setBattery1Voltage((bean.result as Number).toDouble())
                }
            }

            controller.matchesCommand(data, api.battery2Voltage()) -> {
                val bean = controller.resolveResult(data, Double::class.java, 3)
                if (bean.isSuccess) {
                    setBattery2Voltage((bean.result as Number).toDouble())
                }
            }

            controller.matchesCommand(data, api.battery3Voltage()) -> {
                val bean = controller.resolveResult(data, Double::class.java, 3)
                if (bean.isSuccess) {
                    setBattery3Voltage((bean.result as Number).toDouble())
                }
            }

            controller.matchesCommand(data, api.battery4Voltage()) -> {
                val bean = controller.resolveResult(data, Double::class.java, 3)
                if (bean.isSuccess) {
                    setBattery4Voltage((bean.result as Number).toDouble())
                }
            }

            controller.matchesCommand(data, api.battery5Voltage()) -> {
                val bean = controller.resolveResult(data, Double::class.java, 3)
                if (bean.isSuccess) {
                    setBattery5Voltage((bean.result as Number).toDouble())
                }
            }

            controller.matchesCommand(data, api.battery6Voltage()) -> {
                val bean = controller.resolveResult(data, Double::class.java, 3)
                if (bean.isSuccess) {
                    setBattery6Voltage((bean.result as Number).toDouble())
                }
            }

            controller.matchesCommand(data, api.batteryElectricity()) -> {
                val bean = controller.resolveResult(data, Double::class.java, 1)
                if (bean.isSuccess) {
                    setBatteryElectricity((bean.result as Number).toDouble())
                }
            }

            controller.matchesCommand(data, api.usb1VoltageDischarge()) -> {
                val bean = controller.resolveResult(data, Float::class.java)
                if (bean.isSuccess) {
                    setUsb1VoltageDischarge((bean.result as Number).toFloat())
                }
            }

            controller.matchesCommand(data, api.usb1CurrentDischarge()) -> {
                val bean = controller.resolveResult(data, Float::class.java)
                if (bean.isSuccess) {
                    setUsb1CurrentDischarge((bean.result as Number).toFloat())
                }
            }

            controller.matchesCommand(data, api.usb2VoltageDischarge()) -> {
                val bean = controller.resolveResult(data, Float::class.java)
                if (bean.isSuccess) {
                    setUsb2VoltageDischarge((bean.result as Number).toFloat())
                }
            }

            controller.matchesCommand(data, api.usb2CurrentDischarge()) -> {
                val bean = controller.resolveResult(data, Float::class.java)
                if (bean.isSuccess) {
                    setUsb2CurrentDischarge((bean.result as Number).toFloat())
                }
            }

            controller.matchesCommand(data, api.typec1VoltageCharge()) -> {
                val bean = controller.resolveResult(data, Float::class.java)
                if (bean.isSuccess) {
                    setTypec1VoltageCharge((bean.result as Number).toFloat())
                }
            }

            controller.matchesCommand(data, api.typec1CurrentCharge()) -> {
                val bean = controller.resolveResult(data, Float::class.java)
                if (bean.isSuccess) {
                    setTypec1CurrentCharge((bean.result as Number).toFloat())
                }
            }

            controller.matchesCommand(data, api.typec2VoltageDischarge()) -> {
                val bean = controller.resolveResult(data, Float::class.java)
                if (bean.isSuccess) {
                    setTypec2VoltageDischarge((bean.result as Number).toFloat())
                }
            }

            controller.matchesCommand(data, api.typec2CurrentDischarge()) -> {
                val bean = controller.resolveResult(data, Float::class.java)
                if (bean.isSuccess) {
                    setTypec2CurrentDischarge((bean.result as Number).toFloat())
                }
            }

            controller.matchesCommand(data, api.acVoltageDischarge()) -> {
                val bean = controller.resolveResult(data, Float::class.java)
                if (bean.isSuccess) {
                    setAcVoltageDischarge((bean.result as Number).toFloat())
                }
            }

            controller.matchesCommand(data, api.acCurrentDischarge()) -> {
                val bean = controller.resolveResult(data, Float::class.java)
                if (bean.isSuccess) {
                    setAcCurrentDischarge((bean.result as Number).toFloat())
                }
            }

            controller.matchesCommand(data, api.acVoltageCharge()) -> {
                val bean = controller.resolveResult(data, Float::class.java)
                if (bean.isSuccess) {
                    setAcVoltageCharge((bean.result as Number).toFloat())
                }
            }

            controller.matchesCommand(data, api.acCurrentCharge()) -> {
                val bean = controller.resolveResult(data, Float::class.java)
                if (bean.isSuccess) {
                    setAcCurrentCharge((bean.result as Number).toFloat())
                }
            }

            controller.matchesCommand(data, api.dcVoltageCharge()) -> {
                val bean = controller.resolveResult(data, Float::class.java)
                if (bean.isSuccess) {
                    setDcVoltageCharge((bean.result as Number).toFloat())
                }
            }

            controller.matchesCommand(data, api.dcCurrentCharge()) -> {
                val bean = controller.resolveResult(data, Float::class.java)
                if (bean.isSuccess) {
                    setDcCurrentCharge((bean.result as Number).toFloat())
                }
            }

            // The batch stored here decides what pollAcCharge and pollAcDischarge request on the
            // second half of their cycle.
            controller.matchesCommand(data, api.productionBatch()) -> {
                val bean = controller.resolveResult(data, Int::class.java)
                if (bean.isSuccess) {
                    setProductionBatch((bean.result as Number).toInt())
                }
            }

            controller.matchesCommand(data, api.acOutPower()) -> {
                val bean = controller.resolveResult(data, Int::class.java)
                if (bean.isSuccess) {
                    setAcOutPower((bean.result as Number).toInt())
                }
            }

            controller.matchesCommand(data, api.usb1OutStatus()) -> {
                val bean = controller.resolveResult(data, Int::class.java)
                if (bean.isSuccess) {
                    setUsb1OutStatus((bean.result as Number).toInt())
                }
            }

            controller.matchesCommand(data, api.usb2OutStatus()) -> {
                val bean = controller.resolveResult(data, Int::class.java)
                if (bean.isSuccess) {
                    setUsb2OutStatus((bean.result as Number).toInt())
                }
            }

            controller.matchesCommand(data, api.typeC1InOutStatus()) -> {
                val bean = controller.resolveResult(data, Int::class.java)
                if (bean.isSuccess) {
                    setTypeC1InOutStatus((bean.result as Number).toInt())
                }
            }

            controller.matchesCommand(data, api.typeC2OutStatus()) -> {
                val bean = controller.resolveResult(data, Int::class.java)
                if (bean.isSuccess) {
                    setTypeC2OutStatus((bean.result as Number).toInt())
                }
            }

            controller.matchesCommand(data, api.dcOutStatus()) -> {
                val bean = controller.resolveResult(data, Int::class.java)
                if (bean.isSuccess) {
                    setDcOutStatus((bean.result as Number).toInt())
                }
            }

            controller.matchesCommand(data, api.acOutStatus()) -> {
                val bean = controller.resolveResult(data, Int::class.java)
                if (bean.isSuccess) {
                    setAcOutStatus((bean.result as Number).toInt())
                }
            }

            controller.matchesCommand(data, api.numberSetting()) -> {
                // Only the accept status is posted, true or false; no value is parsed from the
                // reply.
                val bean = controller.resolveStatus(data)
                firstBoolLive.postValue(bean.isSuccess)
            }

            controller.matchesCommand(data, api.progressSetting()) -> {
                val bean = controller.resolveStatus(data)
                secondBoolLive.postValue(bean.isSuccess)
            }

            controller.matchesCommand(data, api.portSet()) -> {
                // Posted before parsing, so observers learn that a reply came even when the list
                // is null or empty and collectionLive keeps its old value.
                triggerLive.postValue(true)
                val list = controller.parsePortSet(data)
                if (list != null && !list.isEmpty()) {
                    collectionLive.postValue(list)
                }
            }

            controller.matchesCommand(data, api.cnPlusStandard()) -> {
                val bean = controller.resolveResult(data, Int::class.java)
                if (bean.isSuccess) {
                    // A raw 0 stores true and any other value stores false. The closeLed branch
                    // below uses the same rule.
                    setCnPlusStandard((bean.result as Number).toInt() == 0)
                }
            }

            controller.matchesCommand(data, api.errorSet1()) -> {
                val set = controller.parseBitSetWithOffset(data, 0)
                if (set != null && !set.isEmpty()) {
                    errorSet1Live.postValue(set)
                    // The full set is reported when it holds any code the cache lacks. With cache
                    // {2}, a reply of {2, 4} is reported whole and the cache becomes {2, 4}; a
                    // later {4} is posted to the live field but not reported. The first non-empty
                    // reply is always reported, because the cache starts empty.
                    if (errorSet1Cache.isEmpty() || !errorSet1Cache.containsAll(set)) {
                        buriedError(set)
                        errorSet1Cache.addAll(set)
                    }
                }
            }

            controller.matchesCommand(data, api.errorSet2()) -> {
                val set = controller.parseBitSetWithOffset(data, 1)
                if (set != null && !set.isEmpty()) {
                    errorSet2Live.postValue(set)
                    if (errorSet2Cache.isEmpty() || !errorSet2Cache.containsAll(set)) {
                        buriedError(set)
                        errorSet2Cache.addAll(set)
                    }
                }
            }

            controller.matchesCommand(data, api.errorSet3()) -> {
                val set = controller.parseBitSetWithOffset(data, 2)
                if (set != null && !set.isEmpty()) {
                    errorSet3Live.postValue(set)
                    if (errorSet3Cache.isEmpty() || !errorSet3Cache.containsAll(set)) {
                        buriedError(set)
                        errorSet3Cache.addAll(set)
                    }
                }
            }

            controller.matchesCommand(data, api.globalError()) -> {
                val set = controller.parseFlagSet(data)
                if (set != null && !set.isEmpty()) {
                    globalErrorLive.postValue(set)
                    if (globalErrorCache.isEmpty() || !globalErrorCache.containsAll(set)) {
                        // Reported with isGlobal true, so buriedError reads the global names array
                        // instead of the local one.
                        buriedError(set, true)
                        globalErrorCache.addAll(set)
                    }
                }
            }

            controller.matchesCommand(data, api.closeLed()) -> {
                val bean = controller.resolveResult(data, Int::class.java)
                if (bean.isSuccess) {
                    setCloseLed((bean.result as Number).toInt() == 0)
                }
            }

            // Settings replies go to the wrappers through the same Number conversion.
            controller.matchesCommand(data, api.chargeMode()) -> {
                val bean = controller.resolveResult(data, Int::class.java)
                if (bean.isSuccess) {
                    chargeModeWrap.setValue((bean.result as Number).toInt())
                }
            }

            controller.matchesCommand(data, api.childLock()) -> {
                val bean = controller.resolveResult(data, Int::class.java)
                if (bean.isSuccess) {
                    childLockWrap.setValue((bean.result as Number).toInt())
                }
            }

            controller.matchesCommand(data, api.powerProtection()) -> {
                val bean = controller.resolveResult(data, Int::class.java)
                if (bean.isSuccess) {
                    powerProtectionWrap.setValue((bean.result as Number).toInt())
                }
            }

            controller.matchesCommand(data, api.tempUnit()) -> {
                val bean = controller.resolveResult(data, Int::class.java)
                if (bean.isSuccess) {
                    tempUnitWrap.setValue((bean.result as Number).toInt())
                }
            }

            // The reply to setOptionSwitch (the temperature unit); only its accept status is posted.
            controller.matchesCommand(data, api.optionSwitch()) -> {
                val bean = controller.resolveStatus(data)
                optionResultLive.postValue(bean.isSuccess)
            }

            controller.matchesCommand(data, api.resultSwitch()) -> {
                val bean = controller.resolveStatus(data)
                // Posts the accept status of setResultSwitch.
                lastResultLive.postValue(bean.isSuccess)
            }
        }
    }

    // ========== 查询指令 ==========
    fun queryMachineStates(): Boolean {
        // Every query encodes its command from the current controller's api. The reply comes back
        // through onBleDataReceived, not through this return value. A frame the model's api
        // does not give is not sent, and the call returns false.
        return sendBleCommand(controller.encodeCommand(controller.api.machineStates() ?: return false))
    }

    fun queryCloseLed(): Boolean {
        // The reply goes through setCloseLed, which writes closeLedLive and the close_led key that
        // isCloseLed reads.
        return sendBleCommand(controller.encodeCommand(controller.api.closeLed() ?: return false))
    }

    fun queryCnPlusStandard(): Boolean {
        // The reply updates cnPlusStandardLive and the value isCnPlusStandard returns.
        return sendBleCommand(controller.encodeCommand(controller.api.cnPlusStandard() ?: return false))
    }

    fun queryInPower(): Boolean {
        // Also sent by queryBasicInfo. Its reply is stored as text through setInPower.
        return sendBleCommand(controller.encodeCommand(controller.api.inPower() ?: return false))
    }

    fun queryOutPower(): Boolean {
        return sendBleCommand(controller.encodeCommand(controller.api.outPower() ?: return false))
    }

    fun queryInTime(): Boolean {
        // The reply reaches inTimeLive as an Int.
        return sendBleCommand(controller.encodeCommand(controller.api.inTime() ?: return false))
    }

    fun queryTemperature(): Boolean {
        return sendBleCommand(controller.encodeCommand(controller.api.temperature() ?: return false))
    }

    fun queryOutTime(): Boolean {
        return sendBleCommand(controller.encodeCommand(controller.api.outTime() ?: return false))
    }

    fun queryInverterVersion(): Boolean {
        return sendBleCommand(controller.encodeCommand(controller.api.inverterVersion() ?: return false))
    }

    fun queryDcOutputVoltageAlt(): Boolean {
        // Sends the same dcOutputVoltage frame as queryDcOutputVoltage below. pollDcOutput uses
        // this one.
        return sendBleCommand(controller.encodeCommand(controller.api.dcOutputVoltage() ?: return false))
    }

    fun queryDcOutStatus(): Boolean {
        return sendBleCommand(controller.encodeCommand(controller.api.dcOutStatus() ?: return false))
    }

    fun queryAcOutStatus(): Boolean {
        return sendBleCommand(controller.encodeCommand(controller.api.acOutStatus() ?: return false))
    }

    fun queryLedOnOff(): Boolean {
        return sendBleCommand(controller.encodeCommand(controller.api.ledOnOff() ?: return false))
    }

    fun queryDcInStatus(): Boolean {
        return sendBleCommand(controller.encodeCommand(controller.api.dcInStatus() ?: return false))
    }

    fun queryAcInStatus(): Boolean {
        return sendBleCommand(controller.encodeCommand(controller.api.acInStatus() ?: return false))
    }

    fun queryTypec1InOut(): Boolean {
        // Asks for typeC1InOutStatus. The reply updates typeC1InOutStatusLive.
        return sendBleCommand(controller.encodeCommand(controller.api.typeC1InOutStatus() ?: return false))
    }

    fun queryGlobalError(): Boolean {
        // A reply holding a code not seen before is reported through buriedError with the global
        // names.
        return sendBleCommand(controller.encodeCommand(controller.api.globalError() ?: return false))
    }

    fun queryErrorSet1(): Boolean {
        return sendBleCommand(controller.encodeCommand(controller.api.errorSet1() ?: return false))
    }

    fun queryErrorSet2(): Boolean {
        return sendBleCommand(controller.encodeCommand(controller.api.errorSet2() ?: return false))
    }

    fun queryErrorSet3(): Boolean {
        return sendBleCommand(controller.encodeCommand(controller.api.errorSet3() ?: return false))
    }

    fun queryDcOutputVoltage(): Boolean {
        return sendBleCommand(controller.encodeCommand(controller.api.dcOutputVoltage() ?: return false))
    }

    fun queryTypec2Out(): Boolean {
        return sendBleCommand(controller.encodeCommand(controller.api.typeC2OutStatus() ?: return false))
    }

    fun queryUsb1Out(): Boolean {
        return sendBleCommand(controller.encodeCommand(controller.api.usb1OutStatus() ?: return false))
    }

    fun queryUsb2Out(): Boolean {
        return sendBleCommand(controller.encodeCommand(controller.api.usb2OutStatus() ?: return false))
    }

    fun queryAcInPower(): Boolean {
        // pollAcCharge calls it for the second half of its cycle when the production batch is not
        // 1.
        return sendBleCommand(controller.encodeCommand(controller.api.acInPower() ?: return false))
    }

    fun queryAcOutPower(): Boolean {
        // pollAcDischarge calls it for the second half of its cycle when the production batch is
        // not 1.
        return sendBleCommand(controller.encodeCommand(controller.api.acOutPower() ?: return false))
    }

    fun queryUsb1CurrentDischarge(): Boolean {
        return sendBleCommand(controller.encodeCommand(controller.api.usb1CurrentDischarge() ?: return false))
    }

    fun queryUsb1VoltageDischarge(): Boolean {
        return sendBleCommand(controller.encodeCommand(controller.api.usb1VoltageDischarge() ?: return false))
    }

    fun queryUsb2CurrentDischarge(): Boolean {
        return sendBleCommand(controller.encodeCommand(controller.api.usb2CurrentDischarge() ?: return false))
    }

    fun queryUsb2VoltageDischarge(): Boolean {
        return sendBleCommand(controller.encodeCommand(controller.api.usb2VoltageDischarge() ?: return false))
    }

    fun queryLedMode(): Boolean {
        return sendBleCommand(controller.encodeCommand(controller.api.ledMode() ?: return false))
    }

    fun queryAcVoltageCharge(): Boolean {
        return sendBleCommand(controller.encodeCommand(controller.api.acVoltageCharge() ?: return false))
    }

    fun queryAcCurrentCharge(): Boolean {
        // pollAcCharge calls it for the second half of its cycle when the production batch is 1.
        return sendBleCommand(controller.encodeCommand(controller.api.acCurrentCharge() ?: return false))
    }

    fun queryAcVoltageDischarge(): Boolean {
        return sendBleCommand(controller.encodeCommand(controller.api.acVoltageDischarge() ?: return false))
    }

    fun queryAcCurrentDischarge(): Boolean {
        return sendBleCommand(controller.encodeCommand(controller.api.acCurrentDischarge() ?: return false))
    }

    fun queryLedBrightness(): Boolean {
        return sendBleCommand(controller.encodeCommand(controller.api.ledBrightness() ?: return false))
    }

    fun queryPowerProtection(): Boolean {
        return sendBleCommand(controller.encodeCommand(controller.api.powerProtection() ?: return false))
    }

    fun querySocStatus(): Boolean {
        return sendBleCommand(controller.encodeCommand(controller.api.socStatus() ?: return false))
    }

    fun queryBatteryLoop(): Boolean {
        // Sent first among the battery queries in queryBatteryGroup, after the temperature query.
        return sendBleCommand(controller.encodeCommand(controller.api.batteryLoop() ?: return false))
    }

    fun queryBattery1Voltage(): Boolean {
        // These battery voltage queries are not declared in numeric order, but queryBatteryGroup
        // sends them from 1 to 6.
        return sendBleCommand(controller.encodeCommand(controller.api.battery1Voltage() ?: return false))
    }

    fun queryBattery6Voltage(): Boolean {
        return sendBleCommand(controller.encodeCommand(controller.api.battery6Voltage() ?: return false))
    }

    fun queryBattery5Voltage(): Boolean {
        return sendBleCommand(controller.encodeCommand(controller.api.battery5Voltage() ?: return false))
    }

    fun queryBattery4Voltage(): Boolean {
        return sendBleCommand(controller.encodeCommand(controller.api.battery4Voltage() ?: return false))
    }

    fun queryBattery3Voltage(): Boolean {
        return sendBleCommand(controller.encodeCommand(controller.api.battery3Voltage() ?: return false))
    }

    fun queryBattery2Voltage(): Boolean {
        return sendBleCommand(controller.encodeCommand(controller.api.battery2Voltage() ?: return false))
    }

    fun queryBatteryElectricity(): Boolean {
        // The reply reaches the private batteryElectricityLive and MMKV through
        // setBatteryElectricity.
        return sendBleCommand(controller.encodeCommand(controller.api.batteryElectricity() ?: return false))
    }

    fun queryDcOutputCurrent(): Boolean {
        return sendBleCommand(controller.encodeCommand(controller.api.dcOutputCurrent() ?: return false))
    }

    fun queryChargeMode(): Boolean {
        return sendBleCommand(controller.encodeCommand(controller.api.chargeMode() ?: return false))
    }

    fun queryBmsVersion(): Boolean {
        return sendBleCommand(controller.encodeCommand(controller.api.bmsVersion() ?: return false))
    }

    fun queryTypec1Voltage(): Boolean {
        // Named without Charge, but sends the typec1VoltageCharge frame. The reply lands in
        // typec1VoltageChargeLive.
        return sendBleCommand(controller.encodeCommand(controller.api.typec1VoltageCharge() ?: return false))
    }

    fun queryTypec1Current(): Boolean {
        return sendBleCommand(controller.encodeCommand(controller.api.typec1CurrentCharge() ?: return false))
    }

    fun queryMcuVersion(): Boolean {
        // The reply becomes the local version that checkFirmwareUpdate compares with the server
        // version.
        return sendBleCommand(controller.encodeCommand(controller.api.mcuVersion() ?: return false))
    }

    fun queryBleVersion(): Boolean {
        return sendBleCommand(controller.encodeCommand(controller.api.bleVersion() ?: return false))
    }

    fun queryProtectedVersion(): Boolean {
        return sendBleCommand(controller.encodeCommand(controller.api.protectedVersion() ?: return false))
    }

    fun queryDcVoltageCharge(): Boolean {
        return sendBleCommand(controller.encodeCommand(controller.api.dcVoltageCharge() ?: return false))
    }

    fun queryDcCurrentCharge(): Boolean {
        return sendBleCommand(controller.encodeCommand(controller.api.dcCurrentCharge() ?: return false))
    }

    fun queryChildLock(): Boolean {
        return sendBleCommand(controller.encodeCommand(controller.api.childLock() ?: return false))
    }

    fun queryTempUnit(): Boolean {
        return sendBleCommand(controller.encodeCommand(controller.api.tempUnit() ?: return false))
    }

    fun queryDcVersion(): Boolean {
        return sendBleCommand(controller.encodeCommand(controller.api.dcVersion() ?: return false))
    }

    fun queryChargingVersion(): Boolean {
        return sendBleCommand(controller.encodeCommand(controller.api.chargingVersion() ?: return false))
    }

    fun queryTypec2Voltage(): Boolean {
        // Sends the typec2 voltage discharge frame for pollTypeC2.
        return sendBleCommand(controller.encodeCommand(controller.api.typec2VoltageDischarge() ?: return false))
    }

    fun queryTypec2Current(): Boolean {
        return sendBleCommand(controller.encodeCommand(controller.api.typec2CurrentDischarge() ?: return false))
    }

    fun queryProductionBatch(): Boolean {
        // Its reply sets the batch read by isProductionBatchOne, which changes what the AC polls
        // request.
        return sendBleCommand(controller.encodeCommand(controller.api.productionBatch() ?: return false))
    }

    /**
     * No model's api gives a frame that asks the device to enter upgrade, so nothing is sent and
     * the request is refused with -1.
     */
    fun startUpgrade() {
        upgradeResultLive.postValue(-1)
    }

    // ========== 发送 ==========
    fun sendBleCommand(bleData: String): Boolean {
        // Sends to the current device's sn, or to an empty sn when there is no deviceDto or sn.
        // The flag returned is whatever postBleData returns.
        return postBleData(bleData, deviceDto?.sn ?: "")
    }

    open fun postBleData(bleData: String, sn: String): Boolean {
        // Uses priority 2 for every frame sent through sendBleCommand. A subclass may override
        // either post method.
        return postBleDataWithPriority(bleData, sn, 2)
    }

    open fun postBleDataWithPriority(bleData: String, sn: String, priority: Int): Boolean {
        Logger.d("postBleData-----  $bleData $sn")
        // Returns true once the BleSendBean is posted on EventBus. Whether a receiver writes it to
        // the device cannot be seen from this method, so true means posted, not delivered.
        EventBus.getDefault().post(BleSendBean(bleData, sn, false, priority))
        return true
    }

    // ========== 设置指令 ==========
    fun setNumber(number: Double): Boolean {
        // The value is multiplied by 100 and truncated toward zero before formatting. 12.5 becomes
        // 1250, and 12.509 also becomes 1250. "64" is passed as given, and the accept status comes
        // back on firstBoolLive.
        return sendBleCommand(
            controller.buildCommand(
                controller.api.numberSetting() ?: return false,
                "64",
                ((number * 100).toInt()).toUpperHexPadded(4)
            )
        )
    }

    fun setMainSwitch(onoff: Int): Boolean {
        // The on/off value is formatted with toUpperHexPadded(4) after the fixed "01".
        // onBleDataReceived has no branch for a mainSwitch reply.
        return sendBleCommand(
            controller.buildCommand(
                controller.api.mainSwitch() ?: return false,
                "01",
                onoff.toUpperHexPadded(4)
            )
        )
    }

    fun setSecondarySwitch(onoff: Int): Boolean {
        // Built like setMainSwitch, from the secondarySwitch frame. onBleDataReceived has no
        // branch for its reply.
        return sendBleCommand(
            controller.buildCommand(
                controller.api.secondarySwitch() ?: return false,
                "01",
                onoff.toUpperHexPadded(4)
            )
        )
    }

    fun setProgress(progress: Int): Boolean {
        // The progress value is formatted with toUpperHexPadded(4). The accept status comes back
        // on secondBoolLive.
        return sendBleCommand(
            controller.buildCommand(
                controller.api.progressSetting() ?: return false,
                "01",
                progress.toUpperHexPadded(4)
            )
        )
    }

    fun setMode(mode: Int): Boolean {
        // Like setAuxSwitch, setExtraSwitch and setStart below, its reply has no branch in
        // onBleDataReceived, so nothing here reports whether the device accepted it.
        return sendBleCommand(
            controller.buildCommand(
                controller.api.modeSetting() ?: return false,
                "01",
                mode.toUpperHexPadded(4)
            )
        )
    }

    fun setAuxSwitch(onoff: Int): Boolean {
        return sendBleCommand(
            controller.buildCommand(
                controller.api.auxSwitch() ?: return false,
                "01",
                onoff.toUpperHexPadded(4)
            )
        )
    }

    fun setExtraSwitch(onoff: Int): Boolean {
        return sendBleCommand(
            controller.buildCommand(
                controller.api.extraSwitch() ?: return false,
                "01",
                onoff.toUpperHexPadded(4)
            )
        )
    }

    fun setStart(isStart: Int): Boolean {
        return sendBleCommand(
            controller.buildCommand(
                controller.api.startSetting() ?: return false,
                "01",
                isStart.toUpperHexPadded(4)
            )
        )
    }

    fun setOptionSwitch(onoff: Int): Boolean {
        // Its reply posts to optionResultLive. tempUnitWrap changes only when a tempUnit reply
        // arrives, for example after queryTempUnit.
        return sendBleCommand(
            controller.buildCommand(
                controller.api.optionSwitch() ?: return false,
                "01",
                onoff.toUpperHexPadded(4)
            )
        )
    }

    fun setResultSwitch(onoff: Int): Boolean {
        // The accept status comes back on lastResultLive.
        return sendBleCommand(
            controller.buildCommand(
                controller.api.resultSwitch() ?: return false,
                "01",
                onoff.toUpperHexPadded(4)
            )
        )
    }

    // ========== 状态读写 ==========
    fun getMcuVersion(): String {
        // Looks in the saved state first, then in MMKV, then falls back to an empty string, which
        // makes checkFirmwareUpdate give false. The MMKV key does not include a device sn, so a
        // version stored for one device is what another device sees until its own reply arrives.
        return stateHandle.get<String>("mcu_version_state_key")
            ?: MMKVUtils.getString("mcu_version_state_key")
            ?: ""
    }

    fun setMcuVersion(value: String) {
        // Written to MMKV before the saved state and the live field, so getMcuVersion finds the
        // value either way.
        MMKVUtils.putString("mcu_version_state_key", value)
        stateHandle.set("mcu_version_state_key", value)
        mcuVersionLive.value = value
    }

    fun getLedOnOff(): Int {
        // Reads the saved state only, with 0 when nothing was received. No LED value is kept in
        // MMKV.
        return stateHandle.get<Int>("led_on_off_state_key") ?: 0
    }

    fun setLedOnOff(value: Int) {
        stateHandle.set("led_on_off_state_key", value)
        ledOnOffLive.value = value
    }

    fun getLedMode(): Int {
        return stateHandle.get<Int>("led_mode_state_key") ?: 0
    }

    fun setLedMode(value: Int) {
        stateHandle.set("led_mode_state_key", value)
        ledModeLive.value = value
    }

    fun getLedBrightness(): Int {
        return stateHandle.get<Int>("led_brightness_state_key") ?: 0
    }

    fun setLedBrightness(value: Int) {
        stateHandle.set("led_brightness_state_key", value)
        ledBrightnessLive.value = value
    }

    fun getMachineStates(): Int {
        // Reads the saved state only, with 0 when no machineStates reply was stored.
        return stateHandle.get<Int>("machine_states") ?: 0
    }

    fun setMachineStates(value: Int) {
        stateHandle.set("machine_states", value)
        // Posts with postValue, unlike the LED setters above, which assign value directly.
        machineStatesLive.postValue(value)
    }

    fun setDcOutputVoltage(value: Double) {
        stateHandle.set("dc_output_voltage_state_key", value)
        dcOutputVoltageLive.value = value
    }

    fun setDcOutputCurrent(value: Float) {
        stateHandle.set("dc_output_current_state_key", value)
        dcOutputCurrentLive.value = value
    }

    fun setAcInPower(value: Int) {
        stateHandle.set("ac_in_power_key", value)
        acInPowerLive.value = value
    }

    fun getChargingVersion(): String {
        // Uses the same lookup order as getMcuVersion: saved state, then MMKV, then an empty
        // string. The other version getters below follow it too.
        return stateHandle.get<String>("charging_version_state_key")
            ?: MMKVUtils.getString("charging_version_state_key")
            ?: ""
    }

    fun setChargingVersion(value: String) {
        MMKVUtils.putString("charging_version_state_key", value)
        stateHandle.set("charging_version_state_key", value)
        chargingVersionLive.value = value
    }

    fun getDcVersion(): String {
        return stateHandle.get<String>("dc_version_state_key")
            ?: MMKVUtils.getString("dc_version_state_key")
            ?: ""
    }

    fun setDcVersion(value: String) {
        MMKVUtils.putString("dc_version_state_key", value)
        stateHandle.set("dc_version_state_key", value)
        dcVersionLive.value = value
    }

    fun getBleVersion(): String {
        return stateHandle.get<String>("ble_version_state_key")
            ?: MMKVUtils.getString("ble_version_state_key")
            ?: ""
    }

    fun setBleVersion(value: String) {
        MMKVUtils.putString("ble_version_state_key", value)
        stateHandle.set("ble_version_state_key", value)
        bleVersionLive.value = value
    }

    fun getProtectedVersion(): String {
        return stateHandle.get<String>("protected_version_state_key")
            ?: MMKVUtils.getString("protected_version_state_key")
            ?: ""
    }

    fun setProtectedVersion(value: String) {
        MMKVUtils.putString("protected_version_state_key", value)
        stateHandle.set("protected_version_state_key", value)
        protectedVersionLive.value = value
    }

    fun getInverterVersion(): String {
        return stateHandle.get<String>("inverter_version_state_key")
            ?: MMKVUtils.getString("inverter_version_state_key")
            ?: ""
    }

    fun setInverterVersion(value: String) {
        MMKVUtils.putString("inverter_version_state_key", value)
        stateHandle.set("inverter_version_state_key", value)
        inverterVersionLive.value = value
    }

    fun getBmsVersion(): String {
        return stateHandle.get<String>("bms_version_state_key")
            ?: MMKVUtils.getString("bms_version_state_key")
            ?: ""
    }

    fun setBmsVersion(value: String) {
        MMKVUtils.putString("bms_version_state_key", value)
        stateHandle.set("bms_version_state_key", value)
        bmsVersionLive.value = value
    }

    fun setDcInStatus(value: Int) {
        stateHandle.set("dc_in_status", value)
        dcInStatusLive.postValue(value)
    }

    fun getDcInStatus(): Int {
        // Returns 0 when no dcInStatus reply was stored, which keeps isDcActive false for the
        // input side.
        return stateHandle.get<Int>("dc_in_status") ?: 0
    }

    fun setAcInStatus(value: Int) {
        stateHandle.set("ac_in_status", value)
        acInStatusLive.postValue(value)
    }

    fun getFirmwareInfo(): FirmwareInfoBean? {
        // Null until setFirmwareInfo stores a bean. While it is null, checkFirmwareUpdate sets the
        // update flag false.
        return stateHandle.get<FirmwareInfoBean>("firm_ware_state_key")
    }

    fun setFirmwareInfo(value: FirmwareInfoBean?) {
        // Fills a missing versionName with "1.0.01" in the passed bean itself, before storing it.
        // A null bean is stored as null.
        if (value != null && value.versionName == null) {
            value.versionName = "1.0.01"
        }
        stateHandle.set("firm_ware_state_key", value)
        firmwareInfoLive.value = value
    }

    fun isUpdateState(): Boolean {
        // False until setUpdateState runs.
        return stateHandle.get<Boolean>("is_update_state_key") ?: false
    }

    fun setUpdateState(value: Boolean) {
        stateHandle.set("is_update_state_key", value)
        isUpdateLive.value = value
    }

    fun getSelfCheck(): Int {
        // Looks in the saved state first, then in MMKV with 0 as the default.
        return stateHandle.get<Int>("self_check_state_key")
            ?: MMKVUtils.getInt("self_check_state_key", 0)
    }

    fun setSelfCheck(value: Int) {
        MMKVUtils.putInt("self_check_state_key", value)
        stateHandle.set("self_check_state_key", value)
        selfCheckLive.value = value
    }

    fun getTemperature(): Int {
        // Looks in the saved state first, then in MMKV with 0 as the default, so a value from an
        // earlier session can show before the first reply.
        return stateHandle.get<Int>("temperature_state_key")
            ?: MMKVUtils.getInt("temperature_state_key", 0)
    }

    fun setTemperature(value: Int) {
        MMKVUtils.putInt("temperature_state_key", value)
        stateHandle.set("temperature_state_key", value)
        temperatureLive.value = value
    }

    fun setInPower(value: String) {
        // Takes the power already turned into text by onBleDataReceived.
        stateHandle.set("in_power_state_key", value)
        inPowerLive.value = value
    }

    fun setInTime(value: Int) {
        stateHandle.set("in_time_state_key", value)
        inTimeLive.value = value
    }

    fun setOutPower(value: String) {
        stateHandle.set("out_power_state_key", value)
        outPowerLive.value = value
    }

    fun setOutTime(value: Int) {
        stateHandle.set("out_time_state_key", value)
        outTimeLive.value = value
    }

    fun getBatteryElectricity(): Double {
        // Looks in the saved state, then MMKV, then falls back to 0.0. The battery voltage getters
        // below use the same order with their own keys.
        return stateHandle.get<Double>("battery_electricity_state_key")
            ?: MMKVUtils.getDouble("battery_electricity_state_key", 0.0)
    }

    fun setBatteryElectricity(value: Double) {
        MMKVUtils.putDouble("battery_electricity_state_key", value)
        stateHandle.set("battery_electricity_state_key", value)
        batteryElectricityLive.value = value
    }

    fun getBattery1Voltage(): Double {
        return stateHandle.get<Double>("battery1_voltage_state_key")
            ?: MMKVUtils.getDouble("battery1_voltage_state_key", 0.0)
    }

    fun setBattery1Voltage(value: Double) {
        MMKVUtils.putDouble("battery1_voltage_state_key", value)
        stateHandle.set("battery1_voltage_state_key", value)
        battery1VoltageLive.value = value
    }

    fun getBattery2Voltage(): Double {
        return stateHandle.get<Double>("battery2_voltage_state_key")
            ?: MMKVUtils.getDouble("battery2_voltage_state_key", 0.0)
    }

    fun setBattery2Voltage(value: Double) {
        MMKVUtils.putDouble("battery2_voltage_state_key", value)
        stateHandle.set("battery2_voltage_state_key", value)
        battery2VoltageLive.value = value
    }

    fun getBattery3Voltage(): Double {
        return stateHandle.get<Double>("battery3_voltage_state_key")
            ?: MMKVUtils.getDouble("battery3_voltage_state_key", 0.0)
    }

    fun setBattery3Voltage(value: Double) {
        MMKVUtils.putDouble("battery3_voltage_state_key", value)
        stateHandle.set("battery3_voltage_state_key", value)
        battery3VoltageLive.value = value
    }

    fun getBattery4Voltage(): Double {
        return stateHandle.get<Double>("battery4_voltage_state_key")
            ?: MMKVUtils.getDouble("battery4_voltage_state_key", 0.0)
    }

    fun setBattery4Voltage(value: Double) {
        MMKVUtils.putDouble("battery4_voltage_state_key", value)
        stateHandle.set("battery4_voltage_state_key", value)
        battery4VoltageLive.value = value
    }

    fun getBattery5Voltage(): Double {
        return stateHandle.get<Double>("battery5_voltage_state_key")
            ?: MMKVUtils.getDouble("battery5_voltage_state_key", 0.0)
    }

    fun setBattery5Voltage(value: Double) {
        MMKVUtils.putDouble("battery5_voltage_state_key", value)
        stateHandle.set("battery5_voltage_state_key", value)
        battery5VoltageLive.value = value
    }

    fun getBattery6Voltage(): Double {
        return stateHandle.get<Double>("battery6_voltage_state_key")
            ?: MMKVUtils.getDouble("battery6_voltage_state_key", 0.0)
    }

    fun setBattery6Voltage(value: Double) {
        MMKVUtils.putDouble("battery6_voltage_state_key", value)
        stateHandle.set("battery6_voltage_state_key", value)
        battery6VoltageLive.value = value
    }

    fun setAcOutPower(value: Int) {
        stateHandle.set("ac_out_power_key", value)
        acOutPowerLive.value = value
    }

    fun getProductionBatch(): Int {
        // Returns 0 until a productionBatch reply is stored, so isProductionBatchOne starts false.
        return stateHandle.get<Int>("production_batch_key") ?: 0
    }

    fun setProductionBatch(value: Int) {
        stateHandle.set("production_batch_key", value)
        productionBatchLive.value = value
    }

    fun setAcCurrentCharge(value: Float) {
        // The poll-value setters from here on post with postValue and are not written to MMKV.
        stateHandle.set("ac_current_charge", value)
        acCurrentChargeLive.postValue(value)
    }

    fun setAcCurrentDischarge(value: Float) {
        stateHandle.set("ac_current_discharge", value)
        acCurrentDischargeLive.postValue(value)
    }

    fun setAcVoltageDischarge(value: Float) {
        stateHandle.set("ac_voltage_discharge", value)
        acVoltageDischargeLive.postValue(value)
    }

    fun setAcVoltageCharge(value: Float) {
        stateHandle.set("ac_voltage_charge", value)
        acVoltageChargeLive.postValue(value)
    }

    fun setDcCurrentCharge(value: Float) {
        stateHandle.set("dc_current_charge", value)
        dcCurrentChargeLive.postValue(value)
    }

    fun setDcVoltageCharge(value: Float) {
        stateHandle.set("dc_voltage_charge", value)
        dcVoltageChargeLive.postValue(value)
    }

    fun setUsb1VoltageDischarge(value: Float) {
        stateHandle.set("usb1_voltage_discharge", value)
        usb1VoltageDischargeLive.postValue(value)
    }

    fun setUsb1CurrentDischarge(value: Float) {
        stateHandle.set("usb1_current_discharge", value)
        usb1CurrentDischargeLive.postValue(value)
    }

    fun setUsb2VoltageDischarge(value: Float) {
        stateHandle.set("usb2_voltage_discharge", value)
        usb2VoltageDischargeLive.postValue(value)
    }

    fun setUsb2CurrentDischarge(value: Float) {
        stateHandle.set("usb2_current_discharge", value)
        usb2CurrentDischargeLive.postValue(value)
    }

    fun setTypec1VoltageCharge(value: Float) {
        stateHandle.set("typec1_voltage_charge", value)
        typec1VoltageChargeLive.postValue(value)
    }

    fun setTypec1CurrentCharge(value: Float) {
        stateHandle.set("typec1_current_charge", value)
        typec1CurrentChargeLive.postValue(value)
    }

    fun setTypec2VoltageDischarge(value: Float) {
        stateHandle.set("typec2_voltage_discharge", value)
        typec2VoltageDischargeLive.postValue(value)
    }

    fun setTypec2CurrentDischarge(value: Float) {
        stateHandle.set("typec2_current_discharge", value)
        typec2CurrentDischargeLive.postValue(value)
    }

    fun setUsb1OutStatus(value: Int) {
        stateHandle.set("usb1_out_status", value)
        usb1OutStatusLive.postValue(value)
    }

    fun setUsb2OutStatus(value: Int) {
        stateHandle.set("usb2_out_status", value)
        usb2OutStatusLive.postValue(value)
    }

    fun setTypeC1InOutStatus(value: Int) {
        stateHandle.set("type_c_1_in_out_status", value)
        typeC1InOutStatusLive.postValue(value)
    }

    fun setTypeC2OutStatus(value: Int) {
        stateHandle.set("type_c_2_out_status", value)
        typeC2OutStatusLive.postValue(value)
    }

    fun getDcOutStatus(): Int {
        // Returns 0 when no dcOutStatus reply was stored; isDcActive reads it.
        return stateHandle.get<Int>("dc_out_status") ?: 0
    }

    fun setDcOutStatus(value: Int) {
        stateHandle.set("dc_out_status", value)
        dcOutStatusLive.postValue(value)
    }

    fun setAcOutStatus(value: Int) {
        stateHandle.set("ac_out_status", value)
        acOutStatusLive.postValue(value)
    }

    fun getWaveState(): Int {
        // Returns 0 until setWaveState runs, and no reply branch in onBleDataReceived calls it.
        return stateHandle.get<Int>("wave_state_key") ?: 0
    }

    fun setWaveState(value: Int) {
        stateHandle.set("wave_state_key", value)
        waveStateLive.value = value
    }

    fun setSocStatus(value: Int) {
        stateHandle.set("soc_status_state_key", value)
        // Besides the saved state, the SOC is kept in MMKV under a key that includes the sn, so
        // each device keeps its own value. With no sn, only the saved state and the live field
        // change.
        deviceDto?.sn?.let {
            MMKVUtils.putInt("bv_temp$it", value)
        }
        socStatusLive.value = value
    }

    fun getBatteryLoop(): Int {
        // Looks in the saved state first, then in MMKV with 0 as the default.
        return stateHandle.get<Int>("battery_loop_state_key")
            ?: MMKVUtils.getInt("battery_loop_state_key", 0)
    }

    fun setBatteryLoop(value: Int) {
        MMKVUtils.putInt("battery_loop_state_key", value)
        stateHandle.set("battery_loop_state_key", value)
        batteryLoopLive.value = value
    }

    fun isCnPlusStandard(): Boolean {
        // Returns true until a cnPlusStandard reply stores a different value.
        return stateHandle.get<Boolean>("is_cn_plus_standard") ?: true
    }

    fun setCnPlusStandard(isCn: Boolean) {
        // Called from the cnPlusStandard reply, with true for a raw 0.
        cnPlusStandardLive.postValue(isCn)
        stateHandle.set("is_cn_plus_standard", isCn)
    }

    fun isCloseLed(): Boolean {
        // Returns true while no closeLed reply has been stored.
        return stateHandle.get<Boolean>("close_led") ?: true
    }

    fun setCloseLed(isClose: Boolean) {
        closeLedLive.value = isClose
        stateHandle.set("close_led", isClose)
    }

    companion object
}
