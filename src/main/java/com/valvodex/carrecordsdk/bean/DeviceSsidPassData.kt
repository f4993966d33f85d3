package com.valvodex.carrecordsdk.bean

/**
 * Generated equals, hashCode and toString use only Ssid and Passphrase, not inherited fields.
 */
data class DeviceSsidPassData(
    val Ssid: String,
    val Passphrase: String
) : BaseRspData()
