package com.valvodex.carrecordsdk.bean

/**
 * Equality compares the Version text only; inherited BaseRspData fields play no part.
 */
data class VersionData(val Version:String):BaseRspData()
