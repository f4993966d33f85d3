package com.valvodex.carrecordsdk.bean

/**
 * Value is a plain Int; equals, hashCode and copy cover only this field.
 */
data class VoltageReducingLineData(val Value:Int):BaseRspData()
