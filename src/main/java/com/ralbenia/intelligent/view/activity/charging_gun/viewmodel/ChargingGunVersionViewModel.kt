/*
 * Runs a charging gun firmware upgrade over BLE and exposes its state to the UI. The update flag,
 * firmware info and version name live in the SavedStateHandle, each exposed both as LiveData and
 * as a property under the same key. Upload progress is kept only in a plain MutableLiveData.
 * startUpdate builds a ChargingGunFirmUpdateManager, processData sorts incoming BLE frames by
 * prefix into that manager's callbacks, and the manager's listener writes progress and status back
 * here. processData ignores most frames until startUpdate has created the manager.
 */
package com.ralbenia.intelligent.view.activity.charging_gun.viewmodel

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
import com.ralbenia.intelligent.utils.ChargingGunFirmUpdateManager
import com.ralbenia.intelligent.view.viewmodel.BleViewModel
import com.orhanobut.logger.Logger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONException

class ChargingGunVersionViewModel(stateHandle: SavedStateHandle) : BleViewModel(stateHandle) {

    /**
     * Shares its key with updateFlag, so assigning updateFlag notifies observers of this LiveData.
     */
    val updateFlagLiveData = getStateHandle().getLiveData<Int>("update_flag_state_key")
    val firmwareInfoLiveData = getStateHandle().getLiveData<FirmwareInfoBean?>("firm_ware_state_key")
    private val versionNameLiveData = getStateHandle().getLiveData<String>("version_name_state_key")
    /**
     * Not stored in the saved state, so progress does not survive process recreation.
     */
    private val progressMutableLiveData = MutableLiveData<Double>()
    val progressLiveData: LiveData<Double> = progressMutableLiveData

    var firmwareInfo: FirmwareInfoBean?
        get() = getStateHandle()["firm_ware_state_key"]
        set(value) {
            getStateHandle()["firm_ware_state_key"] = value
        }

    /**
     * Reads as 4 while no flag has been stored, but that default is not written back to the
     * LiveData.
     */
    var updateFlag: Int
        get() = getStateHandle()["update_flag_state_key"] ?: 4
        set(value) {
            getStateHandle()["update_flag_state_key"] = value
        }

    var versionName: String?
        get() = getStateHandle()["version_name_state_key"]
        set(value) {
            getStateHandle()["version_name_state_key"] = value
        }

    var firmUpdateManager: ChargingGunFirmUpdateManager? = null
    private var firmUpdateLifecycle: Lifecycle? = null

    val upgradeLogText: String
        get() = firmwareInfo?.run {
            formatUpgradeLog(upgradeLog)
        } ?: ""

    val upgradeTips: String
        get() = "" + ContextUtil.getAppContext().getString(R.string.charging_gun_ota_upgrade_tips)

    /**
     * Numbers each entry of a JSON array, one per line: '["a","b"]' becomes "1.a\n2.b", with no
     * newline after the last entry. Empty or unparsable input returns "".
     */
    private fun formatUpgradeLog(logInfo: String?): String {
        if (TextUtils.isEmpty(logInfo)) {
            return ""
        }
        val builder = StringBuilder()
        try {
            val jsonArray = JSONArray(logInfo)
            for (i in 0 until jsonArray.length()) {
                if (i == jsonArray.length() - 1) {
                    builder.append(i + 1).append(".").append(jsonArray[i])
                } else {
                    builder.append(
                        """
                        ${i + 1}.${jsonArray[i]}
                        
                        """.trimIndent()
                    )
                }
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return builder.toString()
    }

    private fun initFirmUpdateManager(lifecycle: Lifecycle) {

        // Without a connected device the manager gets an empty serial number.
        val deviceSn = getDevice()?.sn ?: ""

        firmUpdateManager = ChargingGunFirmUpdateManager.Builder()
            .setLifecycle(lifecycle)
            .setDeviceSn(deviceSn)
            .setFirmwareInfo(firmwareInfo)
            .setCmd(
                ChargingGunFirmUpdateManager.Cmd(
                    sendFirmInfo = "55AA10100004",
                    sendFirmData = "55AA1012",
                    sendFirmComplete = "55AA1012"
                )
            )
            .setTimeoutMillis(3000)
            .setListener(object : ChargingGunFirmUpdateManager.UpdateChangeListener {
                override fun onProgress(progress: Double) {
                    progressMutableLiveData.value = progress
                }
                override fun onStatusChanged(status: Int) {
                    // On status 2 the model, serial and new version name are reported through
                    // controlRequest before the flag changes.
                    if (status == 2) {
                        controlRequest.reportFirmware(
                            ReportFirmwareBean(
                                getDevice()?.model,
                                getDevice()?.sn,
                                firmwareInfo?.versionName
                            )
                        )
                    }
                    // The saved state is backed by LiveData, so it is updated on the main thread
                    viewModelScope.launch(Dispatchers.Main) {
                        updateFlag = status
                    }
                }
            }).build()
    }

    /**
     * Returns false when no manager exists; otherwise it returns whatever startUpgrade returns.
     */
    fun startUpdate(lifecycle: Lifecycle): Boolean {
        // The manager is rebuilt when the lifecycle changes, so it follows the current screen and
        // the firmwareInfo that is current then.
        if (firmUpdateManager == null || firmUpdateLifecycle !== lifecycle) {
            firmUpdateLifecycle = lifecycle
            initFirmUpdateManager(lifecycle)
        }
        return firmUpdateManager?.startUpgrade() ?: false
    }

    override fun processData(data: String) {
        Log.e(TAG, "onBleDataReceive $data")
        // This reply always passes the fixed value 1 to onFirmSizeReceived.
        if (data.startsWith("55AA10110001")) {
            firmUpdateManager?.onFirmSizeReceived(1)
        } else if (data.startsWith("55AA1013") && firmUpdateManager != null) {
            // Frames with the 55AA1013 prefix are read in two ways. Once the manager reports that
            // it is finished, the frame is a completion reply; before that, it acknowledges a data
            // packet.
            if (firmUpdateManager?.isFinished() == true) {
                Logger.d("${TAG}5:传输固件完成广播")
                // Characters 12–13 are parsed as one hex byte; for "55AA10130005" this gives 5. A
                // frame shorter than 14 characters makes substring throw.
                val requestNo = data.substring(12, 14).toInt(16)
                if (getDevice() == null) {
                    // Without a device, -1 is passed instead of the parsed number.
                    firmUpdateManager?.onFirmSent(-1)
                } else {
                    firmUpdateManager?.onFirmSent(requestNo)
                }
            } else {
                Logger.d("${TAG}2:传输固件数据成功广播")
                // Everything after character 14 is read as hex. For "55AA101300000100", requestNo
                // is 0 and size is 256.
                val size = data.substring(14).toInt(16)
                val requestNo = data.substring(12, 14).toInt(16)
                // A nonzero byte at 12–13 reports -1. A zero byte passes the size on only when a
                // device is present and the manager expects that size; otherwise it passes 0.
                if (requestNo != 0) {
                    firmUpdateManager?.onPackageAck(-1)
                } else {
                    Logger.d("$TAG 2.1:返回数据失败(非00)")
                    if (getDevice() != null && firmUpdateManager?.isExpectedPacket(size) == true) {
                        firmUpdateManager?.onPackageAck(size)
                    } else {
                        firmUpdateManager?.onPackageAck(0)
                    }
                }
            }
        }
    }

    /**
     * While getConnectState() is 0, the flag moves 0→1 and 4→3. Otherwise only 3 moves back to 4,
     * and all other values stay as they are.
     */
    fun advanceUpdateFlag() {
        if (getConnectState() == 0) {
            if (updateFlag == 0) {
                updateFlag = 1
            } else if (updateFlag == 4) {
                updateFlag = 3
            }
        } else if (updateFlag == 3) {
            updateFlag = 4
        }
    }

    private val TAG = "ChargingGunVersionViewModel"

    companion object
}
