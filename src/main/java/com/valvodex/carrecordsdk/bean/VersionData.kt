/*
 * Gson reads the JSON key "Version" into version, extending BaseRspData.
 */
package com.valvodex.carrecordsdk.bean

import com.google.gson.annotations.SerializedName

data class VersionData(@field:SerializedName("Version") val version:String):BaseRspData()
