/*
 * Serializable holder of two nullable strings, each defaulting to empty rather than null.
 */
package com.valvodex.model.control.mimi

import java.io.Serializable

class MimiData(
    val mimiId: String? = "",
    val mimiData: String? = ""
) : Serializable
