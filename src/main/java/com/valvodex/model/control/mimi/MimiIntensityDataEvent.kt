package com.valvodex.model.control.mimi

import java.io.Serializable

/**
 * 米米箱强度的实体类
 */
data class MimiIntensityDataEvent(val intensity: Double) : Serializable
