/*
 * Holds integer error codes in four sets, one global and three local levels, and checks them for
 * an all-clear state.
 */
package com.valvodex.model.control

import java.io.Serializable

data class NrgErrorBean(
    var localLowError: HashSet<Int> = hashSetOf(),
    var localMiddleError: HashSet<Int> = hashSetOf(),
    var localHighError: HashSet<Int> = hashSetOf(),
    var globalError: HashSet<Int> = hashSetOf()
) : Serializable {
    /**
     * A single code in any set gives false.
     */
    fun isNoError(): Boolean {
        return globalError.isEmpty()
                && localLowError.isEmpty()
                && localMiddleError.isEmpty()
                && localHighError.isEmpty()
    }
}
