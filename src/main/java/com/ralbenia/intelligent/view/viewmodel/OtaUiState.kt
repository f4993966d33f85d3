/*
 * Models the states an OTA update screen can show: idle, device image, progress, flag, server and
 * local versions, and upgrade tips, each carrying its own data.
 */
package com.ralbenia.intelligent.view.viewmodel

sealed class OtaUiState {
    object Idle : OtaUiState()

    data class DeviceLogo(val picPath: String) : OtaUiState()

    data class UpdateProgress(val progress: Int, val percentage: String?) : OtaUiState()

    data class UpdateFlag(val flag: Int) : OtaUiState()

    data class ServerVersionInfo(val versionNum: String, val versionDes: String?) : OtaUiState()

    data class LocalVersionInfo(val versionNum: String) : OtaUiState()

    data class UpgradeTips(val upgradeTips: String) : OtaUiState()
}
