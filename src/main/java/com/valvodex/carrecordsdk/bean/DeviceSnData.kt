/*
 * Extends the base response with the string read from the Sn key.
 */
package com.valvodex.carrecordsdk.bean

import com.google.gson.annotations.SerializedName

data class DeviceSnData(
    @field:SerializedName("Sn") val sn: String
) : BaseRspData()
