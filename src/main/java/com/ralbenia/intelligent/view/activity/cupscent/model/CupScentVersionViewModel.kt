/*
 * Holds the state of a firmware update for the cup device and routes its Bluetooth traffic. The
 * update flag, firmware info and version name live in the SavedStateHandle, and the public
 * LiveData read the same keys, so the property setters also update observers. startFirmUpdate
 * builds a FirmUpdateManager that sends BA07/BA08/BA09 commands, and processData passes the
 * matching AA07/AA08/AA09 replies back to it. The manager's listener then publishes progress and
 * the update flag. firmwareInfo should be set before the manager is built, because the builder
 * copies it at that moment.
 */
package com.ralbenia.intelligent.view.activity.cupscent.model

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
import com.ralbenia.intelligent.utils.FirmUpdateManager
import com.ralbenia.intelligent.view.viewmodel.BleViewModel
import com.orhanobut.logger.Logger

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import org.json.JSONArray
import org.json.JSONException

class CupScentVersionViewModel(stateHandle: SavedStateHandle) : BleViewModel(stateHandle), CupScentCommandModel {

    private val TAG = "CupScentVersionViewModel"

    /*
     *  0 -> 有升级
     *  1 -> 开始下载
     *  2 -> 开始安装
     *  3 -> 设置了自动升级
     *  4 -> 没有升级
    */
    val updateFlagLiveData = getStateHandle().getLiveData<Int>("update_flag_state_key")

    /**
     * Uses the same key as the firmwareInfo property, so assigning that property notifies
     * observers of this LiveData.
     */
    val firmwareInfoLiveData = getStateHandle().getLiveData<FirmwareInfoBean?>("firm_ware_state_key")

    /**
     * Numbers each entry of a JSON array and separates entries with newlines, for example
     * ["a","b"] gives "1.a\n2.b". trimIndent drops the raw string's blank first and last lines,
     * which leaves "n.entry\n". Null, empty or unparsable input gives "", because JSONArray throws
     * before anything is appended.
     */
    private fun getFormatLog(content: String?): String {
        if (TextUtils.isEmpty(content)) {
            return ""
        }
        val sb = StringBuilder()
        try {
            val jsonArray = JSONArray(content)
            val length = jsonArray.length()
            for (i in 0 until length) {
                if (i == jsonArray.length() - 1) {
                    sb.append(((i + 1).toString() + "." + jsonArray[i]))
                } else {
                    sb.append(
                        ("""
                        ${(i + 1)}.${jsonArray[i]}
                        
                        """.trimIndent())
                    )
                }
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return sb.toString()
    }

    private val _progress = MutableLiveData<Double?>()
    val progress: LiveData<Double?> = _progress

    /**
     * Copies the device serial number (or "" when there is no device) and the current firmwareInfo
     * into the manager, with a 6000 ms timeout.
     */
    private fun initFirmUpdateManager(lifecycle: Lifecycle) {
        firmUpdateManager = FirmUpdateManager.Builder().setLifecycle(lifecycle)
            .setSn(getDevice()?.sn ?: "")
            .setFirmwareInfo(firmwareInfo)
            .setCmd(FirmUpdateManager.Cmd("BA07", "BA08", "BA09"))
            .setTimeoutMills(6000)
            .setListener(object : FirmUpdateManager.UpdateChangeListener {
                override fun onProgress(progress: Double) {
                    _progress.value = progress
                }

                override fun onStatusChanged(status: Int) {
                    // Status 2 reports the device model, serial number and new version name
                    // through controlRequest before the flag changes.
                    if (status == 2) {              //2 -> 开始安装
                        controlRequest.reportFirmware(
                            ReportFirmwareBean(
                                getDevice()?.model,
                                getDevice()?.sn,
                                firmwareInfo?.versionName)
                        )
                    }
                    // The flag write goes through the Main dispatcher because SavedStateHandle.set
                    // updates LiveData, which must happen on the main thread.
                    viewModelScope.launch(Dispatchers.Main) {
                        updateFlag = status
                    }
                }

            })
            .build()
    }

    private var firmUpdateManager: FirmUpdateManager? = null
    /**
     * Keeps the lifecycle the current manager was built with, so startFirmUpdate can compare it by
     * identity.
     */
    private var firmUpdateLifecycle: Lifecycle? = null

    fun startFirmUpdate(lifecycle: Lifecycle): Boolean {
        // The manager is rebuilt when the lifecycle changes, so it follows the current screen and
        // the firmwareInfo that is current then.
        if (firmUpdateManager == null || firmUpdateLifecycle !== lifecycle) {
            firmUpdateLifecycle = lifecycle
            initFirmUpdateManager(lifecycle)
        }
        // Returns the manager's startUpdate result, or false if no manager exists.
        return firmUpdateManager?.startUpdate() ?: false
    }

    /**
     * Replies are hex strings. For AA07, characters 4–5 are the version byte, so "AA070A" passes
     * 10 to onFirmInfoReceived. For AA08, characters 6–9 are the packet index, so "AA080100 12"
     * without the space passes 18 to onPacketAck. For AA09, characters 4–5 are the acknowledgement
     * code.
     */
    override fun processData(data: String) {
        Log.e(TAG, "onBleDataReceive $data")
        if (data.startsWith("AA07")) {
            val mCurFirmVersion = data.substring(4, 6)
            val mCurVersionInt = mCurFirmVersion.toInt(16)
            firmUpdateManager?.onFirmInfoReceived(mCurVersionInt)
        } else if (data.startsWith("AA08")) {
            Logger.d("$TAG" + "2:传输固件数据成功广播")
            val mPackageIndex = data.substring(6, 10)
            val mIndex = mPackageIndex.toInt(16)
            // When there is no device, 0 is passed in place of the parsed index.
            if (getDevice() == null) {
                firmUpdateManager?.onPacketAck(0)
            } else {
                firmUpdateManager?.onPacketAck(mIndex)
            }
        } else if (data.startsWith("AA09")) {
            Logger.d(TAG + "5:传输固件完成广播")
            val mAckCode = data.substring(4, 6)
            val ackCode = mAckCode.toInt(16)
            // As with AA08, a missing device replaces the parsed code with 0.
            if (getDevice() == null) {
                firmUpdateManager?.onSendComplete(0)
            } else {
                firmUpdateManager?.onSendComplete(ackCode)
            }
        }
    }


    var firmwareInfo: FirmwareInfoBean?
        get() = getStateHandle().get<FirmwareInfoBean>("firm_ware_state_key")
        set(value) {
            getStateHandle().set("firm_ware_state_key", value)
        }

    /**
     * Returns 4 when nothing has been stored yet.
     */
    var updateFlag: Int
        get() = getStateHandle().get<Int>("update_flag_state_key") ?: 4
        set(value) {
            getStateHandle().set("update_flag_state_key", value)
        }

    /**
     * Shares its key with versionName, so the setter below also notifies observers.
     */
    private val versionNameLiveData = getStateHandle().getLiveData<String?>("version_name_state_key")

    var versionName: String?
        get() = getStateHandle().get<String>("version_name_state_key")
        set(value) {
            getStateHandle().set("version_name_state_key", value)
        }

    /**
     * Returns "" when firmwareInfo is null.
     */
    fun getUpgradeLog() = firmwareInfo?.let { getFormatLog(it.upgradeLog) } ?: ""

    fun getOtaTipsText() = "" + ContextUtil.getContext().getString(R.string.cup_scent_ota_upgrade_tips)

    /**
     * When getConnectState() returns 0, flag 0 becomes 1 and flag 4 becomes 3. Otherwise only flag
     * 3 falls back to 4. All other values stay unchanged.
     */
    fun toggleUpdateFlag() {
        if (getConnectState() == 0) {
            if (updateFlag == 0) {
                updateFlag = 1;    //开始下载
            } else if (updateFlag == 4) {
                updateFlag = 3;  //设置了自动升级
            }
        } else {
            if (updateFlag == 3) {
                updateFlag = 4;           //4 -> 没有升级
            }
        }
    }

}
