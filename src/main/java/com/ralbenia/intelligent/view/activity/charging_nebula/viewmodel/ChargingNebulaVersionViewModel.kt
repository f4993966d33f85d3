/*
 * Drives a charging device's firmware version screen: it polls the device for its version, turns
 * its replies into LiveData, and runs a firmware upgrade through ChargingNebulaFirmUpdateManager.
 * Incoming data flows from processData through parseActionList to resolveItem. Replies with code
 * "02" end the version polling. Replies with code "1D" go to handleActionData, which forwards
 * upgrade acknowledgements to the manager. Firmware info, version name and update flag live in the
 * SavedStateHandle, so they survive process recreation. handleActionData only has an effect after
 * startFirmwareUpdate has built the manager, because every manager call before that is skipped by
 * the safe call.
 */
package com.ralbenia.intelligent.view.activity.charging_nebula.viewmodel

import android.text.TextUtils
import android.util.Log
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import com.valvodex.model.control.FirmwareInfoBean
import com.valvodex.model.control.NebulaActionBean
import com.valvodex.model.control.ReportFirmwareBean
import com.ralbenia.intelligent.utils.ChargingNebulaFirmUpdateManager
import com.ralbenia.intelligent.view.activity.charging_nebula.ChargingNebulaDataSendManager
import com.ralbenia.intelligent.view.activity.charging_nebula.utils.ChargingNebulaDataResolveManager
import com.ralbenia.intelligent.view.viewmodel.BleViewModel
import com.orhanobut.logger.Logger
import java.util.Timer
import java.util.TimerTask
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import mqtt.MqttConversionUtils
import org.json.JSONArray
import org.json.JSONException

class ChargingNebulaVersionViewModel(stateHandle: SavedStateHandle): BleViewModel(stateHandle) {
    private var TAG: String = "ChargingNebulaVersionViewModel"
    /**
     * Volatile because the Timer thread in startQueryVersion reads it while resolveItem clears it
     * on the data-receiving thread.
     */
    @Volatile
    private var querying = false
    /**
     * Bound to the same key that setUpdateFlag writes, so every setUpdateFlag call reaches
     * observers of this LiveData.
     */
    private var updateFlagLiveData: MutableLiveData<Int> = getStateHandle().getLiveData(KEY_UPDATE_FLAG_STATE)
    private var firmwareLiveData: MutableLiveData<FirmwareInfoBean> = getStateHandle().getLiveData(KEY_FIRM_WARE_STATE)
    private var versionNameLiveData: MutableLiveData<String> = getStateHandle().getLiveData(KEY_VERSION_NAME_STATE)

    private var progressLiveData = MutableLiveData<Double>()
    val progressData: LiveData<Double> = progressLiveData

    private var firmUpdateManager: ChargingNebulaFirmUpdateManager? = null

    val finishedLiveData = MutableLiveData<Boolean>()

    private var timeOutJob: Job? = null

    /**
     * Any pending timeout is cancelled first, so at most one is live. The callback runs on Main
     * after delayTimes milliseconds unless cancelTimeOut is called before then.
     */
    fun scheduleTimeOut(delayTimes: Long, callback: () -> Unit) {
        cancelTimeOut()
        timeOutJob = viewModelScope.launch (Dispatchers.Default) {
            delay(delayTimes)
            withContext(Dispatchers.Main) { callback() }
        }
    }

    fun cancelTimeOut() {
        timeOutJob?.cancel()
    }

    /**
     * A null or empty action list does nothing, and each item is resolved in order.
     */
    override fun processData(data: String) {
        Log.e(TAG, "onBleDataReceive $data")
        ChargingNebulaDataResolveManager.parseActionList(data)?.let {
            if (it.size > 0) {
                for (item in it) {
                    resolveItem(item)
                }
            }
        }
    }

    private fun resolveItem(item: NebulaActionBean?) {
        if (item == null) {
            Logger.d("$TAG resolveData item is null")
            return
        }
        // A "02" reply clears querying, so the next timer tick in startQueryVersion stops without
        // posting false.
        if ("1D" == item.code) {
            handleActionData(item)
        } else if ("02" == item.code) {
            querying = false
            finishedLiveData.value = true
        }
    }

    fun getUpdateFlag(): Int {
        // Falls back to 4 when no flag has been stored yet.
        return getStateHandle().get<Int>(KEY_UPDATE_FLAG_STATE) ?: 4
    }

    fun getUpdateFlagLiveData(): MutableLiveData<Int> {
        return updateFlagLiveData
    }

    fun setUpdateFlag(value: Int) {
        getStateHandle()[KEY_UPDATE_FLAG_STATE] = value
    }

    fun getFirmwareInfo(): FirmwareInfoBean? {
        return getStateHandle().get<FirmwareInfoBean>(KEY_FIRM_WARE_STATE)
    }
    fun setFirmwareInfo(value: FirmwareInfoBean?) {
        getStateHandle()[KEY_FIRM_WARE_STATE] = value
    }
    fun getVersionName(): String? {
        return getStateHandle().get<String>(KEY_VERSION_NAME_STATE)
    }
    fun setVersionName(value: String?) {
        getStateHandle()[KEY_VERSION_NAME_STATE] = value
    }

    /**
     * Numbers each JSON array entry, so ["a","b"] gives "1.a\n2.b". A null or empty input gives
     * "". Input that fails JSONArray parsing also gives "", because the builder is still empty
     * when the exception is caught.
     */
    private fun formatUpgradeLog(logInfo: String?): String? {
        if (TextUtils.isEmpty(logInfo)) {
            return ""
        }
        val stringBuilder = StringBuilder()
        try {
            val jsonArray = JSONArray(logInfo)
            for (index in 0 until jsonArray.length()) {
                if (index == jsonArray.length() - 1) {
                    stringBuilder.append(
                        (index + 1).toString() + "." + jsonArray[index]
                    )
                } else {
                    // The raw string holds the item line plus an empty line. After trimIndent this
                    // leaves "1.a\n", so every entry except the last ends in a newline.
                    stringBuilder.append(
                        """
                        ${index + 1}.${jsonArray[index]}
                        ${""}
                        """.trimIndent()
                    )
                }
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return stringBuilder.toString()
    }

    private fun initFirmUpdateManager(lifecycle: Lifecycle) {
        // Built once, with the serial number (or "" without a device) and the firmware info as
        // they are at this moment. Later calls to setFirmwareInfo do not reach an existing
        // manager.
        firmUpdateManager = ChargingNebulaFirmUpdateManager.Builder()
            .setLifecycle(lifecycle)
            .setSn(getDevice()?.sn ?: "")
            .setFirmwareInfo(getFirmwareInfo())
            .setCmd(
                ChargingNebulaFirmUpdateManager.Cmd("55AA10100004", "55AA1012", "55AA1012")
            )
            .setTimeoutMillis(3000)
            .setListener(object : ChargingNebulaFirmUpdateManager.UpdateChangeListener {
                override fun onStatusChanged(status: Int) {
                    // Status 2 sends the device model, serial number and firmware version name
                    // through controlRequest.reportFirmware before the flag is stored.
                    if (status == 2) {
                        val broadcastData =
                            ReportFirmwareBean(
                                getDevice()?.model, getDevice()?.sn, getFirmwareInfo()?.versionName
                            )
                        controlRequest.reportFirmware(broadcastData)
                    }
                    // The flag is written from a coroutine on Main, so the state-handle LiveData
                    // changes on the main thread whatever thread reports the status.
                    viewModelScope.launch(Dispatchers.Main) {
                        setUpdateFlag(status)
                    }
                }

                override fun onProgress(progress: Double) {
                    progressLiveData.value = progress
                }
            })
            .build()
    }

    /**
     * With connect state 0, flag 0 becomes 1 and flag 4 becomes 3. With any other connect state,
     * flag 3 goes back to 4. All other combinations leave the flag unchanged.
     */
    fun updateFlagState() {
        if (getConnectState() == 0) {
            if (getUpdateFlag() == 0) {
                setUpdateFlag(1)
            } else if (getUpdateFlag() == 4) {
                setUpdateFlag(3)
            }
        } else {
            if (getUpdateFlag() == 3) {
                setUpdateFlag(4)
            }
        }
    }

    /**
     * The manager is created lazily with the first lifecycle passed in. Later calls reuse it and
     * return the result of startUpgrade, or false if no manager exists.
     */
    fun startFirmwareUpdate(lifecycle: Lifecycle): Boolean {
        if (firmUpdateManager == null) {
            initFirmUpdateManager(lifecycle)
        }
        return firmUpdateManager?.startUpgrade() ?: false
    }

    fun sendDownloadUrl() {
        // urlHex is null when there is no firmware info or URL, and it is still passed to
        // buildCommand. The command always goes out with isBleOnline false.
        val urlHex = getFirmwareInfo()?.downloadUrl?.let {
            MqttConversionUtils.toHexString(it)
        }

        val sendCmdStr = ChargingNebulaDataResolveManager.buildCommand("1E", urlHex)
        val sn = getDevice()?.sn ?: return
        val sn14 = getDevice()?.serial ?: return
        ChargingNebulaDataSendManager.sendCommand(
            isBleOnline = false,
            sn = sn,
            msg = sendCmdStr,
            serial = sn14
        )
    }

    fun handleActionData(actionBean: NebulaActionBean?) {
        // Only code "1D" with action "02" and a non-empty value is handled. The first two
        // characters of the value select the upgrade phase.
        if (actionBean != null && "1D" == actionBean.code && "02" == actionBean.action) {
            val value = actionBean.value?.takeIf { it.isNotEmpty() } ?: return
            when {
                value.startsWith("01") -> {
                    val result = actionBean.state == "01"
                    // The size and version acknowledgement maps state "01" to 1 and anything else
                    // to 0.
                    firmUpdateManager?.onFirmSizeAndVersionReceived(if (result) 1 else 0)
                }

                value.startsWith("02") -> {
                    Logger.d("${TAG}2:传输固件数据成功广播")
                    if (actionBean.state == "01") {
                        // The rest of the value is the packet sequence in hex: value "020A" gives
                        // "0A", which is 10. A remainder that is empty or not hex makes toInt
                        // throw NumberFormatException.
                        val seqHex = value.substring(2)
                        val sequenceNumber = seqHex.toInt(16)
                        Logger.d("$TAG 2.1:返回数据失败(非00)")
                        // "!= false" lets the check pass both when the sequence matches and when
                        // there is no manager. A mismatch or a missing device acknowledges with 0,
                        // and a state other than "01" acknowledges with -1.
                        if (getDevice() != null && firmUpdateManager?.isSequenceMatch(sequenceNumber) != false) {
                            firmUpdateManager?.onPacketAck(sequenceNumber)
                        } else {
                            firmUpdateManager?.onPacketAck(0)
                        }
                    } else {
                        firmUpdateManager?.onPacketAck(-1)
                    }
                }

                value.startsWith("03") -> {
                    val result = actionBean.state == "01"
                    // Completion reports 0 only when there is a device and the state is "01".
                    // Every other case reports -1.
                    getDevice()?.let {
                        if (result) {
                            firmUpdateManager?.onTransferComplete(0)
                        } else {
                            firmUpdateManager?.onTransferComplete(-1)
                        }
                    } ?: run {
                        firmUpdateManager?.onTransferComplete(-1)
                    }
                }
            }
        }
    }

    fun queryVersion(isBleOnLine: Boolean) {
        // Returns silently if there is no device, serial number or serial. Otherwise it starts
        // polling with the given connection mode.
        val sn = getDevice()?.sn ?: return
        val sn14 = getDevice()?.serial ?: return
        startQueryVersion(isBleOnLine, sn, sn14)
    }

    fun queryVersionOnce() {
        val sn = getDevice()?.sn ?: return
        val sn14 = getDevice()?.serial ?: return
        // Sends a single query with isBleOnline false. It does not touch querying, so replies to
        // it only set finishedLiveData.
        val sendCmdStr = ChargingNebulaDataResolveManager.buildQueryInstructions("02")
        ChargingNebulaDataSendManager.sendCommand(
            isBleOnline = false,
            sn = sn,
            msg = sendCmdStr,
            serial = sn14
        )
    }

    // Sends the version query once a second, at most five times, until a reply arrives
    fun startQueryVersion(isBleOnLine: Boolean, sn: String, sn14: String) {
        querying = true
        Logger.d("$TAG startQueryVersion thread = "+Thread.currentThread())
        // Each call creates its own Timer. The task runs immediately and then every 1000 ms.
        val timer = Timer()
        timer.schedule(object : TimerTask() {
            private var count = 0
            override fun run() {
                // Ticks at 0, 1, 2, 3 and 4 s each send a query. The tick at 5 s finds count 5 and
                // cancels the task and the timer, as does any tick after querying is cleared.
                if (querying && count < 5) {
                    count++
                    val sendCmdStr = ChargingNebulaDataResolveManager.buildQueryInstructions("02")
                    ChargingNebulaDataSendManager.sendCommand(
                        isBleOnline = isBleOnLine,
                        sn = sn,
                        msg = sendCmdStr,
                        serial = sn14
                    )
                } else {
                    cancel()
                    timer.cancel()
                    if (querying && count >= 5) {
                        // postValue is used because this runs on the Timer thread. False is posted
                        // only when five queries went unanswered.
                        finishedLiveData.postValue(false)
                    }
                }
            }
        }, 0, 1000)
    }

    /**
     * Never returns null, because formatUpgradeLog yields "" for missing logs.
     */
    fun getUpgradeLogText(): String {
        return formatUpgradeLog(getFirmwareInfo()?.upgradeLog) ?: ""
    }

    /**
     * These keys tie each getter and setter to its matching state-handle LiveData field.
     */
    companion object {
        const val KEY_FIRM_WARE_STATE = "firm_ware_state_key"
        const val KEY_VERSION_NAME_STATE = "version_name_state_key"
        const val KEY_UPDATE_FLAG_STATE = "update_flag_state_key"
    }

}
