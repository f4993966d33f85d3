/*
 * Runs a firmware upgrade for a scent device and tracks its progress. Firmware info, the device
 * record, the connection state, the version name and an integer update status are kept in the
 * SavedStateHandle, while transfer progress lives only in an ordinary LiveData. allowFirmUpdate
 * builds a FirmUpdateManager tied to the given lifecycle when needed and starts it. processData
 * then passes the device's AA08, AA09 and AA0A replies to that manager. The manager's listener
 * writes every status it reports into updateFlag, reports status 2 to the server, and pushes
 * progress into progressData.
 */
package com.ralbenia.intelligent.view.viewmodel

import android.text.TextUtils
import android.util.Log
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import com.base.baseus.request.ControlRequest
import com.base.valvodex.utils.ContextUtil
import com.valvodex.ble.manager.Ble
import com.valvodex.model.control.FirmwareInfoBean
import com.valvodex.model.control.ReportFirmwareBean
import com.valvodex.model.home.HomeAllBean
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.utils.FirmUpdateManager
import com.orhanobut.logger.Logger
import org.json.JSONArray
import org.json.JSONException

open class ScentVersionViewModel(private val stateHandle: SavedStateHandle) :
    ViewModel() {
    private var firmUpdateManager: FirmUpdateManager? = null
    private var firmUpdateLifecycle: Lifecycle? = null
    private var logTag = "ScentVersionViewModel"
    /**
     * The request object is created on the first getControlRequest call and reused after that.
     */
    private val controlRequestLazy = lazy { return@lazy ControlRequest() }

    private val bleApiLazy by lazy { return@lazy Ble.getBleApi() }
    /**
     * These literal keys equal UPDATE_FLAG_STATE_KEY and CONNECT_STATE_KEY, so these LiveData
     * objects follow writes made through updateFlag and connectState.
     */
    private val updateFlagLiveData = stateHandle.getLiveData<Int>("update_flag_state_key")
    private val connectStateLiveData = stateHandle.getLiveData<Int>("connect_state_key")
    private val firmwareLiveData = stateHandle.getLiveData<FirmwareInfoBean>(FIRM_WARE_STATE_KEY)
    private val deviceDtoLiveData: LiveData<HomeAllBean.DevicesDTO?> = stateHandle.getLiveData<HomeAllBean.DevicesDTO?>(
        DEVICE_DTO_STATE_KEY
    )
    private val versionNameLiveData =
        stateHandle.getLiveData<String>(VERSION_NAME_STATE_KEY)

    /**
     * Progress is not saved in the state handle, so it starts empty again whenever the view model
     * is recreated.
     */
    private var progressLiveData: MutableLiveData<Double> =
        MutableLiveData()
    var progressData: LiveData<Double> = progressLiveData

    fun getUpdateFlagLiveData() = updateFlagLiveData
    fun getConnectStateLiveData() = connectStateLiveData
    fun getFirmwareLiveData() = firmwareLiveData
    var firmwareInfo: FirmwareInfoBean?
        get() = stateHandle.get<FirmwareInfoBean>(FIRM_WARE_STATE_KEY)
        set(value) {
            stateHandle[FIRM_WARE_STATE_KEY] = value
        }

    var updateFlag: Int
        get() = stateHandle.get<Int>(UPDATE_FLAG_STATE_KEY) ?: 4
        set(value) {
            stateHandle[UPDATE_FLAG_STATE_KEY] = value

        }
    var versionName: String?
        get() = stateHandle.get<String>(VERSION_NAME_STATE_KEY)
        set(value) {
            stateHandle[VERSION_NAME_STATE_KEY] = value
        }
    var connectState: Int
        get() = stateHandle.get<Int>(CONNECT_STATE_KEY) ?: 0
        set(value) {
            stateHandle[CONNECT_STATE_KEY] = value
        }
    var deviceDto: HomeAllBean.DevicesDTO?
        get() = stateHandle.get<HomeAllBean.DevicesDTO>(DEVICE_DTO_STATE_KEY)
        set(value) {
            stateHandle[DEVICE_DTO_STATE_KEY] = value
        }

    fun getControlRequest(): ControlRequest {
        return controlRequestLazy.value
    }

    open fun formatUpgradeLog(logInfo: String?): String? {
        // Returns "" for null or empty input, and also for invalid JSON, because the JSONArray
        // constructor throws before anything is appended.
        if (TextUtils.isEmpty(logInfo)) {
            return ""
        }
        val logStr = StringBuilder()
        try {
            val array = JSONArray(logInfo)
            val length = array.length()
            for (k in 0 until length) {
                // trimIndent drops the blank first and last lines and the shared indent, so each
                // item except the last is followed by one newline: ["a","b"] becomes "1.a\n2.b".
                if (k == array.length() - 1) {
                    logStr.append((k + 1).toString() + "." + array[k])
                } else {
                    logStr.append(
                        ("\n" +
                                "                        " + (k + 1).toString() + "." + array[k] + "\n" +
                                "                        " + "\n" +
                                "                        ").trimIndent()
                    )
                }
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return logStr.toString()
    }

    val upgradeLogText: String
        get() = firmwareInfo?.let { formatUpgradeLog(it.upgradeLog) ?: "" } ?: ""

    fun getUpdateTip(): String {
        // Joins the two tip string resources with a newline between them.
        return ContextUtil.getAppContext().getString(R.string.str_scent_update_tip1) + "\n" + ContextUtil.getAppContext().getResources().getString(
            R.string.sure_isupdating_page
        )
    }

    fun processData(data: String) {
        Log.e(logTag, "onBleDataReceive $data")
        when {
            // AA08 carries one hex byte at [4, 6); for example "AA0801" passes 1 to
            // onFirmInfoReceived.
            data.startsWith("AA08") -> {
                val firmService: String = data.substring(4, 6)
                val fireData: Int = firmService.toInt(16)
                firmUpdateManager?.onFirmInfoReceived(fireData)
            }
            data.startsWith("AA09") -> {
                Logger.d("$logTag" + "2:传输固件数据成功广播")
                // The packet number is the four hex digits at [6, 10); for example "AA09xx0005"
                // gives 5, where xx stands for the two characters that are skipped.
                val packageNum: String = data.substring(6, 10)
                val ackCode = packageNum.toInt(16)
                // Without a device record the manager always receives 0, whatever the frame
                // carried.
                if (deviceDto == null) {
                    firmUpdateManager?.onPacketAck(0)
                } else {
                    firmUpdateManager?.onPacketAck(ackCode)
                }
            }
            data.startsWith("AA0A") -> {
                Logger.d("$logTag" + "5:传输固件完成广播")

                // The finish state is the hex byte at [4, 6), and it is replaced by 0 when there
                // is no device record.
                val finishStateStr: String = data.substring(4, 6)
                val finishStateCode: Int = finishStateStr.toInt(16)
                if (deviceDto == null) {
                    firmUpdateManager?.onSendComplete(0)
                } else {
                    firmUpdateManager?.onSendComplete(finishStateCode)
                }
            }
            else -> return
        }
    }

    fun advanceUpdateFlag() {
        // While connectState is 0, status 0 moves to 1 and 4 moves to 3; with any other connect
        // state only 3 moves back to 4. Every other combination leaves the status unchanged.
        if (connectState == 0) {
            if (updateFlag == 0) {
                updateFlag = 1

            } else if (updateFlag == 4) {
                updateFlag = 3

            }
        } else {
            if (updateFlag == 3) {
                updateFlag = 4

            }
        }
    }

    fun allowFirmUpdate(lifecycle: Lifecycle): Boolean {
        // The manager is rebuilt when the lifecycle changes, so it follows the current screen and
        // the sn and firmware info that are current then.
        if (firmUpdateManager == null || firmUpdateLifecycle !== lifecycle) {
            firmUpdateLifecycle = lifecycle
            startFirmwareUpdate(lifecycle)
        }
        // Returns whatever startUpdate returns, or false when there is no manager.
        return firmUpdateManager?.startUpdate() ?: false
    }

    fun isSameFlag(flag: String?): Boolean {
        // True only when flag is non-empty and equal to the sn of the stored device record.
        if (deviceDto == null) return false
        return !(TextUtils.isEmpty(flag) || flag != deviceDto?.sn)
    }


    fun startFirmwareUpdate(lifecycle: Lifecycle) {
        // The sn and firmware info are read once, at build time, and the sn becomes "" when there
        // is no device record. The manager gets the commands BA08, BA09 and BA0A and a 6000 ms
        // timeout.
        firmUpdateManager = FirmUpdateManager.Builder().setLifecycle(lifecycle)
            .setSn(deviceDto?.sn ?: "")
            .setFirmwareInfo(firmwareInfo).setCmd(
                FirmUpdateManager.Cmd(
                    "BA08",
                    "BA09",
                    "BA0A"
                )
            ).setTimeoutMills(6000L)
            .setListener(object : FirmUpdateManager.UpdateChangeListener {

                override fun onStatusChanged(status: Int) {
                    // Only status 2 triggers the report, with the version name extended by ".0"
                    // (for example "1.2" becomes "1.2.0"). Every status, including 2, is then
                    // stored in updateFlag.
                    if (status == 2) {
                        getControlRequest().reportFirmware(
                            ReportFirmwareBean(
                                deviceDto?.model,
                                deviceDto?.sn,
                                firmwareInfo?.versionName + ".0"
                            )
                        )
                    }
                    updateFlag = status
                }

                override fun onProgress(progress: Double) {
                    // LiveData.setValue has to run on the main thread, so onProgress must be
                    // called there.
                    progressLiveData.value = progress
                }
            }).build()

    }

    companion object {
        private const val UPDATE_FLAG_STATE_KEY = "update_flag_state_key"
        private const val CONNECT_STATE_KEY = "connect_state_key"
        private const val FIRM_WARE_STATE_KEY = "firm_ware_state_key"
        private const val DEVICE_DTO_STATE_KEY = "device_dto_state_key"
        private const val VERSION_NAME_STATE_KEY = "version_name_state_key"
    }
}
