/*
 * Only timeType is required; total defaults to 0 and function to "", though either can be passed
 * as null.
 */
package com.valvodex.model.analysis

data class AiPayLoad(
    val total:Long? = 0,
    val timeType:Int,
    val function:String? = "")
