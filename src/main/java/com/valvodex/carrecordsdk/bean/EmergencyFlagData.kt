package com.valvodex.carrecordsdk.bean

import com.google.gson.annotations.SerializedName

/**碰撞响应数据*/
data class EmergencyFlagData(@field:SerializedName("Value") val value:String):BaseRspData()/*是否碰撞*/
