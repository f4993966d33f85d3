/*
 * Single String function field, the text counterpart of AiBasePayLoad's Int.
 */
package com.valvodex.model.analysis

data class AiBasePayLoad1(
    val function:String
)
