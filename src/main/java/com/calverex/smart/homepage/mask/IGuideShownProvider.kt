package com.calverex.smart.homepage.mask

/**
 * Tells whether the guide stored under a key has been shown.
 */
interface IGuideShownProvider {
    fun provide(key: String): Boolean
}
