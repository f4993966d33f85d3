/*
 * Runs an energy-storage firmware upgrade over BLE, along with the version checks and release
 * notes around it. A controller is chosen by device model, and the firmware info and update flag
 * are kept in the SavedStateHandle. An EnergyStorageUpdateManager is built on demand with fixed
 * command frames. Incoming frames are routed by hex prefix to that manager on the main thread, and
 * its progress and status callbacks flow back into LiveData. Received frames do nothing until
 * startUpdate or startUpdateIfNeeded has created the manager.
 */
package com.ralbenia.intelligent.view.viewmodel

import android.text.TextUtils
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import com.valvodex.model.control.FirmwareInfoBean
import com.valvodex.model.control.ReportFirmwareBean
import com.ralbenia.intelligent.utils.EnergyStorageUpdateManager
import com.ralbenia.intelligent.utils.util_ble.BleCommandConst
import com.ralbenia.intelligent.view.activity.energystorage.strategy.NRGController
import com.ralbenia.intelligent.view.activity.energystorage.strategy.PES600WController
import com.ralbenia.intelligent.view.module.DeviceInfoModule
import com.orhanobut.logger.Logger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONException
import kotlin.text.trimIndent

class EnergyVersionViewModel(stateHandle: SavedStateHandle) : BleViewModelV2(stateHandle) {

    companion object

    private var updateManager: EnergyStorageUpdateManager? = null

    /**
     * Resolved once, by looking up the device model in controllerMap; a null deviceDto, an unknown
     * model or a null entry all fall back to PES600WController.
     */
    val controller: NRGController by lazy {
        val controllerMap = BleCommandConst.EnergyStorage.controllerMap
        val deviceDto = deviceDto
        val build = controllerMap[deviceDto?.model]
        return@lazy build as NRGController? ?: PES600WController()
    }

    /**
     * Bound to the same key that setUpdateFlag writes, so every flag change reaches observers and
     * survives process recreation.
     */
    private val updateFlagLiveData: MutableLiveData<Int> =
        stateHandle.getLiveData("energy_update_flag_state_key")

    /**
     * Not saved state, so progress starts empty again after recreation.
     */
    private val progressLiveData: MutableLiveData<Double> = MutableLiveData()

    /**
     * service > local
     */
    fun isServiceVersionNewer(serviceVersion: String?, localVersion: String?): Boolean {
        // An empty or null version on either side gives false; otherwise the result is true only
        // when compareVersions ranks the service version higher, e.g. "1.10" against "1.9" is true
        // because 10 > 9.
        try {
            if (TextUtils.isEmpty(localVersion) || TextUtils.isEmpty(serviceVersion)) {
                return false
            }
            val result = compareVersions(serviceVersion!!, localVersion!!)
            return result > 0
        } catch (e: NumberFormatException) {
            Logger.d(e.toString())
        }
        return false
    }

    /**
     * Splits both strings at '.' and builds each segment's integer one digit at a time, returning
     * 1 or -1 at the first differing segment and 0 if none differs. A missing segment counts as 0,
     * so "1.2" equals "1.2.0", while "2.1.3" against "2.1.10" returns -1.
     */
    fun compareVersions(version1: String, version2: String): Int {
        val len1 = version1.length
        val len2 = version2.length

        var i = 0
        var j = 0
        var num1 = 0
        var num2 = 0

        while (i < len1 || j < len2) {

            // Reset the current version number
            num1 = 0
            num2 = 0

            // Parse the current numeric segment of each version string
            while (i < len1 && version1[i] != '.') {
                num1 = num1 * 10 + (version1[i] - '0')
                i++
            }
            // Steps over the '.', possibly past the end, which the outer loop condition tolerates.
            i++

            while (j < len2 && version2[j] != '.') {
                num2 = num2 * 10 + (version2[j] - '0')
                j++
            }
            j++

            // Compare the segments
            if (num1 != num2) {
                return if (num1 > num2) 1 else -1
            }
        }

        return 0
    }

    /**
     * Numbers each JSON array entry from 1, and trimIndent leaves one newline after every entry
     * but the last, so ["a","b"] becomes "1.a\n2.b". Null or empty input gives "", and a parse
     * error returns whatever was built so far.
     */
    fun formatLogInfo(logInfo: String?): String {
        if (TextUtils.isEmpty(logInfo)) {
            return ""
        }
        val result = StringBuilder()
        try {
            val version = JSONArray(logInfo)
            for (i in 0 until version.length()) {
                if (i == version.length() - 1) {
                    result.append((i + 1).toString() + "." + version[i])
                } else {
                    result.append(
                        "\n                        ${(i + 1)}.${version[i]}\n                        \n                        ".trimIndent()
                    )
                }
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return result.toString()
    }

    fun sendModel(model: String?) {
        model?.let {
            controlRequest.loadFirmwareInfo(it)
        }
    }

    fun getFirmwareInfo(): FirmwareInfoBean? {
        // Stored in saved state because startUpdate and the status report both read it later.
        return stateHandle["firm_ware_state_key"]
    }

    fun setFirmwareInfo(data: FirmwareInfoBean?) {
        stateHandle["firm_ware_state_key"] = data
    }

    fun setUpdateFlag(flag: Int) {
        stateHandle["energy_update_flag_state_key"] = flag
    }

    fun getProgress(): MutableLiveData<Double> = progressLiveData

    /**
     * Falls back to 4 when no flag has been stored yet.
     */
    fun getUpdateFlag(): Int = stateHandle["energy_update_flag_state_key"] ?: 4

    fun getUpdateFlagLiveData(): MutableLiveData<Int> = updateFlagLiveData

    fun startUpdateIfNeeded(lifecycle: Lifecycle, sn: String): Boolean {
        // Builds the manager only on the first call, so later calls reuse it with its current
        // state.
        if (updateManager == null) {
            startUpdate(lifecycle, sn)
        }
        return updateManager?.startUpgrade() ?: false
    }

    override fun onBleDataReceived(data: String) {
        // Switches to the main thread because the manager's callbacks set LiveData values
        // directly. Prefix matching ignores case, and unmatched frames are dropped.
        viewModelScope.launch(Dispatchers.Main) {
            when {
                data.startsWith("19AA5553", true) -> {
                    updateManager?.onStartUpdateResult(data)
                }

                data.startsWith("19AA5544", true) -> {
                    Logger.d("------------------REQUEST_5544: $data")
                    updateManager?.onFirmwareDataSent(data)
                }

                data.startsWith("19AA5243", true) -> {
                    updateManager?.onRequestStartUpdate(data)
                }

                data.startsWith("19AA5543", true) -> {
                    updateManager?.onUpgradeResult(data)
                }
            }
        }
    }

    fun startUpdate(lifecycle: Lifecycle, sn: String) {
        // Replaces any earlier manager and reads the firmware info now, so setFirmwareInfo must
        // come first. The first eight characters of each command match the prefixes routed in
        // onBleDataReceived.
        updateManager = EnergyStorageUpdateManager.Builder()
            .setLifecycle(lifecycle)
            .setController(controller)
            .setSn(sn)
            .setFirmwareInfo(getFirmwareInfo())
            .setCmd(
                EnergyStorageUpdateManager.Cmd(
                    "19AA5553000000006E0320",
                    "19AA5544",
                    "19AA5243000000001AC320",
                    "19AA554300000000ADC220"
                )
            )
            .setTimeoutMillis(3000)
            .setListener(object : EnergyStorageUpdateManager.UpdateChangeListener {
                override fun onProgress(progress: Double) {
                    getProgress().value = progress
                }

                override fun onStatus(status: Int) {
                    // Persisting the status pushes it to updateFlagLiveData observers.
                    setUpdateFlag(status)
                    // Status 2 reports the device model, serial and stored firmware version name.
                    if (status == 2) {
                        val device = DeviceInfoModule.getInstance().currentDevice
                        val firmwareInfo = getFirmwareInfo()
                        controlRequest.reportFirmware(
                            ReportFirmwareBean(
                                device?.model, sn, firmwareInfo?.versionName
                            )
                        )
                    }
                }
            })
            .build()
    }

    fun markUpdatePending(status: Int) {
        // Moves the flag from 0 to 1 only when the given status is 0 too; anything else leaves it
        // unchanged.
        if (status == 0 && getUpdateFlag() == 0) {
            setUpdateFlag(1)
        }
    }
}
