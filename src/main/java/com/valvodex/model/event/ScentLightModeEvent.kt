/*
 * Mutable integer mode event, Serializable so Java serialization can write it.
 */
package com.valvodex.model.event

import java.io.Serializable

data class ScentLightModeEvent(var mode: Int) : Serializable
