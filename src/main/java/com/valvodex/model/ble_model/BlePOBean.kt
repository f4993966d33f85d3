/*
 * Serializable data class holding a nullable sn and a nullable model.
 */
package com.valvodex.model.ble_model

import java.io.Serializable

data class BlePOBean(val sn: String?, val model: String?): Serializable
