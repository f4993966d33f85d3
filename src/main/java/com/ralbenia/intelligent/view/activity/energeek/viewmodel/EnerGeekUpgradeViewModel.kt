/*
 * Runs a firmware upgrade over a separate Bluetooth link, using GeekBleManager for the link and
 * ABOta for the transfer. When firmware data arrives successfully, ABOta gets it and starts; each
 * sent packet then triggers the next one. Received bytes go back to ABOta, and status changes
 * become upgradeStateFlag values. On connect, the device's existing Ble link is dropped and the
 * manager is connected two seconds later. On disconnect, the manager is built once for the
 * device's sn and wired to both this class and ABOta.
 */
package com.ralbenia.intelligent.view.activity.energeek.viewmodel

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothManager
import android.content.Context
import android.util.Pair

import androidx.lifecycle.SavedStateHandle

import com.base.valvodex.utils.ContextUtil
import com.base.valvodex.utils.FileUtils
import com.base.baseus.utils.getMainHandler
import com.valvodex.ble.manager.Ble
import com.ralbenia.intelligent.view.activity.energeek.ota.BluetoothEventListener
import com.ralbenia.intelligent.view.activity.energeek.ota.GeekBleManager
import com.ralbenia.intelligent.view.activity.energeek.ota.fota.abota.ABOta
import com.ralbenia.intelligent.view.viewmodel.BaseOtaViewModel
import com.ralbenia.intelligent.view.viewmodel.OtaUiState
import com.orhanobut.logger.Logger

import java.io.File

class EnerGeekUpgradeViewModel(stateHandle: SavedStateHandle) : BaseOtaViewModel(stateHandle),
    ABOta.EventListener, BluetoothEventListener {

    val logTag10 = "EnerGeekUpgradeViewModel"

    /**
     * The creation is lazy, but the init block reads ota, so the instance is still created when
     * the view model is built.
     */
    private val otaLazy = lazy { createOta() }
    val ota: ABOta get() = otaLazy.value

    private var firmwareData: ByteArray? = null
    private var bleManager: GeekBleManager? = null
    private var bluetoothManager: BluetoothManager? = null
    private var bluetoothAdapter: BluetoothAdapter? = null

    companion object{
        private fun createOta() = ABOta()

        /**
         * It calls connect on the current bleManager, and does nothing while no manager has been
         * built.
         */
        private fun EnerGeekUpgradeViewModel.releaseBleManager(){
            bleManager?.connect()
        }
    }


    init {
        ota.setEventListener(this)
    }

    override fun onUpgradeStarted() {
        super.onUpgradeStarted()
    }

    override fun resetUpgradeState() {
        super.resetUpgradeState()
        // The logo is looked up at app root, model folder, device_main_icon.png, and is shown only
        // if that file already exists.
        val logoPath = ("${FileUtils.getAppRootDir(ContextUtil.getContext())}${File.separator}" +
                "${deviceDto?.model}${File.separator}device_main_icon.png")
        if (File(logoPath).exists()) {
            setUiState(OtaUiState.DeviceLogo(logoPath))
        }
    }

    override fun onUpgradeResult(
        isSuccess: Boolean,
        data: ByteArray?
    ) {
        super.onUpgradeResult(isSuccess, data)
        // The data is kept even on failure; a failed result or null data sets flag 5, the same
        // value that status 7 maps to.
        firmwareData = data
        if (isSuccess && data != null) {
            ota.setFirmwareData(firmwareData!!)
            ota.startOta()
        } else {
            upgradeStateFlag = 5
        }
    }

    override fun processData(data: String) {
        super.processData(data)
    }

    override fun onConnected() {
        super.onConnected()
        upgradeStateFlag = 1
        deviceDto?.let {
            // Drops the device's current Ble link, found by the sn and model in deviceDto; with no
            // deviceDto nothing is dropped, but the delayed connect still runs.
            Ble.getInstance().disconnect(Ble.getInstance().getBluetoothAdapter().getRemoteDevice(it.sn), it.model)
        }
        // 断开原连接后延迟 2 秒再由 OTA 管理器处理
        getMainHandler().postDelayed(
            {
                releaseBleManager()
            },
            2000)
    }

    override fun onDisconnected() {
        super.onDisconnected()
        deviceDto?.run { 
            // The manager is built only once, so later disconnects keep the existing one.
            if (bleManager == null) {
                Logger.d("$logTag10 onUpgradePrepare init mBleManager")
                // The system BluetoothManager and its adapter are fetched on first use and cached;
                // a null adapter means no manager gets built.
                if (bluetoothManager == null){
                    bluetoothManager =
                        ContextUtil.getContext().getSystemService(Context.BLUETOOTH_SERVICE)
                        as BluetoothManager?
                    bluetoothAdapter = bluetoothManager?.adapter
                }
                bluetoothAdapter?.let {
                    val device: BluetoothDevice = it.getRemoteDevice(this.sn)
                    // This class receives the manager's events, and ABOta sends its data through
                    // the same manager.
                    bleManager = GeekBleManager(ContextUtil.getContext(), device).apply {
                        setEventListener(this@EnerGeekUpgradeViewModel)
                    }.also { manager ->
                        ota.setBleManager(manager)
                    }
                }
            }
        }
    }

    override fun onReceiveChannel(isLeftChannel: Boolean) {
        Logger.d("$logTag10 onReceiveChannel isLeftChannel = $isLeftChannel")
    }

    override fun onReceiveVersion(version: Int) {
        val versionStr = "${version.shr(12).and(0x0F)}" +
                ".${version.shr(8).and(0x0F)}" +
                ".${version.shr(4).and(0x0F)}" +
                ".${version.and(0x0F)}"
        Logger.d("$logTag10 onReceiveVersion versionStr = $versionStr")
    }

    override fun onProgressChanged(progress: Pair<Int, String>?) {
        progress?.run {
            // A null pair is ignored; otherwise first and second pass into UpdateProgress
            // unchanged.
            setUiState(OtaUiState.UpdateProgress(first, second))
        }
    }

    override fun onReadyToUpgrade() {
        ota.prepareUpgrade()
        startUpgrade()
    }

    override fun onDataSent(data: ByteArray?) {
        // Each finished send triggers the next packet, so the transfer moves forward one packet
        // per callback.
        ota.sendNextPacket()
    }

    override fun onReceiveTwsInfo(isTws: Boolean, isTwsConnected: Boolean) {
        Logger.d("$logTag10 onReceiveTwsInfo isTws = $isTws, isTwsConnected = $isTwsConnected")
    }

    override fun onDestroy() {
        super.onDestroy()
        bleManager?.release()
    }

    override fun onReceive(data: ByteArray?) {
        if (data != null) {
            ota.handleReceivedData(data)
        }
    }

    // The OTA link dropped or found no device: the upgrade fails, as on status 7.
    override fun onConnectionLost() {
        upgradeStateFlag = 5
    }

    override fun onStatusChanged(status: Int, value: Int) {
        Logger.d("$logTag10 onStatusChanged status = $status, value = $value")
        // Statuses 0, 1, 6 and 7 map to flags 2, 3, 4 and 5; any other status is only logged and
        // keeps the current flag.
        when(status){
            0 -> upgradeStateFlag = 2
            1 -> upgradeStateFlag = 3
            6 -> upgradeStateFlag = 4
            7 -> upgradeStateFlag = 5
        }
    }
}
