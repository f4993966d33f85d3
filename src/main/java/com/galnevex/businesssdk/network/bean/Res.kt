/*
 * Models an outcome as Success with data, Error with a throwable, or Loading.
 */
package com.galnevex.businesssdk.network.bean

/**
 * 描述：对返回值的封装，方便进行统一的业务处理
 */
sealed class Res<out R> {

    data class Success<out T>(val data: T) : Res<T>()
    data class Error(val throwable: Throwable) : Res<Nothing>()
     object Loading : Res<Nothing>()
}
