/*
 * Integer-coded event stages; fromInt yields null when no entry matches the code.
 */
package com.valvodex.model.control.ai

enum class AiResponseEvent(val value: Int){
    START(0),     //开始
    CONTENT(1),  //内容
    END(2);
    companion object{
        fun fromInt(value:Int):AiResponseEvent?=entries.find { it.value==value }
    }
}
