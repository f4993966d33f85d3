package io.mimi.sdk.common.logging

/**
 * Simple extension property to get the class name of given object
 */
public val Any.TAG: String
    get() = javaClass.simpleName
