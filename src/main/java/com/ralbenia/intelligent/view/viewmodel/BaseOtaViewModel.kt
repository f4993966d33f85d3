/*
 * Keeps the firmware-upgrade screen state for a BLE device and publishes each change as an
 * OtaUiState through uiState. The server firmware info and the upgrade flag are stored in
 * stateHandle under the companion keys, and setting either one also emits a matching UI state.
 * startUpgrade passes the stored firmware info to CommonUpgradeUtils.getFirmPackage and forwards
 * its success flag and bytes to onUpgradeResult. A device change shows the local version and the
 * upgrade tips, and received BLE text goes to processData; subclasses fill in these hooks.
 */
package com.ralbenia.intelligent.view.viewmodel

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import com.base.valvodex.utils.ContextUtil
import com.valvodex.model.control.FirmwareInfoBean
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.utils.CommonUpgradeUtils
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

abstract class BaseOtaViewModel(savedStateHandle: SavedStateHandle) : BleViewModelV2(savedStateHandle) {

    // 封装内部的 ui state flow
    private val uiStateFlow = MutableStateFlow<OtaUiState>(OtaUiState.Idle)
    /**
     * Starts at OtaUiState.Idle; being a StateFlow, it skips a state equal to the current one, so
     * repeating the same state does not notify collectors again.
     */
    val uiState: StateFlow<OtaUiState> = uiStateFlow.asStateFlow()

    // 服务器固件信息
    var firmwareInfo: FirmwareInfoBean?
        get() = stateHandle[DEVICE_FIRMWARE_INFO_KEY]
        set(value) {
            stateHandle[DEVICE_FIRMWARE_INFO_KEY] = value
            // Runs after the store because showServerVersion reads firmwareInfo back from
            // stateHandle; setting null stores null and emits nothing.
            showServerVersion()
        }

    var upgradeStateFlag: Int
        get() = stateHandle[UPGRADE_STATE_FLAG] ?: 0
        set(value) {
            stateHandle[UPGRADE_STATE_FLAG] = value
            // Reads the value back through the getter, which gives 0 when nothing is stored.
            setUiState(OtaUiState.UpdateFlag(upgradeStateFlag))
        }

    /**
     * 开始升级
     */
    fun startUpgrade() {
        // When no firmware info is stored nothing happens, and onUpgradeResult is not called.
        firmwareInfo?.let {
            CommonUpgradeUtils.getFirmPackage(it) { success, data ->
                onUpgradeResult(success, data)
            }
        }
    }

    /**
     * 升级完成
     */
    open fun onUpgradeResult(isSuccess: Boolean, data: ByteArray?) {

    }

    /**
     * 准备升级
     */
    open fun onUpgradeStarted() {

    }

    /**
     * 显示当前本地固件信息
     */
    fun showLocalVersion() {
        deviceDto?.let {
            // The subclass reset runs before the local version state is emitted.
            resetUpgradeState()
            setUiState(OtaUiState.LocalVersionInfo(it.getSoftVersion()))
        }
    }

    /**
     * 显示服务器最新固件版本
     */
    fun showServerVersion() {
        firmwareInfo?.let {
            // For a version name of 1.2.0, the label is the new_version_num text followed by "
            // V1.2.0".
            val versionNum: String = ContextUtil.getContext().getResources().getString(R.string.new_version_num) + " V" + it.getVersionName()
            val versionDes = CommonUpgradeUtils.formatLogInfo(it.getUpgradeLog())
            setUiState(OtaUiState.ServerVersionInfo(versionNum, versionDes))
        }
    }

    /**
     * 显示升级备注
     */
    fun showUpgradeTips() {
        deviceDto?.let {
            val upgradeTips = CommonUpgradeUtils.getUpgradeNotice(ContextUtil.getContext(), it.getModel())
            setUiState(OtaUiState.UpgradeTips(upgradeTips))
        }
    }

    /**
     * 重置 UI 状态为升级前
     */
    open fun resetUpgradeState() {

    }

    fun setUiState(uiState: OtaUiState) {
        // The emit runs in viewModelScope, so once that scope is cancelled, calls emit nothing.
        viewModelScope.launch {
            uiStateFlow.emit(uiState)
        }
    }

    open fun processData(data: String) {

    }

    open fun onConnected() {

    }

    open fun onDisconnected() {

    }

    override fun onDeviceChanged() {
        super.onDeviceChanged()
        // Local version is emitted before the tips; both do nothing while deviceDto is null.
        showLocalVersion()
        showUpgradeTips()
    }

    override fun onBleDataReceived(data: String) {
        // All received text goes to processData, which does nothing unless a subclass overrides
        // it.
        processData(data)
    }

    open fun onDestroy() {

    }

    companion object {
        private const val DEVICE_FIRMWARE_INFO_KEY = "device_firmware_info_key"
        private const val UPGRADE_STATE_FLAG = "upgrade_state_flag"
    }
}
