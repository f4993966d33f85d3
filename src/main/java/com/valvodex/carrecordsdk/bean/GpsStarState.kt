package com.valvodex.carrecordsdk.bean

import androidx.annotation.Keep

//星数，0~12
@Keep
data class GpsStarState(val Index:String ,val Value:String):BaseRspData()
