/*
 * Base class that Gson fills from responses with Status and Cmd keys, which other response classes
 * extend.
 */
package com.valvodex.carrecordsdk.bean

import com.google.gson.annotations.SerializedName

import java.io.Serializable

open class BaseRspData : Serializable{
    @field:SerializedName("Status") var status: Int = 0
    @field:SerializedName("Cmd") var cmd:String = ""
}
