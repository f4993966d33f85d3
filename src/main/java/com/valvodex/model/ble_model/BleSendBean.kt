/*
 * Serializable bleData string plus sn; isClean defaults false, nullable priority defaults 0.
 */
package com.valvodex.model.ble_model

import java.io.Serializable

data class BleSendBean(val bleData: String, val sn: String?, val isClean: Boolean = false, val priority: Int? = 0): Serializable
