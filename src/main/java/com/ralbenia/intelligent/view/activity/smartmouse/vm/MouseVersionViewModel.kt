/*
 * Holds the state of a mouse firmware upgrade screen. The update flag, firmware info and version
 * name are kept in the SavedStateHandle under fixed keys, so they survive recreation; progress
 * lives only in memory. The version name decides whether the device counts as second generation,
 * which picks the model command code and how transfer replies are handled. A MouseUpdateManager
 * exists only after initUpdateManager runs, either directly or through isUpdateInProgress; until
 * then parseDistributionData reaches no manager. Hex reply strings are routed by their prefix to
 * manager callbacks, and the manager's status callbacks write back into the update flag.
 */
package com.ralbenia.intelligent.view.activity.smartmouse.vm

import android.bluetooth.BluetoothProfile
import android.text.TextUtils
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import com.base.valvodex.utils.ContextUtil
import com.valvodex.model.control.FirmwareInfoBean
import com.valvodex.model.control.ReportFirmwareBean
import com.valvodex.model.event.DistributionNetBean
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.utils.MouseUpdateManager
import com.ralbenia.intelligent.view.viewmodel.BleViewModelV2
import com.orhanobut.logger.Logger
import org.json.JSONArray
import org.json.JSONException

class MouseVersionViewModel(stateHandle: SavedStateHandle) : BleViewModelV2(stateHandle) {
    private val tag = "MouseVersionViewModel"
    /**
     * Uses the same key as getUpdateFlag and setUpdateFlag, so any write through the handle
     * reaches observers of this LiveData.
     */
    private val updateFlagLiveData: MutableLiveData<Int> =
        stateHandle.getLiveData("mouse_update_flag_state_key")
    private val firmwareInfoLiveData = stateHandle.getLiveData<FirmwareInfoBean>("mouse_firm_ware_state_key")
    private val versionNameLiveData = stateHandle.getLiveData<String>("mouse_version_name_state_key")
    /**
     * Not saved in the state handle, so after recreation it stays empty until the manager reports
     * progress again.
     */
    private val progressLiveData: MutableLiveData<Double> = MutableLiveData()
    private val progressData: LiveData<Double> = progressLiveData
    private var updateManager: MouseUpdateManager? = null

    override fun onBleDataReceived(data: String) {
        //do nothing
    }

    fun getFirmwareInfo(): FirmwareInfoBean? = stateHandle["mouse_firm_ware_state_key"]
    fun getFirmwareInfoLiveData(): MutableLiveData<FirmwareInfoBean> = firmwareInfoLiveData

    fun getProgress(): LiveData<Double> = progressData

    /**
     * Falls back to 4 when no flag is stored, which is the value refreshUpdateFlag turns into 3 on
     * disconnect.
     */
    fun getUpdateFlag(): Int = stateHandle.get<Int>("mouse_update_flag_state_key") ?: 4

    fun getUpdateFlagLiveData(): MutableLiveData<Int> = updateFlagLiveData

    fun getVersionName(): String? = stateHandle["mouse_version_name_state_key"]

    /**
     * Turns a JSON array string into numbered lines, e.g. ["a","b"] gives "1.a\n2.b". The trimmed
     * raw string adds one newline after every entry except the last. Empty input returns an empty
     * string, and malformed JSON returns whatever was appended before the exception.
     */
    private fun formatUpgradeLog(logInfo: String): String {
        if (TextUtils.isEmpty(logInfo)) return ""
        val stringBuffer = StringBuilder()
        try {
            val jsonArray = JSONArray(logInfo)
            val size = jsonArray.length()

            for (index in 0 until size) {
                if (index == jsonArray.length() - 1) {
                    stringBuffer.append(
                        "${(index + 1)}." + jsonArray.get(index)
                    )
                } else {
                    stringBuffer.append(
                        """
                        ${index + 1}.${jsonArray.get(index)}
                        
                        """.trimIndent()
                    )
                }
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return stringBuffer.toString()
    }


    fun getUpgradeLogText(): String {
        return formatUpgradeLog(getFirmwareInfo()?.upgradeLog ?: "")
    }

    /**
     * This value becomes the middle command passed to the manager's Cmd.
     */
    fun getDeviceModelCode(): String  = if (isVersionTwo()) {
        "BB"
    } else {
        "BA05"
    }


    /**
     * Joins three localized strings as a heading followed by a colon and two lines.
     */
    fun getUploadNoticeText(): String =
        "${
            ContextUtil.getAppContext().resources
                .getString(R.string.upload_notice)
        }:\n${
            ContextUtil.getAppContext().resources
                .getString(R.string.str_confirm_device_connected)
        }\n${
            ContextUtil.getAppContext().resources
                .getString(R.string.sure_isupdating_page)
        }"

    /**
     * Gives the same two lines as the end of getUploadNoticeText, without the heading.
     */
    fun getConfirmUpdateText():String =
        "${
            ContextUtil.getAppContext().resources
                .getString(R.string.str_confirm_device_connected)
        }\n${
            ContextUtil.getAppContext().resources
                .getString(R.string.sure_isupdating_page)
        }"


    fun setUpdateFlag(flag: Int) {
        stateHandle.set("mouse_update_flag_state_key", flag)
    }

    fun setVersionName(text: String?) {
        stateHandle.set("mouse_version_name_state_key", text)
    }

    fun setFirmwareInfo(firmwareInfo: FirmwareInfoBean?) {
        stateHandle.set("mouse_firm_ware_state_key", firmwareInfo)
    }

    /**
     * Builds the manager from the saved state as it is now, so firmware info and version name must
     * be set before this call. The generation flag is evaluated once here. The serial number falls
     * back to empty when no device is bound, and the timeout is 6000 ms.
     */
    fun initUpdateManager(lifecycle: Lifecycle) {
        updateManager = MouseUpdateManager.Builder()
            .setLifecycle(lifecycle)
            .setSerialNumber(deviceDto?.sn ?: "")
            .setFirmwareInfo(getFirmwareInfo())
            .setSecondGeneration(isVersionTwo())
            .setCmd(
                MouseUpdateManager.Cmd(
                    "BA04",
                    getDeviceModelCode(),
                    "BA06"
                )
            )
            .setTimeoutMillis(6000)
            .setChangeListener(object : MouseUpdateManager.UpdateChangeListener {
                // Setting value assumes the manager calls back on the main thread, as
                // LiveData.setValue requires.
                override fun onProgress(progress: Double) {
                    progressLiveData.value = progress
                }

                override fun onStatus(status: Int) {
                    // Status 2 also reports the firmware version with ".0" appended, e.g.
                    // versionName 2.1 is reported as 2.1.0.
                    if (status == 2) {
                        controlRequest.reportFirmware(
                            ReportFirmwareBean(
                                deviceDto?.model,
                                deviceDto?.sn,
                                "${
                                    getFirmwareInfo()?.versionName
                                }.0"
                            )
                        )
                    }
                    // Every status, including 2, is stored as the update flag, so observers of
                    // getUpdateFlagLiveData follow the manager.
                    setUpdateFlag(status)

                }
            })
            .build()
    }


    /**
     * 是否是2代升级
     */
    fun isVersionTwo(): Boolean {
        // True only when a stored version name begins with the character 2, e.g. "2.0.3" is true
        // while "12.0" and null are false.
        return getVersionName()?.let {
            if (it.startsWith("2")) {
                it
            } else {
                null
            }
        } != null
    }


    /**
     * Replies are hex strings. The first four characters pick the branch, and later character
     * pairs are parsed in base 16, e.g. "AA040A" passes 10 to onFirmSizeReceived. A reply too
     * short for its substring throws StringIndexOutOfBoundsException, non-hex digits throw
     * NumberFormatException, and neither is caught here.
     */
    fun parseDistributionData(it: DistributionNetBean?) {
        it?.data?.also { data ->
            if (data.startsWith("AA04")) {
                val result1 = data.substring(4, 6)
                val stm32FrameSize = result1.toInt(16)
                updateManager?.onFirmSizeReceived(stm32FrameSize)
            } else if (data.startsWith("AA05")) {
                Logger.d("${tag}2:传输固件数据成功广播")
                // Characters 6 to 9 hold the frame size, e.g. "AA05000010" gives 0x0010 = 16. It
                // is parsed before the generation check, so a short reply throws on either path.
                val result1 = data.substring(6, 10)
                val stm32FrameSize = result1.toInt(16)
                // For second-generation devices, any AA05 reply except one starting AA0501
                // completes the transfer. First-generation devices report each package with its
                // size, or 0 when no device is bound.
                if (isVersionTwo()) {
                    if (!data.startsWith("AA0501")){
                        updateManager?.onTransferComplete(0)
                    }
                } else {
                    if (deviceDto == null) {
                        updateManager?.onPackageSent(0)
                    } else {
                        updateManager?.onPackageSent(stm32FrameSize)
                    }
                }


            } else if (data.startsWith("AA06")) {
                Logger.d("${tag}5:传输固件完成广播")
                // The byte after the prefix is passed as the completion action, e.g. "AA0601"
                // gives 1; without a bound device 0 is passed instead.
                val result1 = data.substring(4, 6)
                val action = result1.toInt(16)
                if (deviceDto == null) {
                    updateManager?.onTransferComplete(0)
                } else {
                    updateManager?.onTransferComplete(action)
                }
            }
        }
    }


    /**
     * On disconnect the manager stops awaiting a reply, flag 0 becomes 1 and flag 4 becomes 3. In
     * any other connection state only flag 3 goes back to 4, and every other flag is left as it
     * is.
     */
    fun refreshUpdateFlag() {
        Logger.d("$tag refreshUpdateFlag : ${connectState}")
        if (connectState == BluetoothProfile.STATE_DISCONNECTED) {
            //设备断连
            updateManager?.clearAwaitingReply()
            if (getUpdateFlag() == 0) {
                setUpdateFlag(1)
            } else if (getUpdateFlag() == 4) {
                setUpdateFlag(3)
            }
        } else if (getUpdateFlag() == 3) {
            //设备重新连接
            setUpdateFlag(4)
        }
    }


    /**
     * Creates the manager only on first use, so a lifecycle passed on later calls is ignored.
     * startUpgrade is called on every invocation, and its result is returned, or false if there is
     * no manager.
     */
    fun isUpdateInProgress(lifecycle: Lifecycle): Boolean {
        if (updateManager == null) {
            initUpdateManager(lifecycle)
        }
        return updateManager?.startUpgrade() ?: false
    }



    companion object

}
