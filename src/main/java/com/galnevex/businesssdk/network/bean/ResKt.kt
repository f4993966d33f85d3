/*
 * Extension properties test a Res's state. succeeded is false for a Success that holds null data.
 */
@file:JvmName("ResKt")

package com.galnevex.businesssdk.network.bean

val Res<*>.succeeded
    get() = this is Res.Success && data != null


/**
 * Casts without a check, so call it only on a Success. Any other state throws ClassCastException.
 */
val <T> Res<T>.data: T
    get() = (this as Res.Success).data


val Res<*>.error
    get() = this is Res.Error

val <T> Res<T>.errorMsg: String?
    get() = (this as Res.Error).throwable.message

val Res<*>.loading
    get() = this is Res.Loading
