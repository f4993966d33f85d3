package com.valvodex.carrecordsdk.bean

import com.google.gson.annotations.SerializedName

import androidx.annotation.Keep

//gps信息
@Keep
data class GpsInfoData(@field:SerializedName("GpsInfo") val gpsInfo:String ):BaseRspData()
