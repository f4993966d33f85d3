/*
 * Tracks a device firmware upgrade: the upgrade flag, firmware info and version name live in the
 * SavedStateHandle, while a FirmUpdateManager drives the transfer. isUpdating builds the manager
 * for a lifecycle and starts it. After that, processData routes the firmware-info, packet and
 * completion replies into it. The manager reports back through its listener, which stores each
 * status as the upgrade flag and publishes progress to progressData. Replies that arrive before
 * any manager exists are dropped.
 */
package com.ralbenia.intelligent.view.viewmodel

import android.text.TextUtils
import android.util.Log
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import com.base.valvodex.utils.ContextUtil
import com.valvodex.model.control.FirmwareInfoBean
import com.valvodex.model.control.ReportFirmwareBean
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.utils.FirmUpdateManager
import com.orhanobut.logger.Logger
import org.json.JSONArray
import org.json.JSONException

open class DScentVersionViewModel(stateHandle: SavedStateHandle) : BleViewModel(stateHandle) {

    private var firmUpdateManager: FirmUpdateManager? = null
    /**
     * Remembered so that isUpdating can tell, by identity, whether the manager was built for
     * another lifecycle.
     */
    private var firmUpdateLifecycle: Lifecycle? = null
    private val tag = "DoubleScentVersionViewModel"
    val updateFlagLiveData: MutableLiveData<Int> = stateHandle.getLiveData("update_flag_state_key")
    val firmwareLiveData: MutableLiveData<FirmwareInfoBean> = stateHandle.getLiveData("firm_ware_state_key")
    val versionNameLiveData: MutableLiveData<String> = stateHandle.getLiveData("version_name_state_key")
    private val progressLiveData = MutableLiveData<Double>()
    val progressData: LiveData<Double> = progressLiveData

    val firmware: FirmwareInfoBean?
        get() = getStateHandle().get("firm_ware_state_key")

    val updateFlag: Int
        get() = getStateHandle().get("update_flag_state_key") ?: 4

    val versionName
        get() = getStateHandle().get<String>("version_name_state_key")

    val upgradeLogText: String
        get() = firmware?.upgradeLog?.let {
            formatUpgradeLog(it)
        } ?: ""

    val updateTip: String
        get() =  ContextUtil.getAppContext().getString(R.string.str_scent_update_tip1) + "\n" +
                ContextUtil.getAppContext().resources.getString(R.string.sure_isupdating_page)

    /**
     * 升级日志
     */
    private fun formatUpgradeLog(logInfo: String): String {
        if (TextUtils.isEmpty(logInfo)) return ""
        val sb = StringBuilder()
        try {
            // Entries are numbered from 1, and each is followed by a line break except the last;
            // for example, ["a","b"] becomes 1.a, a line break, then 2.b. If the array itself
            // fails to parse, the exception is caught and an empty string is returned.
            val jsonArray = JSONArray(logInfo)
            val size: Int = jsonArray.length()
            for (index in 0 until size) {
                if (index == jsonArray.length() - 1) {
                    val content = "${index + 1}.${jsonArray[index]}"
                    sb.append(content)
                } else {

                    // trimIndent drops this literal's first line and its whitespace-only last
                    // line, leaving the entry followed by one line break.
                    val content = """
                        ${index + 1}.${jsonArray[index]}
                        
                        """.trimIndent()
                    sb.append(content)
                }
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return sb.toString()
    }

    fun saveFirmware(value: FirmwareInfoBean?) {
        getStateHandle()["firm_ware_state_key"] = value
    }

    fun saveUpdateFlag(value: Int) {
        getStateHandle()["update_flag_state_key"] = value
    }

    fun saveVersionName(value: String?) {
        getStateHandle()["version_name_state_key"] = value
    }

    fun isUpdating(lifecycle: Lifecycle): Boolean {
        // The manager is rebuilt when the lifecycle changes, so it follows the current screen and
        // the sn and firmware that are current then.
        if (firmUpdateManager == null || firmUpdateLifecycle !== lifecycle) {
            firmUpdateLifecycle = lifecycle
            initUpdateManager(lifecycle)
        }
        // Falls back to false only when no manager exists.
        return firmUpdateManager?.startUpdate() ?: false
    }

    override fun processData(data: String) {
        Log.e(tag, "onBleDataReceive $data")
        if (data.startsWith("AA08")) {
            //返回固件信息
            val value = data.substring(4, 6).toInt(16)
            firmUpdateManager?.onFirmInfoReceived(value)
        } else if (data.startsWith("AA09")) {
            //返回传输包的数据
            Logger.d("${tag}2:传输固件数据成功广播")
            // Here characters 6 to 10 are read as hex, skipping the two characters after the
            // prefix; for example, AA09010010 passes 16. Without a device, 0 is passed instead.
            val value = data.substring(6, 10).toInt(16)
            if (null == getDevice()) {
                firmUpdateManager?.onPacketAck(0)
            } else {
                firmUpdateManager?.onPacketAck(value)
            }
        } else if (data.startsWith("AA0A")) {
            //返回传输完成数据
            Logger.d("${tag}5:传输固件完成广播")
            // Same two-character value as AA08, and 0 is passed when there is no device.
            val value = data.substring(4, 6).toInt(16)
            if (null == getDevice()) {
                firmUpdateManager?.onSendComplete(0)
            } else {
                firmUpdateManager?.onSendComplete(value)
            }
        }
    }

    /**
     *  根据当前的蓝牙连接状态，提前改变升级标记
     */
    fun advanceUpdateFlag() {
        // When getConnectState() returns 0, flag 0 moves to 1 and flag 4 moves to 3. Otherwise
        // only flag 3 moves back to 4. Any other flag stays unchanged.
        if (getConnectState() == 0) {
            if (updateFlag == 0) {
                saveUpdateFlag(1)
            } else if (updateFlag == 4) {
                saveUpdateFlag(3)
            }
        } else {
            if (updateFlag == 3) {
                saveUpdateFlag(4)
            }
        }
    }

    fun initUpdateManager(lifecycle: Lifecycle) {
        // The sn (an empty string without a device) and the firmware are read once here, so a
        // later saveFirmware only reaches a manager built afterwards. Commands use the BA08, BA09
        // and BA0A prefixes with a 6000 ms timeout.
        firmUpdateManager = FirmUpdateManager.Builder()
            .setLifecycle(lifecycle)
            .setSn(getDevice()?.sn ?: "")
            .setFirmwareInfo(firmware)
            .setCmd(FirmUpdateManager.Cmd("BA08", "BA09", "BA0A"))
            .setTimeoutMills(6000)
            .setListener(object : FirmUpdateManager.UpdateChangeListener {

                override fun onStatusChanged(status: Int) {
                    // Status 2 reports the device's model, sn and firmware version name with ".0"
                    // appended through controlRequest before the status is stored.
                    if (status == 2) {
                        controlRequest.reportFirmware(
                            ReportFirmwareBean(
                                getDevice()?.model,
                                getDevice()?.sn,
                                firmware?.versionName + ".0"
                            )
                        )
                    }
                    // Every status becomes the upgrade flag, so statuses and flags share one
                    // numbering.
                    saveUpdateFlag(status)
                }


                override fun onProgress(progress: Double) {
                    // Uses setValue, which LiveData accepts only on the main thread.
                    progressLiveData.value = progress
                }
            }).build()
    }

    companion object
}
