package com.calverex.smart.earphone.enhance.common.event.bean

/**
 * Same shape as TranslationLog without the language fields; nullable timings default to 0.
 */
data class TtsLog constructor( val requestId : String,
                               val starttime : Long?=0, //TTS 请求时间
                               val endTime : Long?=0,  //TTS 返回时间
                               val time_consumption : Long?=0, //TTS 请求耗时
                               val offset : Long?=0, //TTS 翻译更新时间
                               val inputSize : Int =0 //输入token 字节长度
                               ) {

}
