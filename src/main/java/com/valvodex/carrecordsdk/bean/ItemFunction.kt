/*
 * Pairs a command name with its status, both kept as strings from JSON.
 */
package com.valvodex.carrecordsdk.bean

import com.google.gson.annotations.SerializedName

import androidx.annotation.Keep

@Keep
data class ItemFunction(@field:SerializedName("Cmd") val cmd:String ,@field:SerializedName("Status") val status:String)
