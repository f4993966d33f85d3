/*
 * Gson maps the JSON key "Value" to the integer value, extending BaseRspData.
 */
package com.valvodex.carrecordsdk.bean

import com.google.gson.annotations.SerializedName

data class VoltageReducingLineData(@field:SerializedName("Value") val value:Int):BaseRspData()
