/*
 * Single Int function field, the numeric counterpart of AiBasePayLoad1's String.
 */
package com.valvodex.model.analysis

data class AiBasePayLoad(
    val function:Int
)
