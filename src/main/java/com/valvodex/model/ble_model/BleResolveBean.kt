package com.valvodex.model.ble_model

import java.io.Serializable

/**
 * 功能：BLE解析后，数据整理封装
 */
data class BleResolveBean<T>(var isSuccess: Boolean, var result: T, val frameSn: Int = 0, val totalFrameSize: Int = 0): Serializable
