/*
 * Data holder for timing and language details of one real-time translation request.
 */
package com.calverex.smart.earphone.enhance.common.event.bean

/**
 * Only requestId is required; timing fields default to 0 and languages to null, and this class
 * does not derive time_consumption itself.
 */
data class TranslationLog constructor(val requestId : String,
                                      val starttime : Long?=0, //实时翻译请求时间
                                      val endTime : Long?=0, //实时翻译返回时间
                                      val time_consumption : Long?=0, //实时翻译请求耗时
                                      val originLang :String?=null,
                                      val targetLang: String?=null,
                                      val offset :Long?=0,  //offset 翻译更新时间
                                      val inputSize : Int = 0) {
}
