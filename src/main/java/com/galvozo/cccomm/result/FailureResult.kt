package com.galvozo.cccomm.result

/**
 * A request that the device or the agent refused or could not complete; errorCode tells why.
 */
data class FailureResult<T>(val errorCode: Int) : RequestResult<T>
