package com.calverex.smart.earphone.enhance.api

interface IConnectionListener {

    fun connecting()

    fun connectionSuccess()

    /**
     * used for mqtt s_p_s channel streaming, cannot move to next task
     */
    fun connectionError(errorCode: Int, errorMsg: String?)

    fun initError(errorCode: Int, errorMsg: String?)

    /**
     * Unlike connectionError and initError, the code here is a nullable Int.
     */
    fun error(errorCode: Int?, errorMsg: String?)
}
