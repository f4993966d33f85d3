/*
 * Gson fills uploadUrl from the JSON key "UploadUrl", on top of BaseRspData.
 */
package com.valvodex.carrecordsdk.bean

import com.google.gson.annotations.SerializedName

data class UploadUrlData(@field:SerializedName("UploadUrl") val uploadUrl:String):BaseRspData()
