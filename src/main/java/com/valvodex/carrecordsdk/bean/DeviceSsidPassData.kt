/*
 * Extends the base response with the strings read from the Ssid and Passphrase keys.
 */
package com.valvodex.carrecordsdk.bean

import com.google.gson.annotations.SerializedName

data class DeviceSsidPassData(
    @field:SerializedName("Ssid") val ssid: String,
    @field:SerializedName("Passphrase") val passphrase: String
) : BaseRspData()
