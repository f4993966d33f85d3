/*
 * Serializable response that holds a single name string, compared by value as a data class.
 */
package com.valvodex.model.control.ai.tuning.response

import java.io.Serializable

data class AiTuningWordData(val name: String) : Serializable
