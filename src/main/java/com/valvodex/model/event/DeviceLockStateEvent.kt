package com.valvodex.model.event

import java.io.Serializable

/**
 * 设备锁定状态改变通知
 */
data class DeviceLockStateEvent(val isLocked: Boolean) : Serializable
