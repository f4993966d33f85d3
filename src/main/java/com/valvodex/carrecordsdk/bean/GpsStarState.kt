package com.valvodex.carrecordsdk.bean

import com.google.gson.annotations.SerializedName

import androidx.annotation.Keep

//星数，0~12
@Keep
data class GpsStarState(@field:SerializedName("Index") val index:String ,@field:SerializedName("Value") val value:String):BaseRspData()
