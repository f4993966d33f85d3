/*
 * Stateless singleton whose only behavior is printing itself as UNSET.
 */
package com.zenlanex.smart.gzlminiapp.arch

object VALUE_UNSET {
    override fun toString(): String {
        return "UNSET"
    }
}
