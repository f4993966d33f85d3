/*
 * Lists translation error codes, with codeStr giving each as decimal text.
 */
package com.calverex.smart.earphone.enhance.common.constant

enum class TranslationErrorCode(val code: Int) {

    // 翻译
    COMMON(10100),

    //TTS url 异常
    TTS_URL_EMPTY(10101);

    fun codeStr(): String {
        return code.toString()
    }
}
