package com.valvodex.carrecordsdk.bean

/**碰撞响应数据*/
data class EmergencyFlagData(val Value:String):BaseRspData()/*是否碰撞*/
