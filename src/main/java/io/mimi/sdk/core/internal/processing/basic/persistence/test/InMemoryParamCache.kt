package io.mimi.sdk.core.internal.processing.basic.persistence.test

import io.mimi.sdk.common.logging.MimiLog
import io.mimi.sdk.core.internal.processing.basic.persistence.ParamCache
import io.mimi.sdk.core.internal.processing.basic.persistence.ProcessingParameterPersistentDto
import kotlin.reflect.KClass

/**
 * In-memory [ParamCache] implementation for tests. Every operation is logged through [MimiLog].
 */
internal class InMemoryParamCache : ParamCache {
    private val log by MimiLog

    /**
     * Holds at most one entry per class key, so saving a second value of the same type replaces
     * the first.
     */
    private val cache: MutableMap<KClass<*>, Any> = mutableMapOf()

    /**
     * Removes the cache entry for the supplied [value], if present.
     */
    override fun remove(value: KClass<*>) {
        cache.remove(value)
        log.error("REMOVE $value")
    }

    /**
     * Saves the supplied [value] into the cache under its concrete [KClass]. Overwrites any
     * previously stored value for the same type.
     */
    override fun set(value: ProcessingParameterPersistentDto) {
        // The key is the runtime class, so a later get must pass that exact subclass; a supertype
        // key finds nothing.
        cache[value::class] = value
        log.error("SET $value")
    }

    /**
     * Loads the cached [ProcessingParameterPersistentDto] for [key], or returns `null` if no entry
     * exists.
     */
    override fun get(key: KClass<*>): ProcessingParameterPersistentDto? {
        // Yields null both when no entry exists and when the stored value is not a DTO.
        val result = cache[key] as? ProcessingParameterPersistentDto
        log.error("GET $result")
        return result
    }
}
