/*
 * Successful result; Java callers see the getter as data() rather than getData().
 */
package com.galvozo.cccomm.result

data class SuccessResult<T>(@get:JvmName("data") val data: T) : RequestResult<T>
