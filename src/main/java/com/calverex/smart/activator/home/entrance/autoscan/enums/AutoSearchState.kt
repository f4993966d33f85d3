package com.calverex.smart.activator.home.entrance.autoscan.enums

/** Where the automatic scan of the pairing home stands. */
sealed class AutoSearchState {
    object Searching : AutoSearchState()

    /** The scan found a device to pair. */
    object Success : AutoSearchState()
}
