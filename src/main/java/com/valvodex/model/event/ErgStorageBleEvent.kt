package com.valvodex.model.event

import java.io.Serializable

/**
 * 蓝牙设备收到的电量信息
 * @param sn：sn
 * @param data：电量
 */
data class ErgStorageBleEvent(val sn: String, val data: String) : Serializable
