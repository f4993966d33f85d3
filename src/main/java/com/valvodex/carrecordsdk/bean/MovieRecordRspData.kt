/*
 * Response whose Value key holds the remaining recording time in seconds, as a Long.
 */
package com.valvodex.carrecordsdk.bean

import com.google.gson.annotations.SerializedName

import androidx.annotation.Keep

@Keep data class MovieRecordRspData(@field:SerializedName("Value") val value:Long):BaseRspData()//录像卡剩余时长，单位：秒
