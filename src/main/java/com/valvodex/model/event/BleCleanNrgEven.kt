package com.valvodex.model.event

import java.io.Serializable

/**
 * 设备开始蓝牙或者结束蓝牙瞬时传电信息
 */
data class BleCleanNrgEven(
    val isClean: Boolean
) : Serializable
