package com.valvodex.model.event

import java.io.Serializable

/**
 * 蓝牙设备瞬时传电需要传给页面的信息
 * @param isFinish：是否完成
 */
data class ErgStorageFinishEvent(val isFinish:Boolean):Serializable
