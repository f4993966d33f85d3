/*
 * A serializable text value paired with a numeric key, with the value empty by default.
 */
package com.valvodex.model

import java.io.Serializable

data class Descriptor(var value: String = "",var key : Long) : Serializable
