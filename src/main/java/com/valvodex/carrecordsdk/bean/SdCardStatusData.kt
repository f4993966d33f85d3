/*
 * Response whose Value key holds an integer card state code, 0 through 4.
 */
package com.valvodex.carrecordsdk.bean

import com.google.gson.annotations.SerializedName

import androidx.annotation.Keep

@Keep data class SdCardStatusData (@field:SerializedName("Value") val value:Int):BaseRspData()//包含，0：正常，1：只读，2：错误，3：格式化，4：未插入
