package com.valvodex.carrecordsdk.bean

/**
 * Generated equals, hashCode and toString cover only Sn, not inherited Status or Cmd.
 */
data class DeviceSnData(
    val Sn: String
) : BaseRspData()
