package com.valvodex.model.event

import java.io.Serializable

/**
 * 控制智能车位置信息是否展示
 */
data class WaveParentVisibleEvent (var isVisible: Boolean) : Serializable
