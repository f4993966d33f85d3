package com.valvodex.carrecordsdk.bean

import androidx.annotation.Keep

/**
 * Unlike the response beans, this neither extends BaseRspData nor is Serializable.
 */
@Keep
data class ItemFunction(val Cmd:String ,val Status:String)
