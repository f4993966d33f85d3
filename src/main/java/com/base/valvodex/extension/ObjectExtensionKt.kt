/*
 * Gives every object a log tag equal to the simple name of its runtime class.
 */
package com.base.valvodex.extension

val Any.TAG: String
    get() {
        return this::class.java.simpleName
    }
