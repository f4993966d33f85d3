/*
 * Drives a charging station's firmware screen. It keeps the update flag, firmware info and version
 * name in the saved state handle so they survive process recreation, and exposes progress and
 * query results as live data. A version query sends the same command up to five times, one second
 * apart, until `processData` sees the version reply. A lazily built update manager runs the
 * firmware transfer. Replies that `processData` routes to it set the progress and the update flag.
 */
package com.ralbenia.intelligent.view.activity.charging_station.viewmodel

import android.text.TextUtils
import android.util.Log
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import com.base.valvodex.utils.ContextUtil
import com.valvodex.model.control.FirmwareInfoBean
import com.valvodex.model.control.ReportFirmwareBean
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.utils.ChargingStationFirmUpdateManager
import com.ralbenia.intelligent.view.activity.charging_station.ChargingStationDataSendManager
import com.ralbenia.intelligent.view.module.DeviceInfoModule
import com.ralbenia.intelligent.view.viewmodel.BleViewModel
import com.orhanobut.logger.Logger
import java.util.Timer
import java.util.TimerTask
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONException
import unnamed.parseHexInt

class ChargingStationVersionViewModel(stateHandle: SavedStateHandle) :
    BleViewModel(stateHandle) {

    private val logTag: String = "ChargingGunVersionViewModel"

    /**
     * Backed by the saved state handle, so writes through `setUpdateFlag` reach observers of this
     * live data.
     */
    val updateFlagLiveData = getStateHandle().getLiveData<Int>(UPDATE_FLAG_STATE_KEY)
    val firmwareLiveData = getStateHandle().getLiveData<FirmwareInfoBean?>(FIRM_WARE_STATE_KEY)
    private val versionNameLiveData = getStateHandle().getLiveData<String?>(VERSION_NAME_STATE_KEY)
    /**
     * Set with `value` from the update listener, so the manager's callbacks must arrive on the
     * main thread.
     */
    private val progressLiveData = MutableLiveData<Double>()
    val progressData: LiveData<Double> = progressLiveData
    /**
     * Gets true when a version reply ends an active query, and false when five sends go
     * unanswered.
     */
    val queryDoneLiveData = MutableLiveData<Boolean>()
    @Volatile
    private var querying: Boolean = false
    private var firmUpdateManager: ChargingStationFirmUpdateManager? = null

    val firmwareInfo: FirmwareInfoBean?
        get() {
            return getStateHandle().get<FirmwareInfoBean?>(FIRM_WARE_STATE_KEY)
        }
    val updateFlag: Int
        get() {
            // Falls back to 4 when no flag has been saved yet, which `refreshUpdateFlag` treats
            // like a stored 4.
            return (getStateHandle()[UPDATE_FLAG_STATE_KEY] ?: 4)
        }
    val versionName: String?
        get() {
            return getStateHandle()[VERSION_NAME_STATE_KEY]
        }

    private fun timeOutHandle(delayTimes: Long, callback: () -> Unit) {
        viewModelScope.launch {
            delay(delayTimes)
            withContext(Dispatchers.Main) {
                callback.invoke()
            }
        }
    }

    private var job: Job? = null
    fun setUpdateFlag(updateFlag: Int) {
        getStateHandle()[UPDATE_FLAG_STATE_KEY] = updateFlag
    }

    fun setFirmwareInfo(value: FirmwareInfoBean?) {
        getStateHandle()[FIRM_WARE_STATE_KEY] = value
    }

    fun setVersionName(value: String?) {
        getStateHandle()[VERSION_NAME_STATE_KEY] = value
    }

    fun cancelUpdateJob() {
        job?.cancel()
    }

    fun getUpgradeLogText(): String {
        var text = ""
        firmwareInfo?.let {
            // Gives an empty string when no firmware info is stored.
            text = formatUpgradeLog(it.upgradeLog) ?: ""
        }
        return text
    }

    /**
     * Numbers each element of a JSON array, with a newline after all but the last. For example,
     * ["a","b"] becomes "1.a\n2.b".
     */
    private fun formatUpgradeLog(logInfo: String?): String {
        if (TextUtils.isEmpty(logInfo)) {
            return ""
        }
        val logInfoSB = StringBuilder()
        try {
            val jsonArray = JSONArray(logInfo)
            for (i in 0 until jsonArray.length()) {
                if (i == jsonArray.length() - 1) {
                    logInfoSB.append((i + 1).toString() + "." + jsonArray.get(i).toString())
                } else {
                    // After `trimIndent` drops the blank first and last lines, this raw string is
                    // the numbered entry followed by one newline.
                    logInfoSB.append(
                        """
                        ${i + 1}.${jsonArray.get(i)}
                        
                        """.trimIndent()
                    )
                }
            }
        } catch (e: JSONException) {
            // On malformed JSON, whatever entries were appended before the failure are still
            // returned.
            e.printStackTrace()
        }
        return logInfoSB.toString()
    }

    fun getOtaTipsText(): String {
        return "" + ContextUtil
            .getAppContext()
            .getString(R.string.charging_station_ota_upgrade_tips)
    }

    /**
     * Sends one version request with the first flag set to false, without polling or touching
     * `querying`.
     */
    fun sendVersionQuery() {
        getDevice()?.let {
            val sn = it.sn
            val serial = it.serial
            if (sn != null && serial != null) {
                ChargingStationDataSendManager.sendMessage(
                    false,
                    sn,
                    "55AA10020000", serial
                )
            }
        }
    }

    /** Stops the version polling: the next tick cancels the timer without reporting. */
    fun finishVersionQuery() {
        querying = false
    }

    fun startVersionQuery(isBleOnLine: Boolean) {
        getDevice()?.let { device ->
            val sn = device.sn
            val serial = device.serial
            // Nothing is sent and `querying` stays unchanged when the device lacks a serial number
            // or serial.
            if (sn != null && serial != null) {
                startQueryVersion(isBleOnLine, sn, serial)
            }
        }
    }

    private fun startQueryVersion(isBleOnLine: Boolean, sn: String, serial: String) {
        querying = true
        // Touched only on the timer thread, which runs the ticks one after another.
        var time = 0
        Logger.d("$logTag startQueryVersion thread = ${Thread.currentThread()}")
        val timer = Timer()
        timer.schedule(object : TimerTask() {
            override fun run() {
                if (querying) {
                    // Ticks run at 0, 1, 2, 3 and 4 seconds send the command. The sixth tick, at 5
                    // seconds, falls through and stops the timer.
                    if (time < 5) {
                        //发送指令
                        time += 1;
                        ChargingStationDataSendManager.sendMessage(
                            isBleOnLine,
                            sn,
                            "55AA10020000", serial
                        )
                        return
                    }
                }
                // Both the task and the timer are cancelled so the timer thread ends instead of
                // idling.
                cancel()
                timer.cancel()
                // False is posted only after a timeout. An earlier stop through a reply or
                // `finishVersionQuery` clears `querying`, so nothing is posted.
                if (querying && time >= 5) {
                    queryDoneLiveData.postValue(false)
                }
            }
        }, 0, 1000)
    }

    override fun processData(data: String) {
        Log.e(logTag, "onBleDataReceive $data")
        when {
            data.startsWith("55AA1003") -> {
                // The version is parsed as hex from character 12 to the end of the frame.
                DeviceInfoModule.getInstance().chargingStationVersionInt =
                    data.substring(12).parseHexInt()
                if (querying) {
                    querying = false
                    // Uses `value`, so this branch must run on the main thread. The check on
                    // `querying` means only the first reply of a query reports success.
                    queryDoneLiveData.value = true
                }
            }
            else -> {
                if (data.startsWith("55AA10110001")) {
                    firmUpdateManager?.let {
                        it.onFirmSizeAndVersion(1)
                    }
                } else if (data.startsWith("55AA1013")) {
                    // While the manager is finished, a 55AA1013 frame counts as the transfer
                    // result. Otherwise it counts as the acknowledgement of one data packet.
                    if (firmUpdateManager?.isFinished()!!) {
                        //打印
                        Logger.d("${logTag}5:传输固件完成广播")
                        //数据处理
                        val state = data.substring(12, 14).toInt(16)
                        //更新升级状态
                        val device = getDevice()
                        if (device == null) {
                            firmUpdateManager?.onTransferComplete(-1)
                        } else {
                            firmUpdateManager?.onTransferComplete(state)
                        }
                    } else {//数据传输指令回复
                        Logger.d("${logTag}2:传输固件数据成功广播")
                        //数据处理
                        val state = data.substring(12, 14).toInt(16)
                        if (state == 0) {//有可能返回的是下一包数据（不是00）
                            //获取设备回复的包号
                            val dataPackNum = data.substring(14, 18).toInt(16)
                            Logger.d("$logTag 2.1:返回数据失败(非00)")
                            //设置同步发送的包号
                            if (getDevice() == null) {
                                firmUpdateManager?.onDataPacketAck(0)
                            } else {
                                // A manager that does not rule the packet out, or a missing
                                // manager, passes the packet number through. A mismatch is
                                // acknowledged as 0, and a nonzero status gives -1.
                                if (firmUpdateManager?.isCurrentPacket(dataPackNum) != false) {
                                    firmUpdateManager?.onDataPacketAck(dataPackNum)
                                } else {
                                    firmUpdateManager?.onDataPacketAck(0)
                                }
                            }
                        } else {
                            firmUpdateManager?.onDataPacketAck(-1)
                        }
                    }
                }
            }
        }
    }


    fun refreshUpdateFlag() {
        // With connect state 0, flag 0 becomes 1 and flag 4 becomes 3. Otherwise only 3 is moved
        // back to 4. Any other value is left as it is.
        if (getConnectState() == 0) {
            if (updateFlag == 0) {
                setUpdateFlag(1)
            } else if (updateFlag == 4) {
                setUpdateFlag(3)
            }
        } else {
            if (updateFlag == 3) {
                setUpdateFlag(4)
            }
        }
    }

    /**
     * Builds the manager on first use, then returns whatever `startUpdate` reports, or false if no
     * manager exists.
     */
    fun isFirmUpdateRunning(lifecycle: Lifecycle): Boolean {
        if (firmUpdateManager == null) {
            initFirmUpdateManager(lifecycle)
        }
        return firmUpdateManager?.startUpdate() ?: false
    }

    private fun initFirmUpdateManager(lifecycle: Lifecycle) {

        // The serial number and firmware info are read once here. Changes made later with
        // `setFirmwareInfo` do not reach an existing manager.
        firmUpdateManager =
            ChargingStationFirmUpdateManager.Builder()
                .setLifecycle(lifecycle)
                .setDeviceSn(getDevice()?.sn ?: "")
                .setFirmwareInfo(firmwareInfo)
                .setCmd(
                    ChargingStationFirmUpdateManager.Cmd(
                        "55AA10100004",
                        "55AA1012",
                        "55AA1012",
                    )
                )
                .setTimeoutMillis(3000L)
                .setUpdateListener(object :
                    ChargingStationFirmUpdateManager.UpdateChangeListener {
                    override fun onProgress(progress: Double) {
                        progressLiveData.value = progress
                    }

                    override fun onStatusChanged(status: Int) {
                        // Status 2 also reports the device model, serial number and the firmware's
                        // version name through `controlRequest`.
                        if (status == 2) {
                            controlRequest.reportFirmware(
                                ReportFirmwareBean(
                                    getDevice()?.model,
                                    getDevice()?.sn,
                                    firmwareInfo?.versionName
                                )
                            )
                        }
                        // The flag write is moved to the main thread because setting the handle's
                        // key updates its live data.
                        viewModelScope.launch(Dispatchers.Main) {
                            setUpdateFlag(status)
                        }
                    }
                })
                .build()
    }

    companion object {
        /**
         * Keys shared by the saved state getters, the setters and the live data above.
         */
        const val VERSION_NAME_STATE_KEY = "version_name_state_key"
        const val UPDATE_FLAG_STATE_KEY = "update_flag_state_key"
        const val FIRM_WARE_STATE_KEY = "firm_ware_state_key"
    }

}
