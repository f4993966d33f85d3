package com.valvodex.carrecordsdk.bean

/**
 * 年、月、日数据
 */
data class YearMonthDataBean(val year:Int,val month:Int,val day:Int){
}
