package com.valvodex.model.control.req

/**
 * 倒计时 延时
 */
data class Countdown(

    var time:String?=null,
)
