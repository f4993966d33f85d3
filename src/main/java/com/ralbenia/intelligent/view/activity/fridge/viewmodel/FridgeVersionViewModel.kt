/*
 * Runs a fridge firmware upgrade and keeps its state for the upgrade screen. Firmware info, update
 * flag and version name live in stateHandle under keys also exposed as LiveData, so the setters
 * and the observed values stay in step. isUpdating builds a FridgeFirmUpdateManager on first use
 * and starts the transfer; BLE replies reach it through processData. Its listener turns status
 * into the update flag and progress into progressLiveData on the main thread.
 */
package com.ralbenia.intelligent.view.activity.fridge.viewmodel

import android.text.TextUtils
import android.util.Log
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import com.base.baseus.utils.runOnMainThread
import com.valvodex.model.control.FirmwareInfoBean
import com.valvodex.model.control.ReportFirmwareBean
import com.ralbenia.intelligent.view.activity.fridge.FridgeFirmUpdateManager
import com.ralbenia.intelligent.view.viewmodel.BleViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONException

open class FridgeVersionViewModel(stateHandle: SavedStateHandle) : BleViewModel(stateHandle) {
    var firmUpdateManager: FridgeFirmUpdateManager? = null
    var tag5 = "FridgeVersionViewModel"

    /**
     * Uses the same state key as getUpdateFlag and setUpdateFlag, so changes made through the
     * setter reach observers.
     */
    val updateFlagLiveData: MutableLiveData<Int> =
        getStateHandle().getLiveData("update_flag_state_key")
    val firmwareLiveData: MutableLiveData<FirmwareInfoBean> =
        getStateHandle().getLiveData("firm_ware_state_key")
    private val versionNameLiveData: MutableLiveData<String> =
        getStateHandle().getLiveData("version_name_state_key")
    /**
     * Unlike the fields above, this is not kept in stateHandle; views get it read-only through
     * progressLiveDataView.
     */
    internal val progressLiveData = MutableLiveData<Double>()
    val progressLiveDataView: LiveData<Double> = progressLiveData

    fun setFirmwareInfo(firmwareInfo: FirmwareInfoBean?) {
        getStateHandle()["firm_ware_state_key"] = firmwareInfo
    }


    fun getFirmwareInfo(): FirmwareInfoBean? {
        return getStateHandle().get("firm_ware_state_key")
    }

    fun getUpdateFlag(): Int {
        // An unset flag reads as 4.
        return getStateHandle().get<Int>("update_flag_state_key") ?: 4
    }

    fun setUpdateFlag(value: Int) {
        getStateHandle()["update_flag_state_key"] = value
    }

    fun getVersionName(): String? {
        return getStateHandle().get("version_name_state_key")
    }

    fun setVersionName(value: String?) {
        getStateHandle()["version_name_state_key"] = value
    }

    fun getUpgradeLogText(): String {
        getFirmwareInfo()?.let {
            // Empty when no firmware info is stored.
            return formatUpgradeLog(it.upgradeLog) ?: ""
        }
        return ""
    }

    private fun formatUpgradeLog(logInfo: String): String? {
        if (TextUtils.isEmpty(logInfo)) {
            return ""
        }
        val builder = StringBuilder()
        try {
            val jsonArray = JSONArray(logInfo)
            // Entries are numbered from 1 and separated by line breaks: ["a","b"] becomes 1.a, a
            // line break, then 2.b.
            for (i in 0 until jsonArray.length()) {
                if (i == jsonArray.length() - 1) {
                    builder.append((i + 1).toString() + "." + jsonArray.get(i))
                } else {
                    builder.append(
                        """
                        ${i + 1}.${jsonArray.get(i)}
                        
                        """.trimIndent()
                    )
                }
            }
        } catch (e: JSONException) {
            // Malformed JSON fails in the JSONArray constructor, so an empty string is returned.
            e.printStackTrace()
        }
        return builder.toString()
    }

    fun isUpdating(lifecycle: Lifecycle): Boolean {
        // The manager is built once, with the serial number and firmware info current at that
        // time, and reused by later calls.
        if (null == firmUpdateManager) {
            initFirmUpdateManager(lifecycle)
        }

        // False when no manager exists, otherwise whatever startOta returns.
        return firmUpdateManager?.startOta() ?: false
    }

    private fun initFirmUpdateManager(lifecycle: Lifecycle) {
        // The BA0201 and BA0203 commands set here pair with the AA0201 and AA0203 reply prefixes
        // handled in processData.
        firmUpdateManager = FridgeFirmUpdateManager.Builder()
            .setLifecycle(lifecycle)
            .setSn(getDevice()?.sn ?: "")
            .setFirmwareInfo(getFirmwareInfo())
            .setCmd(FridgeFirmUpdateManager.Cmd("BA0201", "", "BA0203"))
            .setTimeoutMillis(3000)
            .setListener(object : FridgeFirmUpdateManager.UpdateChangeListener {
                override fun onStatusChanged(status: Int) {
                    // Status 2 reports the stored firmware version for this device through
                    // controlRequest before the flag is updated.
                    if (status == 2) {
                        val reportFirmwareBean = ReportFirmwareBean(
                            getDevice()?.model,
                            getDevice()?.sn,
                            getFirmwareInfo()?.versionName
                        )
                        controlRequest.reportFirmware(reportFirmwareBean)// 上报新的版本号
                    }
                    // The flag is written on the main dispatcher and progress through
                    // runOnMainThread, so both LiveData values are set on the main thread.
                    viewModelScope.launch(Dispatchers.Main) {
                        setUpdateFlag(status)
                    }
                }

                override fun onProgress(progress: Double) {
                    runOnMainThread {
                        progressLiveData.value = progress
                    }
                }
            })
            .build()
    }

    override fun processData(data: String) {
        Log.e(tag5, "onBleDataReceive $data")
        // Nothing happens if the manager has not been built yet; any other data is ignored.
        if (data.startsWith("AA020101")) {
            firmUpdateManager?.onFirmSizeAndVersionReceived(1)
        } else if (data.startsWith("AA020301")) {
            firmUpdateManager?.onTransferResult(0)
        }
    }

    fun stopUpdate() {
        // Only stops the manager's interval task; the update flag is left as it is.
        firmUpdateManager?.cancelIntervalTask()
    }

    fun changeOpeartorFirm() {
        // With connect state 0, flag 0 becomes 1 and flag 4, also the unset default, becomes 3;
        // with any other state, flag 3 becomes 4. All other flags stay unchanged.
        when (getConnectState()) {
            0 -> {
                if (getUpdateFlag() == 0) {
                    setUpdateFlag(1)
                } else if (getUpdateFlag() == 4) {
                    setUpdateFlag(3)
                }
            }
            else -> {
                if (getUpdateFlag() == 3) {
                    setUpdateFlag(4)
                }
            }
        }
    }

    companion object
}
