package com.valvodex.carrecordsdk.bean

import androidx.annotation.Keep

//gps信息
@Keep
data class GpsInfoData(val GpsInfo:String ):BaseRspData()
