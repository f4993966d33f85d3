package com.valvodex.model.control.mimi

import java.io.Serializable

/**
 * 用来获取启用状态的数据
 */
data class MimiSwitchDataEvent(
    val isEnabled: Boolean
) : Serializable
