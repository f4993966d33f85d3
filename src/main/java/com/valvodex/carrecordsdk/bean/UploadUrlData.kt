package com.valvodex.carrecordsdk.bean

/**
 * Only UploadUrl is a constructor property, so equality and toString ignore inherited state.
 */
data class UploadUrlData(val UploadUrl:String):BaseRspData()
