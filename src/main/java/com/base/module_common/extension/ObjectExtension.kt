package com.base.module_common.extension

import java.util.regex.Pattern

/**
 * 判断是否为手机号码（范围很广）
 */
fun String.isPhoneNumber():Boolean{
    // Eleven digits whose first two are 13 to 19.
    val pattern = Pattern.compile("^(13|14|15|16|17|18|19)\\d{9}$")
    val matcher = pattern.matcher(this)
    return matcher.matches()
}


/**
 * Any Exception is swallowed; Errors still propagate.
 */
fun Any.runSafely(callback:()->Unit){
    try{
        callback()
    }catch (e:Exception){
        // 忽略异常
    }
}

fun Any.getClassSimpleName(): String = this.javaClass.simpleName

// Its own JVM name: the default getter name would clash with getClassSimpleName() above.
val Any.classSimpleName: String
    @JvmName("classSimpleNameOf") get() = this.javaClass.simpleName
