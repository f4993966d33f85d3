package com.calverex.smart.earphone.enhance.api.bean

/** A failed cloud request: the server's error code (a string, often a number) and message. */
class CommErrorException(
    val errorCode: String,
    val errorMsg: String,
) : Exception("$errorCode: $errorMsg")
