/*
 * Serializable data class wrapping one non-null string, so equality compares that value.
 */
package com.valvodex.model.control.mimi

import java.io.Serializable

data class MimiPayload(
    val mimiPayload: String
) : Serializable
