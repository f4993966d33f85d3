package com.valvodex.carrecordsdk.bean

import androidx.annotation.Keep

//实时流地址

@Keep
data class LiveStreamingData (val MovieLiveViewLink:String):BaseRspData()//rstp实时流路径地址
