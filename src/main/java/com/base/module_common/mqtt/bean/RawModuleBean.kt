/*
 * Pairs a module's byte length with its data string.
 */
package com.base.module_common.mqtt.bean

data class RawModuleBean(
    val moduleByteLen: Int,
    val moduleData: String
)
