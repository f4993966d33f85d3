package com.valvodex.model.event

import java.io.Serializable

/**
 * 设备重命名结果
 */
data class DeviceRenameEvent(val isRename: Boolean) : Serializable
