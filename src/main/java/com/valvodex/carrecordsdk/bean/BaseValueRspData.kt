/*
 * Adds an integer taken from the Value key to the base response fields.
 */
package com.valvodex.carrecordsdk.bean

import com.google.gson.annotations.SerializedName

open class BaseValueRspData : BaseRspData() {
    @field:SerializedName("Value") var value: Int = 0
}
