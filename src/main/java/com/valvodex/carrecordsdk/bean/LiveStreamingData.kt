package com.valvodex.carrecordsdk.bean

import com.google.gson.annotations.SerializedName

import androidx.annotation.Keep

//实时流地址

@Keep
data class LiveStreamingData (@field:SerializedName("MovieLiveViewLink") val movieLiveViewLink:String):BaseRspData()//rstp实时流路径地址
