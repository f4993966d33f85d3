/*
 * Immutable event carrying a serial string and a model string.
 */
package com.valvodex.model.event

data class MtuExpandEvent (val sn: String, val model: String)
