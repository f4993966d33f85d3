package io.mimi.sdk.core.internal.processing.basic.persistence

import kotlin.reflect.KClass

/** A cache interface to store parameter states. */
internal interface ParamCache {
    /** Saves the given value under the key class it belongs to. */
    fun set(value: ProcessingParameterPersistentDto)

    /**
     * Loads the persistent DTO belonging to [key], or returns `null` if no value has been stored
     * for it.
     */
    fun get(key: KClass<*>): ProcessingParameterPersistentDto?

    /** Removes the value stored for [value]. */
    fun remove(value: KClass<*>)
}
